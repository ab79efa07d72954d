package com.taltavik.rvs.streamer.callback;

/** The SDK asks the audio source to write microphone audio or to pause. */
public interface AudioCallback {
    void onAudioDataNotify(boolean needWrite);
}
