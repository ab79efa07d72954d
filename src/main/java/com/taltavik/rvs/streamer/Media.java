package com.taltavik.rvs.streamer;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.MonitorMsg;
import com.taltavik.rvs.jni.NativeCloud;
import com.taltavik.rvs.streamer.bean.CalendarInfo;
import com.taltavik.rvs.streamer.bean.CloudDeleteFile;
import com.taltavik.rvs.streamer.bean.CloudFileInfo;
import com.taltavik.rvs.streamer.bean.CloudFileStatus;
import com.taltavik.rvs.streamer.bean.GpsInfoFile;
import com.taltavik.rvs.streamer.callback.CloudCalendarCallBack;
import com.taltavik.rvs.streamer.callback.CloudFileIconCallback;
import com.taltavik.rvs.streamer.callback.CloudFileListCallback;
import com.taltavik.rvs.streamer.callback.DeleteCloudVideoCallBack;
import com.taltavik.rvs.streamer.callback.DownloadVideoToMP4Listener;
import com.taltavik.rvs.streamer.constant.CloudBaseStatus;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.constant.RvsRecordType;
import com.taltavik.rvs.streamer.constant.VideoDownloadState;

import java.util.Map;

/**
 * The media part of the SDK: capture channels, recording, the local private recording store and
 * the cloud recordings. Results come back through CbpSys as media, monitor and record messages.
 */
public class Media {

    Media() {
        CbpSys.setMsgHandler(CbpSys.MODULE_MEDIA, this::onMediaMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_MONITOR, this::onMonitorMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_RECORD, this::onRecordMsg);
    }

    private void onMediaMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            default:
                break;
        }
    }

    private void onMonitorMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // cloud recordings
            case MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_LIST:
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_EVENTINFO:
                if (cloudFileListCallback != null) {
                    cloudFileListCallback.onCloudFileListByDate(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILETOTAL), (CloudFileInfo[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY),
                            CloudFileStatus.valueOfInt((int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_FILE_CALENDAR:
                if (cloudCalendarCallBack != null) {
                    cloudCalendarCallBack.getCloudCalendarData(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            (CalendarInfo[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY), (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_DAY_NUM),
                            (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_START_DAY_SRT));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_GPSINFO:
                if (gpsInfoCallBack != null) {
                    gpsInfoCallBack.onGpsInfoFile(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID), (GpsInfoFile[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY),
                            (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS), (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_ICON:
                if (cloudFileIconCallback != null) {
                    cloudFileIconCallback.onRecvCloudFileIcon(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID), cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HANDLE),
                            (String) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_EIDSTR), (byte[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONBUF),
                            CloudFileStatus.valueOfInt((int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_DEL:
                if (deleteCloudVideoCallBack != null) {
                    deleteCloudVideoCallBack.onDelCloudFile(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            CloudBaseStatus.valueOfInt((int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILEDELSTATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBCS_MSG_CLOUD_DOWN_FILE:
                if (cloudDownloadListener != null) {
                    cloudDownloadListener.onVideoDownload(cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID), (String) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONPATH),
                            (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNSIZE), (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILESIZE),
                            (int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNTIME),
                            VideoDownloadState.valueOfInt((int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;

            default:
                break;
        }
    }

    private void onRecordMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // local recordings

            default:
                break;
        }
    }

    // ---- capture and live stream

    // ---- local recordings and playback

    // ---- cloud recordings

    /** Why the last cloud playback stream could not be opened (an RvsError value). */
    public final int[] cloudStreamError = new int[1];
    private CloudFileListCallback cloudFileListCallback;
    private CloudCalendarCallBack cloudCalendarCallBack;
    private CloudFileIconCallback cloudFileIconCallback;
    private DeleteCloudVideoCallBack deleteCloudVideoCallBack;
    private DownloadVideoToMP4Listener cloudDownloadListener;

    private static long cloudTag(Map<Integer, Object> info, int tag) {
        Object value = info.get(tag);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static RvsError cloudError(Map<Integer, Object> info) {
        return RvsError.valueOfInt((int) cloudTag(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID));
    }

    /** A page (from 1) of a device's recordings of a day (yyyyMMdd); answered in onCloudFileListByDate. */
    public long searchCloudFileListByDate(long cid, int recordType, int eventType, int page, int count, String day, boolean desc, int camIndex) {
        return NativeCloud.searchCloudFileListByDate(cid, recordType, eventType, page, count, day, desc, camIndex);
    }

    /** The recordings of the first count event ids; answered in onCloudFileListByDate. */
    public long getCloudEventInfoList(long cid, String[] eids, int count, String day) {
        return NativeCloud.getCloudEventInfoList(cid, eids, count, day);
    }

    public long getCloudCalendarInfo(long cid) {
        return NativeCloud.getCloudCalendarInfo(cid);
    }

    /** The GPS points of a device's recordings of a day (yyyyMMdd); answered in GpsInfoFileCallBack. */
    public long getCloudGpsInfoList(long cid, int camIndex, String day, int recordType, int flag) {
        return NativeCloud.getCloudGpsInfoList(cid, camIndex, day, recordType, flag);
    }

    /** The thumbnail of a recording; answered in CloudFileIconCallback. */
    public long getFileIcon(long cid, String eid, int recordType, int iconType, String createTime, int version) {
        return NativeCloud.getFileIcon(cid, eid, recordType, iconType, createTime, version);
    }

    public long delCloudFile(long cid, CloudDeleteFile[] files, int count) {
        return NativeCloud.delCloudFile(cid, files, count);
    }

    public long delCloudFilesByDay(long cid, int recordType, String day) {
        return NativeCloud.delCloudFilesByDay(cid, recordType, day);
    }

    /** Opens a stream that plays a cloud recording; CREATED and CLOSED come to the RevAudioCallback. */
    public long openCloudRecordFileStream(long cid, String eid, String createTime, RvsRecordType type, int version) {
        return NativeCloud.openCloudRecordFileStream(cid, eid, createTime, type.intValue(), version, cloudStreamError);
    }

    /** Downloads a recording into an MP4 file at path; returns the task id, progress comes to the listener. */
    public long downloadCloudVideoToMP4(long cid, int recordType, String createTime, String eid, int version, String path) {
        return NativeCloud.downloadCloudVideoToMP4(cid, recordType, createTime, eid, version, path);
    }

    public void cancelDownloadVideoToMP4(long taskId, int deleteFile) {
        NativeCloud.cancelDownloadVideoToMP4(taskId, deleteFile);
    }

    public void setCloudFileListCallback(CloudFileListCallback callback) {
        cloudFileListCallback = callback;
    }

    public void setCloudCalendarCallBack(CloudCalendarCallBack callback) {
        cloudCalendarCallBack = callback;
    }

    public void setCloudFileIconCallback(CloudFileIconCallback callback) {
        cloudFileIconCallback = callback;
    }

    public void setDeletCloudVideoCallBack(DeleteCloudVideoCallBack callback) {
        deleteCloudVideoCallBack = callback;
    }

    public void setCloudDownLoadListener(DownloadVideoToMP4Listener listener) {
        cloudDownloadListener = listener;
    }
}
