/*
 * Converts JPEG snapshot sizes to and from integer codes and names a code as a string.
 */
package com.taltavik.rvs.streamer.constant;

/**
 * Jpeg图片分辨率枚举
 * 
 *
 */
public enum JpegType {
	/**高清截图*/
	HD(0),
	/**普通截图*/
	NORMAL(1),
	/**图标截图*/
	ICON(2);
	
	private int value;
	JpegType(int vaule){
		this.value = vaule;
	}
	
	/**
	 * Unknown codes map to NORMAL, as in valueToString below, so both methods agree for any input.
	 */
	public static JpegType valueOfInt(int type){
		switch (type) {
		case 0:
			return HD;
		case 1:
			return NORMAL;
		case 2:
			return ICON;
		default:
			return NORMAL;
		}
	}
	public int intValue(){
		return value;
	}
	
	public static String valueToString(int value){
		switch(value){
		case 0:
			return "HD";
		case 1:
			return "NORMAL";
		case 2:
			return "ICON";
		default:
			return "NORMAL";
		}
	}
}
