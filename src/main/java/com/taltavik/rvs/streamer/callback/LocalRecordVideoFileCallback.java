package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;

/** The answer to Media.getLocalVideoList: the recordings found, how many, and 1 on the last part. */
public interface LocalRecordVideoFileCallback {
    void onRecordVideoFile(long requestId, LocalRecordVideoFile[] files, int fileNum, int isEnd);
}
