package com.taltavik.rvs.streamer.callback;

/** Custom bytes sent by a remote viewer. */
public interface CustomDataRecvCallback {
    void onReceiveCustomData(long remoteCID, byte[] data);
}
