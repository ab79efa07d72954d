package com.taltavik.rvs.streamer.callback;

/** What the SDK asks of the video source: encode or not, raw frames for detection, a JPEG, a key frame. */
public interface VideoCallback {
    void onVideoDataNotify(boolean needVideo);

    void onYuvDataNotify(boolean needYuv);

    byte[] onGetOneJpegFrame(int type);

    void onKeyFrameRequired();
}
