package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.constant.RvsError;

/** Answer to Streamer.getShareDevInfoList: the accounts a device is shared with. */
public interface ShareDevInfoListCallBack {
    void onGetShareDevInfoCallBack(long requestId, ShareDevInfo[] shareDevInfos, int total, RvsError error);
}
