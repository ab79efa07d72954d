package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeDeviceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device-info part of the SDK's native library (NativeDeviceInfo's natives):
 * keeps what the device reports in VendorServer. The stand-in service has one region, 0.
 */
@Implements(NativeDeviceInfo.class)
public class ShadowNativeDeviceInfo {

    @Implementation
    protected int getRegionType() {
        return 0;
    }

    @Implementation
    protected void setStoreType(int storeType) {
        VendorServer.storeType = storeType;
    }

    @Implementation
    protected void setCapacity(int echoCancelMode, int recordMode, int runMode, int timeZoneMode) {
        VendorServer.capacity = new int[]{echoCancelMode, recordMode, runMode, timeZoneMode};
    }

    @Implementation
    protected void setCameraCapacity(int streamType, boolean torchEnable, int picType, int ptzMoveMode, int definition) {
        VendorServer.cameraCapacity = new Object[]{streamType, torchEnable, picType, ptzMoveMode, definition};
    }

    @Implementation
    protected void setStreamProperty(int width, int height, int streamId, int bitrate, int frameRate,
                                     int iframeInterval, int videoType) {
        VendorServer.streamProperty = new int[]{width, height, streamId, bitrate, frameRate, iframeInterval, videoType};
    }
}
