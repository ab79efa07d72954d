package com.selvavan.escort.avs.net;

import com.selvavan.escort.avs.bean.WebConstant;

/**
 * Where the pay backend's calls go: WebConstant's URLs, or the same paths under the base URL in
 * the system property {@value #PAY_URL_PROPERTY} (for example http://127.0.0.1:8080/).
 */
public class HostConfig {
    public static final String PAY_URL_PROPERTY = "avs.pay.url";
    private static final HostConfig instance = new HostConfig();

    public static HostConfig getInstance() {
        return instance;
    }

    /** The Google purchase verify call. */
    public String getServerUrl() {
        return url(WebConstant.selvavan_google_verify_url);
    }

    /** The prepay call that creates the suborder and gives its trade number. */
    public String getSuborderUrl() {
        return url(WebConstant.selvavan_create_order_url);
    }

    private static String url(String webUrl) {
        String base = System.getProperty(PAY_URL_PROPERTY);
        return base == null ? webUrl : base + webUrl.substring(WebConstant.domain_url_en.length());
    }
}
