package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.StreamerInfoType;

/** The service reports that some information of a device (cid) changed. */
public interface StreamerInfoUpdateCallback {
    void onStreamerInfoUpdate(long cid, StreamerInfoType type);
}
