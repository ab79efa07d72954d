package com.taltavik.rvs.streamer.callback;

/** The answer to a delete of local recordings: 0 when every file was deleted. */
public interface DeleteRecordVideoCallBack {
    void onDeletCallBack(long requestId, int result);
}
