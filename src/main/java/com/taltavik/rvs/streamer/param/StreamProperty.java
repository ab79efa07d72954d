package com.taltavik.rvs.streamer.param;

import com.taltavik.rvs.streamer.codec.VideoType;

/** The live video stream: size, bit rate, frame rate, key-frame interval and codec. */
public class StreamProperty {
    private final int width;
    private final int height;
    private final int streamId;
    private final int bitrate;
    private final int frameRate;
    private final int iframeInterval;
    private final VideoType videoType;

    public StreamProperty(int width, int height, int streamId, int bitrate, int frameRate,
                          int iframeInterval, VideoType videoType) {
        this.width = width;
        this.height = height;
        this.streamId = streamId;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        this.iframeInterval = iframeInterval;
        this.videoType = videoType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getStreamId() {
        return streamId;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getIframeInterval() {
        return iframeInterval;
    }

    public VideoType getVideoType() {
        return videoType;
    }
}
