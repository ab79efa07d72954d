package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Answer to Streamer.updateCidList: the account's device list was fetched again. */
public interface CidListCallBack {
    void onGetCidListResult(long requestId, RvsError error);
}
