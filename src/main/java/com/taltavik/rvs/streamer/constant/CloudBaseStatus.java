/*
 * Converts sync-request states to and from integer codes; 0 and 1 are known, and anything else,
 * including -1, becomes UNKNOW.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * 同步文件逻辑状态
 * 
 *
 */
public enum CloudBaseStatus {
	/**未知*/
	UNKNOW(-1),
	/**失败*/
	FAIL(0),
	/**发送请求*/
	SENDREQ(1);
	
	private int value;
	
	CloudBaseStatus(int value){
		this.value=value;
	}

	
	public static CloudBaseStatus valueOfInt(int value){
		switch (value) {
		case 0:
			return FAIL;
		case 1:
			return SENDREQ;
		default:
			return UNKNOW;
		}
	}
	
	public int intValue(){
		return value;
	}
}
