/*
 * Carries an account, an order id, a paid id and a pay platform as an ApiRequest, all strings that
 * stay null until set. It targets the HostConfig server URL, and its JSON body comes from passing
 * the whole object to JsonSerializer.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.HostConfig;
import com.selvavan.escort.avs.utils.JsonSerializer;

public class GooglePayInfoBean extends ApiRequest {

    private String account;
    private String orderid;
    private String payedid;
    private String payplatform;

    public String getAccount() {
        return account;

    }

    public String getOrderid() {
        return orderid;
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
     * The body is built from the current field values each time this is called.
     */
    @Override
    public String requestBody() {
        return JsonSerializer.toJson(this);
    }
}
