package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.constant.MotionDetectState;

public interface MotionDetectCallback {
    void onMotionDetectState(MotionDetectState state);
}
