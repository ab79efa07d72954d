package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.CloudBaseStatus;
import com.taltavik.rvs.streamer.constant.RvsError;

/** The result of deleting cloud recordings. */
public interface DeleteCloudVideoCallBack {
    void onDelCloudFile(long requestId, CloudBaseStatus status, RvsError error);
}
