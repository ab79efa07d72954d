package com.taltavik.rvs.streamer;

import android.content.Context;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.streamer.bean.BindAccoutInfo;
import com.taltavik.rvs.streamer.callback.GetBindAccountCallBack;
import com.taltavik.rvs.streamer.constant.AuthState;
import com.taltavik.rvs.streamer.constant.LoginError;
import com.taltavik.rvs.streamer.constant.LoginState;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.param.Capacity;
import com.taltavik.rvs.streamer.ui.AvsInitHelper;

import java.io.File;
import java.util.Map;

/**
 * The SDK's entry point: one Streamer per process, holding the Media and Command parts.
 * Its native work goes through the natives of com.taltavik.rvs.jni; results come back through
 * CbpSys as messages of the auth and base modules.
 */
public class Streamer {
    private static Streamer streamer;
    private final Media media = new Media();
    private final Command command = new Command();
    private Context context;

    private Streamer() {
        CbpSys.setMsgHandler(CbpSys.MODULE_AUTH, this::onAuthMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_BASE, this::onBaseMsg);
    }

    public static synchronized Streamer getStreamer() {
        if (streamer == null) {
            streamer = new Streamer();
        }
        return streamer;
    }

    /** Called once where the SDK starts; loads the native library. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        System.loadLibrary("rvsstreamer");
    }

    public Context getContext() {
        return context;
    }

    public Media getMedia() {
        return media;
    }

    public Command getCommand() {
        return command;
    }

    /** The folder of the SDK's own files: the private recording store and the viewer's file browsing. */
    public String getCachePath() {
        File dir = new File(context.getFilesDir(), "rvs_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private void onAuthMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // sign-in
            case AuthMsg.MSG_Type.EN_SELFDEVMSG_PROGRESS:
                if (initHelper != null) {
                    initHelper.onAuthResult(AuthState.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_SELFDEV_TAG_PROGRESS)),
                            RvsError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;
            case AuthMsg.MSG_Type.EN_USRMSG_PROGRESS:
                LoginState loginState = LoginState.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS));
                if (loginState == LoginState.LOGINING) {
                    streamLoginTries++;
                }
                if (initHelper != null) {
                    initHelper.onLoginResult(loginState, streamLoginTries,
                            LoginError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_NEW_BIND_ACCOUNTINF:
                if (bindAccountCallBack != null) {
                    bindAccountCallBack.onAccountCallBack(intTag(info, AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID),
                            RvsError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;

            // account

            // devices and sharing

            default:
                break;
        }
    }

    private void onBaseMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            default:
                break;
        }
    }

    // ---- sign-in
    private AvsInitHelper initHelper;
    private GetBindAccountCallBack bindAccountCallBack;
    private int streamLoginTries;

    private static int intTag(Map<Integer, Object> info, int tag) {
        Object value = info.get(tag);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The app's helper that started the SDK; it gets the sign-in and streaming login results. */
    public void setInitHelper(AvsInitHelper helper) {
        initHelper = helper;
    }

    /** This device's CID as text, or null before the first sign-in. */
    public String getCID() {
        return NativeAuth.getCID();
    }

    /** The live-view user name and password, or null when none is set. */
    public String[] getUserNameAndPwd() {
        return NativeAuth.getUserNameAndPwd();
    }

    public void setUserNameAndPwd(String userName, String password) {
        NativeAuth.setUserNameAndPwd(userName, password);
    }

    public String getDeviceName() {
        return NativeAuth.getDeviceName();
    }

    public void setDeviceName(String name) {
        NativeAuth.setDeviceName(name);
    }

    /** One listener for changes of the bound account; null clears it. */
    public void setBindAccountCallBack(GetBindAccountCallBack callBack) {
        bindAccountCallBack = callBack;
    }

    public BindAccoutInfo getBindAccountInfo() {
        String[] account = NativeAuth.getBindAccount();
        return account == null ? new BindAccoutInfo() : new BindAccoutInfo(account[0], account[1]);
    }

    public void setCapacity(Capacity capacity) {
        NativeDeviceInfo.getInstance().setCapacity(capacity.getEchoCancelMode(), capacity.getRecordMode(),
                capacity.getRunMode(), capacity.getTimeZoneMode());
    }

    // ---- account

    // ---- devices and sharing

    // ---- cloud service
}
