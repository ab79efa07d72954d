package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Answer to Streamer.removeCid. */
public interface DevRemoveCallBack {
    void onDevRemoveCallBack(long requestId, RvsError error);
}
