/*
 * Request that carries an order id, a paid id, a pay token, an account and a pay platform. It is
 * sent to the HostConfig server URL, with a body that JsonSerializer makes from the object.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.HostConfig;
import com.selvavan.escort.avs.utils.JsonSerializer;

public class PaidOrderReq extends ApiRequest {

    private String orderid;
    private String payedid;
    private String payToken;
    private String account;
    private String payplatform;
    /**
     * Leaves every field null, so all values then come from the setters.
     */
    public PaidOrderReq() {
    }

    /**
     * Sets four of the five fields; payToken stays null unless setPayToken is called afterwards.
     */
    public PaidOrderReq(String orderid, String payedid, String account, String payplatform) {
        this.orderid = orderid;
        this.payedid = payedid;
        this.account = account;
        this.payplatform = payplatform;
    }

    public String getAccount() {
        return account;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getPayedid() {
        return payedid;
    }

    public String getPayplatform() {
        return payplatform;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setPayedid(String payedid) {
        this.payedid = payedid;
    }

    public void setPayplatform(String payplatform) {
        this.payplatform = payplatform;
    }

    @Override
    public String requestUrl() {
        return HostConfig.getInstance().getServerUrl();
    }

    /**
     * Serialization happens here, so setters called later do not change a body that was already
     * built.
     */
    @Override
    public String requestBody() {
        return JsonSerializer.toJson(this);
    }
}
