package com.taltavik.rvs.streamer.codec;

/**
 * 图片类型
 */
public enum PicType {
	JPEG(1),
	PNG(2),
	INVALID(-1);
	private int value;

	PicType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
