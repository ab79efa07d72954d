package com.selvavan.escort.avs.bean;

/** The error reply of an SMS code request, as JSON. */
public class SmsErrorBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
