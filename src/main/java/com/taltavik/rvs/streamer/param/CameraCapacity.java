package com.taltavik.rvs.streamer.param;

/** What the camera offers its viewers: stream type, torch, picture type, PTZ and definitions. */
public class CameraCapacity {
    private int streamType;
    private boolean torchEnable;
    private int picType;
    private int ptzMoveMode;
    private int definition;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public boolean isTorchEnable() {
        return torchEnable;
    }

    public void setTorchEnable(boolean torchEnable) {
        this.torchEnable = torchEnable;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getPtzMoveMode() {
        return ptzMoveMode;
    }

    public void setPtzMoveMode(int ptzMoveMode) {
        this.ptzMoveMode = ptzMoveMode;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }
}
