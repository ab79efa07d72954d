package com.taltavik.rvs.streamer.param;

import com.taltavik.rvs.streamer.codec.AudioType;

/** The microphone stream announced to viewers. */
public class AudioProperty {
	private int sampleRate;
	private int channels;
	private int bitsPerSample;
	private AudioType audioType;

	public AudioProperty(int sampleRate, int channels, int bitsPerSample, AudioType audioType) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsPerSample = bitsPerSample;
		this.audioType = audioType;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public AudioType getAudioType() {
		return audioType;
	}
}
