package com.taltavik.rvs.streamer.constant;

/** Progress of the device sign-in to the vendor cloud. */
public enum AuthState {
	INIT(0),
	CONNECTING(1),
	AUTHER(2),
	SUCCESS(3),
	FAIL(4);

	private final int value;

	AuthState(int value) {
		this.value = value;
	}

	/** Codes not listed here give the last value. */
	public static AuthState valueOfInt(int value) {
		for (AuthState v : values()) {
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
