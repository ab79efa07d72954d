/*
 * Holds the four values that identify one cloud file entry to delete: file type, day, event id and
 * list version. The constructor sets all four, and getters and setters read or replace them.
 */
package com.taltavik.rvs.streamer.bean;

public class CloudDeleteFile {
	
	//文件类型 0:音频文件，1:视频文件，2:图片文件，3:未分类文件
	private int uiFileType;
	
	//文件事件UID
	private String pucEid;
	
	/**
	 * [date]格式为 yyyy-mm-dd，例如 2013-07-19，文件名可以省略日期类型
	 */
	private String  pucDay;
	
	/**该文件列表项的版本号 1~255 同一文件事件的文件列表, 版本号自到大逐个加一*/
	private int ucVersion;
	
	/**
	 * The day argument comes before the eid here, unlike the order of the field declarations.
	 */
	public CloudDeleteFile(int uiFileType, String pucDay, String pucEid, int ucVersion){
		this.uiFileType = uiFileType;
		this.pucDay = pucDay;
		this.pucEid = pucEid;
		this.ucVersion = ucVersion;
	}
	
	public String getPucDay() {
		return pucDay;
	}

	public String getPucEid() {
		return pucEid;
	}

	public int getUcVersion() {
		return ucVersion;
	}

	public int getUiFileType() {
		return uiFileType;
	}

	public void setPucDay(String pucDay) {
		this.pucDay = pucDay;
	}

	public void setPucEid(String pucEid) {
		this.pucEid = pucEid;
	}

	public void setUcVersion(int ucVersion) {
		this.ucVersion = ucVersion;
	}

	public void setUiFileType(int uiFileType) {
		this.uiFileType = uiFileType;
	}
	
	
}
