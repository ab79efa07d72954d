package com.taltavik.rvs.streamer.bean;

/** Where recordings are kept and the room for them, in MB: reserved, used, free and total. */
public class SpaceSizeBean {
	private String pucPath;
	private long setSpace;
	private long usedSpace;
	private long freeSpace;
	private long totalSpace;

	public String getPucPath() {
		return pucPath;
	}

	public void setPucPath(String pucPath) {
		this.pucPath = pucPath;
	}

	public long getSetSpace() {
		return setSpace;
	}

	public void setSetSpace(long setSpace) {
		this.setSpace = setSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	public void setUsedSpace(long usedSpace) {
		this.usedSpace = usedSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public void setFreeSpace(long freeSpace) {
		this.freeSpace = freeSpace;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
	}
}
