package com.taltavik.rvs.jni;

/**
 * The account natives of the SDK's library: e-mail accounts on the vendor's user server, the
 * session of the logged-in account and the devices shared with it. Each request carries the id
 * that Streamer gave it; its answer comes back as an auth message with that id.
 */
public class NativeAccount {
    public static native void getEmailVerifyCode(long reqId, String email);

    public static native void registByEmail(long reqId, String email, String pwd, String verifyCode);

    public static native void loginByEmail(String email, String pwd);

    public static native void resetEmailPwd(long reqId, String email, String pwd, String verifyCode);

    public static native void bindEmail(long reqId, String email, String verifyCode);

    public static native void loginOut(long reqId);

    public static native void autoLogin(boolean autoLogin);

    public static native void syncSharedCidlist(long reqId);

    /** The session of the logged-in account, "" when none. */
    public static native String getSessionId();

    /** E-mail and password of the logged-in account, or null when none is logged in. */
    public static native String[] getAccount();
}
