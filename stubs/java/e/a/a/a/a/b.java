package e.a.a.a.a;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Stand-in for the obfuscated log4j file configurator that AvsDaemonService calls (the library has
 * no served jar). It keeps its callers' names: o file name, s root level, q backup count,
 * p pattern, r maximum file size, a configure; a() puts a rolling file appender on log4j's root.
 */
public class b {
    private String fileName;
    private Level rootLevel = Level.DEBUG;
    private int maxBackupSize;
    private String filePattern = "%d - [%p::%c] - %m%n";
    private long maxFileSize = 512 * 1024;

    public void o(String fileName) {
        this.fileName = fileName;
    }

    public void s(Level level) {
        this.rootLevel = level;
    }

    public void q(int maxBackupSize) {
        this.maxBackupSize = maxBackupSize;
    }

    public void p(String filePattern) {
        this.filePattern = filePattern;
    }

    public void r(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void a() throws java.io.IOException {
        Logger root = Logger.getRootLogger();
        RollingFileAppender appender = new RollingFileAppender(new PatternLayout(filePattern), fileName);
        appender.setMaxBackupIndex(maxBackupSize);
        appender.setMaximumFileSize(maxFileSize);
        root.addAppender(appender);
        root.setLevel(rootLevel);
    }
}
