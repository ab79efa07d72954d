/*
 * Describes a media stream: video codec and frame size; audio codec with sample rate, channel
 * count and depth; picture type; and up to two fisheye circles, each given as a centre and a
 * radius. The video and audio constructors fill only their own fields and leave the rest at zero
 * or null. The no-argument constructor leaves every field unset for the setters.
 */
package com.taltavik.rvs.streamer.bean;

import android.graphics.Point;

import com.taltavik.rvs.streamer.codec.AudioType;
import com.taltavik.rvs.streamer.codec.PicType;
import com.taltavik.rvs.streamer.codec.VideoType;

import java.io.Serializable;

public class MediaDataDesc implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the value stays the
	 * same.
	 */
	private static final long serialVersionUID = -1920006095868845013L;

	private AudioType audioType;
	
	private VideoType videoType;
	
	private int videoWidth;
	
	private int videoHeight;
	
	private int channel;
	
	private int depth;

	private int sampRate;

	// 如果图像分辨率是(w, h)则X大点的数字是宽

	/* 第一段圆坐标中心点X 当鱼眼是单镜时值为0 */
	private int Cx;

	/* 第一段圆坐标中心点Y 当鱼眼是单镜时值为0 */
	private int Cy;

	/* 第一段圆半径 ,单镜时是镜头长的一边*/
	private int radius;

	/* 第二段圆坐标中心点X 当鱼眼是单镜时值为0 */
	private int CxEX;

	/* 第二段圆坐标中心点Y 当鱼眼是单镜时值为0 */
	private int CyEX;

	/* 第二段圆半径 */
	private int radiusEX;
	
	private PicType picType;
	

	public MediaDataDesc(){
		
	}
	
	public AudioType getAudioType() {
		return audioType;
	}

	/**
	 * Builds a new Point from Cx and Cy on each call, so changing the returned point leaves this
	 * object unchanged. No setter exists for the centre fields.
	 */
	public Point getCenter() {
		
		return new Point(this.Cx, this.Cy);
	}
	
	/**
	 * Returns the second circle's centre, built the same way from CxEX and CyEX.
	 */
	public Point getCenterEX() {
		return new Point(this.CxEX, this.CyEX);
	}

	public int getChannel() {
		return channel;
	}

	public int getDepth() {
		return depth;
	}

	public PicType getPicType() {
		return picType;
	}

	public int getRadius() {
		return radius;
	}

	public int getRadiusEX() {
		return radiusEX;
	}

	public int getSampRate() {
		return sampRate;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public VideoType getVideoType() {
		return videoType;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setAudioType(AudioType audioType) {
		this.audioType = audioType;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setPicType(PicType picType) {
		this.picType = picType;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setRadiusEX(int radiusEX) {
		this.radiusEX = radiusEX;
	}

	public void setSampRate(int sampRate) {
		this.sampRate = sampRate;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setVideoType(VideoType videoType) {
		this.videoType = videoType;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	/**
	 * Video-only constructor: the audio fields and picType stay null or 0.
	 */
	public MediaDataDesc(VideoType videoType, int videoWidth, int videoHeight) {
		this.videoType = videoType;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}
	
	/**
	 * Audio-only constructor: videoType stays null and the frame size stays 0.
	 */
	public MediaDataDesc(AudioType audioType, int sampRate, int channel, int depth) {
		this.audioType = audioType;
		this.sampRate = sampRate;
		this.channel = channel;
		this.depth = depth;
	}

}
