package com.taltavik.rvs.jni;

/**
 * Natives of the device's open live view: whether the device is bound to its account or open to
 * anyone with its viewer credentials (DeviceBindStatus values), and those credentials.
 */
public class NativeLive {
    public static native int getBindFlag(long cid);

    public static native void bindDevice(long cid);

    public static native void updateCidInfo(long cid, String userName, String password);
}
