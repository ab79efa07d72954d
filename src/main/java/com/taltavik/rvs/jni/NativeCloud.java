package com.taltavik.rvs.jni;

import com.taltavik.rvs.streamer.bean.CloudDeleteFile;

/**
 * Natives of the SDK's cloud recordings: lists, calendar, GPS, thumbnails, deletes, playback
 * streams and MP4 downloads of a device's recordings on the vendor cloud. Each request returns its
 * id; the answer comes back as a message of the monitor module (MonitorMsg).
 */
public class NativeCloud {

    /** Files of a day (yyyyMMdd), page counted from 1. */
    public static native long searchCloudFileListByDate(long cid, int recordType, int eventType, int page, int count, String day, boolean desc, int camIndex);

    /** The files of the first count event ids. */
    public static native long getCloudEventInfoList(long cid, String[] eids, int count, String day);

    public static native long getCloudCalendarInfo(long cid);

    public static native long getCloudGpsInfoList(long cid, int camIndex, String day, int recordType, int flag);

    public static native long getFileIcon(long cid, String eid, int recordType, int iconType, String createTime, int version);

    public static native long delCloudFile(long cid, CloudDeleteFile[] files, int count);

    public static native long delCloudFilesByDay(long cid, int recordType, String day);

    /** A playback stream of a cloud recording, or 0; error[0] gets the reason when none is opened. */
    public static native long openCloudRecordFileStream(long cid, String eid, String createTime, int recordType, int version, int[] error);

    /** Starts downloading a recording into an MP4 file at path; returns the task id. */
    public static native long downloadCloudVideoToMP4(long cid, int recordType, String createTime, String eid, int version, String path);

    public static native void cancelDownloadVideoToMP4(long taskId, int deleteFile);
}
