package com.taltavik.rvs.jni;

/**
 * The device sign-in natives of the SDK's library: the device signs in to the vendor cloud with
 * the app's ids and its application symbol and gets its CID; the live-view credentials, the
 * device name and the bound account are kept by the service. Sign-in progress comes back as
 * AuthMsg EN_SELFDEVMSG_PROGRESS, the streaming login as EN_USRMSG_PROGRESS.
 */
public class NativeAuth {
    public static native void login(String appId, String companyId, String companyKey,
                                    String symbol, String license, int maxSessionNum);

    public static native void streamLogin();

    /** The CID the service gave this device, or null before sign-in. */
    public static native String getCID();

    /** The live-view user name and password, or null when none is set. */
    public static native String[] getUserNameAndPwd();

    public static native void setUserNameAndPwd(String userName, String password);

    public static native String getDeviceName();

    public static native void setDeviceName(String name);

    /** E-mail and mobile number of the account the device is bound to ("" when none). */
    public static native String[] getBindAccount();
}
