package com.taltavik.stub;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.MediaMsg;
import com.taltavik.cbp.msg.MonitorMsg;
import com.taltavik.rvs.jni.NativeCloud;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.CloudDeleteFile;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.constant.CloudBaseStatus;
import com.taltavik.rvs.streamer.constant.MediaStreamState;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.VideoDownloadState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the cloud-recording natives of the SDK's native library (the vendor cloud's
 * recording service): it serves the recordings uploaded to VendorServer.cloudFiles, each a folder
 * of the private recording store (RecordStore), and answers as the library does, with messages of
 * the monitor module. A file's eid is its fileId, its createTime the start as yyyyMMddHHmmss.
 */
@Implements(NativeCloud.class)
public class ShadowNativeCloud {
    /** Record type of the cloud recordings. */
    static final int RECORD_TYPE = 2;
    /** A download writes its file in this many steps, one each STEP_MS, reporting progress after each. */
    static final int DOWNLOAD_STEPS = 10;
    static final long STEP_MS = 100;
    /** Ids of streams that could not be opened, apart from RecordPlayer's. */
    private static final long MISSING_STREAMS = 0x60000000L;

    private static long lastId;
    private static final Map<Long, Download> downloads = new HashMap<>();

    private static class Download implements Runnable {
        long id;
        String path;
        byte[] data;
        int written;
        long started;
        FileOutputStream out;

        @Override
        public void run() {
            if (downloads.get(id) != this) {
                return;
            }
            try {
                int next = Math.min(data.length, written + (data.length + DOWNLOAD_STEPS - 1) / DOWNLOAD_STEPS);
                out.write(data, written, next - written);
                written = next;
                if (written < data.length) {
                    progress(this, VideoDownloadState.PROCESS, RvsError.SUCESS);
                    handler().postDelayed(this, STEP_MS);
                } else {
                    out.close();
                    downloads.remove(id);
                    progress(this, VideoDownloadState.END, RvsError.SUCESS);
                }
            } catch (IOException e) {
                cancel(this);
                progress(this, VideoDownloadState.INVALID, RvsError.UNKNOWN);
            }
        }
    }

    /** Forgets the running downloads (VendorServer.reset). */
    static void reset() {
        for (Download download : new ArrayList<>(downloads.values())) {
            cancel(download);
        }
        lastId = 0;
    }

    @Implementation
    protected static long searchCloudFileListByDate(long cid, int recordType, int eventType, int page, int count, String day,
                                                    boolean desc, int camIndex) {
        List<VendorServer.CloudFile> files = ofDay(cid, day);
        if (desc) {
            Collections.reverse(files);
        }
        int from = Math.min(files.size(), Math.max(0, (page - 1) * count));
        long id = ++lastId;
        postList(MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_LIST, id, files.size(), files.subList(from, Math.min(files.size(), from + count)));
        return id;
    }

    @Implementation
    protected static long getCloudEventInfoList(long cid, String[] eids, int count, String day) {
        List<VendorServer.CloudFile> found = new ArrayList<>();
        List<String> wanted = Arrays.asList(eids).subList(0, Math.min(count, eids.length));
        for (VendorServer.CloudFile file : ofDay(cid, day)) {
            if (wanted.contains(eid(file))) {
                found.add(file);
            }
        }
        long id = ++lastId;
        postList(MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_EVENTINFO, id, found.size(), found);
        return id;
    }

    @Implementation
    protected static long getCloudCalendarInfo(long cid) {
        TreeMap<String, Integer> days = new TreeMap<>();
        for (VendorServer.CloudFile file : files(cid)) {
            days.merge(format("yyyyMMdd", file.startTime), 1, Integer::sum);
        }
        List<CalendarInfo> infos = new ArrayList<>();
        for (Map.Entry<String, Integer> day : days.entrySet()) {
            CalendarInfo info = new CalendarInfo();
            info.setAucDate(day.getKey());
            info.setFlag(day.getValue());
            infos.add(info);
        }
        long id = ++lastId;
        VendorServer.post(CbpSys.MODULE_MONITOR, MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_FILE_CALENDAR,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID, id,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY, infos.toArray(new CalendarInfo[0]),
                MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_DAY_NUM, infos.size(),
                MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_START_DAY_SRT, days.isEmpty() ? 0 : Integer.parseInt(days.firstKey()));
        return id;
    }

    @Implementation
    protected static long getCloudGpsInfoList(long cid, int camIndex, String day, int recordType, int flag) {
        List<GpsInfoFile> points = new ArrayList<>();
        for (VendorServer.CloudFile file : ofDay(cid, day)) {
            for (RecordStore.GpsPoint point : RecordStore.gps(new File(file.recordPath))) {
                GpsInfoFile info = new GpsInfoFile();
                info.setUcLatitude(point.latitude);
                info.setUcLongitude(point.longitude);
                info.setUcAltitude(point.altitude);
                info.setCreatTime(format("yyyyMMddHHmmss", point.time));
                info.setAucEventId(eid(file));
                points.add(info);
            }
        }
        long id = ++lastId;
        VendorServer.post(CbpSys.MODULE_MONITOR, MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_GPSINFO,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID, id,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY, points.toArray(new GpsInfoFile[0]),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS, recordType,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID, RvsError.SUCESS.intValue());
        return id;
    }

    /** The thumbnail is the recording's first video frame as a JPEG. */
    @Implementation
    protected static long getFileIcon(long cid, String eid, int recordType, int iconType, String createTime, int version) {
        long id = ++lastId;
        VendorServer.CloudFile file = find(cid, eid);
        byte[] icon = file == null ? null : RecordStore.thumbnail(RecordStore.recording(new File(file.recordPath)));
        VendorServer.post(CbpSys.MODULE_MONITOR, MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_ICON,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID, cid,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_HANDLE, file == null ? 0 : file.fileId,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_EIDSTR, eid,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONBUF, icon,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONLEN, icon == null ? 0 : icon.length,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS, (icon == null ? CloudFileStatus.INVALID : CloudFileStatus.END).intValue(),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID, (icon == null ? RvsError.CBMD_STATUS_CODE_FILEERROR : RvsError.SUCESS).intValue());
        return id;
    }

    @Implementation
    protected static long delCloudFile(long cid, CloudDeleteFile[] files, int count) {
        List<VendorServer.CloudFile> gone = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VendorServer.CloudFile file = find(cid, files[i].getPucEid());
            if (file != null) {
                gone.add(file);
            }
        }
        return deleted(cid, gone, gone.size() == count);
    }

    @Implementation
    protected static long delCloudFilesByDay(long cid, int recordType, String day) {
        return deleted(cid, ofDay(cid, day), true);
    }

    /** Writes the recording as an MP4 file at path, a tenth each step, reporting the progress. */
    @Implementation
    protected static long downloadCloudVideoToMP4(long cid, int recordType, String createTime, String eid, int version, String path) {
        Download download = new Download();
        download.id = ++lastId;
        download.path = path;
        download.started = SystemClock.uptimeMillis();
        VendorServer.CloudFile file = find(cid, eid);
        if (file == null) {
            progress(download, VideoDownloadState.INVALID, RvsError.CBMD_STATUS_CODE_FILEERROR);
            return download.id;
        }
        File out = new File(path);
        try {
            download.data = mp4(new File(file.recordPath));
        } catch (IOException e) {
            progress(download, VideoDownloadState.INVALID, RvsError.UNKNOWN);
            return download.id;
        }
        if (out.getParentFile() == null || out.getParentFile().getUsableSpace() < download.data.length) {
            progress(download, VideoDownloadState.INVALID, RvsError.KERNEL_NOSPACE);
            return download.id;
        }
        try {
            download.out = new FileOutputStream(out);
        } catch (IOException e) {
            progress(download, VideoDownloadState.INVALID, RvsError.UNKNOWN);
            return download.id;
        }
        downloads.put(download.id, download);
        progress(download, VideoDownloadState.INIT, RvsError.SUCESS);
        handler().postDelayed(download, STEP_MS);
        return download.id;
    }

    /**
     * Plays the recording through RecordPlayer; a recording that is no longer in the cloud gets a
     * stream that closes at once with CBMD_STATUS_CODE_FILEERROR.
     */
    @Implementation
    protected static long openCloudRecordFileStream(long cid, String eid, String createTime, int recordType, int version, int[] error) {
        VendorServer.CloudFile file = find(cid, eid);
        if (file != null) {
            error[0] = RvsError.SUCESS.intValue();
            return RecordPlayer.open(new File(file.recordPath));
        }
        error[0] = RvsError.CBMD_STATUS_CODE_FILEERROR.intValue();
        long stream = MISSING_STREAMS + ++lastId;
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_REV_AUDIO,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_HANDLE, stream, MediaMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID, cid,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS, MediaStreamState.CLOSED.intValue(),
                MediaMsg.MSG_Tag.EN_CBMD_MCE_STATUS_CODE, error[0]);
        return stream;
    }

    /** Stops a download; with deleteFile 1 its unfinished file is removed. */
    @Implementation
    protected static void cancelDownloadVideoToMP4(long taskId, int deleteFile) {
        Download download = downloads.get(taskId);
        if (download != null) {
            cancel(download);
            if (deleteFile == 1) {
                new File(download.path).delete();
            }
        }
    }

    private static void cancel(Download download) {
        handler().removeCallbacks(download);
        downloads.remove(download.id);
        try {
            download.out.close();
        } catch (IOException e) {
            // closing a half-written file: nothing more to do
        }
    }

    private static void progress(Download download, VideoDownloadState state, RvsError error) {
        VendorServer.post(CbpSys.MODULE_MONITOR, MonitorMsg.MSG_Type.EN_CBCS_MSG_CLOUD_DOWN_FILE,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID, download.id,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONPATH, download.path,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNSIZE, download.written,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILESIZE, download.data == null ? 0 : download.data.length,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNTIME, (int) (SystemClock.uptimeMillis() - download.started),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS, state.intValue(),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID, error.intValue());
    }

    /** The recording as an MP4 file (Mp4Writer), as bytes to write out step by step. */
    private static byte[] mp4(File dir) throws IOException {
        File temp = File.createTempFile("cloud", ".mp4");
        try {
            Mp4Writer.write(dir, temp);
            return Files.readAllBytes(temp.toPath());
        } finally {
            temp.delete();
        }
    }

    private static long deleted(long cid, List<VendorServer.CloudFile> gone, boolean all) {
        for (VendorServer.CloudFile file : gone) {
            files(cid).remove(file);
            RecordStore.delete(new File(file.recordPath));
        }
        long id = ++lastId;
        VendorServer.post(CbpSys.MODULE_MONITOR, MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_DEL,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID, id,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILEDELSTATUS, (all ? CloudBaseStatus.SENDREQ : CloudBaseStatus.FAIL).intValue(),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID, (all ? RvsError.SUCESS : RvsError.CBMD_STATUS_CODE_FILEERROR).intValue());
        return id;
    }

    private static void postList(int type, long id, int total, List<VendorServer.CloudFile> files) {
        CloudFileInfo[] infos = new CloudFileInfo[files.size()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = info(files.get(i));
        }
        VendorServer.post(CbpSys.MODULE_MONITOR, type,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID, id,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILETOTAL, total,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_SIZE, infos.length,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY, infos,
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS, CloudFileStatus.END.intValue(),
                MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID, RvsError.SUCESS.intValue());
    }

    /** The bean as the library fills it (its fields have no setters). */
    private static CloudFileInfo info(VendorServer.CloudFile file) {
        CloudFileInfo info = new CloudFileInfo();
        File dir = new File(file.recordPath);
        long size = 0;
        for (String kind : new String[]{"video", "audio"}) {
            size += new File(dir, kind).length();
        }
        set(info, "eid", eid(file));
        set(info, "createTime", format("yyyyMMddHHmmss", file.startTime));
        set(info, "duration", (int) Math.max(1, (file.endTime - file.startTime + 999) / 1000));
        set(info, "fileSize", (int) size);
        set(info, "version", 1);
        set(info, "recordType", RECORD_TYPE);
        info.setFileName(dir.getName());
        return info;
    }

    private static void set(Object bean, String name, Object value) {
        try {
            Field field = bean.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String eid(VendorServer.CloudFile file) {
        return String.valueOf(file.fileId);
    }

    static VendorServer.CloudFile find(long cid, String eid) {
        for (VendorServer.CloudFile file : files(cid)) {
            if (eid(file).equals(eid)) {
                return file;
            }
        }
        return null;
    }

    private static List<VendorServer.CloudFile> files(long cid) {
        List<VendorServer.CloudFile> files = VendorServer.cloudFiles.get(cid);
        return files == null ? new ArrayList<>() : files;
    }

    /** A device's recordings that started on a day (yyyyMMdd), oldest first. */
    private static List<VendorServer.CloudFile> ofDay(long cid, String day) {
        List<VendorServer.CloudFile> found = new ArrayList<>();
        for (VendorServer.CloudFile file : files(cid)) {
            if (format("yyyyMMdd", file.startTime).equals(day)) {
                found.add(file);
            }
        }
        found.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        return found;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
