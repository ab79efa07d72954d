/*
 * Converts body-detection start/stop states to and from their integer codes.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * 人体检测-状态
 * 
 *
 */
public enum BodyDetectState {
	/**
	 * 开始检测
	 */
	START(1),
	/**
	 * 结束检测
	 */
	STOP(2);
	private int value=-1;

	BodyDetectState(int vaule){
		this.value=vaule;
	}
	
	/**
	 * 通过int值获取枚举对象
	 * @param state int值
	 * @return 枚举对象
	 */
	public static BodyDetectState vauleOfInt(int state){
		switch (state) {
		case 1:
			return START;
		case 2:
			return STOP;
		// Unknown codes, like 0 or 3, map to STOP rather than failing.
		default:
			return STOP;
		
		}
	}
	
	public int intValue(){
		return value;
	}
}
