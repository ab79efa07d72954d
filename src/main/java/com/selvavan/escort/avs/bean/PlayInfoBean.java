/*
 * Serializable record of one product choice: a product id, a product key, a payment mode and a
 * region id.
 */
package com.selvavan.escort.avs.bean;

import java.io.Serializable;

public class PlayInfoBean implements Serializable {
    private String product_id;
    private String product_key;
    private int payment_mode;
    private int region_id;

    /**
     * The Pay_platform getter and setter read and write the payment_mode field, so the accessor
     * name and the field name differ for the same value.
     */
    public int getPay_platform() {
        return payment_mode;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_key() {
        return product_key;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setPay_platform(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }
}
