/*
 * Holds int codes for player notifications and requests plus the tag keys for their fields. Each
 * set ends in 99, a value above every other code in that set. All are compile-time constants
 * copied into callers.
 */
package com.taltavik.cbp.msg;

/**
 * 播放器
 *
 */
public final class MediaMsg {
    /**
     * 播放器消息Type
     */
    public static final class MSG_Type {
        public static final int EN_CBMD_MSG_NTFY_PLAYER = 0; /**通知播放器状态*/
        public static final int EN_CBMD_MSG_NTFY_AVSND_FRESH = 6;
        public static final int EN_CBMD_MSG_NTFY_REV_AUDIO = 7; /**对端对讲音频流的开始(状态2)与结束*/
        /**
         * Types jump from 7 to 10, then run from 10 to 13 for the requests; 1 to 5, 8 and 9 are
         * unassigned.
         */
        public static final int EN_CBMD_MSG_NEED_VIDEO = 10; /**Video主要请求关键帧---该消息伴随EN_CBMD_MSG_NEED_VIDEO*/
        public final static int EN_CBMD_MSG_NEED_AUDIO = 11; /**audio主动请求关键帧---该消息伴随EN_CBMD_MSG_NEED_AUDIO*/
        public final static int EN_CBMD_MSG_NEED_KEYFRAME = 12; /**视频主动请求关键帧*/
        public final static int EN_CBMD_MSG_AJUST_ENCODER = 13; /**用以传递码率帧率和长宽*/
        public static final int EN_CBMD_MSG_INVALID      = 99;
    }

    /**
     * 播放器消息业务TAG
     */
    public static final class MSG_Tag {
        /**
         * Tags 1 and 5 to 7 are unassigned, and 32 sits well above the rest of the values below
         * 99.
         */
        public static final int EN_CBMD_MCE_PLAYER_STATUS = 0; /**播放器状态*/
        public static final int EN_CBMD_MCE_PEER_CID      = 2; /**播放器指向的cid*/
        public static final int EN_CBMD_MCE_PLAYER_HANDLE = 3;
        public static final int EN_CBMD_MCE_CNT           = 4; /**播放器指向的cid的个数*/
        public static final int EN_CBMD_MCE_HANDLE        = 8;
        public static final int EN_CBMD_MCE_STATUS_CODE   = 9;
        public static final int EN_CBMD_MCE_WRITE_FLAG    = 32;
        public static final int EN_CBMD_MCE_INVALID       = 99;

    }
}
