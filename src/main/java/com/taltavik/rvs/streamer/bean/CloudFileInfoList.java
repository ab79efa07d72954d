/*
 * Groups one day's cloud entries: the day string, an array of CloudFileInfo and a count that is
 * stored as given, not taken from the array length.
 */
package com.taltavik.rvs.streamer.bean;

public class CloudFileInfoList {
	public String getAucDay() {
		return aucDay;
	}

	public CloudFileInfo[] getCloudinfo() {
		return cloudinfo;
	}
	

	public int getFileInfoNum() {
		return fileInfoNum;
	}
	public void setAucDay(String aucDay) {
		this.aucDay = aucDay;
	}

	public void setCloudinfo(CloudFileInfo[] cloudinfo) {
		this.cloudinfo = cloudinfo;
	}

	public void setFileInfoNum(int fileInfoNum) {
		this.fileInfoNum = fileInfoNum;
	}

	private String aucDay;
	
	private CloudFileInfo[] cloudinfo;
	
	private int fileInfoNum;
}
