package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Told when the account this device is bound to changes; read it with Streamer.getBindAccountInfo(). */
public interface GetBindAccountCallBack {
    void onAccountCallBack(long requestId, RvsError rvsError);
}
