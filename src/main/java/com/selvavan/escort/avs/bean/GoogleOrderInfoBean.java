/*
 * Holds the parameters of one order as an ApiRequest. Callers fill the fields through setters,
 * then the request layer takes the target from requestUrl and the payload from requestBody.
 * requestUrl reads the server address from the HostConfig singleton on each call. requestBody
 * hands the whole object to JsonSerializer, so the body reflects the field values at the moment it
 * is built.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.HostConfig;
import com.selvavan.escort.avs.utils.JsonSerializer;

public class GoogleOrderInfoBean extends ApiRequest {

     private String app_id;
     /**
      * Stored as a long here, while PayFinishInfo keeps avs_cid as a String, so values copied
      * between the two need converting.
      */
     private long avs_cid;
     private String company_id;
     private String info_host;
     /**
      * Primitive int fields default to 0 when never set, so an unset language, payment_mode or
      * region_id reaches the serializer as 0, not null.
      */
     private int language;
     private String model_id;
     private int payment_mode;
     private int region_id;
     private String session_id;
     private String trade_type;
     private String user_host;

    public String getApp_id() {
        return app_id;
    }

    public long getAvs_cid() {
        return avs_cid;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getInfo_host() {
        return info_host;
    }

    public int getLanguage() {
        return language;
    }

    public String getModel_id() {
        return model_id;
    }

    public int getPayment_mode() {
        return payment_mode;
    }

    public int getRegion_id() {
        return region_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public String getUser_host() {
        return user_host;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAvs_cid(long avs_cid) {
        this.avs_cid = avs_cid;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setInfo_host(String info_host) {
        this.info_host = info_host;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setPayment_mode(int payment_mode) {
        this.payment_mode = payment_mode;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    public void setUser_host(String user_host) {
        this.user_host = user_host;
    }

    /**
     * Returns the same shared server URL as the other requests in this package, so the URL alone
     * does not tell these requests apart.
     */
    @Override
    public String requestUrl() {
        return HostConfig.getInstance().getServerUrl();
    }

    @Override
    public String requestBody() {
        return JsonSerializer.toJson(this);
    }
}
