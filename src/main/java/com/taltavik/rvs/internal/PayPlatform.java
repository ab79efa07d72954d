/*
 * Six constant string codes naming payment platforms; ChargeInfo and setChargeInfo carry a
 * platform as a plain String.
 */
package com.taltavik.rvs.internal;

public class PayPlatform {
    /** 谷歌支付平台 */
    public static final String GOOGLE_PAY = "google";
    /** 支付宝支付平台 */
    public static final String ALI_PAY = "alipay";
    /** 微信支付平台 */
    public static final String WE_CHAT = "weixin";
    /** paypal支付平台 */
    public static final String PAYPAL = "paypal";
    /** 自有积分支付平台 */
    public static final String POINT = "point";
    /** iOS内购支付平台 */
    public static final String IOS_PAY = "iospay";
}
