package com.taltavik.rvs.streamer.codec;

/** Video formats: the encoded stream and the camera's raw frames. */
public enum VideoType {
    H264(1),
    NV21(2);

    private final int value;

    VideoType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
