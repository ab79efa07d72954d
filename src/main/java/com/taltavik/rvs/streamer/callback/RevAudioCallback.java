package com.taltavik.rvs.streamer.callback;

/**
 * Talk-back audio from a remote viewer: action 2 means the stream started (read it with
 * Media.getRevAudioData), any other action that it ended.
 */
public interface RevAudioCallback {
    void onRevAudioStatus(long audioStreamId, long clientCid, int action, int msg);
}
