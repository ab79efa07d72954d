package com.taltavik.rvs.streamer.constant;

/** Error of the streaming login. */
public enum LoginError {
	NOERR(0),
	NET_ERR(1),
	AUTH_ERR(2);

	private final int value;

	LoginError(int value) {
		this.value = value;
	}

	/** Codes not listed here give the last value. */
	public static LoginError valueOfInt(int value) {
		for (LoginError v : values()) {
			if (v.value == value) {
				return v;
			}
		}
		return values()[values().length - 1];
	}

	public int intValue() {
		return value;
	}
}
