package com.taltavik.athome.avs.libavs;

import com.taltavik.rvs.external.NativeX264Encoder;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeMedia;

/**
 * The software H.264 encoder of the capture side: one x264 encoder (NativeX264Encoder) whose
 * frames go straight into the media video channel, with the time watermark when asked.
 */
public class X264VideoCodec {
    private static final int LOG_LOOP = 500;
    private static NativeX264Encoder encoder;
    private static int logLoop = LOG_LOOP;

    public static synchronized void init(int width, int height, int colorspace, int bitrate, int fps, int iframeInterval) {
        destroy();
        encoder = new NativeX264Encoder();
        if (!encoder.initEncoder(width, height, 0, fps, bitrate)) {
            RvsLog.e(X264VideoCodec.class, "init()", "x264 init failed: " + width + "x" + height);
            encoder = null;
            return;
        }
        encoder.setTimewatermarkFormat("yyyy-MM-dd HH:mm:ss", height / 20);
    }

    public static synchronized void sendVideoData(long videoChannel, byte[] yuv, boolean watermark) {
        if (encoder == null) {
            return;
        }
        if (watermark) {
            encoder.addTimewatermark(yuv);
        }
        NativeX264Encoder.X264OutFrame frame = encoder.encodeYuv(yuv);
        if (frame.frameSize > 0) {
            NativeMedia.writeVideoFrame(videoChannel, frame.frameData, 0, frame.frameSize, frame.isKeyframe);
        }
        if (++logLoop > LOG_LOOP) {
            RvsLog.i(X264VideoCodec.class, "sendVideoData()", "frame size " + frame.frameSize + ", key " + frame.isKeyframe);
            logLoop = 0;
        }
    }

    /** Status 1 sets the bitrate, 2 the frame rate. */
    public static synchronized void adjustStreamQuality(int quality, int bitrate, int fps) {
        if (encoder != null) {
            encoder.adjustParam(1, bitrate);
            encoder.adjustParam(2, fps);
        }
    }

    public static synchronized void destroy() {
        if (encoder != null) {
            encoder.freeEncoder();
            encoder = null;
        }
    }

    public static synchronized void reqIframe() {
        if (encoder != null) {
            encoder.reqIframe();
        }
    }

    /** The next frame is logged again. */
    public static synchronized void resetLogloop() {
        logLoop = LOG_LOOP;
    }
}
