package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.RecordMsg;
import com.taltavik.rvs.jni.NativeLocalRecord;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;
import com.taltavik.rvs.streamer.bean.MediaDataDesc;
import com.taltavik.rvs.streamer.codec.AudioType;
import com.taltavik.rvs.streamer.codec.VideoType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the natives of NativeLocalRecord in the SDK's native library: the local recordings
 * of the private recording store (RecordStore) listed, found by event, mapped by their GPS points,
 * deleted and exported, and played through RecordPlayer. A recording's event id is its start
 * (yyyyMMddHHmmss) and its file name that id with ".event"; lists, GPS points and deletes are
 * answered as record messages.
 */
@Implements(NativeLocalRecord.class)
public class ShadowNativeLocalRecord {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String EVENT = "yyyyMMddHHmmss";
    private static long nextRequest = 1;

    static synchronized void reset() {
        nextRequest = 1;
    }

    private static synchronized long request() {
        return nextRequest++;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The finished local recordings, oldest first. */
    private static List<RecordStore.Recording> recordings() {
        List<RecordStore.Recording> all = new ArrayList<>();
        for (String day : RecordStore.days()) {
            for (RecordStore.Recording rec : RecordStore.list(day)) {
                if (rec.end != 0) {
                    all.add(rec);
                }
            }
        }
        return all;
    }

    /** The folder of a recording from its file name or event id; null when there is none. */
    private static File folder(String name) {
        String event = name == null ? "" : name.split("\\.")[0];
        if (event.length() != EVENT.length() || parse(EVENT, event) < 0) {
            return null;
        }
        File dir = new File(new File(RecordStore.localRoot(), event.substring(0, 8)), event.substring(8));
        return new File(dir, "info").exists() ? dir : null;
    }

    private static LocalRecordVideoFile file(RecordStore.Recording rec) {
        LocalRecordVideoFile file = new LocalRecordVideoFile();
        file.setName(format(EVENT, rec.start) + ".event");
        file.setCreateTime(format(TIME, rec.start));
        file.setStopTime(format(TIME, rec.end));
        file.setDuration((int) ((rec.end - rec.start + 999) / 1000));
        file.setPushType(2);
        int size = 0;
        File[] parts = rec.dir.listFiles();
        if (parts != null) {
            for (File part : parts) {
                size += part.length();
            }
        }
        file.setFileSize(size);
        file.setIconName(icon(rec).getAbsolutePath());
        return file;
    }

    /** The thumbnail of a recording, made from its first video frame the first time it is asked for. */
    private static File icon(RecordStore.Recording rec) {
        File icon = new File(rec.dir, "icon.jpg");
        byte[] jpeg;
        if (!icon.exists() && (jpeg = RecordStore.thumbnail(rec)) != null) {
            try (OutputStream out = new FileOutputStream(icon)) {
                out.write(jpeg);
            } catch (IOException e) {
                icon.delete();
            }
        }
        return icon;
    }

    @Implementation
    protected static long getLocalVideoList(int cameraId, int type, int count, String startTime, String endTime) {
        long from = parse(TIME, startTime);
        long to = parse(TIME, endTime) + 999;
        List<LocalRecordVideoFile> files = new ArrayList<>();
        for (RecordStore.Recording rec : recordings()) {
            if (rec.start >= from && rec.start <= to && files.size() < count) {
                files.add(file(rec));
            }
        }
        long id = request();
        VendorServer.post(CbpSys.MODULE_RECORD, RecordMsg.MSG_Type.EN_CBRD_GET_RECORD_FILE_LIST,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID, id, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_RESULT_CODE, from < 0 ? -1 : 0,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_HDL_RECORD_FILE_INFO, files.toArray(new LocalRecordVideoFile[0]),
                RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_TOTAL_FILE_COUNT, files.size(), RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_CUR_FILE_COUNT, files.size());
        return id;
    }

    @Implementation
    protected static CalendarInfo[] getCalendarInfoList() {
        List<CalendarInfo> infos = new ArrayList<>();
        for (String day : RecordStore.days()) {
            CalendarInfo info = new CalendarInfo();
            info.setAucDate(day);
            info.setFlag(1);
            infos.add(info);
        }
        return infos.toArray(new CalendarInfo[0]);
    }

    @Implementation
    protected static LocalRecordVideoFile[] getRecordFileList(String[] eventIds, int count) {
        List<LocalRecordVideoFile> files = new ArrayList<>();
        for (int i = 0; i < count && i < eventIds.length; i++) {
            File dir = folder(eventIds[i]);
            if (dir != null && RecordStore.recording(dir).end != 0) {
                files.add(file(RecordStore.recording(dir)));
            }
        }
        return files.toArray(new LocalRecordVideoFile[0]);
    }

    @Implementation
    protected static long getGpsInfoList(int cameraId, int type, int interval, String day) {
        long dayStart = parse("yyyy-MM-dd", day);
        List<GpsInfoFile> points = new ArrayList<>();
        if (dayStart >= 0) {
            for (RecordStore.Recording rec : RecordStore.list(format("yyyyMMdd", dayStart))) {
                if (rec.end == 0) {
                    continue;
                }
                Long last = null;
                for (RecordStore.GpsPoint point : RecordStore.gps(rec.dir)) {
                    if (last != null && point.time - last < interval * 1000L) {
                        continue;
                    }
                    last = point.time;
                    GpsInfoFile file = new GpsInfoFile();
                    file.setUcLatitude(point.latitude);
                    file.setUcLongitude(point.longitude);
                    file.setUcAltitude(point.altitude);
                    file.setCreatTime(format(TIME, point.time));
                    file.setAucEventId(format(EVENT, rec.start));
                    points.add(file);
                }
            }
        }
        long id = request();
        VendorServer.post(CbpSys.MODULE_RECORD, RecordMsg.MSG_Type.EN_CBRD_GET_GPS_INFO_LIST,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID, id, RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_TYPE, type,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_RESULT_CODE, dayStart < 0 ? -1 : 0,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_GPS_INFO, points.toArray(new GpsInfoFile[0]),
                RecordMsg.MSG_Tag.EN_CBRD_MCE_GPS_INFO_COUNT, points.size());
        return id;
    }

    private static long deleted(boolean all) {
        long id = request();
        VendorServer.post(CbpSys.MODULE_RECORD, RecordMsg.MSG_Type.EN_CBRD_DELETE_EVENT_FILE,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID, id, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_RESULT_CODE, all ? 0 : -1);
        return id;
    }

    @Implementation
    protected static long deleteFiles(String[] names) {
        boolean all = true;
        for (String name : names) {
            File dir = folder(name);
            all &= dir != null && RecordStore.delete(dir);
        }
        return deleted(all);
    }

    @Implementation
    protected static long deleteDay(String day) {
        long dayStart = parse("yyyy-MM-dd", day);
        boolean all = dayStart >= 0;
        if (all) {
            for (RecordStore.Recording rec : RecordStore.list(format("yyyyMMdd", dayStart))) {
                all &= RecordStore.delete(rec.dir);
            }
        }
        return deleted(all);
    }

    @Implementation
    protected static long openFile(String name) {
        return RecordPlayer.open(folder(name));
    }

    @Implementation
    protected static MediaDataDesc getStreamDesc(long stream) {
        RecordPlayer.Stream playing = RecordPlayer.stream(stream);
        if (playing == null) {
            return null;
        }
        MediaDataDesc desc = new MediaDataDesc(VideoType.NV21, playing.recording.width, playing.recording.height);
        desc.setAudioType(AudioType.PCM);
        desc.setSampRate(playing.sampleRate);
        desc.setChannel(playing.channels);
        desc.setDepth(16);
        return desc;
    }

    @Implementation
    protected static long createDecoder(int kind) {
        return RecordPlayer.createDecoder();
    }

    @Implementation
    protected static void destroyDecoder(long decoder) {
        RecordPlayer.destroyDecoder(decoder);
    }

    @Implementation
    protected static int resampleAudio(long stream, int channel, int depth, int srcRate, int dstRate) {
        return RecordPlayer.setReadRate(stream, dstRate);
    }

    @Implementation
    protected static void pauseStream(long stream) {
        RecordPlayer.pause(stream, true);
    }

    @Implementation
    protected static void resumeStream(long stream) {
        RecordPlayer.pause(stream, false);
    }

    @Implementation
    protected static void seekStream(long stream, int ms) {
        RecordPlayer.seek(stream, ms);
    }

    @Implementation
    protected static void closeStream(long stream) {
        RecordPlayer.close(stream);
    }

    @Implementation
    protected static int readVideoFrame(long stream, byte[] buffer, long[] time) {
        return RecordPlayer.readVideo(stream, buffer, time);
    }

    @Implementation
    protected static int readAudioFrame(long stream, long decoder, byte[] buffer) {
        return RecordPlayer.readAudio(stream, decoder, buffer);
    }

    @Implementation
    protected static int exportMp4(String name, String outPath) {
        File dir = folder(name);
        if (dir == null || RecordStore.recording(dir).end == 0) {
            return -1;
        }
        try {
            Mp4Writer.write(dir, new File(outPath));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
