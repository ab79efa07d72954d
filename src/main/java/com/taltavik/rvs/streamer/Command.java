package com.taltavik.rvs.streamer;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.rvs.jni.NativeMedia;
import com.taltavik.rvs.streamer.callback.CommandCallback;
import com.taltavik.rvs.streamer.callback.CustomCommandListener;
import com.taltavik.rvs.streamer.callback.CustomDataRecvCallback;

import java.util.Map;

/** Commands and custom data from remote viewers, and the replies to them. */
public class Command {

    /** The answer to a viewer's command. */
    public enum ResultCode {
        OK(0),
        FAIL(1),
        UNSUPPORT(2);
        private final int value;

        ResultCode(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    private CommandCallback callback;
    private CustomDataRecvCallback customDataRecvCallback;
    private CustomCommandListener fileManagerListener;

    Command() {
        CbpSys.setMsgHandler(CbpSys.MODULE_CMD, this::onCmdMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_DETECT, this::onDetectMsg);
    }

    private void onCmdMsg(int type, Map<Integer, Object> info) {
        if (callback == null && customDataRecvCallback == null && fileManagerListener == null) {
            return;
        }
        long remoteId = longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_LLID_CID);
        long uuid = longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_XXL_MSG_ID);
        int requestId = (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_MSG_TYPE);
        switch (type) {
            // remote viewer commands and custom data
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_SET_USERINFO:
                if (callback != null) {
                    callback.onSetUserInfo((String) info.get(CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_USERNAME),
                            (String) info.get(CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_PASSWORD));
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SWITCH_TORCH:
                if (callback != null) {
                    callback.onSwitchTorch(remoteId, uuid, requestId);
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SWITCH_FRONT_REAR_CAMERA:
                if (callback != null) {
                    callback.onSwitchFrontRearCamera(remoteId, uuid, requestId);
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_SET_STREAM_QUALITY:
                if (callback != null) {
                    int frameRate = (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_FRAMERATE);
                    int quality = (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_STREAM_QUALITY);
                    callback.onSetStreamQuality(remoteId, uuid, requestId,
                            (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_BITRATE), frameRate, quality,
                            (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_STREAM_ID), quality, frameRate);
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_REQ_PTZ_MOVE:
                if (callback != null) {
                    callback.onPTZorMove(remoteId, (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_PTZMOVE_TYPE),
                            (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_PTZMOVE_XVALUE),
                            (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_PTZMOVE_YVALUE), 0, 0);
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_CUSTOM_COMMAND:
                // The file-browse commands go to the file manager; every other id to the callback.
                int commandId = (int) longOf(info, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_CUSTOM_CMD_ID);
                String para = (String) info.get(CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_CUSTOM_PARA);
                if (fileManagerListener != null && commandId >= RvsFileManager.QUERYFILEID && commandId <= RvsFileManager.QUERYROOTFILE) {
                    fileManagerListener.onCustomCommandListener(remoteId, commandId, para);
                } else if (callback != null) {
                    callback.onCustomCommandListener(remoteId, commandId, para);
                }
                break;
            case CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_CUSTOM_DATA:
                if (customDataRecvCallback != null) {
                    customDataRecvCallback.onReceiveCustomData(remoteId, (byte[]) info.get(CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_BUF_CUSTOM_DATA));
                }
                break;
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

    private static long longOf(Map<Integer, Object> info, int tag) {
        Object value = info.get(tag);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    // ---- remote viewer commands and custom data

    public void setCallback(CommandCallback callback) {
        this.callback = callback;
    }

    public void setCustomDataRecvCallback(CustomDataRecvCallback callback) {
        customDataRecvCallback = callback;
    }

    void setFileManagerListener(CustomCommandListener listener) {
        fileManagerListener = listener;
    }

    public void submitProcessResult(long remoteId, long uuid, int requestId, ResultCode resultCode) {
        NativeMedia.submitProcessResult(remoteId, uuid, requestId, resultCode.intValue());
    }

    public void sendCustomData(long remoteCid, String command, byte[] data) {
        NativeMedia.sendCustomData(remoteCid, command, data);
    }
}
