/*
 * Converts device binding states to and from integer codes: 0 means bound by this account, 1 bound
 * by another, and 2 unbound.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * 
 * @describe: 设备绑定状态<br>
 * 
 */

public enum DeviceBindStatus {
	/**未知状态*/
	UNKNOW(-1),
	/**绑定的设备属于本帐号*/
	BIND_BY_SELF(0),
	/**绑定的设备属于其他帐号*/
	BIND_BY_OTHERS(1),
	/**未绑定*/
	UNBIND(2);
	
	private int value;
	
	DeviceBindStatus(int value){
		this.value=value;
	}
	
	public static DeviceBindStatus valueOfInt(int value){
		switch (value) {
		case 0:
			return BIND_BY_SELF;
		case 1:
			return BIND_BY_OTHERS;
		case 2:
			return UNBIND;
		// Other codes, including -1, map to UNKNOW.
		default:
			return UNKNOW;
		}
	}
	
	public int intValue(){
		return value;
	}
}
