package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.AccountLoginState;
import com.taltavik.rvs.streamer.constant.RvsError;

/** Results of the account requests (register, bind, log out) and of logging in. */
public interface AccountCallBack {
    void onGetRequestResult(long requestId, RvsError rvsError);

    void onLoginResult(AccountLoginState accountLoginState, RvsError rvsError);
}
