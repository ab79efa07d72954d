package com.selvavan.escort.avs.net;

/**
 * A request to the pay backend: the URL and JSON body of one call. Every call is a POST.
 */
public abstract class ApiRequest {

    public String requestMethod() {
        return "POST";
    }

    public abstract String requestUrl();

    public abstract String requestBody();
}
