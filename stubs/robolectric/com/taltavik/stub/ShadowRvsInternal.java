package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.internal.ChargeInfo;
import com.taltavik.rvs.internal.PayPlatform;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for RvsInternal's natives in the SDK's library: a device's cloud packages (charge
 * flags and charge info) come from VendorServer.Device.packages, which hold no package unless test
 * code or a verified purchase adds one. The licence service always refuses. Server addresses
 * point at this machine.
 */
@Implements(RvsInternal.class)
public class ShadowRvsInternal {

    @Implementation
    protected int[] getChargeFlag2(long cid) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device == null) {
            return new int[0];
        }
        int[] ids = new int[device.packages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = device.packages.get(i);
        }
        return ids;
    }

    @Implementation
    protected ChargeInfo getChargeInfoByPackageId(long cid, int packageId) {
        VendorServer.Device device = VendorServer.devices.get(cid);
        if (device == null || !device.packages.contains(packageId)) {
            return null;
        }
        String expireDate = device.expireDates.getOrDefault(packageId, "");
        ChargeInfo info = new ChargeInfo();
        set(info, "bindMid", String.valueOf(cid));
        set(info, "packageId", packageId);
        set(info, "expireDate", expireDate);
        set(info, "chargeStatus", 1);
        set(info, "payPlatform", PayPlatform.GOOGLE_PAY);
        set(info, "flag", daysLeft(expireDate));
        return info;
    }

    @Implementation
    protected int getAvsCidByLicense(String license, String recommendedServer) {
        return -1;
    }

    /** Days from today to the expiry date; 0 when there is no date. */
    private static int daysLeft(String expireDate) {
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(expireDate).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(end - System.currentTimeMillis());
        } catch (ParseException e) {
            return 0;
        }
    }

    private static void set(ChargeInfo info, String name, Object value) {
        try {
            Field field = ChargeInfo.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(info, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- purchase
    /** The host of the vendor's user server, as the pay page and backend are told it. */
    static final String USER_HOST = "localhost";

    @Implementation
    protected String getUserAddr() {
        return USER_HOST;
    }

    /** The info server that keeps a device's data; "" for a device the service doesn't know. */
    @Implementation
    protected String getInfoAddrByCid(long cid) {
        return VendorServer.devices.containsKey(cid) ? USER_HOST : "";
    }

    /**
     * Reads the device's packages again; the service then reports the change of the device's cloud
     * recording (ALARMCLOUDRECORD) that its packages allow.
     */
    @Implementation
    protected boolean refreshChargePacketInfo(long cid) {
        if (!VendorServer.devices.containsKey(cid)) {
            return false;
        }
        VendorServer.post(CbpSys.MODULE_BASE, BaseMsg.MSG_Type.EN_CBBS_NTY_TYPE_CHARGE,
                BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_OTHER_CID, cid,
                BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_INFO, StreamerInfoType.ALARMCLOUDRECORD.intValue());
        return true;
    }
}
