/*
 * Read-only holder for one charge record: a bound identifier, expiry date, payment platform,
 * package id and an int flag.
 */
package com.taltavik.rvs.internal;

public class ChargeInfo {
    private String bindMid;
    private int flag;
    private int chargeStatus;
    private String expireDate;
    private String payPlatform;
    private int packageId;

    public int expireDay(){
        return flag;
    }
    /**
     * A flag of zero counts as charged and only negative values report false; expireDay returns
     * the same flag unchanged.
     */
    public boolean isCharged() {
        return flag >= 0;
    }

    public String getBindMid() {
        return bindMid;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPayPlatform() {
        return payPlatform;
    }
}
