package com.taltavik.rvs.streamer.codec;

/**
 * 音频编码类型
 */
public enum AudioType {
	AAC(1),
	G711(2),
	PCM(3),
	INVALID(-1);
	private int value;

	AudioType(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
