package com.taltavik.rvs.streamer;

import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.streamer.param.CameraCapacity;
import com.taltavik.rvs.streamer.param.StreamProperty;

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

    // ---- local recordings and playback

    // ---- cloud recordings
}
