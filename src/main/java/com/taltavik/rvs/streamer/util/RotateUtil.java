package com.taltavik.rvs.streamer.util;

/**
 * Turns a 4:2:0 frame: mode 1 a quarter turn clockwise (portrait), 2 a half turn (landscape
 * flipped), 3 a quarter turn counter-clockwise (portrait flipped). format 1 is NV21 (chroma
 * pairs interleaved), 2 a planar frame (two chroma planes). The result has the same length.
 */
public class RotateUtil {

	public static byte[] rotate(byte[] src, int format, int width, int height, int mode) {
		byte[] dst = new byte[src.length];
		int ySize = width * height;
		turn(src, 0, dst, 0, width, height, 1, mode);
		if (format == 1) {
			turn(src, ySize, dst, ySize, width / 2, height / 2, 2, mode);
			turn(src, ySize + 1, dst, ySize + 1, width / 2, height / 2, 2, mode);
		} else {
			int cSize = ySize / 4;
			turn(src, ySize, dst, ySize, width / 2, height / 2, 1, mode);
			turn(src, ySize + cSize, dst, ySize + cSize, width / 2, height / 2, 1, mode);
		}
		return dst;
	}

	/** Turns one w x h plane whose samples lie step bytes apart. */
	private static void turn(byte[] src, int srcOff, byte[] dst, int dstOff, int w, int h, int step, int mode) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int to;
				if (mode == 1) {
					to = x * h + (h - 1 - y);
				} else if (mode == 2) {
					to = (h - 1 - y) * w + (w - 1 - x);
				} else {
					to = (w - 1 - x) * h + y;
				}
				dst[dstOff + to * step] = src[srcOff + (y * w + x) * step];
			}
		}
	}
}
