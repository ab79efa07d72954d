/*
 * Bundles a package name, a product id, a purchase token and two transaction numbers into an
 * ApiRequest. Like the other requests here, it targets the HostConfig server URL and serializes
 * itself with JsonSerializer when requestBody is called.
 */
package com.selvavan.escort.avs.bean;

import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.HostConfig;
import com.selvavan.escort.avs.utils.JsonSerializer;

public class GoogleVerifyInfoBean extends ApiRequest {
    private String package_name;
    private String product_id;
    /**
     * Every field is a String and the setters do no checks, so an empty or null token is passed to
     * the serializer unchanged.
     */
    private String purchase_token;
    private String third_transaction_no;
    private String trade_no;

    public String getPackage_name() {
        return package_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPurchase_token() {
        return purchase_token;
    }

    public String getThird_transaction_no() {
        return third_transaction_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setThird_transaction_no(String third_transaction_no) {
        this.third_transaction_no = third_transaction_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    /**
     * The address is looked up on HostConfig at call time, so a change to its server URL affects
     * requests built afterwards.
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
