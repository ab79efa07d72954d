package com.taltavik.rvs.streamer.constant;

/**
 * 录像状态
 * 
 *
 */
public enum RvsRecordState {
	/**开始录像*/
	START(1),
	/**录像结束*/
	STOP(2),
	/**录像出错*/
	ERROR(3),
	/**无效*/
	INVALID(-1);
	private int value=-1;
	
	RvsRecordState(int vaule){
		this.value=vaule;
	}
	/**
	 * 通过int值获取枚举对象
	 * @param state int值
	 * @return 枚举对象
	 */
	public static RvsRecordState vauleOfInt(int state){
		// Unknown codes map to INVALID rather than STOP or ERROR.
		switch (state) {
		case 1:
			return START;
		case 2:
			return STOP;
		case 3:
			return ERROR;
		default:
			return INVALID;
		
		}
	}
	
	public int intValue(){
		return value;
	}
}
