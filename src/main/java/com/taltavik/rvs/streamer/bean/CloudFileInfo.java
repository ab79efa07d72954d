/*
 * Carries one cloud event file's alarm type, creation time, duration, event id, size, version,
 * camera index, record and task types, plus a UI selection flag. Only the selection flag and the
 * file name have setters in this class.
 */
package com.taltavik.rvs.streamer.bean;

import java.io.Serializable;

public class CloudFileInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the value stays the
	 * same.
	 */
	private static final long serialVersionUID = 523331613802357847L;
	
	private int alarmType;//报警类型
	
	private String createTime;//事件文件的创建时间，不包括后面尾部的文件编号及后缀名列表判断其连续性
	
	private int duration;//事件时长，以秒为单位，不到一秒的时长算作一秒
	
	private String eid;//事件名称
	
	private int fileSize;//文件大小，以字节为单位，最大可表示4294967295
	
	private boolean isSelect;//文件是否被选中
	
	private int version;//事件版本，如果eid 加版本号唯一标识一个事件文件，方便 内容，preview，preview ack使用，区分不同版本的同一个事件文件的不同内容。
	
	private int camIndex;
	
	private int recordType;//录像类型
	
	private int ucTaskType;//定时录像时，分三种类型 0无定时，1全天录像，2根据周定时录像
	
	private String fileName;
	
	public int getAlarmType() {
		return alarmType;
	}
	public int getCamIndex() {
		return camIndex;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getDuration() {
		return duration;
	}
	
	public String getEid() {
		return eid;
	}
	public int getFileSize() {
		return fileSize;
	}
	public int getRecordType() {
		return recordType;
	}
	public int getUcTaskType() {
		return ucTaskType;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	public int getVersion() {
		return version;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	@Override
	public String toString() {
		return "eid:"+this.eid +",createTime:" +this.createTime;
	}
	// 获取文件名称
	public String FileName() {
		// The getter for fileName is named FileName, not getFileName.
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
