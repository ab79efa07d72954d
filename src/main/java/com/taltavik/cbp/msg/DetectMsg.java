/*
 * Holds int codes for detection messages: message types, field tags, detection kinds in DetecType
 * and detection states in DetecStatus. Each group sits in its own nested class, and all values are
 * literal constants copied into callers at compile time.
 */
package com.taltavik.cbp.msg;

/**
 * 侦测
 *
 */
public final class DetectMsg {
    /**
     * 侦测消息Type
     */
    public static final class MSG_Type {
        /**
         * Types jump from 3 to 5 to 7, leaving 4 and 6 unassigned, so the set is not contiguous.
         */
        public final static int EN_CBDT_MCE_TYPE_NAME  = 0; /**设置设备名称*/
        public final static int EN_CBDT_MCE_TYPE_TIME = 1;  /**设置时间同步*/
        public final static int EN_CBDT_MCE_TYPE_NOTICE = 2; /**设置侦测类型*/
        public final static int EN_CBDT_MCE_TYPE_ACTION = 3; /**设置侦测条件 ---只有设备端有效*/
        public final static int EN_CBDT_MCE_TYPE_HUMAN_ACTION	= 5; /**设置人体侦测条件 ---只有设备端有效*/
        public final static int EN_CBDT_MCE_TYPE_BUZZER_NOTIFY	= 7; /**蜂鸣器提示推送--只有设备端有效*/

    }

    /**
     * 侦测消息业务TAG
     */
    public static final class MSG_Tag {
        public final static int EN_CBDT_MCE_TAG_TYPE  = 0; /**见CBDT_VEC_MsgType*/
        public final static int EN_CBDT_MCE_TAG_ID    = 1; /**见CBDT_VEC_MsgType*/
        public final static int EN_CBDT_MCE_TAG_ENABLE= 2; /**控制侦测使能*/
        public final static int EN_CBDT_MCE_TAG_NAME  = 3; /**MCE_STR_WASNAME string请求设置的名字*/
        public final static int EN_CBDT_MCE_TAG_WEEKFLAG = 4; /**星期标记*/
        public final static int EN_CBDT_MCE_TAG_UISEQ     = 5; /*seq,防止重复*/
        public final static int EN_CBDT_MCE_TAG_STARTTIME = 6; /*开始时间,unix时间*/
        public final static int EN_CBDT_MCE_TAG_STOPTIME  = 7; /*结束时间,unix*/
        public final static int EN_CBDT_MCE_TAG_THRESHOLD = 8; /*MCE_UI_THRESHOLD 设置阈值*/
        public final static int EN_CBDT_MCE_TAG_ACTION    = 9; /*设置报警动作 CBDT_MCE_DETECT_ACTION_FLAG*/
        public final static int EN_CBDT_MCE_TAG_CODE      = 10; /**返回CBDT_MCE_DetectErrcode*/
        /**
         * This tag shares the value 1 with EN_CBDT_MCE_TAG_ID, and the next tag shares 8 with
         * EN_CBDT_MCE_TAG_THRESHOLD. A reader seeing only the number cannot tell which name was
         * meant, and neither pair can both be case labels in one switch.
         */
        public final static int EN_MSG_TAG_UI_CBCD_CAMID  = 1;  /**camera id*/
        public final static int EN_MSG_TAG_UI_CBCD_PUSHTYPE  = 8; //CBDT_ActionPushMsgFlag  消息推送配置
    }

    /**
     * 侦测类型
     */
    public static final class DetecType {
        /**
         * Kinds 0x1 to 0x4 are consecutive numbers, not single bits: 0x3 equals 0x1 | 0x2, so
         * these values cannot be combined as a bitmask.
         */
        public static final int EN_CBDT_TYPE_MOTION = 0x1; /**移动侦测*/
        public static final int EN_CBDT_TYPE_SMOG	= 0x2;  /**烟雾侦测*/
        public static final int EN_CBDT_TYPE_INFRARED = 0x3; /**红外侦测*/
        public static final int EN_CBDT_TYPE_DOORSENSOR = 0x4; /**门磁*/
    }

    /**
     * 侦测动作
     */
    public final static class DetecStatus {
        public static final int EN_CBDT_STATUS_START = 1; /**开始侦测*/
        public static final int EN_CBDT_STATUS_STOP  = 2; /**停止侦测*/
        public static final int EN_CBDT_STATUS_ERROR = 3; /**侦测异常*/
    }
}
