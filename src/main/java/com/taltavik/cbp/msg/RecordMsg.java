/*
 * Holds int codes for recording: message types, field tags, recording kinds as bit flags and
 * recording states. Types and tags are declared out of numeric order, so each code is defined by
 * its value, not its position. All are literal constants copied into callers at compile time.
 */
package com.taltavik.cbp.msg;

/**
 * 录像
 *
 */
public final class RecordMsg {
    /**
     * 录像消息Type
     */
    public final static class MSG_Type {
        /**
         * Types use 0, 1, 3 to 6, 17 and 99; 2 and 7 to 16 are unassigned.
         */
        public static final int EN_CBRD_MCE_TYPE_TIME = 0; /**定时录像开关，见LibRsc_RecTimeCtrl*/
        public static final int EN_CBRD_MCE_TYPE_NOTICE = 1; /**录像状态通知，见LibRsc_RecStatusInd*/
        public static final int EN_CBRD_MCE_TYPE_IOERR = 3; /**录像错误通信，见LibRsc_RecErrorInd*/
        public static final int EN_CBRD_MCE_TYPE_INVALID = 99; /*无效*/
        public static final int EN_CBRD_GET_RECORD_FILE_LIST = 4;
        public static final int EN_CBMT_MSG_CLOUD_FILE_DEL = 17;
        public static final int EN_CBRD_GET_GPS_INFO_LIST = 5; /* 获取GPS列表 */
        public static final int EN_CBRD_DELETE_EVENT_FILE = 6; /* 删除事件录像 */
    }


    /**
     * 录像消息业务TAG
     */
    public static final class MSG_Tag {
        /**
         * Tag 1 is declared after 8, and 9 is unassigned. File list tags take 20 to 25, and GPS
         * tags take 50 and 51.
         */
        public final static int EN_CBRD_MCE_TAG_TYPE = 0; /**表示见CBRD_MSG_TYPE*/
        public final static int EN_CBRD_MCE_TAG_UISEQ = 2;
        public final static int EN_CBRD_MCE_TAG_ENABLE = 3;
        public final static int EN_CBRD_MCE_TAG_WEEKFLAG = 4;
        public final static int EN_CBRD_MCE_TAG_STARTTIME = 5;
        public final static int EN_CBRD_MCE_TAG_STOPTIME = 6;
        public final static int EN_CBRD_MCE_TAG_INTERVAL = 7;
        public final static int EN_CBRD_MCE_TAG_STATUS = 8;
        public final static int EN_CBRD_MCE_TAG_CAMID = 1;
        public final static int EN_CBRD_MCE_TAG_STREAMID = 10;
        public final static int EN_CBRD_MCE_TAG_INVALID = 99;/**表示无效数据*/

        /* 以下为 file list模块使用 */
        public final static int EN_CBRD_MCE_XXL_MSG_ID = 20;
        public final static int EN_CBRD_MCE_UI_RESULT_CODE = 21;
        public final static int EN_CBRD_MCE_HDL_RECORD_FILE_INFO = 22; /* 返回录像文件列表的句柄 */
        public final static int EN_CBRD_MCE_UI_BUFFER_SIZE = 23; /* record module 缓冲大小 */
        public final static int EN_CBRD_MCE_UI_TOTAL_FILE_COUNT = 24; /* 返回时引擎中一共缓存了多少 file model 数据 */
        public final static int EN_CBRD_MCE_UI_CUR_FILE_COUNT = 25; /* 返回时refill到了多少 file model 数据 */

        public final static int EN_CBRD_MCE_GPS_INFO = 50; /* 获取到的 gps 数据, 需要自己通过 tag: EN_CBRD_MCE_GPS_INFO_COUNT 来确定 gps 数据数目 */
        public final static int EN_CBRD_MCE_GPS_INFO_COUNT = 51; /* GPS计数 */
    }

    /**
     * 录像类型
     */
    public final static class RecordType {
        /**
         * Each kind is a distinct power of two, so kinds can be OR-ed into one int and tested with
         * AND. For example, 0x1 | 0x4 gives 5, and 5 & 0x2 is 0, so the 0x2 kind is not set.
         */
        public final static int EN_CBRD_TIMINGRECORD		 = 0x1; /**定时录像*/
        public final static int EN_CBRD_PRERECORD		 = 0x2; /**事前告警录像*/
        public final static int EN_CBRD_SHORTVIDEO = 0x4;  /**短视频*/
        public final static int EN_CBRD_CUSTOMRECORD= 0x8;  /**自定义录像*/
    }

    /**
     * 录像状态
     */
    public final static class RecordStatus {
        /**
         * States start at 1, so 0 is not one of the state values here.
         */
        public final static int EN_CBRD_STATUS_START = 1;  /**开始*/
        public final static int EN_CBRD_STATUS_STOP	= 2;  /**结束*/
        public final static int EN_CBRD_STATUS_ERROR	= 3;  /**错误*/
    }
}
