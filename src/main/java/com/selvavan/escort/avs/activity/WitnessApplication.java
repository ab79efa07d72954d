package com.selvavan.escort.avs.activity;

import android.app.Application;
import android.content.Context;

public class WitnessApplication extends Application {
    private static WitnessApplication instance;

    /** Seconds left on the verification-code resend timer, kept across screens. */
    public int retryCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.selvavan.escort.avs.service.AvsProcessHelper.writeAvsPid();
    }

    public static WitnessApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
