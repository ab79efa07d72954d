package com.taltavik.rvs.streamer.constant;

/** State of a remote viewer's connection to this device. */
public enum RemoteViewerState {
	CONNECTED(0),
	DISCONNECTED(1);

	private final int value;

	RemoteViewerState(int value) {
		this.value = value;
	}

	/** Codes not listed here give the last value. */
	public static RemoteViewerState valueOfInt(int value) {
		for (RemoteViewerState v : values()) {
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
