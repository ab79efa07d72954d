/*
 * Describes a request to create a suborder: callers fill fields through the constructor and
 * setters, and the overrides of requestBody and requestUrl supply the body and the target address.
 * The body comes from passing this object to JsonSerializer, and the URL from the HostConfig
 * singleton, so both reflect the state current at the moment each method is called.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.HostConfig;
import com.selvavan.escort.avs.utils.JsonSerializer;

public class CreateSuborderReq extends ApiRequest {
    /**
     * Every field starts as null or 0; the constructor sets only sessionid, avscid and paytype,
     * and the rest wait for their setters.
     */
    private String avscid;
    private String sessionid;
    private String account;
    private int paytype;
    private String appid;
    private String companyid;
    private String company_key;
    private String payplatform;
    private String userurl;
    private String infourl;
    private int region_id;
    private String language;
    private String currency;
    /**
     * Held as a String, so no numeric rounding happens here and the text set is carried as given.
     */
    private String price;
    private String poid;

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getAvscid() {
        return avscid;
    }

    public void setAvscid(String avscid) {
        this.avscid = avscid;
    }

    public int getPaytype() {
        return paytype;
    }

    public void setPaytype(int paytype) {
        this.paytype = paytype;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompany_key() {
        return company_key;
    }

    public void setCompany_key(String company_key) {
        this.company_key = company_key;
    }

    public String getPayplatform() {
        return payplatform;
    }

    public void setPayplatform(String payplatform) {
        this.payplatform = payplatform;
    }

    public String getUserurl() {
        return userurl;
    }

    public void setUserurl(String userurl) {
        this.userurl = userurl;
    }

    public String getInfourl() {
        return infourl;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    /**
     * Declaring this constructor removes the default one, so any code that builds this class must
     * supply these three values.
     */
    public CreateSuborderReq(String sessionid, String avscid, int paytype) {
        this.sessionid = sessionid;
        this.avscid = avscid;
        this.paytype = paytype;
    }

    @Override
    public String requestBody() {
        // Calls JsonSerializer.toJson on this object at call time, so setters called before this
        // point shape the result.
        return JsonSerializer.toJson(this);
    }

    @Override
    public String requestUrl() {
        // Looked up on each call rather than stored, so a HostConfig change made between building
        // and sending takes effect.
        return HostConfig.getInstance().getSuborderUrl();
    }
}
