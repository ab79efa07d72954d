package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.streamer.constant.AuthState;
import com.taltavik.rvs.streamer.constant.LoginError;
import com.taltavik.rvs.streamer.constant.LoginState;
import com.taltavik.rvs.streamer.constant.RvsError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device sign-in part of the SDK's native library (NativeAuth's natives), backed
 * by VendorServer: the device signs in under its application symbol and gets the CID the service
 * made up for it. No key is made up or checked; a licence is always refused.
 */
@Implements(NativeAuth.class)
public class ShadowNativeAuth {

    private static void progress(AuthState state, RvsError error) {
        VendorServer.post(CbpSys.MODULE_AUTH, AuthMsg.MSG_Type.EN_SELFDEVMSG_PROGRESS,
                AuthMsg.MSG_Tag.EN_SELFDEV_TAG_PROGRESS, state.intValue(),
                AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, error.intValue());
    }

    @Implementation
    protected static void login(String appId, String companyId, String companyKey, String symbol,
                                String license, int maxSessionNum) {
        progress(AuthState.CONNECTING, RvsError.SUCESS);
        if (!VendorServer.reachable) {
            return;
        }
        if (license != null && !license.isEmpty()) {
            progress(AuthState.FAIL, RvsError.AUTHER_DEV_NOTREGST);
            return;
        }
        progress(AuthState.AUTHER, RvsError.SUCESS);
        VendorServer.signIn(symbol);
        progress(AuthState.SUCCESS, RvsError.SUCESS);
    }

    @Implementation
    protected static void streamLogin() {
        VendorServer.post(CbpSys.MODULE_AUTH, AuthMsg.MSG_Type.EN_USRMSG_PROGRESS,
                AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS, LoginState.LOGINING.intValue());
        boolean in = VendorServer.reachable && VendorServer.self != null;
        VendorServer.post(CbpSys.MODULE_AUTH, AuthMsg.MSG_Type.EN_USRMSG_PROGRESS,
                AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS, (in ? LoginState.SUCCESS : LoginState.FAIL).intValue(),
                AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, (in ? LoginError.NOERR : LoginError.NET_ERR).intValue());
    }

    @Implementation
    protected static String getCID() {
        return VendorServer.self == null ? null : String.valueOf(VendorServer.self.cid);
    }

    @Implementation
    protected static String[] getUserNameAndPwd() {
        VendorServer.Device self = VendorServer.self;
        return self == null || self.userName == null ? null : new String[]{self.userName, self.password};
    }

    @Implementation
    protected static void setUserNameAndPwd(String userName, String password) {
        if (VendorServer.self != null) {
            VendorServer.self.userName = userName;
            VendorServer.self.password = password;
        }
    }

    @Implementation
    protected static String getDeviceName() {
        return VendorServer.self == null ? "" : VendorServer.self.name;
    }

    @Implementation
    protected static void setDeviceName(String name) {
        if (VendorServer.self != null) {
            VendorServer.self.name = name;
        }
    }

    @Implementation
    protected static String[] getBindAccount() {
        VendorServer.Device self = VendorServer.self;
        return new String[]{self == null ? "" : self.owner, ""};
    }
}
