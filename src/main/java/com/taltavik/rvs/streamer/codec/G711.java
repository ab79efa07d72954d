package com.taltavik.rvs.streamer.codec;

/** G.711 mu-law, the talk-back audio of remote viewers (ITU-T G.711). */
public class G711 {
	private static final int BIAS = 0x84;

	public static int ulaw2linear(byte ulaw) {
		int u = ~ulaw & 0xff;
		int t = ((u & 0x0f) << 3) + BIAS;
		t <<= (u & 0x70) >> 4;
		return (u & 0x80) != 0 ? BIAS - t : t - BIAS;
	}

}
