/*
 * Static strings for the app: a client app id, a base domain, and addresses of web pages and
 * endpoints. Most URLs are built when the class loads by appending to domain_url_en. Several carry
 * numbered placeholders such as {0}, which callers fill by position.
 */
package com.selvavan.escort.avs.bean;

public class WebConstant {

    public static final String client_app_id = "YOUR_CLIENT_APP_ID";
    /**
     * Ends with a slash, which the paths appended below rely on, since none of them starts with
     * one.
     */
    public static final String domain_url_en = "https://pay.vendor.example/";

    public static final String privace_policy_url ="https://www.vendor.example/app/PrivacyPolicy.html";

    public static final String user_agreement_url ="https://www.vendor.example/app/UserAgreement.html";

    public static String user_account_destory_url = "https://www.vendor.example/app/cancellation.html?" +
            "language={0}";
    //在线客服地址
    public static String online_customer_service = domain_url_en + "payspage/foreign/IM.html?session_id={0}&client_app_id={1}&language={2}&time_zone={3}";
    public static final String selvavan_create_order_url =
            domain_url_en + "orders/transaction/prepay";
    public static final String selvavan_google_verify_url =
            domain_url_en + "pays/google/verify";

    /**
     * Has ten placeholders, {0} to {9}, so whatever fills it must supply ten arguments in this
     * order.
     */
    public static final String cloud_price_url = domain_url_en + "payspage/foreign/cloudstorage.html?" +
            "language={0}" +
            "&session_id={1}" +
            "&company_id={2}" +
            "&client_app_id={3}" +
            "&client_app_version={4}" +
            "&avs_os_type={5}" +
            "&avs_cid={6}" +
            "&user_host={7}" +
            "&info_host={8}" +
            "&verify_flag={9}";

    public static final String order_detail_url = domain_url_en + "payspage/foreign/showorder.html?" +
            "language={0}" +  //语言
            "&session_id={1}" +
            "&company_id={2}" + //公司id
            "&client_app_id={3}";   //appid
}
