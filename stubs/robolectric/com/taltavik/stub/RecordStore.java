package com.taltavik.stub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taltavik.rvs.streamer.Streamer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for the SDK native library's private recording store: the recordings that
 * Media.startCustomRecord/stopCustomRecord (and the cloud recording) make, as plain files under
 * Streamer.getCachePath().
 * <pre>
 * record/yyyyMMdd/HHmmss/          one local recording, named by its start (local time)
 * cloud/CID/START_MS/              one cloud recording of a device (see VendorServer.CloudFile)
 *   each recording folder holds:
 *   info    properties: start, end (ms since 1970; end missing while recording), width, height
 *   video   frames one after another: long time ms, boolean key frame, int length, bytes
 *   audio   frames the same way (the key flag is always true)
 *   gps     text lines "time ms,longitude,latitude,altitude"
 * </pre>
 * The codecs are pass-through: a video frame holds the camera's NV21 frame (with the time
 * watermark stamped on its first bytes), an audio frame 16-bit little-endian PCM.
 */
public final class RecordStore {
    private static final String DAY = "yyyyMMdd";

    /** A recording folder with its times. */
    public static class Recording {
        public File dir;
        public long start;
        /** 0 while it is being recorded. */
        public long end;
        public int width;
        public int height;
    }

    public static class Frame {
        public long time;
        public boolean key;
        public byte[] data;
    }

    public static class GpsPoint {
        public long time;
        public String longitude;
        public String latitude;
        public String altitude;
    }

    private RecordStore() {
    }

    public static File localRoot() {
        return new File(Streamer.getStreamer().getCachePath(), "record");
    }

    public static File cloudRoot(long cid) {
        return new File(Streamer.getStreamer().getCachePath(), "cloud/" + cid);
    }

    // ---- writing (the native side)

    static synchronized File begin(File parent, String name, long start, int width, int height) {
        File dir = new File(parent, name);
        dir.mkdirs();
        Properties info = new Properties();
        info.setProperty("start", String.valueOf(start));
        info.setProperty("width", String.valueOf(width));
        info.setProperty("height", String.valueOf(height));
        writeInfo(dir, info);
        return dir;
    }

    static File beginLocal(long start, int width, int height) {
        Date date = new Date(start);
        File day = new File(localRoot(), new SimpleDateFormat(DAY, Locale.US).format(date));
        return begin(day, new SimpleDateFormat("HHmmss", Locale.US).format(date), start, width, height);
    }

    static synchronized void end(File dir, long end) {
        Properties info = readInfo(dir);
        info.setProperty("end", String.valueOf(end));
        writeInfo(dir, info);
    }

    static synchronized void writeFrame(File dir, String kind, long time, boolean key, byte[] data, int offset, int length) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, kind), true))) {
            out.writeLong(time);
            out.writeBoolean(key);
            out.writeInt(length);
            out.write(data, offset, length);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void addGps(File dir, long time, String longitude, String latitude, String altitude) {
        try (FileWriter out = new FileWriter(new File(dir, "gps"), true)) {
            out.write(time + "," + longitude + "," + latitude + "," + altitude + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reading

    /** Days (yyyyMMdd) that have local recordings, oldest first: the calendar. */
    public static synchronized List<String> days() {
        List<String> days = new ArrayList<>();
        String[] names = localRoot().list();
        if (names != null) {
            for (String name : names) {
                if (!list(name).isEmpty()) {
                    days.add(name);
                }
            }
        }
        days.sort(null);
        return days;
    }

    /** The local recordings of a day (yyyyMMdd), by start time. */
    public static synchronized List<Recording> list(String day) {
        return listIn(new File(localRoot(), day));
    }

    /** The recordings in one folder (a day of local recordings, or cloudRoot(cid)), by start time. */
    public static synchronized List<Recording> listIn(File parent) {
        List<Recording> list = new ArrayList<>();
        File[] dirs = parent.listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                list.add(recording(dir));
            }
        }
        list.sort((a, b) -> Long.compare(a.start, b.start));
        return list;
    }

    public static synchronized Recording recording(File dir) {
        Properties info = readInfo(dir);
        Recording rec = new Recording();
        rec.dir = dir;
        rec.start = Long.parseLong(info.getProperty("start", "0"));
        rec.end = Long.parseLong(info.getProperty("end", "0"));
        rec.width = Integer.parseInt(info.getProperty("width", "0"));
        rec.height = Integer.parseInt(info.getProperty("height", "0"));
        return rec;
    }

    public static synchronized List<Frame> videoFrames(File dir) {
        return frames(new File(dir, "video"));
    }

    /** The recording's first video frame (NV21) as a JPEG, or null when it has none. */
    static byte[] thumbnail(Recording rec) {
        List<Frame> frames = rec.width > 0 && rec.height > 0 ? videoFrames(rec.dir) : new ArrayList<>();
        if (frames.isEmpty()) {
            return null;
        }
        byte[] nv21 = frames.get(0).data;
        int[] pixels = new int[rec.width * rec.height];
        for (int y = 0; y < rec.height; y++) {
            for (int x = 0; x < rec.width; x++) {
                int uv = rec.width * rec.height + (y / 2) * rec.width + (x / 2) * 2;
                float l = (nv21[y * rec.width + x] & 0xff) - 16;
                float v = (nv21[uv] & 0xff) - 128;
                float u = (nv21[uv + 1] & 0xff) - 128;
                pixels[y * rec.width + x] = Color.rgb(clamp(1.164f * l + 1.596f * v),
                        clamp(1.164f * l - 0.813f * v - 0.391f * u), clamp(1.164f * l + 2.018f * u));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, rec.width, rec.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return jpeg.toByteArray();
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    public static synchronized List<Frame> audioFrames(File dir) {
        return frames(new File(dir, "audio"));
    }

    public static synchronized List<GpsPoint> gps(File dir) {
        List<GpsPoint> points = new ArrayList<>();
        File file = new File(dir, "gps");
        if (!file.exists()) {
            return points;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split(",", -1);
                GpsPoint point = new GpsPoint();
                point.time = Long.parseLong(parts[0]);
                point.longitude = parts[1];
                point.latitude = parts[2];
                point.altitude = parts[3];
                points.add(point);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return points;
    }

    /** Deletes a recording folder; its day folder goes with its last recording. */
    public static synchronized boolean delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        boolean deleted = dir.delete();
        String[] left = dir.getParentFile().list();
        if (left != null && left.length == 0 && dir.getParentFile().getParentFile().equals(localRoot())) {
            dir.getParentFile().delete();
        }
        return deleted;
    }

    // ---- reading for playback and export (local recordings)

    /** A recording's audio: {sample rate, channels}, as its info names them, else as the media engine records (mono). */
    public static synchronized int[] audioFormat(File dir) {
        Properties info = readInfo(dir);
        return new int[]{Integer.parseInt(info.getProperty("sampleRate", String.valueOf(MediaEngine.sampleRate))),
                Integer.parseInt(info.getProperty("channels", "1"))};
    }

    private static List<Frame> frames(File file) {
        List<Frame> frames = new ArrayList<>();
        if (!file.exists()) {
            return frames;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                Frame frame = new Frame();
                try {
                    frame.time = in.readLong();
                } catch (EOFException end) {
                    return frames;
                }
                frame.key = in.readBoolean();
                frame.data = new byte[in.readInt()];
                in.readFully(frame.data);
                frames.add(frame);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Properties readInfo(File dir) {
        Properties info = new Properties();
        try (FileReader in = new FileReader(new File(dir, "info"))) {
            info.load(in);
        } catch (IOException e) {
            // a folder without info is no recording: start 0
        }
        return info;
    }

    private static void writeInfo(File dir, Properties info) {
        try (FileWriter out = new FileWriter(new File(dir, "info"))) {
            info.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
