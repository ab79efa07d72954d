package com.taltavik.rvs.streamer;

import com.taltavik.cbp.CbpSys;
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
import com.taltavik.rvs.streamer.callback.TimeRecordSettingsCallback;
import com.taltavik.rvs.streamer.callback.VideoCallback;
import com.taltavik.rvs.streamer.constant.RvsRecordState;
import com.taltavik.rvs.streamer.constant.RvsRecordType;
import com.taltavik.rvs.streamer.param.AudioProperty;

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

            default:
                break;
        }
    }

    private void onRecordMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // local recordings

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

    public void closeRevAudioStream(long stream) {
        NativeMedia.closeRevAudioStream(stream);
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

    /** Starts a recording into the private recording store (what the channels carry, with GPS). */
    public boolean startCustomRecord(int cameraId, int streamId) {
        return NativeMedia.startCustomRecord(cameraId, streamId);
    }

    public boolean stopCustomRecord(int cameraId, int streamId) {
        return NativeMedia.stopCustomRecord(cameraId, streamId);
    }

    // ---- local recordings and playback

    // ---- cloud recordings

}
