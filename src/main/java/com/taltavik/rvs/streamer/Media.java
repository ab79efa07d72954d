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
import com.taltavik.rvs.streamer.constant.VideoDownloadState;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.streamer.param.CameraCapacity;
import com.taltavik.rvs.streamer.param.StreamProperty;
import com.taltavik.cbp.msg.MediaMsg;
import com.taltavik.cbp.msg.RecordMsg;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.streamer.callback.AudioCallback;
import com.taltavik.rvs.streamer.callback.MediaChannelListener;
import com.taltavik.rvs.streamer.callback.MotionDetectCallback;
import com.taltavik.rvs.streamer.callback.MotionDetectSettingsCallback;
import com.taltavik.rvs.streamer.callback.RecordCallback;
import com.taltavik.rvs.streamer.callback.RevAudioCallback;
import com.taltavik.rvs.streamer.callback.SpaceSizeCallback;
import com.taltavik.rvs.streamer.callback.TimeRecordSettingsCallback;
import com.taltavik.rvs.streamer.callback.VideoCallback;
import com.taltavik.rvs.streamer.constant.RvsRecordState;
import com.taltavik.rvs.streamer.constant.RvsRecordType;
import com.taltavik.rvs.streamer.param.AudioProperty;
import com.taltavik.rvs.jni.NativeLocalRecord;
import com.taltavik.rvs.streamer.bean.LocalDeleteFile;
import com.taltavik.rvs.streamer.bean.LocalRecordVideoFile;
import com.taltavik.rvs.streamer.bean.MediaDataDesc;
import com.taltavik.rvs.streamer.callback.DeleteRecordVideoCallBack;
import com.taltavik.rvs.streamer.callback.GpsInfoFileCallBack;
import com.taltavik.rvs.streamer.callback.LocalRecordVideoFileCallback;

import java.util.Map;

/**
 * The media part of the SDK: capture channels, recording, the local private recording store and
 * the cloud recordings. Results come back through CbpSys as media, monitor and record messages.
 */
public class Media {
    private VideoCallback videoCallback;
    private AudioCallback audioCallback;
    private MediaChannelListener channelListener;
    private RecordCallback recordCallback;
    private RevAudioCallback revAudioCallback;
    private MotionDetectCallback motionDetectCallback;
    private TimeRecordSettingsCallback recordSettingsCallback;
    private MotionDetectSettingsCallback motionDetectSettingsCallback;
    private SpaceSizeCallback spaceSizeCallback;

    Media() {
        CbpSys.setMsgHandler(CbpSys.MODULE_MEDIA, this::onMediaMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_MONITOR, this::onMonitorMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_RECORD, this::onRecordMsg);
    }

    private void onMediaMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // capture and live stream
            case MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_PLAYER:
                if (channelListener != null) {
                    channelListener.onMediaChannelState(intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_HANDLE),
                            (int) intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS), (int) intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_CNT));
                }
                break;
            case MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_VIDEO:
                if (videoCallback != null) {
                    videoCallback.onVideoDataNotify(Boolean.TRUE.equals(info.get(MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG)));
                }
                break;
            case MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_AUDIO:
                if (audioCallback != null) {
                    audioCallback.onAudioDataNotify(Boolean.TRUE.equals(info.get(MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG)));
                }
                break;
            case MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_KEYFRAME:
                if (videoCallback != null) {
                    videoCallback.onKeyFrameRequired();
                }
                break;
            case MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_REV_AUDIO:
                if (revAudioCallback != null) {
                    revAudioCallback.onRevAudioStatus(intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_HANDLE), intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID),
                            (int) intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS), (int) intOf(info, MediaMsg.MSG_Tag.EN_CBMD_MCE_STATUS_CODE));
                }
                break;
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
                    cloudFileListCallback.onCloudFileListByDate(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILETOTAL), (CloudFileInfo[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY),
                            CloudFileStatus.valueOfInt((int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_FILE_CALENDAR:
                if (cloudCalendarCallBack != null) {
                    cloudCalendarCallBack.getCloudCalendarData(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            (CalendarInfo[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY), (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_DAY_NUM),
                            (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMT_VIEWER_MCE_START_DAY_SRT));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_GPSINFO:
                if (gpsInfoCallBack != null) {
                    gpsInfoCallBack.onGpsInfoFile(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID), (GpsInfoFile[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_LIST_ARRAY),
                            (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS), (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMD_MSG_CLOUD_ICON:
                if (cloudFileIconCallback != null) {
                    cloudFileIconCallback.onRecvCloudFileIcon(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID), intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HANDLE),
                            (String) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_EIDSTR), (byte[]) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONBUF),
                            CloudFileStatus.valueOfInt((int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBMT_MSG_CLOUD_FILE_DEL:
                if (deleteCloudVideoCallBack != null) {
                    deleteCloudVideoCallBack.onDelCloudFile(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID),
                            CloudBaseStatus.valueOfInt((int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILEDELSTATUS)), cloudError(info));
                }
                break;
            case MonitorMsg.MSG_Type.EN_CBCS_MSG_CLOUD_DOWN_FILE:
                if (cloudDownloadListener != null) {
                    cloudDownloadListener.onVideoDownload(intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_REQID), (String) info.get(MonitorMsg.MSG_Tag.EN_CBMD_MCE_ICONPATH),
                            (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNSIZE), (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_FILESIZE),
                            (int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_HAVEDOWNTIME),
                            VideoDownloadState.valueOfInt((int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_STATUS)), cloudError(info));
                }
                break;

            default:
                break;
        }
    }

    private void onRecordMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // local recordings
            case RecordMsg.MSG_Type.EN_CBRD_GET_RECORD_FILE_LIST:
                if (localRecordCallback != null) {
                    LocalRecordVideoFile[] files = (LocalRecordVideoFile[]) info.get(RecordMsg.MSG_Tag.EN_CBRD_MCE_HDL_RECORD_FILE_INFO);
                    int count = files == null ? 0 : files.length;
                    localRecordCallback.onRecordVideoFile(intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID), files, count,
                            intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_CUR_FILE_COUNT) >= intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_TOTAL_FILE_COUNT) ? 1 : 0);
                }
                break;
            case RecordMsg.MSG_Type.EN_CBRD_GET_GPS_INFO_LIST:
                if (gpsInfoCallBack != null) {
                    gpsInfoCallBack.onGpsInfoFile(intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID),
                            (GpsInfoFile[]) info.get(RecordMsg.MSG_Tag.EN_CBRD_MCE_GPS_INFO),
                            (int) intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_TYPE), (int) intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_RESULT_CODE));
                }
                break;
            case RecordMsg.MSG_Type.EN_CBRD_DELETE_EVENT_FILE:
                if (deleteRecordCallBack != null) {
                    deleteRecordCallBack.onDeletCallBack(intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_XXL_MSG_ID),
                            (int) intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_UI_RESULT_CODE));
                }
                break;

            // capture and live stream: recording state
            case RecordMsg.MSG_Type.EN_CBRD_MCE_TYPE_NOTICE:
            case RecordMsg.MSG_Type.EN_CBRD_MCE_TYPE_IOERR:
                if (recordCallback != null) {
                    recordCallback.onRecordState(RvsRecordType.valueOfInt((int) intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_TYPE)),
                            RvsRecordState.vauleOfInt((int) intOf(info, RecordMsg.MSG_Tag.EN_CBRD_MCE_TAG_STATUS)));
                }
                break;
            default:
                break;
        }
    }

    private static long intOf(Map<Integer, Object> info, int tag) {
        Object value = info.get(tag);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    // ---- capture and live stream

    /** What the camera offers the viewers, announced to the service. */
    public void setCameraCapacity(CameraCapacity capacity) {
        NativeDeviceInfo.getInstance().setCameraCapacity(capacity.getStreamType(), capacity.isTorchEnable(),
                capacity.getPicType(), capacity.getPtzMoveMode(), capacity.getDefinition());
    }

    /** The live stream's properties, announced to the service. */
    public void setCameraStreamProperty(StreamProperty property) {
        NativeDeviceInfo.getInstance().setStreamProperty(property.getWidth(), property.getHeight(),
                property.getStreamId(), property.getBitrate(), property.getFrameRate(),
                property.getIframeInterval(), property.getVideoType().intValue());
    }

    public void setMicProperty(AudioProperty property) {
        NativeMedia.setMicProperty(property.getSampleRate(), property.getChannels(), property.getBitsPerSample(), property.getAudioType().intValue());
    }

    public long getVideoWriteChannel() {
        return NativeMedia.openWriteChannel(NativeMedia.CHANNEL_VIDEO);
    }

    public long getAudioWriteChannel() {
        return NativeMedia.openWriteChannel(NativeMedia.CHANNEL_AUDIO);
    }

    public void writeYUVData(byte[] yuv, int offset, int length) {
        NativeMedia.writeYUVData(yuv, offset, length);
    }

    /** Talk-back of a viewer, G.711 mu-law bytes; returns how many were read. */
    public int getRevAudioData(long stream, byte[] buffer) {
        return NativeMedia.getRevAudioData(stream, buffer);
    }

    /** Closes a talk-back stream or a playback stream (startLocalPrivateRecordFile and the cloud's). */
    public void closeRevAudioStream(long stream) {
        NativeMedia.closeRevAudioStream(stream);
        NativeLocalRecord.closeStream(stream);
    }

    /** The position that goes with the live stream and into the recordings. */
    public void setGpsPostion(String longitude, String latitude, String altitude) {
        NativeMedia.setGpsPosition(longitude, latitude, altitude);
    }

    public void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    public void setAudioCallback(AudioCallback callback) {
        audioCallback = callback;
    }

    public void setChannelLister(MediaChannelListener listener) {
        channelListener = listener;
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    public void setRevAudioCallback(RevAudioCallback callback) {
        revAudioCallback = callback;
    }

    public void setMotionDetectCallback(MotionDetectCallback callback) {
        motionDetectCallback = callback;
    }

    public void setRecordSettingsCallback(TimeRecordSettingsCallback callback) {
        recordSettingsCallback = callback;
    }

    public void setMotionDetectSettingsCallback(MotionDetectSettingsCallback callback) {
        motionDetectSettingsCallback = callback;
    }

    /** The app reports where recordings may go and how much room they may take. */
    public void setSpaceSizeCallback(SpaceSizeCallback callback) {
        spaceSizeCallback = callback;
    }

    /**
     * Starts a recording into the private recording store (what the channels carry, with GPS);
     * the oldest recordings make way when the store would outgrow the app's reserved size.
     */
    public boolean startCustomRecord(int cameraId, int streamId) {
        if (spaceSizeCallback != null) {
            NativeMedia.setRecordSpace(spaceSizeCallback.setUsrDiskSize().getSetSpace());
        }
        return NativeMedia.startCustomRecord(cameraId, streamId);
    }

    public boolean stopCustomRecord(int cameraId, int streamId) {
        return NativeMedia.stopCustomRecord(cameraId, streamId);
    }

    // ---- local recordings and playback

    private LocalRecordVideoFileCallback localRecordCallback;
    private DeleteRecordVideoCallBack deleteRecordCallBack;
    private GpsInfoFileCallBack gpsInfoCallBack;

    public void setLocalRecordCallBack(LocalRecordVideoFileCallback callback) {
        localRecordCallback = callback;
    }

    public void setDeletRecordVideoCallBack(DeleteRecordVideoCallBack callback) {
        deleteRecordCallBack = callback;
    }

    /** The one slot for GPS answers, local and cloud. */
    public void setGpsInfoCallBack(GpsInfoFileCallBack callback) {
        gpsInfoCallBack = callback;
    }

    /** Lists the recordings made between two times (yyyy-MM-dd HH:mm:ss); answered in LocalRecordVideoFileCallback. */
    public long getLocalVideoList(int cameraId, int type, int count, String startTime, String endTime) {
        return NativeLocalRecord.getLocalVideoList(cameraId, type, count, startTime, endTime);
    }

    /** The days that have recordings (aucDate yyyyMMdd, flag non-zero). */
    public CalendarInfo[] getCalendarInfoList() {
        return NativeLocalRecord.getCalendarInfoList();
    }

    public LocalRecordVideoFile[] getRecordFileList(String[] eventIds, int count) {
        return NativeLocalRecord.getRecordFileList(eventIds, count);
    }

    /** The GPS points of a day (yyyy-MM-dd), one each interval seconds; answered in GpsInfoFileCallBack. */
    public long getGpsInfoList(int cameraId, int type, int interval, String day) {
        return NativeLocalRecord.getGpsInfoList(cameraId, type, interval, day);
    }

    /** The deletes are answered in DeleteRecordVideoCallBack. */
    public long deleteLocalRecordFile(String name) {
        return NativeLocalRecord.deleteFiles(new String[]{name});
    }

    public long deleteLocalRecordFilesByDay(String day) {
        return NativeLocalRecord.deleteDay(day);
    }

    public long delLocalFileList(LocalDeleteFile[] files, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = files[i].getFileName();
        }
        return NativeLocalRecord.deleteFiles(names);
    }

    /** Opens a stream that plays a local recording; CREATED and CLOSED come to the RevAudioCallback. */
    public long startLocalPrivateRecordFile(String name) {
        return NativeLocalRecord.openFile(name);
    }

    /** The video size and audio format of a playback stream, or null for an unknown stream. */
    public MediaDataDesc getStreamDesc(long stream) {
        return NativeLocalRecord.getStreamDesc(stream);
    }

    public long getDecodeVideoHandle() {
        return NativeLocalRecord.createDecoder(NativeLocalRecord.DECODER_VIDEO);
    }

    public long getDecodeAudioHandle() {
        return NativeLocalRecord.createDecoder(NativeLocalRecord.DECODER_AUDIO);
    }

    public void destroyVideoDecoder(long decoder) {
        NativeLocalRecord.destroyDecoder(decoder);
    }

    public void destroyAudioDecoder(long decoder) {
        NativeLocalRecord.destroyDecoder(decoder);
    }

    /** The stream's audio is read from here on at dstRate. */
    public int resampleAudio(long stream, int channel, int depth, int srcRate, int dstRate) {
        return NativeLocalRecord.resampleAudio(stream, channel, depth, srcRate, dstRate);
    }

    public void pauseStream(long stream) {
        NativeLocalRecord.pauseStream(stream);
    }

    public void resumeStream(long stream) {
        NativeLocalRecord.resumeStream(stream);
    }

    /** Moves a playback stream to ms into the recording. */
    public void seekStream(long stream, int ms) {
        NativeLocalRecord.seekStream(stream, ms);
    }

    /** The newest decoded frame (NV21) due, its time in time[0]; 0 when none is new, -1 once the stream is over. */
    public int getVideoFrame(long stream, byte[] buffer, long[] time) {
        return NativeLocalRecord.readVideoFrame(stream, buffer, time);
    }

    /** The decoded audio (16-bit PCM) due; 0 when none is, -1 once the stream is over. */
    public int getAudioFrame(long stream, long decoder, byte[] buffer) {
        return NativeLocalRecord.readAudioFrame(stream, decoder, buffer);
    }

    /** Writes a local recording as an MP4 file at outPath and returns when it is written: 0, or -1. */
    public int exportPrivate2Mp4(String name, String outPath) {
        return NativeLocalRecord.exportMp4(name, outPath);
    }

    // ---- cloud recordings

    /** Why the last cloud playback stream could not be opened (an RvsError value). */
    public final int[] cloudStreamError = new int[1];
    private CloudFileListCallback cloudFileListCallback;
    private CloudCalendarCallBack cloudCalendarCallBack;
    private CloudFileIconCallback cloudFileIconCallback;
    private DeleteCloudVideoCallBack deleteCloudVideoCallBack;
    private DownloadVideoToMP4Listener cloudDownloadListener;

    private static RvsError cloudError(Map<Integer, Object> info) {
        return RvsError.valueOfInt((int) intOf(info, MonitorMsg.MSG_Tag.EN_CBMD_MCE_ERRID));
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
    /** 1 starts recording this device to the cloud (needs a package), 0 ends and uploads it. */
    public boolean startCloudRecord(int onOff) {
        return NativeMedia.setCloudRecord(Long.parseLong(Streamer.getStreamer().getCID()), onOff == 1);
    }

}
