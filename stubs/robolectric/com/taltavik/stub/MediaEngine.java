package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.RecordMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the media engine inside the SDK's native library: the channels that encoders write
 * to, which hand each frame to the connected remote viewers and to the recordings in progress
 * (RecordStore), the position that goes with them, and cloud recording for devices with a
 * package (VendorServer.cloudFiles).
 */
public final class MediaEngine {
    static final int VIDEO = 1;
    static final int AUDIO = 2;

    static final Map<Long, Integer> channels = new HashMap<>();
    static final List<RemoteViewer> viewers = new ArrayList<>();
    static long nextHandle = 1;
    static int sampleRate = 8000;
    /** Raw frames handed over for motion detection. */
    static int yuvFrames;
    static File localRecording;
    static File cloudRecording;
    static long cloudCid;
    static String[] lastGps;
    /** Room for local recordings in MB (decimal); 0 is no limit. */
    static long recordSpaceMb;

    private MediaEngine() {
    }

    static synchronized void reset() {
        channels.clear();
        viewers.clear();
        nextHandle = 1;
        yuvFrames = 0;
        localRecording = null;
        cloudRecording = null;
        lastGps = null;
        recordSpaceMb = 0;
    }

    /** The library's clock; under Robolectric it is the test clock (SystemClock), which tests set. */
    static long now() {
        return System.currentTimeMillis();
    }

    /** The frame size of the stream, as Media.setCameraStreamProperty announced it (0 before). */
    private static int width() {
        return VendorServer.streamProperty == null ? 0 : VendorServer.streamProperty[0];
    }

    private static int height() {
        return VendorServer.streamProperty == null ? 0 : VendorServer.streamProperty[1];
    }

    static synchronized long openChannel(int type) {
        long handle = nextHandle++;
        channels.put(handle, type);
        return handle;
    }

    static synchronized void write(long channel, byte[] data, int offset, int length, boolean key) {
        Integer type = channels.get(channel);
        if (type == null) {
            return;
        }
        long now = now();
        byte[] frame = new byte[length];
        System.arraycopy(data, offset, frame, 0, length);
        for (RemoteViewer viewer : viewers) {
            (type == VIDEO ? viewer.videoFrames : viewer.audioFrames).add(frame);
        }
        String kind = type == VIDEO ? "video" : "audio";
        for (File rec : new File[]{localRecording, cloudRecording}) {
            if (rec != null) {
                RecordStore.writeFrame(rec, kind, now, key || type == AUDIO, frame, 0, length);
            }
        }
    }

    static synchronized void gps(String longitude, String latitude, String altitude) {
        lastGps = new String[]{longitude, latitude, altitude};
        long now = now();
        for (RemoteViewer viewer : viewers) {
            viewer.gps.add(lastGps);
        }
        for (File rec : new File[]{localRecording, cloudRecording}) {
            if (rec != null) {
                RecordStore.addGps(rec, now, longitude, latitude, altitude);
            }
        }
    }

    /** A recording starts with the last known position, so a short one still has its place. */
    private static void firstPoint(File rec) {
        if (lastGps != null) {
            RecordStore.addGps(rec, now(), lastGps[0], lastGps[1], lastGps[2]);
        }
    }

    static synchronized boolean startRecord() {
        if (localRecording != null) {
            return false;
        }
        makeRoom();
        localRecording = RecordStore.beginLocal(now(), width(), height());
        firstPoint(localRecording);
        notice(RecordMsg.RecordStatus.EN_CBRD_STATUS_START);
        return true;
    }

    /** Deletes the oldest local recordings while they take more than the reserved room. */
    private static void makeRoom() {
        if (recordSpaceMb <= 0) {
            return;
        }
        List<RecordStore.Recording> all = new ArrayList<>();
        long used = 0;
        for (String day : RecordStore.days()) {
            for (RecordStore.Recording rec : RecordStore.list(day)) {
                all.add(rec);
                used += size(rec.dir);
            }
        }
        for (RecordStore.Recording rec : all) {
            if (used <= recordSpaceMb * 1000 * 1000) {
                break;
            }
            used -= size(rec.dir);
            RecordStore.delete(rec.dir);
        }
    }

    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            size += file.length();
        }
        return size;
    }

    static synchronized boolean stopRecord() {
        if (localRecording == null) {
            return false;
        }
        RecordStore.end(localRecording, now());
        localRecording = null;
        notice(RecordMsg.RecordStatus.EN_CBRD_STATUS_STOP);
        return true;
    }

    private static void notice(int status) {
        VendorServer.post(CbpSys.MODULE_RECORD, RecordMsg.MSG_Type.EN_CBRD_MCE_TYPE_NOTICE,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_TYPE, RecordMsg.RecordType.EN_CBRD_CUSTOMRECORD,
                RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_STATUS, status);
    }

    /** Cloud recording needs a paid package on the device; ending it uploads the recording. */
    static synchronized boolean cloudRecord(long cid, boolean on) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device == null || device.packages.isEmpty()) {
            return false;
        }
        if (on) {
            if (cloudRecording != null) {
                return false;
            }
            long start = now();
            cloudRecording = RecordStore.begin(RecordStore.cloudRoot(cid), String.valueOf(start), start, width(), height());
            cloudCid = cid;
            firstPoint(cloudRecording);
            return true;
        }
        if (cloudRecording == null) {
            return false;
        }
        long end = now();
        RecordStore.end(cloudRecording, end);
        RecordStore.Recording rec = RecordStore.recording(cloudRecording);
        VendorServer.CloudFile file = new VendorServer.CloudFile();
        file.cid = cloudCid;
        file.startTime = rec.start;
        file.endTime = end;
        file.recordPath = cloudRecording.getAbsolutePath();
        List<VendorServer.CloudFile> files = VendorServer.cloudFiles.computeIfAbsent(cloudCid, k -> new ArrayList<>());
        file.fileId = files.isEmpty() ? 1 : files.get(files.size() - 1).fileId + 1;
        files.add(file);
        cloudRecording = null;
        return true;
    }

    static synchronized RemoteViewer viewerOfTalk(long stream) {
        for (RemoteViewer viewer : viewers) {
            if (viewer.talkStream == stream) {
                return viewer;
            }
        }
        return null;
    }

    static synchronized RemoteViewer viewer(long cid) {
        for (RemoteViewer viewer : viewers) {
            if (viewer.cid == cid) {
                return viewer;
            }
        }
        return null;
    }
}
