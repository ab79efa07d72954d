/*
 * Groups what is known about one device: its CidInfo, a stream name, charge and package-id arrays,
 * and a selection flag. It is a plain holder, and ApplicationBean keeps a list of these.
 */
package com.selvavan.escort.avs.bean;

import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.streamer.bean.CidInfo;

public class DevInfoBean {
    private CidInfo cidInfo;
    private String streamName;
    /**
     * Both arrays start null and are stored and returned by reference, so changing an element
     * obtained through a getter changes this bean's data too.
     */
    private ChargeInfo[] chargeInfoArray;
    private int[] packageIdArray;
    private boolean isSelect;


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public CidInfo getCidInfo() {
        return cidInfo;
    }


    public void setCidInfo(CidInfo cidInfo) {
        this.cidInfo = cidInfo;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public ChargeInfo[] getChargeInfoArray() {
        return chargeInfoArray;
    }

    public void setChargeInfoArray(ChargeInfo[] chargeInfoArray) {
        this.chargeInfoArray = chargeInfoArray;
    }

    public int[] getPackageIdArray() {
        return packageIdArray;
    }

    public void setPackageIdArray(int[] packageIdArray) {
        this.packageIdArray = packageIdArray;
    }
}
