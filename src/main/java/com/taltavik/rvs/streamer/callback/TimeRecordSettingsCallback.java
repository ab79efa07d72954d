package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.RvsTimeRecordInfo;

public interface TimeRecordSettingsCallback {
    void onTimeRecordSettingUpdate(RvsTimeRecordInfo info);
}
