package com.taltavik.rvs.streamer.bean;

/** Timed recording settings of one camera. */
public class RvsTimeRecordInfo {
	private int camIndex;
	private ScheduleSetting[] scheduleSettings;

	public int getCamIndex() {
		return camIndex;
	}

	public void setCamIndex(int camIndex) {
		this.camIndex = camIndex;
	}

	public ScheduleSetting[] getScheduleSettings() {
		return scheduleSettings;
	}

	public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
		this.scheduleSettings = scheduleSettings;
	}
}
