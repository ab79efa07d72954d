/*
 * Links an array of ScheduleSetting entries to one camera index. The setter stores the array
 * reference and the getter returns it, with no copy.
 */
package com.taltavik.rvs.streamer.bean;

public class RvsAlarmRecordInfo {

	

	
	private  int camIndex;
	
	
	private ScheduleSetting[] scheduleSettings;


	public int getCamIndex() {
		return camIndex;
	}

	public ScheduleSetting[] getScheduleSettings() {
		return scheduleSettings;
	}

	public void setCamIndex(int camIndex) {
		this.camIndex = camIndex;
	}

	public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
		this.scheduleSettings = scheduleSettings;
	}


	
	
}
