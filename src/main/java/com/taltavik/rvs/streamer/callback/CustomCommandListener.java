package com.taltavik.rvs.streamer.callback;

/** A custom command (id and parameter text) sent by a remote viewer. */
public interface CustomCommandListener {
    void onCustomCommandListener(long remoteCID, int commandId, String cmdPara);
}
