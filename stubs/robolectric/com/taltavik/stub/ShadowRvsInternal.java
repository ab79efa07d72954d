package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.internal.RvsInternal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for RvsInternal's natives in the SDK's native library: server addresses and the charge
 * packages of devices, read from VendorServer.
 */
@Implements(RvsInternal.class)
public class ShadowRvsInternal {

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

    /** Reads the device's packages again; the service then reports the device's charge update. */
    @Implementation
    protected boolean refreshChargePacketInfo(long cid) {
        if (!VendorServer.devices.containsKey(cid)) {
            return false;
        }
        VendorServer.post(CbpSys.MODULE_BASE, BaseMsg.MSG_Type.EN_CBBS_NTY_TYPE_CHARGE,
                BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_OTHER_CID, cid);
        return true;
    }
}
