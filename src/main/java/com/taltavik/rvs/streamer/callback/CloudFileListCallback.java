package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileInfoList;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.constant.RvsError;

/** A page of a device's cloud recordings (by day, or by event ids). */
public interface CloudFileListCallback {
    void onCloudFileList(long requestId, long total, CloudFileInfoList[] list, CloudFileStatus status, RvsError error);

    void onCloudFileListByDate(long requestId, long total, CloudFileInfo[] files, CloudFileStatus status, RvsError error);
}
