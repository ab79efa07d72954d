/*
 * Holds audio and video send counts, failure counts, and sent and written lengths at one tick
 * count.
 */
package com.taltavik.rvs.streamer.bean;

/**
 * 视频传输质量报告.
 * <p>
 * 进行视频传输的质量报告。
 *
 */
public class MediaTransUnit {

	public int tickCount;
	public int audioSendCount;
	public int audioSendFailedCount;

	public int videoSendCount;
	public int videoSendFailedCount;

	public long videoSendLen;
	public long audioSendLen;

	public long videoWriteLen;
	public long audioWriteLen;

}
