package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.constant.RvsError;

/** The thumbnail (JPEG bytes) of a cloud recording. */
public interface CloudFileIconCallback {
    void onRecvCloudFileIcon(long cid, long fileId, String eId, byte[] icon, CloudFileStatus status, RvsError error);
}
