package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsError;

/** Answer to Streamer.shareDeviceByEmail, removeShareDevice and setCloudLevel. */
public interface ShareDeviceCallBack {
    void onGetshareDeviceCallBack(long requestId, RvsError error);
}
