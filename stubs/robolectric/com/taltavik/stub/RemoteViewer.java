package com.taltavik.stub;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.CmdMsg;
import com.taltavik.cbp.msg.MediaMsg;
import com.taltavik.rvs.streamer.constant.MediaStreamState;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a remote viewer, another device watching this one through the vendor's P2P link:
 * a run connects one to the live stream; it then receives the frames written to the channels and
 * the position, and it can talk back (G.711 mu-law), send commands (with the replies collected
 * in results) and custom commands and data (the replies collected in customReplies).
 */
public class RemoteViewer {
    private static long nextTalkStream = 1000;
    private static int nextRequest = 1;

    public final long cid;
    public final long handle;
    public final List<byte[]> videoFrames = Collections.synchronizedList(new ArrayList<>());
    public final List<byte[]> audioFrames = Collections.synchronizedList(new ArrayList<>());
    public final List<String[]> gps = Collections.synchronizedList(new ArrayList<>());
    /** Request id to the result code submitted for it. */
    public final Map<Integer, Integer> results = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Command text to the data sent back with Command.sendCustomData. */
    public final Map<String, byte[]> customReplies = Collections.synchronizedMap(new LinkedHashMap<>());
    long talkStream;
    final ByteArrayOutputStream talk = new ByteArrayOutputStream();

    private RemoteViewer(long cid) {
        this.cid = cid;
        this.handle = MediaEngine.openChannel(0);
    }

    /** Connects a viewer (its CID) to this device's live stream. */
    public static RemoteViewer connect(long cid) {
        RemoteViewer viewer = new RemoteViewer(cid);
        int count;
        synchronized (MediaEngine.class) {
            MediaEngine.viewers.add(viewer);
            count = MediaEngine.viewers.size();
        }
        viewer.channelState(MediaStreamState.CREATED, count);
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_VIDEO, MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG, true);
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_AUDIO, MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG, true);
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_KEYFRAME);
        return viewer;
    }

    public void disconnect() {
        int count;
        synchronized (MediaEngine.class) {
            MediaEngine.viewers.remove(this);
            count = MediaEngine.viewers.size();
        }
        channelState(MediaStreamState.CLOSED, count);
        if (count == 0) {
            VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_VIDEO, MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG, false);
            VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NEED_AUDIO, MediaMsg.MSG_Tag.EN_CBMD_MCE_WRITE_FLAG, false);
        }
    }

    private void channelState(MediaStreamState state, int count) {
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_PLAYER,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS, state.intValue(), MediaMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID, cid,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_HANDLE, handle, MediaMsg.MSG_Tag.EN_CBMD_MCE_CNT, count);
    }

    /** Starts talking: the device is told of a new talk-back stream that carries ulaw. */
    public void talk(byte[] ulaw) {
        synchronized (MediaEngine.class) {
            talkStream = nextTalkStream++;
            talk.reset();
            talk.write(ulaw, 0, ulaw.length);
        }
        talkState(2);
    }

    public void stopTalking() {
        talkState(3);
    }

    private void talkState(int action) {
        VendorServer.post(CbpSys.MODULE_MEDIA, MediaMsg.MSG_Type.EN_CBMD_MSG_NTFY_REV_AUDIO,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_HANDLE, talkStream, MediaMsg.MSG_Tag.EN_CBMD_MCE_PEER_CID, cid,
                MediaMsg.MSG_Tag.EN_CBMD_MCE_PLAYER_STATUS, action, MediaMsg.MSG_Tag.EN_CBMD_MCE_STATUS_CODE, 0);
    }

    /** Sends a command (CmdMsg type, then tag, value pairs); returns its request id. */
    public int command(int type, Object... tagsAndValues) {
        int request = nextRequest++;
        Object[] all = new Object[tagsAndValues.length + 6];
        all[0] = CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_LLID_CID;
        all[1] = cid;
        all[2] = CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_XXL_MSG_ID;
        all[3] = (long) request;
        all[4] = CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_MSG_TYPE;
        all[5] = request;
        System.arraycopy(tagsAndValues, 0, all, 6, tagsAndValues.length);
        VendorServer.post(CbpSys.MODULE_CMD, type, all);
        return request;
    }

    public void customCommand(int commandId, String para) {
        command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_CUSTOM_COMMAND, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_UI_CUSTOM_CMD_ID, commandId,
                CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_STR_CUSTOM_PARA, para);
    }

    public void customData(byte[] data) {
        command(CmdMsg.MSG_Type.EN_CBCD_STREAMER_NTY_CUSTOM_DATA, CmdMsg.MSG_Tag.EN_CBCD_STREAMER_MCE_BUF_CUSTOM_DATA, data);
    }
}
