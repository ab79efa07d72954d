package com.taltavik.rvs.streamer.bean;

/** The account this device is bound to: its e-mail and mobile number ("" when none). */
public class BindAccoutInfo {
    private String email = "";
    private String mobile = "";

    public BindAccoutInfo() {
    }

    public BindAccoutInfo(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
