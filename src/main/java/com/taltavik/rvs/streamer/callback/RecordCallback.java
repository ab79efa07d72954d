package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.RvsRecordState;
import com.taltavik.rvs.streamer.constant.RvsRecordType;

/** A recording started, stopped or failed. */
public interface RecordCallback {
    void onRecordState(RvsRecordType type, RvsRecordState state);
}
