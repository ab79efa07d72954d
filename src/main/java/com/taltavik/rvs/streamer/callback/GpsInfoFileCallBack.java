package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.GpsInfoFile;

/**
 * The answer to a GPS list request (local or cloud): the points of the day with the event each
 * belongs to, then two values of the request's kind (for local lists the record type and the
 * result code).
 */
public interface GpsInfoFileCallBack {
    void onGpsInfoFile(long requestId, GpsInfoFile[] files, int type, int result);
}
