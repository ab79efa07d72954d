/*
 * Gathers shared literal values: resolution levels, string keys, package ids, a dialog width and
 * an error code. It has no behaviour, and every member is public static final.
 */
package com.selvavan.escort.avs.bean;

public class Constant {

    /**
     * Numbered 1 to 3 in the order SD, HD, FHD.
     */
    public static final int SUPPORT_SD = 1;
    public static final int SUPPORT_HD = 2;
    public static final int SUPPORT_FHD = 3;
    /**
     * Several values differ from their constant names, for example SUPPORT_RESOLUTION is
     * "resolutionValue" and SP_NAME is "SAVE", so search by value when tracing where a string is
     * stored or read.
     */
    public static final String FIRST_ENTER = "FIRST_ENTER";
    public static final String ENCODE_MODE = "ENCODE_MODE";
    public static final String SUPPORT_RESOLUTION = "resolutionValue";
    public static final String SWITCH_RESOLUTION_SP = "SWITCH_RESOLUTION_SP";
    public static final String SAVEPHONE = "SAVEPHONE";
    public static final String PHONEMUN = "phoneNum";
    public static final String SHOWAGREEMNET = "SHOWAGREEMNET";
    public static final String SESSIONID = "SESSIONID";
    public static final String GESTUREPWD = "GESTUREPWD";
    public static final String SP_NAME = "SAVE";
    public static final String CHANGE_PHONENUM_CALLBACK = "onAccountCallBack_GetBindAccount";
    public static final String SAVE_DEV_NAME = "SAVE_DEV_NAME";
    public static final String UPDATE_CID = "update_CID";
    public static final String RESET_SYMBOL = "RESET_SYMBOL";
    public static final String SWITCH_RESOLUTION = "SWITCH_RESOLUTION";
    /**
     * Written in intent-action form.
     */
    public static final String APP_HEARBEAT_ACTION = "com.taltavik.android.intent.app_heartbeat";
    public static final String BACK_CAMERA_SUPPORT_HD = "back_support_hd";
    public static final String CID = "CID";
    public static final String CHANGE_PHONENUM = "CHANGE_PHONENUM";
    public static final String REMOVE_LOGO = "REMOVE_LOGO";
    public static final String SESSIONIDNAME = "SESSIONIDNAME";
    public static final String REMOVE_LOGO_RECEIVER = "REMOVE_LOGO_RECEIVER";
    public static final String SHOW_ENCODE_TIP = "SHOW_ENCODE_TIP";
    /**
     * Three strings in Android package-name form.
     */
    public static final String MAP_GAODE = "com.autonavi.minimap";
    public static final String MAP_BAIDU = "com.baidu.BaiduMap";
    public static final String MAP_GOOGLE = "com.google.android.apps.maps";
    /**
     * No unit is given here; the value is a bare 360.
     */
    public final static int dialog_width = 360;
    /**
     * Package ids are taken as they stand; the set includes negative values, so code that handles
     * them cannot assume they are positive.
     */
    public static final int THIRTY_DAYS_CLOUD_SERVICE_PACKAGEID = 1;
    public static final int FIFTEEN_DAYS_CLOUD_SERVICE_PACKAGEID = -64;
    public static final int SEVEN_DAYS_CLOUD_SERVICE_PACKAGEID = -96;
    public static final int SMART_CLOUD_SERVICE_PACKAGEID = 128;
    public static final int SMART_FACE_SEARCH_SERVICE_PACKAGEID = 256;
    public static final int ANIMATED_IMAGE_PUSH_SERVICE_PACKAGEID = -128;
    public static final int INIT_AUDIORECORD_FAIL = 7008;


    /**
     * These three and tempCode are fixed string literals compiled into the class.
     */
    public static final String appID = "YOUR_APP_ID";
    public static final String companyID = "YOUR_COMPANY_ID";
    public static final String companyKey = "YOUR_COMPANY_KEY";
    public static final String UPDATE_CLOUD = "update_cloud_service";
    public static final String tempCode = "8197005";


}
