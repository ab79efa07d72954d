/*
 * Response model whose code and desc are read from a reply. desc wraps a charge_info record
 * holding an expiry date, a mid, a flag, a package id and a pay platform. To reach those fields a
 * caller goes through getDesc().getCharge_info(), and either step returns null if that part was
 * never set.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiResponse;

public class PaidOrderResp extends ApiResponse {
    private int code;
    private Result desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getDesc() {
        return desc;
    }

    public void setDesc(Result desc) {
        this.desc = desc;
    }

    /**
     * Declared as a non-static inner class, so creating one in code needs an enclosing instance,
     * as in resp.new Result().
     */
    public class Result {
        private ChargeInfo charge_info;

        public ChargeInfo getCharge_info() {
            return charge_info;
        }

        public void setCharge_info(ChargeInfo charge_info) {
            this.charge_info = charge_info;
        }

    }

    public class ChargeInfo {
        /**
         * The expiry stays a plain string; nothing here parses it or checks its format.
         */
        private String expire_date;
        private String mid;
        private int flag;
        private int package_id;
        private String pay_platform;

        public String getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(String expire_date) {
            this.expire_date = expire_date;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }


        public int getPackage_id() {
            return package_id;
        }

        public void setPackage_id(int package_id) {
            this.package_id = package_id;
        }

        public String getPay_platform() {
            return pay_platform;
        }

        public void setPay_platform(String pay_platform) {
            this.pay_platform = pay_platform;
        }
    }
}
