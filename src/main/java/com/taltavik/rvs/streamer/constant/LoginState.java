package com.taltavik.rvs.streamer.constant;

/** Progress of the streaming login. */
public enum LoginState {
	LOGINING(0),
	SUCCESS(1),
	FAIL(2);

	private final int value;

	LoginState(int value) {
		this.value = value;
	}

	/** Codes not listed here give the last value. */
	public static LoginState valueOfInt(int value) {
		for (LoginState v : values()) {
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
