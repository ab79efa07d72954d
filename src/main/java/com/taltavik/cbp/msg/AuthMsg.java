/*
 * Holds int codes for authentication and account actions, with type codes and tag codes kept in
 * separate nested classes, so a type and a tag may share a number without clashing. All members
 * are static final int fields set from literals, so the compiler copies their values into any
 * class that reads them. Renumbering one therefore means recompiling every class that uses it, not
 * only this one.
 */
package com.taltavik.cbp.msg;

/**
 * 鉴权
 *
 */
public final class AuthMsg {
    /**
     * 鉴权消息Type
     */
    public static final class MSG_Type {
        /**
         * Type values are not in numeric order: 11 is declared before 10, and the ranges leave
         * gaps. Code must compare against the named constant rather than rely on a constant's
         * position in the list or on the values being contiguous.
         */
        public static final int EN_SELFDEVMSG_PROGRESS = 0; /**设备上报鉴权状态 第一通道*/
        public static final int EN_PEERDEVMSG_PROGRESS = 5; /**设备上报鉴权状态 第二通道*/
        public static final int EN_SELFNET_STATUS = 11; /**节点通讯状态*/
        public static final int EN_USRMSG_PROGRESS = 10; /**用户上报鉴权状态*/
        /**
         * Values 60 through 70 form one contiguous block for sharing, release, rebinding and email
         * actions. Values from 100 up cover registration, login and synchronisation, with 115 and
         * 117 to 129 unassigned before 130.
         */
        public static final int EN_ACTIONMSG_DEVICE_SHARE_STATUS = 60; /**设备分享*/
        public static final int EN_ACTIONMSG_DEVICE_REQ_SOURCE_SHARED_LIST = 61; /**请求设备已被分享列表*/
        public static final int EN_ACTIONMSG_DEVICE_REQ_TARGET_SHARED_LIST = 62; /**请求用户分享设备列表*/
        public static final int EN_ACTIONMSG_SYN_TARGET_SHARED_LIST_STATUS = 63; /**同步用户分享的设备*/
        public static final int EN_ACTIONMSG_DEVICE_SHARE_SET_CLOUD_LEVEL = 64; /**云存储权限分享*/
        public static final int EN_ACTIONMSG_DEVICE_RELEASE_SYMBOL = 65; /**释放设备**/
        public static final int EN_ACTIONMSG_NEW_BIND_ACCOUNTINF = 66;//设备重新绑定新账号信息
        public static final int EN_ACTIONMSG_SEND_EMAIL_VERIFYCODE = 67;//发送验证码
        public static final int EN_ACTIONMSG_RESET_EMAIL_PASSWORD = 68;//重置邮箱密码
        public static final int EN_ACTIONMSG_DEVICE_SHARE_ADD_STATUS = 69; // Share FaceList To DevId
        public static final int EN_ACTIONMSG_DEVICE_SHARE_DEL_STATUS = 70; // 删除人脸分享id
        /*注册*/
        public static final int EN_ACTIONMSG_RIGST_VERIFYCODE = 100; /**请求注册验证码*/
        public static final int EN_ACTIONMSG_SERVICE_VERIFYCODE = 101; /**检查服务器返回验证码是否正确*/
        public static final int EN_ACTIONMSG_RIGST_STATUS = 102; /**请求注册结果*/
        /*登陆*/
        public static final int EN_ACTIONMSG_LOGIN_STATUS = 103; /**登陆结果*/
        public static final int EN_ACTIONMSG_LOGOUT_STATUS = 104; /**注销*/
        /*获取信息*/
        public static final int EN_ACTIONMSG_GETLOGINF_STATUS = 105; /**获取登陆信息结果*/
        /*绑定*/
        public static final int EN_ACTIONMSG_BIND_STATUS = 106;  /**绑定*/
        /*密码相关*/
        public static final int EN_ACTIONMSG_FINDPASSWD_STATUS = 107; /**找回密码*/
        public static final int EN_ACTIONMSG_RESETPASSWD_STATUS = 108; /**重置密码*/
        /*查询任务点*/
        public static final int EN_ACTIONMSG_GETTASKPOINT_STATUS = 109; /**返回任务点*/
        /*同步设备信息*/
        public static final int EN_ACTIONMSG_ADDPEERCID_STATUS = 110; /**添加同步节点状态*/
        public static final int EN_ACTIONMSG_UPDATAPEERCID_STATUS = 111; /**更新同步节点状态*/
        public static final int EN_ACTIONMSG_DELETEPEERCID_STATUS = 112; /**删除同步节点状态*/
        public static final int EN_ACTIONMSG_SYNCCIDLIST_STATUS = 113; /**获取同步列表结果*/
        //移除固定CID绑定信息结果
        public static final int EN_ACTIONMSG_REMOVECIDFORBIND = 114;
        //设备信息相关转换结果
        public static final int EN_ACTIONMSG_TRANSFERBUSSINESS = 116;
        //取消任务
        public static final int EN_ACTIONMSG_CANCEL_STATUS = 130;
    }

    /**
     * 鉴权消息业务TAG
     */
    public static final class MSG_Tag {
        /*业务TAG值*/
        public static final int EN_SELFDEV_TAG_PROGRESS = 0; /**第一通道*/
        public static final int EN_PEERDEV_TAG_PROGRESS = 1; /**第二通道*/
        public static final int EN_USR_TAG_PROGRESS = 2; /**用户*/
        public static final int EN_CBAU_TAG_ERRCODE = 3; /**返回错误码*/
        public static final int EN_CBAU_TAG_PEERCID = 4; /**对端cid*/
        public static final int EN_ACTION_TAG_REQID = 5; /**请求ID tag*/
        public static final int EN_ACTION_TAG_VERIFYCODE = 6; /**图片验证码*/
        public static final int EN_ACTION_TASK_POINT = 7; /**任务点*/
        public static final int EN_ACTION_TOTAL_POINT = 8; /**总点*/
        public static final int EN_CBAU_TAG_SHAREDINF_LISTCOUNT = 24;//共享信息列表个数
        public static final int EN_CBAU_TAG_SHAREDINF_LISTARRAY = 25;//共享信息列表

        /**
         * This tag is smaller than 24 and 25 yet is declared after them. Tags 0 to 8 are
         * contiguous and 9 to 14 are unassigned, so a new tag value must be checked against the
         * whole list, not just the last line.
         */
        public static final int EN_CBAU_TAG_NETSTATUS = 15;   //节点网络状态
    }
}
