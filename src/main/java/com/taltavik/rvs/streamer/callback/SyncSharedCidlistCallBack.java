package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Result of syncing the list of devices shared with the logged-in account. */
public interface SyncSharedCidlistCallBack {
    void onSyncShareCidCallBack(long reqID, RvsError rvsError);
}
