/*
 * Models a server response made of an int code plus a data object whose package list describes
 * items, each with a product id, product key, price and currency symbol. Gson fills it from JSON.
 * Callers reach the items through getData().getPackageX(), and either getter returns null if its
 * part was never filled.
 */
package com.selvavan.escort.avs.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GooglePlayInfo implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested, so it can be created without a GooglePlayInfo instance.
     */
    public static class DataBean {

        private int language;
        private String client_app_id;
        /**
         * Maps the JSON key package onto packageX, because package is a reserved word in Java and
         * cannot be a field name.
         */
        @SerializedName("package")
        private List<PackageBean> packageX;

        public int getLanguage() {
            return language;
        }

        public String getClient_app_id() {
            return client_app_id;
        }

        public List<PackageBean> getPackageX() {
            return packageX;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public void setPackageX(List<PackageBean> packageX) {
            this.packageX = packageX;
        }

    }

    public static class PackageBean {

        private String product_id;
        private String product_key;
        /**
         * The price is kept as a string with no numeric parsing, and the currency symbol is held
         * separately in currency_symbol.
         */
        private String price;
        private String currency_symbol;

        public String getCurrency_symbol() {
            return currency_symbol;
        }

        public void setCurrency_symbol(String currency_symbol) {
            this.currency_symbol = currency_symbol;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getProduct_key() {
            return product_key;
        }

        public String getPrice() {
            return price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setProduct_key(String product_key) {
            this.product_key = product_key;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
