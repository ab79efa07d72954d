package com.taltavik.rvs.streamer.ui;

import android.content.Context;

import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.constant.AuthState;
import com.taltavik.rvs.streamer.constant.LoginError;
import com.taltavik.rvs.streamer.constant.LoginState;
import com.taltavik.rvs.streamer.constant.RemoteViewerState;
import com.taltavik.rvs.streamer.constant.RvsError;

/**
 * Where an app starts the SDK: it gives the app's ids and the device's application symbol, signs
 * the device in to the vendor cloud (login) and starts the streaming login (streamLogin). The
 * results arrive on the main thread through the callbacks below.
 */
public abstract class AvsInitHelper {
    protected Streamer streamer;
    private String applicationSymbol;

    public AvsInitHelper(Context context) {
        streamer = Streamer.getStreamer();
        streamer.init(context);
        streamer.setInitHelper(this);
    }

    public void setApplicationSymbol(String symbol) {
        applicationSymbol = symbol;
    }

    /** Signs the device in; progress comes to onAuthResult. */
    public void login() {
        RvsLog.i(AvsInitHelper.class, "login", "symbol " + applicationSymbol);
        NativeAuth.login(getAppID(), getCompanyID(), getCompanyKey(), applicationSymbol, getLicense(),
                getMaxSessionNum());
    }

    /** Starts the streaming login; progress comes to onLoginResult. */
    public void streamLogin() {
        NativeAuth.streamLogin();
    }

    public abstract boolean enableDebug();

    public abstract void onVibrateStateChange(int state);

    public abstract String getAppID();

    public abstract String getCompanyID();

    public abstract String getCompanyKey();

    public abstract String getLicense();

    public abstract int getMaxSessionNum();

    public abstract void onAuthResult(AuthState authState, RvsError error);

    public abstract void onRemoteViewerStateChange(long viewerCid, RemoteViewerState state, RvsError error);

    public abstract void onDeviceNameChange(String name);

    public abstract void onPowerSaveChange(int state);

    public abstract void onUpdateUserName();

    public abstract void onUpdateCID(long cid);

    public void onLoginResult(LoginState loginState, int loginTryCount, LoginError error) {
        RvsLog.i(AvsInitHelper.class, "onLoginResult", loginState + " try " + loginTryCount + " " + error);
    }
}
