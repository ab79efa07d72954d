package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.RvsAlarmRecordInfo;

public interface MotionDetectSettingsCallback {
    void onMotionDetectSettingUpdate(RvsAlarmRecordInfo info);
}
