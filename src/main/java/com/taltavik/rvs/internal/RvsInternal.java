/*
 * Singleton wrapper around JNI methods for server addresses, ad and OTG switches, license-to-cid
 * lookup and per-cid charge records; it also stores one AvsCidCallback for callers to register and
 * read back.
 */
package com.taltavik.rvs.internal;

import com.taltavik.rvs.streamer.constant.RvsError;

public class RvsInternal {
    private static RvsInternal rvsInternal;
    /**
     * Holds a single listener: each set replaces the previous one, and null is stored as given.
     */
    private AvsCidCallback avsCidCallback;
    private RvsInternal() {
    }
    /**
     * Creates the instance on the first call and returns that same object afterward.
     */
    public static RvsInternal getRvsInternalInstance() {
        if(rvsInternal == null) {
            rvsInternal = new RvsInternal();
        }
        return rvsInternal;
    }

    public AvsCidCallback getAvsCidCallback() {
        return avsCidCallback;
    }

    public void setAvsCidCallback(AvsCidCallback avsCidCallback) {
        this.avsCidCallback = avsCidCallback;
    }

    public native String getUserAddr();
    public native String getInfoAddr();
    public native String getRecommendedUrl();
    public native boolean isShowAd();
    public native boolean isActivateOTG();
    public native String getInfoAddrByCid(long cid);
    public native int getAvsCidByLicense(String license, String recomemndServer);
    public native int[] getChargeFlag2(long cid);
    public native ChargeInfo[] getChargeInfo(long cid);
    public native ChargeInfo getChargeInfoByPackageId(long cid, int packageId);
    /**
     * Takes the same values ChargeInfo holds except its flag, and reports the outcome as a
     * boolean.
     */
    public native boolean setChargeInfo(long cid, int chargeStatus, int packageId, String bindMid, String expireDate, String payPlatform);
    public native boolean refreshChargePacketInfo(long cid);
    public interface AvsCidCallback{
        void onGetAvsCid(int cmd, long user1, RvsError error);
    }
}
