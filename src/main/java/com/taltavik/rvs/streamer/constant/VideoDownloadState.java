/*
 * Converts file download states to and from integer codes; the success code is 11 and the invalid
 * one 99.
 */
package com.taltavik.rvs.streamer.constant;

/**文件下载状态枚举类*/
public enum VideoDownloadState {
	/**初始化*/
	INIT(0x00),
	/**下载中*/
	PROCESS(0x01),
	/**切片下载中*/
	SLICE(0x02),
	/**下载成功*/
	END(11),
	/**无效状态*/
	INVALID(99);
	private int value=-1;
	
	VideoDownloadState(int vaule){
		this.value=vaule;
	}
	
	
	
	public static VideoDownloadState valueOfInt(int state){
		switch (state) {
		case 0:
			return INIT;
			
		case 1:
			return PROCESS;
			
		case 2:
			return SLICE;
		
		case 11:
			return END;
		
		// Any other code, including 99 itself, maps to INVALID.
		default:
			return INVALID;
		}
	}
	public int intValue(){
		return value;
	}
}
