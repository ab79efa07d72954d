package com.selvavan.escort.avs.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.utils.SystemInfoUtils;
import com.selvavan.escort.avs.utils.ZipArchiver;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogZipTest {
    private Activity activity;
    private String logDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        logDir = SystemInfoUtils.getAppCacheDir(activity);
        File log = new File(logDir, "log/logcat.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "12-18 12:00:00.000 I/avs: hello".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void zipsTheLogsWithAPasswordAndOffersThemByEmail() throws Exception {
        ZipArchiver zipper = ZipArchiver.getInstance(activity, logDir);
        String zipped = zipper.compressLogs("s3cret");
        assertEquals(logDir + "/log.zip", zipped);
        ZipFile zip = new ZipFile(zipped);
        assertTrue(zip.isEncrypted());
        zip.setPassword("s3cret");
        File out = new File(activity.getCacheDir(), "unzipped");
        zip.extractAll(out.getPath());
        assertArrayEquals(Files.readAllBytes(new File(logDir, "log/logcat.log").toPath()),
                Files.readAllBytes(new File(out, "log/logcat.log").toPath()));

        zipper.sendLogEmail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send the logs by e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/zip", send.getType());
        assertArrayEquals(new String[] {"logs@support.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.selvavan.escort.avs.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().equals("/avs/AVS_com.selvavan.escort.avs/log.zip"));
    }

    @Test
    public void logcatIsCapturedToTheLogFile() throws Exception {
        android.util.Log.i("avs", "captured line");
        com.selvavan.escort.avs.utils.LogcatWriter.startLogcatCapture(activity);
        File log = new File(activity.getExternalFilesDir(""), "AVS_com.selvavan.escort.avs/log/logcat.log");
        for (int i = 0; i < 500 && !(log.exists() && new String(Files.readAllBytes(log.toPath())).contains("I/avs: captured line")); i++) {
            Thread.sleep(10);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("I/avs: captured line"));
    }

    @Test
    public void withoutPasswordTheZipIsPlain() throws Exception {
        String zipped = ZipArchiver.getInstance(activity, logDir).compressLogs("");
        assertFalse(new ZipFile(zipped).isEncrypted());
    }
}
