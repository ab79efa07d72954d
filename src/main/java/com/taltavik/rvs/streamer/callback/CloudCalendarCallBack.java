package com.taltavik.rvs.streamer.callback;

import com.taltavik.rvs.streamer.bean.CalendarInfo;

/** The days (yyyyMMdd) that hold cloud recordings of a device. */
public interface CloudCalendarCallBack {
    void getCloudCalendarData(long requestId, CalendarInfo[] infos, int typeFlag, int startDate);
}
