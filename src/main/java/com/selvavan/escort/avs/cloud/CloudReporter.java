package com.selvavan.escort.avs.cloud;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

/**
 * Answers the store page: each answer calls the page's {@value #PAGE_CALLBACK}(uuid, result) with
 * the uuid of the page's request and a JSON result holding the code (1000 success, -1 failure).
 */
public class CloudReporter {
    static final String PAGE_CALLBACK = "onAppResult";
    private static final CloudReporter instance = new CloudReporter();
    private final Gson gson = new Gson();

    public static CloudReporter getInstance() {
        return instance;
    }

    /** The products billing can sell, for the page's product-list request. */
    public void report(WebView webView, int code, List<?> list, String uuid) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.add("data", gson.toJsonTree(list));
        send(webView, uuid, result);
    }

    /** The outcome of a purchase, for the page's pay request. */
    public void reportPayment(WebView webView, int code, String uuid, int payPlatform, String tradeNo, Context context) {
        JsonObject data = new JsonObject();
        data.addProperty("pay_platform", payPlatform);
        data.addProperty("trade_no", tradeNo);
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.add("data", data);
        send(webView, uuid, result);
    }

    private void send(WebView webView, String uuid, JsonObject result) {
        if (webView != null) {
            webView.evaluateJavascript(PAGE_CALLBACK + "(" + new JsonPrimitive(String.valueOf(uuid)) + "," + result + ")", null);
        }
    }
}
