package com.taltavik.rvs.streamer.ui;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.taltavik.rvs.external.NativeX264Encoder;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.streamer.Media;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 through the platform's MediaCodec: NV21 frames in, encoded frames out into the media
 * video channel. The time watermark is stamped by the SDK's watermark engine before encoding.
 */
public class HardwareEncoder {
    private static final String MIME = "video/avc";
    private static final long TIMEOUT_US = 10000;
    private final MediaCodec codec;
    private final long videoChannel;
    private final NativeX264Encoder watermark = new NativeX264Encoder();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private long frames;
    private final int frameRate;

    public HardwareEncoder(Media media, int width, int height, int frameRate, int bitrate, int iframeInterval) throws IOException {
        this.frameRate = Math.max(frameRate, 1);
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, this.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, Math.max(iframeInterval / this.frameRate, 1));
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        videoChannel = media.getVideoWriteChannel();
        if (watermark.initEncoder(width, height, 0, frameRate, bitrate)) {
            watermark.setTimewatermarkFormat("yyyy-MM-dd HH:mm:ss", height / 20);
        }
    }

    /**
     * Encodes one frame. Returns 0 when it was taken, -1 when the codec had no input buffer free
     * (the caller may retry), -2 when the codec failed.
     */
    public int sendVideoData(byte[] yuv, int colorMode, boolean addWatermark) {
        try {
            if (addWatermark) {
                watermark.addTimewatermark(yuv);
            }
            int in = codec.dequeueInputBuffer(TIMEOUT_US);
            if (in < 0) {
                return -1;
            }
            ByteBuffer input = codec.getInputBuffer(in);
            input.clear();
            int length = Math.min(yuv.length, input.remaining());
            input.put(yuv, 0, length);
            codec.queueInputBuffer(in, 0, length, frames++ * 1000000L / frameRate, 0);
            int out;
            while ((out = codec.dequeueOutputBuffer(info, TIMEOUT_US)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (out < 0) {
                    continue; // the output format or buffers changed
                }
                ByteBuffer output = codec.getOutputBuffer(out);
                byte[] frame = new byte[info.size];
                output.position(info.offset);
                output.get(frame);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    NativeMedia.writeVideoFrame(videoChannel, frame, 0, frame.length,
                            (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
                }
                codec.releaseOutputBuffer(out, false);
            }
            return 0;
        } catch (RuntimeException e) {
            RvsLog.e(HardwareEncoder.class, "sendVideoData()", "encode failed: " + e);
            return -2;
        }
    }

    public void adjustStreamQuality(int quality, int bitrate, int fps) {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        codec.setParameters(params);
    }

    /** The next frame comes out as a key frame. */
    public void reqIframe() {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        codec.setParameters(params);
    }

    public void release() {
        try {
            codec.stop();
        } catch (RuntimeException e) {
            RvsLog.e(HardwareEncoder.class, "release()", "stop failed: " + e);
        }
        codec.release();
        watermark.freeEncoder();
    }
}
