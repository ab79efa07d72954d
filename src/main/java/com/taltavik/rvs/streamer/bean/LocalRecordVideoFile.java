/*
 * Describes one locally recorded video clip. It holds the header values magic and version, a
 * duration in seconds, a size, start and stop times, and icon and file names. It also holds the
 * push type that tells how recording was triggered and a UI selection flag. Every field is a plain
 * property with a getter and setter and no validation.
 */
package com.taltavik.rvs.streamer.bean;

public class LocalRecordVideoFile {
	
	/* 魔数 */
	private int magic;

	/* 版本号 */
	private int version;

	/*视频片段中视频的持续时间(以秒为单位)，注意文件名中的时间是文件的创建时间*/
	private int duration;
    
	/*视频文件的大小?*/
	private int fileSize;
    
	/*文件创建时间*/
	private String createTime;
    
	/*运动文件停止时间*/
	private String stopTime;
	/* icon */
	private String iconName;
	
	/*文件名*/
	private String name;
	
	/*视频文件推送类型, 0:定时录像 1:运动录像 2:手动录像*/
	private int pushType;
	
	/* 是否被选中 */
	private boolean isSelect;

	public String getCreateTime() {
		return createTime;
	}

	public int getDuration() {
		return duration;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getIconName() {
		return iconName;
	}

	public int getMagic() {
		return magic;
	}

	public String getName() {
		return name;
	}

	/**
	 * The 0/1/2 push type codes are not range-checked; any int is stored as given.
	 */
	public int getPushType() {
		return pushType;
	}

	public String getStopTime() {
		return stopTime;
	}

	public int getVersion() {
		return version;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}


}
