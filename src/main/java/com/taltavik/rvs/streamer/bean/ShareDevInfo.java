package com.taltavik.rvs.streamer.bean;

/**
 * One share of a device: the device (cid) shared by its owner (srcEmail) with another account
 * (dstEmail) at sharedTime ("yyyy-MM-dd HH:mm:ss"). cloudLevel 2 lets that account see the
 * device's cloud recordings, 0 does not.
 */
public class ShareDevInfo {
    private String cid;
    private String sharedId;
    private String srcEmail;
    private String dstEmail;
    private String sharedTime;
    private int cloudLevel;
    private String streamName;
    private boolean buyCloud;

    public ShareDevInfo(String cid, String sharedId, String srcEmail, String dstEmail, String sharedTime, int cloudLevel) {
        this.cid = cid;
        this.sharedId = sharedId;
        this.srcEmail = srcEmail;
        this.dstEmail = dstEmail;
        this.sharedTime = sharedTime;
        this.cloudLevel = cloudLevel;
    }

    public String getCid() {
        return cid;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getSrcEmail() {
        return srcEmail;
    }

    public String getDstEmail() {
        return dstEmail;
    }

    public String getSharedTime() {
        return sharedTime;
    }

    public int getCloudLevel() {
        return cloudLevel;
    }

    public void setCloudLevel(int cloudLevel) {
        this.cloudLevel = cloudLevel;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public boolean isBuyCloud() {
        return buyCloud;
    }

    public void setBuyCloud(boolean buyCloud) {
        this.buyCloud = buyCloud;
    }
}
