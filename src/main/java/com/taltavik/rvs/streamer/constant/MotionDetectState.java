package com.taltavik.rvs.streamer.constant;

/**
 * 移动侦测状态 (DetectMsg DetecStatus values)
 */
public enum MotionDetectState {
	/**侦测到移动*/
	MOTIONDECTED(1),
	/**移动结束*/
	MOTIONSTOPPED(2),
	/**侦测出错*/
	ERROR(3),
	/**无效*/
	INVALID(-1);
	private int value = -1;

	MotionDetectState(int value) {
		this.value = value;
	}

	public static MotionDetectState valueOfInt(int state) {
		for (MotionDetectState s : values()) {
			if (s.value == state) {
				return s;
			}
		}
		return INVALID;
	}

	public int intValue() {
		return value;
	}
}
