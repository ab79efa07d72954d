package com.selvavan.escort.avs.bean;

/**
 * A Google Play purchase as its original JSON gives it; the profile id carries the trade number
 * the billing flow was started with.
 */
public class GoogleOrderInfoBeanDesc {
    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseToken;
    private String obfuscatedProfileId;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
