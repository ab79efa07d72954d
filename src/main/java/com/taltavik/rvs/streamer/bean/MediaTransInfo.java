/*
 * Pairs start and latest MediaTransUnit counters, each with its time slot, for one cid, camera,
 * stream and mic.
 */
package com.taltavik.rvs.streamer.bean;

/**
 * 传输质量报告信息.
 * <p>
 * 用于质量报告回调的信息封装类。
 *
 */
public class MediaTransInfo {

	public long cid;
	public MediaTransUnit startInf;
	public int startTimeSlot;
	public MediaTransUnit lastInf;
	public int lastTimeSlot;
	public int cameraId;
	public int streamId;
	public int micId;

}
