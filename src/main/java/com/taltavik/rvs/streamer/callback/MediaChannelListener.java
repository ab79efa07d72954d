package com.taltavik.rvs.streamer.callback;

/** A viewer's media channel changed state (MediaStreamState values); count is the viewers left. */
public interface MediaChannelListener {
    void onMediaChannelState(long connectHandle, int state, int currentChannelCount);
}
