/*
 * Wraps a native H.264 encoder reached through two handles held in out. initEncoder fills them
 * through init and allocates a reusable output frame. encodeYuv turns each input frame into
 * encoded bytes in that frame, and freeEncoder releases both handles. Watermark calls use the
 * second handle, while encoding and tuning use the first. initEncoder must succeed before any
 * other method is called.
 */
package com.taltavik.rvs.external;

/**
 * Third Lib 内部使用的H264视频编码器
 */
public class NativeX264Encoder {
	private static native int init(int width, int height, int spsid, int fps, int max_bitrate, long[] xencoder);
	private static native int encodeFrame(long xencoder, boolean force_key, byte[] yuvdata, byte[] h264data, int[] info);
	private static native int adjustStreamQuality(long xencoder, int status, int value);
	private static native int destroy(long xencoder, long xwaterMarkEncoder);
	
	private boolean needIframe;
    /**
     * Filled by init: index 0 is passed as the encoder handle and index 1 as the watermark handle.
     */
    private long[] out = new long[2];
    
    private X264OutFrame outFrame;
	private int[] outFrameParam;
	
	public static final int ImageFormat_I420 = 1;
	public static final int ImageFormat_YV12 = 2;
	public static final int ImageFormat_NV12 = 3;
	public static final int ImageFormat_NV21 = 4;
	
	public static class X264OutFrame {
		public int frameSize;
		public boolean isKeyframe;
		public byte[] frameData;

		public X264OutFrame(int width, int height) {
			// Sized for a 4:2:0 frame at 1.5 bytes per pixel, so 640x480 gives 460800 bytes.
			frameData = new byte[width * height * 3 / 2];
		}
	}

	public boolean initEncoder(int width, int height, int sps, int fps, int bitrate) {
		boolean ret = false;
		int retValue = init(width, height, sps, fps, bitrate, out);
		if (retValue == 0) {
			outFrame = new X264OutFrame(width, height);
			ret = true;
			outFrameParam = new int[1];
		}
		return ret;
	}

    public X264OutFrame encodeYuv(byte[] srcStream) {
    	// The native return value becomes frameSize, and outFrameParam[0] equal to 1 marks a
    	// keyframe. The same outFrame comes back on every call, so each call overwrites the last
    	// result.
    	int ret = encodeFrame(out[0], needIframe, srcStream, outFrame.frameData, outFrameParam);
    	outFrame.frameSize = ret;
    	outFrame.isKeyframe = outFrameParam[0] == 1;
    	// A requested keyframe is forced on one call only.
    	if (needIframe) {
    		needIframe = false;
    	}
    	return outFrame;
    }
    
    public void reqIframe() {
    	needIframe = true;
    }
    
    public void adjustParam(int status, int value) {
    	adjustStreamQuality(out[0], status, value);
    }
    
    public void freeEncoder() {
    	destroy(out[0], out[1]);
    }

    private static native void setWatermarkTimeInfo(long xwaterMarkEncoder,String format,int timesize);

	public void setTimewatermarkFormat(String format,int timesize) {
		setWatermarkTimeInfo(out[1], format, timesize);
	}

    private static native void addWatermarkOfTime(long xwaterMarkEncoder,byte[] dst);

	public void addTimewatermark(byte[] dst) {
		addWatermarkOfTime(out[1],dst);
	}
}
