package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.jni.NativeDevice;
import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.constant.DeviceBindStatus;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device part of the SDK's native library: the vendor's service keeps the devices
 * of each account, their shares with other accounts (by e-mail, at most SHARE_LIMIT a device) and
 * their cloud packages in VendorServer; answers go back as auth messages.
 */
@Implements(NativeDevice.class)
public class ShadowNativeDevice {
    private static int nextShareId;

    private static void answer(int type, long reqId, RvsError error, Object... more) {
        Object[] tags = new Object[4 + more.length];
        tags[0] = AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID;
        tags[1] = reqId;
        tags[2] = AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE;
        tags[3] = error.intValue();
        System.arraycopy(more, 0, tags, 4, more.length);
        VendorServer.post(CbpSys.MODULE_AUTH, type, tags);
    }

    /** The device if the logged-in account owns it, else null. */
    private static VendorServer.Device owned(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        return device != null && VendorServer.sessionEmail != null && VendorServer.sessionEmail.equals(device.owner)
                ? device : null;
    }

    private static ShareDevInfo info(VendorServer.Share share) {
        VendorServer.Device device = VendorServer.devices.get(share.cid);
        return new ShareDevInfo(String.valueOf(share.cid), share.sharedId, device == null ? "" : device.owner,
                share.email, share.time, share.cloudLevel);
    }

    @Implementation
    protected static CidInfo[] getCidList() {
        List<CidInfo> list = new ArrayList<>();
        for (VendorServer.Device device : VendorServer.devices.values()) {
            if (owned(device.cid) != null) {
                CidInfo cidInfo = new CidInfo();
                cidInfo.cid = device.cid;
                cidInfo.user = device.userName;
                cidInfo.pwd = device.password;
                list.add(cidInfo);
            }
        }
        return list.isEmpty() ? null : list.toArray(new CidInfo[0]);
    }

    @Implementation
    protected static void updateCidList(long reqId) {
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_SYNCCIDLIST_STATUS, reqId,
                VendorServer.sessionEmail == null ? RvsError.AUTHER_SESSION_NOTEXIST : RvsError.SUCESS);
    }

    /** Takes an own device off the account, or a device shared with it off its list. */
    @Implementation
    protected static void removeCid(long reqId, long cid) {
        boolean removed = false;
        VendorServer.Device device = owned(cid);
        if (device != null) {
            device.owner = "";
            removed = true;
        }
        for (Iterator<VendorServer.Share> it = VendorServer.shares.iterator(); it.hasNext(); ) {
            VendorServer.Share share = it.next();
            if (share.cid == cid && (device != null || share.email.equals(VendorServer.sessionEmail))) {
                it.remove();
                removed = true;
            }
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_REMOVECIDFORBIND, reqId, removed ? RvsError.SUCESS : RvsError.AUTHER_DEV_NOTREGST);
    }

    @Implementation
    protected static String getStreamName(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        return device == null ? "" : device.name;
    }

    @Implementation
    protected static void getShareDevInfoList(long reqId, long cid) {
        List<ShareDevInfo> list = new ArrayList<>();
        if (owned(cid) != null) {
            for (VendorServer.Share share : VendorServer.shares) {
                if (share.cid == cid) {
                    list.add(info(share));
                }
            }
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_REQ_SOURCE_SHARED_LIST, reqId,
                owned(cid) == null ? RvsError.AUTHER_DEV_NOTREGST : RvsError.SUCESS,
                AuthMsg.MSG_Tag.EN_CBAU_TAG_SHAREDINF_LISTCOUNT, list.size(),
                AuthMsg.MSG_Tag.EN_CBAU_TAG_SHAREDINF_LISTARRAY, list.toArray(new ShareDevInfo[0]));
    }

    @Implementation
    protected static void shareDeviceByEmail(long reqId, long cid, String email) {
        RvsError error = RvsError.SUCESS;
        int count = 0;
        boolean shared = false;
        for (VendorServer.Share share : VendorServer.shares) {
            if (share.cid == cid) {
                count++;
                shared |= share.email.equals(email);
            }
        }
        if (owned(cid) == null) {
            error = RvsError.AUTHER_DEV_NOTREGST;
        } else if (!VendorServer.accounts.containsKey(email)) {
            error = RvsError.AUTHER_USR_NOTEXIST;
        } else if (shared) {
            error = RvsError.EN_KERNEL_CID_HAVE_SHARED;
        } else if (count >= VendorServer.SHARE_LIMIT) {
            error = RvsError.EN_KERNEL_CID_SHARENUM_LIMIT;
        } else {
            VendorServer.Share share = new VendorServer.Share();
            share.sharedId = String.valueOf(++nextShareId);
            share.cid = cid;
            share.email = email;
            share.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            VendorServer.shares.add(share);
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_SHARE_STATUS, reqId, error);
    }

    @Implementation
    protected static void removeShareDevice(long reqId, String[] sharedIds, int count) {
        int removed = 0;
        for (int i = 0; i < count && i < sharedIds.length; i++) {
            for (Iterator<VendorServer.Share> it = VendorServer.shares.iterator(); it.hasNext(); ) {
                VendorServer.Share share = it.next();
                if (share.sharedId.equals(sharedIds[i]) && owned(share.cid) != null) {
                    it.remove();
                    removed++;
                }
            }
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_SHARE_STATUS, reqId, removed > 0 ? RvsError.SUCESS : RvsError.UNKNOWN);
    }

    @Implementation
    protected static void setCloudLevel(long reqId, String sharedId, int level) {
        RvsError error = RvsError.UNKNOWN;
        for (VendorServer.Share share : VendorServer.shares) {
            if (share.sharedId.equals(sharedId) && owned(share.cid) != null) {
                share.cloudLevel = level;
                error = RvsError.SUCESS;
            }
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_SHARE_SET_CLOUD_LEVEL, reqId, error);
    }

    @Implementation
    protected static void unbindDevice(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device != null) {
            device.bindFlag = DeviceBindStatus.UNBIND.intValue();
        }
    }

    @Implementation
    protected static ShareDevInfo[] getSharedCidlist() {
        List<ShareDevInfo> list = new ArrayList<>();
        for (VendorServer.Share share : VendorServer.shares) {
            if (share.email.equals(VendorServer.sessionEmail)) {
                list.add(info(share));
            }
        }
        return list.toArray(new ShareDevInfo[0]);
    }

    @Implementation
    protected static void transferService(long reqId, long fromCid, long toCid) {
        VendorServer.Device from = owned(fromCid);
        VendorServer.Device to = owned(toCid);
        RvsError error = RvsError.SUCESS;
        if (from == null || to == null) {
            error = RvsError.AUTHER_DEV_NOTREGST;
        } else if (from.packages.isEmpty()) {
            error = RvsError.EN_KERNEL_INF_TRANSFER_BACK_ERR;
        } else {
            to.packages.addAll(from.packages);
            to.expireDates.putAll(from.expireDates);
            from.packages.clear();
            from.expireDates.clear();
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_TRANSFERBUSSINESS, reqId, error);
    }

    /** The device's cloud recording settings now follow its packages: its info update goes out. */
    @Implementation
    protected static void setCloudBegin(long cid) {
        VendorServer.post(CbpSys.MODULE_BASE, BaseMsg.MSG_Type.EN_CBBS_NTY_TYPE_CHARGE,
                BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_OTHER_CID, cid,
                BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_INFO, StreamerInfoType.ALARMCLOUDRECORD.intValue());
    }
}
