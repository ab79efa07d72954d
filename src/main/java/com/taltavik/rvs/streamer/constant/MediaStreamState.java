/*
 * Maps stream data-channel states to and from integer codes; the codes skip 3 and 5.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * RVS媒体流数据通道状态枚举
 * 
 *
 */
public enum MediaStreamState {
	
	INIT(0x01),
	/**数据通道已创建*/
	CREATED(0x02),
	/**数据通道已关闭*/
	CLOSED(0x04),
	/**数据源切换完成，表示数据通道已经和新的数据源连接成功*/
	SETSRC(0x06),
	/**码流的分辨率发生变化*/
	CHGRES(0x07),
	/**无效状态*/
	INVALID(-1);
	private int value=-1;
	MediaStreamState(int vaule){
		this.value = vaule;
	}
	
	/**
	 * Codes outside 1, 2, 4, 6 and 7 map to INVALID, whose code is -1.
	 */
	public static MediaStreamState valueOfInt(int state){
		switch (state) {
		case 1:
			return INIT;
		case 2:
			return CREATED;
		case 4:
			return CLOSED;
		case 6:
			return SETSRC;
		case 7:
			return CHGRES;
		default:
			return INVALID;
		
		}
	}
	public int intValue(){
		return value;
	}
}
