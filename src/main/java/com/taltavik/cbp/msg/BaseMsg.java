/*
 * Holds int constants for base notifications: nine type codes numbered 0 to 8, an empty tag
 * holder, and five info keys numbered 0 to 4. The values are literal constants copied into callers
 * at compile time, so changing one requires those callers to be recompiled.
 */
package com.taltavik.cbp.msg;

/**
 * 基础消息
 *
 */
public final class BaseMsg {
    /**
     * 基础消息Type
     */
    public static final class MSG_Type {
        public final static int EN_CBBS_NTY_TYPE_AUTH = 0; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_ABILITY = 1; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_DEVICEINF = 2; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_SERVICE = 3; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_SYMBOL = 4; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_CFGBREADY = 5; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_CFGBUS = 6; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_SUPPORT = 7; /**无效*/
        public final static int EN_CBBS_NTY_TYPE_CHARGE = 8; /**无效*/
    }

    /**
     * 基础消息业务TAG
     */
    public static final class MSG_Tag {

    }

    /**
     * 基础消息业务附加信息
     */
    public static final class MSG_Info {
        /**
         * Info keys count from 0 on their own, so an equal number in MSG_Type and MSG_Info carries
         * no shared meaning.
         */
        public final static int EN_CBBS_MCE_TAG_OTHER_CID = 0; /**备注——不传或传错为自己本地设备cid,传设备和手机之间的对端cid*/
        public final static int EN_CBBS_MCE_TAG_INFO = 1;
        public final static int EN_CBBS_MCE_TAG_PID = 2;
        public final static int EN_CBBS_MCE_TAG_ERRCODE = 3;
        public final static int EN_CBBS_MCE_TAG_PACKETID = 4;
    }
}
