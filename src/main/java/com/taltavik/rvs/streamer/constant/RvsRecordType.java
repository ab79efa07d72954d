package com.taltavik.rvs.streamer.constant;

/**
 * 录像类型 (RecordMsg RecordType flags)
 */
public enum RvsRecordType {
	/**定时录像*/
	TIMINGRECORD(0x1),
	/**告警录像*/
	PRERECORD(0x2),
	/**短视频*/
	SHORTVIDEO(0x4),
	/**自定义录像*/
	CUSTOMRECORD(0x8),
	/**无效*/
	INVALID(-1);
	private int value = -1;

	RvsRecordType(int value) {
		this.value = value;
	}

	public static RvsRecordType valueOfInt(int type) {
		for (RvsRecordType t : values()) {
			if (t.value == type) {
				return t;
			}
		}
		return INVALID;
	}

	public int intValue() {
		return value;
	}
}
