/*
 * Holds the reply to a suborder request: a code, a data part carrying the trade number, and a desc
 * part of type SuborderRespDesc.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiResponse;

public class CreateSuborderResp extends ApiResponse {
    private int code;
    private CreateSuborderResp.SuborderResData data;
    private SuborderRespDesc desc;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CreateSuborderResp.SuborderResData getData() {
        return this.data;
    }

    public void setData(CreateSuborderResp.SuborderResData data) {
        this.data = data;
    }

    public SuborderRespDesc getDesc() {
        return this.desc;
    }

    public void setDesc(SuborderRespDesc desc) {
        this.desc = desc;
    }

    /**
     * Inner, not static, so each instance is tied to an enclosing CreateSuborderResp; it carries
     * only trade_no.
     */
    public class SuborderResData {
        private String trade_no;

        public String getTrade_no() {
            return this.trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}
