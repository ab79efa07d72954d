/*
 * Pairs a LocalRecordVideoFile with an hour label and a flag that tracks whether that recorded
 * file is selected.
 */
package com.selvavan.escort.avs.bean;

import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;

public class VideoInfoBean {
    private LocalRecordVideoFile videoFile;
    private String hour;
    /**
     * Starts false, and setSelect writes this field directly.
     */
    private boolean isSelect;

    public String getHour() {
        return hour;
    }

    public LocalRecordVideoFile getVideoFile() {
        return videoFile;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setVideoFile(LocalRecordVideoFile videoFile) {
        this.videoFile = videoFile;
    }
}
