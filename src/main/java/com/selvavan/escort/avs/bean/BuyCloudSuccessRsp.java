/*
 * Carries a result code plus a nested DataBean of trade details; both classes are plain field
 * holders with getters and setters and no logic of their own.
 */
package com.selvavan.escort.avs.bean;

import java.io.Serializable;

public class BuyCloudSuccessRsp implements Serializable {

    private int code;
    /**
     * Null until set; getData returns whatever was stored, so check it before reading trade
     * fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing BuyCloudSuccessRsp; its field
     * names keep their underscore form, as do the matching getters and setters.
     */
    public static class DataBean {

        private String client_app_id;
        private String client_app_version;
        private int language;
        private int payment_mode;
        private String trade_no;

        public String getClient_app_id() {
            return client_app_id;
        }

        public void setClient_app_id(String client_app_id) {
            this.client_app_id = client_app_id;
        }

        public String getClient_app_version() {
            return client_app_version;
        }

        public void setClient_app_version(String client_app_version) {
            this.client_app_version = client_app_version;
        }

        public int getLanguage() {
            return language;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public int getPayment_mode() {
            return payment_mode;
        }

        public void setPayment_mode(int payment_mode) {
            this.payment_mode = payment_mode;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}
