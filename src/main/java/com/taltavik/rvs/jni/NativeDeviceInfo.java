package com.taltavik.rvs.jni;

/**
 * What the SDK's library reports about this device to the vendor cloud: its region and store
 * type, what it offers its viewers and the properties of its live stream.
 */
public class NativeDeviceInfo {
    private static final NativeDeviceInfo instance = new NativeDeviceInfo();

    public static NativeDeviceInfo getInstance() {
        return instance;
    }

    public native int getRegionType();

    public native void setStoreType(int storeType);

    public native void setCapacity(int echoCancelMode, int recordMode, int runMode, int timeZoneMode);

    public native void setCameraCapacity(int streamType, boolean torchEnable, int picType, int ptzMoveMode, int definition);

    public native void setStreamProperty(int width, int height, int streamId, int bitrate, int frameRate,
                                         int iframeInterval, int videoType);
}
