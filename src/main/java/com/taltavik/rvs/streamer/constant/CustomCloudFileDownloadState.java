/*
 * Maps download-progress states to and from their integer codes, which are sparse hex values
 * rather than a sequence.
 */
package com.taltavik.rvs.streamer.constant;

/**
 *******************************************************************************<br>
 * @describe: 下载状态<br>
 *******************************************************************************
 */
public enum CustomCloudFileDownloadState {
	DOWNING(0x01),
	DOWNONE(0x02),
	DOWNALL(0x20),
	END(0x21),
	INVALID(0xff);
	
	private int value;
	
	CustomCloudFileDownloadState(int value){
		this.value=value;
	}
	public static CustomCloudFileDownloadState valueOfInt(int value){
		switch (value) {
		case 0x01:
			return DOWNING;
		case 0x02:
			return DOWNONE;
		case 0x20:
			return DOWNALL;
		case 0x21:
			return END;
		// Any unlisted code, such as 0x03, maps to INVALID, whose own code is 0xff.
		default:
			return INVALID;
		}
	}
	public int intValue(){
		return this.value;
	}
}
