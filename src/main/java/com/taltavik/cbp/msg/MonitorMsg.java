/*
 * Holds int codes for monitoring, cloud file and download messages, with field tags in a separate
 * nested class. Type values are declared out of numeric order, and one number is given to more
 * than one name, so the numeric value alone does not pick out a single name. All are literal
 * constants that the compiler copies into callers.
 */
package com.taltavik.cbp.msg;

/**
 * 监控
 *
 */
public final class MonitorMsg {
    /**
     * 监控消息Type
     */
    public static final class MSG_Type {
        /**
         * The value 0 is shared with EN_CBMD_MSG_CLOUD_FACE_LIST on the next line, so the two
         * cannot both be case labels in one switch, and the integer alone cannot distinguish them.
         */
        public static final int EN_CBMD_MSG_NTFY_PLAYER = 0; /**下载进度*/
        public final static int EN_CBMD_MSG_CLOUD_FACE_LIST = 0;  //获取云端人脸列表
        public final static int EN_CBMD_MSG_CLOUD_ICON = 3;  //获取云端人脸图标
        public static final int EN_CBMT_MSG_CLOUD_FILE_LIST = 4; //获取云端录像列表数量
        /**
         * The value 2 is declared after 3 and 4, and 14 and 15 come after 16 and 17. Reading the
         * list top to bottom is not reading it in order, so a new value must be checked against
         * every line.
         */
        public static final int EN_CBMT_CLOUD_NUM_PER_DAY_STATUS	= 2;  //获取每天录像个数
        public final static int EN_CBMT_LOCAL_RECORD_ERROR = 5; //本地录像错误
        public final static int EN_CBMD_MSG_NTFY_LCL_REC = 7;//本地录像通知信息
        public static final int EN_CBMT_MSG_CLOUD_FILE_LIST_GROUP = 16; /**获取录像列表(分组)*/
        public static final int EN_CBMT_MSG_CLOUD_FILE_DEL = 17; //云端视频文件删除
        public static final int EN_CBMD_MSG_CACHE_DEL	 = 14; /**删除缓存*/
        public static final int EN_CBMD_MSG_CACHE_SIZE	 = 15; /**获取缓存大小*/
        public final static int EN_CBMD_MSG_MP4OUTPUT = 18; //Mp4文件输出
        public final static int EN_CBCS_MSG_CLOUD_DOWN_FILE	= 19; //云端文件下载
        public static final int EN_CBMT_MSG_EVNET_LIST = 20; //获取的事件推送列表
        public static final int EN_CBMT_MSG_GRP_ICON = 21;

        public final static int EN_CBMD_MSG_CLOUD_AXIS = 22;  /**获取云端人脸坐标框*/
        public final static int EN_CBMT_MSG_CLOUD_FACE_LIST = 23;  /**获取云端录像中的人脸列表*/
        public final static int EN_CBMT_MSG_CLOUD_FACE_ICON_LIST = 24;  /**获取云端截图列表*/
        public final static int EN_CBMT_MSG_CLOUD_FACE_ICON = 25;  /**获取云端截图*/
        public final static int EN_CBMT_MSG_CLOUD_NOFACE_LIST = 26;  /**表示当天无录像*/

        /*人脸时间轴*/
        public final static int EN_CBMD_MSG_CLOUD_TIMEAXIS = 27; /**获取时间轴中人脸时间点*/
        public final static int EN_CBMD_MSG_CLOUD_GPSINFO = 28; /**获取云台运动信息*/
        public final static int EN_CBMD_MSG_CLOUD_EVENTINFO = 29; /**设置推送*/
        public final static int EN_CBMD_MSG_CLOUD_FILE_CALENDAR	= 30;  //获取视频文件列表日历
    }

    /**
     * 监控消息业务TAG
     */
    public static final class MSG_Tag {
        public static final int EN_CBMD_MCE_TAKESTR        = 1;
        public static final int EN_CBMD_MCE_PEER_CID       = 2; /*peer的cid*/
        public static final int EN_CBMD_MCE_PLAYER_HANDLE  = 3;
        public static final int EN_CBMD_MCE_HANDLE         = 8; /*句柄*/
        public static final int EN_CBMD_MCE_STATUS_CODE    = 9;
        public static final int EN_CBMD_MCE_REQID          = 21;
        public static final int EN_CBMD_MCE_ERRID    = 25;
        public static final int EN_CBMD_MCE_EIDSTR         = 29;

        /**
         * Viewer tags take 0 and 22 to 24, interleaving with the 21 to 29 values above, and 30 and
         * 31 are declared before 26 and 27. Even so, every value in this tag class stays distinct.
         */
        public static final int EN_CBMT_VIEWER_MCE_CONNECT_STATUS_VALUE = 0;
        public static final int EN_CBMT_VIEWER_MCE_DAY_NUM  = 22;
        public static final int EN_CBMT_VIEWER_MCE_COUNT_ARRAY    = 23;
        public static final int EN_CBMT_VIEWER_MCE_START_DAY_SRT   = 24;
        public static final int EN_CBMD_MCE_ICONBUF	     = 30;
        public static final int EN_CBMD_MCE_ICONLEN	     = 31;
        public static final int EN_CBMD_MCE_LIST_SIZE = 26;
        public static final int EN_CBMD_MCE_LIST_ARRAY = 27;

        public static final int EN_CBMD_MCE_CACHEDELSTATUS   = 34;/**删除缓存结果标判断*/
        public static final int EN_CBMD_MCE_CACHESIZE        = 35;
        public static final int EN_CBMD_MCE_FILEDELSTATUS = 36;

        /*下载关键字*/
        public static final int EN_CBMD_MCE_STATUS = 37;
        /**
         * Download tags run from 37 to 42 in order, then skip 43 and resume at 44.
         */
        public static final int EN_CBMD_MCE_FILETOTAL  = 38;
        public static final int EN_CBMD_MCE_FILECOUNT  = 39;
        public static final int EN_CBMD_MCE_FILESIZE   = 40;
        public static final int EN_CBMD_MCE_HAVEDOWNSIZE	= 41;
        public static final int EN_CBMD_MCE_HAVEDOWNTIME	= 42;
        public static final int EN_CBMD_MCE_ICONPATH		= 44;
    }
}
