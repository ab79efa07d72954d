package com.taltavik.rvs.streamer.param;

/** What the device offers its viewers: echo cancellation, recording, run and time-zone modes. */
public class Capacity {
    private int echoCancelMode;
    private int recordMode;
    private int runMode;
    private int timeZoneMode;

    public int getEchoCancelMode() {
        return echoCancelMode;
    }

    public void setEchoCancelMode(int echoCancelMode) {
        this.echoCancelMode = echoCancelMode;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public int getTimeZoneMode() {
        return timeZoneMode;
    }

    public void setTimeZoneMode(int timeZoneMode) {
        this.timeZoneMode = timeZoneMode;
    }
}
