package com.taltavik.stub;

import com.taltavik.rvs.external.NativeX264Encoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native x264 encoder and its time watermark: a pass-through codec whose
 * "encoded" frame is the raw frame itself, every iframe-th frame (and a requested one) a key
 * frame; the watermark writes the formatted wall-clock time as text bytes at the frame's start.
 */
@Implements(NativeX264Encoder.class)
public class ShadowNativeX264Encoder {
    private static final Map<Long, int[]> encoders = new HashMap<>();
    private static final Map<Long, String> watermarks = new HashMap<>();
    private static long nextHandle = 1;

    @Implementation
    protected static synchronized int init(int width, int height, int spsid, int fps, int maxBitrate, long[] handles) {
        handles[0] = nextHandle++;
        handles[1] = nextHandle++;
        // width, height, frames encoded, key frame interval
        encoders.put(handles[0], new int[]{width, height, 0, Math.max(fps, 1) * 2, maxBitrate, fps});
        watermarks.put(handles[1], "yyyy-MM-dd HH:mm:ss");
        return 0;
    }

    @Implementation
    protected static synchronized int encodeFrame(long encoder, boolean forceKey, byte[] yuv, byte[] h264, int[] info) {
        int[] state = encoders.get(encoder);
        if (state == null) {
            return -1;
        }
        int length = Math.min(yuv.length, h264.length);
        System.arraycopy(yuv, 0, h264, 0, length);
        info[0] = forceKey || state[2] % state[3] == 0 ? 1 : 0;
        state[2]++;
        return length;
    }

    @Implementation
    protected static synchronized int adjustStreamQuality(long encoder, int status, int value) {
        int[] state = encoders.get(encoder);
        if (state == null) {
            return -1;
        }
        state[status == 1 ? 4 : 5] = value;
        return 0;
    }

    @Implementation
    protected static synchronized int destroy(long encoder, long watermark) {
        encoders.remove(encoder);
        watermarks.remove(watermark);
        return 0;
    }

    @Implementation
    protected static synchronized void setWatermarkTimeInfo(long watermark, String format, int timeSize) {
        watermarks.put(watermark, format);
    }

    @Implementation
    protected static synchronized void addWatermarkOfTime(long watermark, byte[] dst) {
        String format = watermarks.get(watermark);
        if (format == null) {
            return;
        }
        byte[] text = new SimpleDateFormat(format, Locale.US).format(new Date()).getBytes();
        System.arraycopy(text, 0, dst, 0, Math.min(text.length, dst.length));
    }
}
