/*
 * Serializable holder for a status, an avs_cid and three ints named ad, sms and storage, with no
 * behaviour beyond its getters and setters.
 */
package com.selvavan.escort.avs.bean;

import java.io.Serializable;

public class PayFinishInfo implements Serializable {

    /**
     * Int fields that are never set read as 0.
     */
    private int status;
    /**
     * Stored as a String here, while GoogleOrderInfoBean stores avs_cid as a long.
     */
    private String avs_cid;
    private int ad;
    private int sms;
    private int storage;

    public int getAd() {
        return ad;
    }

    public String getAvs_cid() {
        return avs_cid;
    }

    public int getSms() {
        return sms;
    }

    public int getStatus() {
        return status;
    }

    public int getStorage() {
        return storage;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public void setAvs_cid(String avs_cid) {
        this.avs_cid = avs_cid;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }
}
