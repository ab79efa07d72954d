/*
 * Holds process-wide session data in one lazily created instance: the device list, bound account
 * info, device name, session id, a sync flag and package ids. Callers reach it through getInstance
 * and share every value through that one object, so a value set in one place is seen by every
 * later reader.
 */
package com.selvavan.escort.avs.bean;

import com.taltavik.rvs.streamer.bean.BindAccoutInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationBean {
    /**
     * Created on the first getInstance call and kept for as long as the class is loaded.
     */
    private static ApplicationBean bean;
    /**
     * Starts as an empty list rather than null; the getter hands out this same list, so additions
     * by callers change the shared state directly.
     */
    private List<DevInfoBean> devInfoBeans = new ArrayList<>();
    private BindAccoutInfo bindAccoutInfo = new BindAccoutInfo();
    private String deviceName;
    private String sessionId;
    private boolean isSyncSuccess;
    private int[] packageIdArray;


    private ApplicationBean() {

    }

    /**
     * Synchronized so that two threads calling at once cannot each build their own instance.
     */
    public static synchronized ApplicationBean getInstance() {
        if (bean == null) {
            bean = new ApplicationBean();
        }
        return bean;
    }

    public BindAccoutInfo getBindAccoutInfo() {
        return bindAccoutInfo;
    }

    public void setBindAccoutInfo(BindAccoutInfo bindAccoutInfo) {
        this.bindAccoutInfo = bindAccoutInfo;

    }

    public List<DevInfoBean> getDevInfoBeans() {
        return devInfoBeans;
    }


    public void setDevInfoBeans(List<DevInfoBean> devInfoBeans) {
        this.devInfoBeans = devInfoBeans;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isSyncSuccess() {
        return isSyncSuccess;
    }

    public void setSyncSuccess(boolean syncSuccess) {
        isSyncSuccess = syncSuccess;
    }

    public int[] getPackageIdArray() {
        return packageIdArray;
    }

    public void setPackageIdArray(int[] packageIdArray) {
        this.packageIdArray = packageIdArray;
    }
}
