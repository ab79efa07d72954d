package com.selvavan.escort.avs.activity;

import android.app.Application;
import android.content.Context;

import com.taltavik.rvs.streamer.bean.SpaceSizeBean;

public class WitnessApplication extends Application {
    private static WitnessApplication instance;

    /** Seconds left on the verification-code resend timer, kept across screens. */
    public int retryCount;
    /** Where recordings go and the room for them, as MainActivity last reported (SpaceSizeCallback). */
    private final SpaceSizeBean spaceSizeBean = new SpaceSizeBean();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.selvavan.escort.avs.service.AvsProcessHelper.writeAvsPid();
    }

    public static WitnessApplication getInstance() {
        return instance;
    }

    public SpaceSizeBean getSpaceSizeBean() {
        return spaceSizeBean;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
