/*
 * Holds the int codes for streamer control commands and the tag keys for their fields. Command
 * types mostly step in tens from 0 to 250. Tags are grouped in hundreds by topic: camera and
 * stream at 100, credentials at 200, encoding at 300, time at 400, Wi-Fi at 500, rotation at 600,
 * pan-tilt at 800 and custom commands at 900. All are literal static final ints, so code that
 * reads them gets the value copied in at compile time.
 */
package com.taltavik.cbp.msg;

/**
 * 驱动控制
 *
 */
public final class CmdMsg {
    /**
     * 驱动控制消息Type
     */
    public static final class MSG_Type {
        public final static int EN_CBCD_STREAMER_NTY_SET_USERINFO      = 0;  /**将用户自己的(username,password)传到streamer(peer)端*/
        public final static int EN_CBCD_STREAMER_NTY_IFRAME            = 10; /**通知Steamer(peer)端立即发送I帧*/
        public final static int EN_CBCD_STREAMER_REQ_SET_STREAM_QUALITY= 110; /**请求Streamer(peer)端修改分辨率bitrate帧率等参数*/
        public final static int EN_CBCD_STREAMER_REQ_SET_TIME          = 120; /**对端设备端设置时间*/
        public final static int EN_CBCD_STREAMER_REQ_GET_TIME          = 130; /**请求peer端返回设备当前时间*/
        public final static int EN_CBCD_STREAMER_REQ_SWITCH_FRONT_REAR_CAMERA = 140; /**切换前后摄像头*/
        /**
         * The type codes are sparse, running from 0 to 250 with gaps and with 145 breaking the
         * steps of ten. A lookup keyed on them needs a map or a switch rather than a dense array
         * indexed by value.
         */
        public final static int EN_CBCD_STREAMER_REQ_CAMERA_ROTATE     = 145; /**请求设备翻转图像*/
        public final static int EN_CBCD_STREAMER_REQ_SWITCH_TORCH      = 150; /**切换手电筒*/
        public final static int EN_CBCD_STREAMER_REQ_GET_SDCARD_INFO   = 160; /**获取sdcard容量信息*/
        public final static int EN_CBCD_STREAMER_REQ_FORMAT_SDCARD     = 170; /**格式化sdcard*/
        public final static int EN_CBCD_STREAMER_REQ_SET_WIFI_CFG      = 180; /**请求streamer端设置wifi*/
        public final static int EN_CBCD_STREAMER_REQ_GET_WIFI_STATUS   = 190; /**获取wifi信息*/
        public final static int EN_CBCD_STREAMER_REQ_PTZ_MOVE          = 220; /**云台移动控制*/
        public final static int EN_CBCD_STREAMER_REQ_SET_COLORMODE     = 230; /**设置夜视模式---旧IPC上设置无效*/
        public final static int EN_CBCD_STREAMER_NTY_CUSTOM_DATA       = 240; /**对端发来的自定义数据*/
        public final static int EN_CBCD_STREAMER_NTY_CUSTOM_COMMAND    = 250; /**对端发来的自定义命令(命令号与参数)*/
    }

    /**
     * 驱动控制业务TAG
     */
    public static final class MSG_Tag {
        /**
         * Tags 0 to 2 sit outside the hundred-based groups. For every other tag the hundreds digit
         * gives its topic group: for example, 401 divided by 100 gives 4, the time group shared
         * with 400 and 402.
         */
        public final static int EN_CBCD_STREAMER_MCE_LLID_CID      = 0;
        public final static int EN_CBCD_STREAMER_MCE_UI_MSG_TYPE   = 1;
        public final static int EN_CBCD_STREAMER_MCE_XXL_MSG_ID    = 2;

        public final static int EN_CBCD_STREAMER_MCE_UI_CAMERA_ID  = 100;/**请求peer端切换的摄像头id*/
        public final static int EN_CBCD_STREAMER_MCE_UI_STREAM_ID  = 101;/**视频流id*/

        public final static int EN_CBCD_STREAMER_MCE_STR_USERNAME = 200;/**用户名*/
        public final static int EN_CBCD_STREAMER_MCE_STR_PASSWORD = 201;/**密码*/

        public final static int EN_CBCD_STREAMER_MCE_UI_FRAMERATE = 300;/**帧率,不使用*/
        public final static int EN_CBCD_STREAMER_MCE_UI_BITRATE   = 301;/**码码率*/
        public final static int EN_CBCD_STREAMER_MCE_UI_STREAM_QUALITY = 302;/**视频质量*/
        public final static int EN_CBCD_STREAMER_MCE_UI_IFRAME_INTERVAL= 303;/**i帧间隔*/

        public final static int EN_CBCD_STREAMER_MCE_UI_TIME_SYNC_FLAG = 400;/**时间同步标记，1-同步时间*/
        public final static int EN_CBCD_STREAMER_MCE_UI_TIME_ZONE      = 401;/**时区，单位：s*/
        public final static int EN_CBCD_STREAMER_MCE_STR_TIME          = 402;/**返回streamer端当前时间，格式为"yyyyMMdd:HH.mm.ss"*/

        public final static int EN_CBCD_STREAMER_MCE_STR_WIFI_SSID = 500;
        public final static int EN_CBCD_STREAMER_MCE_STR_WIFI_PSWD = 501;
        public final static int EN_CBCD_STREAMER_MCE_UI_WIFI_MODE          = 502;/**wifi网络配置参数，见CBCD_WifiNetWorkMode*/
        public final static int EN_CBCD_STREAMER_MCE_UI_WIFI_ENCTYPE       = 503;/**wifi加密方式，见CBCD_WifiEnctyptType*/

        /**
         * Rotation type 3 equals 1 | 2, the bitwise OR of the vertical and horizontal values,
         * which matches its meaning of both flips together.
         */
        public final static int EN_CBCD_STREAMER_MCE_UI_ROTATE_TYPE = 600;/**设备镜头翻转类型，0不翻转，1垂直翻转，2水平翻转，3垂直+水平翻转*/

        /**
         * No 700 group is defined. Pan-tilt tags start at 800 for the movement kind and use 801 to
         * 803 for the three axis values.
         */
        public final static int EN_CBCD_STREAMER_MCE_UI_PTZMOVE_TYPE = 800;/**云台移动——0停止1上2下3左4右*/
        public final static int EN_CBCD_STREAMER_MCE_UI_PTZMOVE_XVALUE = 801;/**水平位置——0到1000——1000最右*/
        public final static int EN_CBCD_STREAMER_MCE_UI_PTZMOVE_YVALUE = 802;/**垂直位置——0到1000——1000最下*/
        public final static int EN_CBCD_STREAMER_MCE_UI_PTZMOVE_ZVALUE = 803;/**Z轴位置---目前IPC的Z为数字缩放*/
        public final static int EN_CBCD_STREAMER_MCE_UI_CUSTOM_CMD_ID = 900;/**自定义命令号*/
        public final static int EN_CBCD_STREAMER_MCE_STR_CUSTOM_PARA  = 901;/**自定义命令参数*/
        public final static int EN_CBCD_STREAMER_MCE_BUF_CUSTOM_DATA  = 902;/**自定义数据*/
    }
}
