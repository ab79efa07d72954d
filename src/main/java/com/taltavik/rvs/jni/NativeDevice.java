package com.taltavik.rvs.jni;

import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;

/**
 * The device natives of the SDK's library: the devices of the logged-in account, their names,
 * their shares with other accounts and the move of a paid cloud service between them. Each request
 * carries the id that Streamer gave it; its answer comes back as an auth message with that id.
 */
public class NativeDevice {
    /** The devices of the logged-in account. */
    public static native CidInfo[] getCidList();

    public static native void updateCidList(long reqId);

    public static native void removeCid(long reqId, long cid);

    public static native String getStreamName(long cid);

    /** Asks for the accounts that a device is shared with. */
    public static native void getShareDevInfoList(long reqId, long cid);

    public static native void shareDeviceByEmail(long reqId, long cid, String email);

    public static native void removeShareDevice(long reqId, String[] sharedIds, int count);

    public static native void setCloudLevel(long reqId, String sharedId, int level);

    /** Releases the device's binding, so that viewers other than its account may reach it. */
    public static native void unbindDevice(long cid);

    /** The devices that other accounts share with the logged-in one. */
    public static native ShareDevInfo[] getSharedCidlist();

    /** Moves the paid cloud packages of one device to another device of the account. */
    public static native void transferService(long reqId, long fromCid, long toCid);

    /** Starts the cloud service of a device whose package was just granted. */
    public static native void setCloudBegin(long cid);
}
