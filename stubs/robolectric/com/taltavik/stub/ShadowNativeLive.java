package com.taltavik.stub;

import com.taltavik.rvs.jni.NativeLive;
import com.taltavik.rvs.streamer.constant.DeviceBindStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the open-live natives of the SDK's native library: the bind flag and the viewer
 * credentials of a device in VendorServer (unbindDevice, the devices part, opens it).
 */
@Implements(NativeLive.class)
public class ShadowNativeLive {

    @Implementation
    protected static int getBindFlag(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        return device == null ? DeviceBindStatus.UNKNOW.intValue() : device.bindFlag;
    }

    @Implementation
    protected static void bindDevice(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device != null) {
            device.bindFlag = DeviceBindStatus.BIND_BY_SELF.intValue();
        }
    }

    @Implementation
    protected static void updateCidInfo(long cid, String userName, String password) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device != null) {
            device.userName = userName;
            device.password = password;
        }
    }
}
