package com.taltavik.rvs.streamer.callback;

/**
 * Commands from remote viewers. The ones with a request id are answered with
 * Command.submitProcessResult; custom commands that the file manager does not take arrive here.
 */
public interface CommandCallback extends CustomCommandListener {
    void onSetUserInfo(String userName, String pwd);

    void onPTZorMove(long remoteCID, int dirType, int valueLeft, int valueUp, int stepLeft, int stepUp);

    void onSwitchTorch(long remoteId, long uuid, int requestId);

    void onSwitchFrontRearCamera(long remoteId, long uuid, int requestId);

    void onSetStreamQuality(long remoteId, long uuid, int requestId, int videoBitrate, int frameRate,
                            int qualityLevel, int streamType, int streamQuality, int targetFrameRate);
}
