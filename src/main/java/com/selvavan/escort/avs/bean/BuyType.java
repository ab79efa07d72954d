/*
 * Maps purchase kinds to the integers 1, 2 and 3 and back.
 */
package com.selvavan.escort.avs.bean;

public enum BuyType {

    BUY_TYPE_CLOUD(1),    //购买云服务类型
    BUY_TYPE_ADFREE(2),    //购买免广告类型
    BUY_TYPE_SMS(3);    //购买短信类型

    private int value;

    BuyType(int value) {
        this.value = value;
    }

    /**
     * Any value other than 2 or 3 yields BUY_TYPE_CLOUD, so 0 or 99 both read as cloud instead of
     * failing.
     */
    public static BuyType vauleOfInt(int value) {
        switch (value) {
            case 1:
                return BUY_TYPE_CLOUD;
            case 2:
                return BUY_TYPE_ADFREE;
            case 3:
                return BUY_TYPE_SMS;
            default:
                return BUY_TYPE_CLOUD;
        }

    }

    public int intValue() {
        return value;
    }
}
