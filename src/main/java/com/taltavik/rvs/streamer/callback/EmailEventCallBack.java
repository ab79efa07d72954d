package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Results of the e-mail requests: sending a verification code, resetting a password. */
public interface EmailEventCallBack {
    void emailEventCallBack(long requestID, RvsError rvsError);
}
