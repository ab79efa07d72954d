/*
 * Converts the connected and disconnected link states to and from integer codes.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * Rvs链路状态枚举
 * 
 *
 */
@Deprecated
public enum RvsSessionState {
	/**已连接*/
	CONNECTED(2),
	/**未连接*/
	DISCONNECTED(3),
	/**无效状态*/
	INVALID(-1);
	
	private int value=-1;
	
	RvsSessionState(int value){
		this.value=value;
	}
	/**
	 * 通过int值获取枚举对象
	 * @param state int值
	 * @return 枚举对象
	 */
	public static RvsSessionState vauleOfInt(int state){
		switch (state) {
		case 2:
			return CONNECTED;
		case 3:
			return DISCONNECTED;
		case -1:
			return INVALID;
		
		}
		// Any code not matched by the switch, not just -1, ends here as INVALID.
		return INVALID;
	}
	
	public int intValue(){
		return value;
	}
}
