/*
 * Pairs a CloudFileInfo with an hour label and a selection flag, as a plain holder with no logic.
 */
package com.selvavan.escort.avs.bean;

import com.taltavik.rvs.streamer.bean.CloudFileInfo;

public class CloudVideoInfoBean {
    private String hour;
    private CloudFileInfo cloudFileInfo;
    /**
     * Defaults to false; setSelect is the only way it changes.
     */
    private boolean isSelect;


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public CloudFileInfo getCloudFileInfo() {
        return cloudFileInfo;
    }

    public void setCloudFileInfo(CloudFileInfo cloudFileInfo) {
        this.cloudFileInfo = cloudFileInfo;
    }
}
