package com.taltavik.rvs.streamer;

import com.taltavik.cbp.CbpSys;

import java.util.Map;

/** Commands and custom data from remote viewers, and the replies to them. */
public class Command {

    Command() {
        CbpSys.setMsgHandler(CbpSys.MODULE_CMD, this::onCmdMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_DETECT, this::onDetectMsg);
    }

    private void onCmdMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            default:
                break;
        }
    }

    private void onDetectMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            default:
                break;
        }
    }
}
