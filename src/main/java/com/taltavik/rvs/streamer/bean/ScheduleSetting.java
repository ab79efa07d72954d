package com.taltavik.rvs.streamer.bean;

/** One schedule of timed or alarm recording: days of the week (bit flags) and seconds of the day. */
public class ScheduleSetting {
	private boolean enable;
	private int intervalValue;
	private int startSecond;
	private int endSecond;
	private int weekFlag;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getIntervalValue() {
		return intervalValue;
	}

	public void setIntervalValue(int intervalValue) {
		this.intervalValue = intervalValue;
	}

	public int getStartSecond() {
		return startSecond;
	}

	public void setStartSecond(int startSecond) {
		this.startSecond = startSecond;
	}

	public int getEndSecond() {
		return endSecond;
	}

	public void setEndSecond(int endSecond) {
		this.endSecond = endSecond;
	}

	public int getWeekFlag() {
		return weekFlag;
	}

	public void setWeekFlag(int weekFlag) {
		this.weekFlag = weekFlag;
	}
}
