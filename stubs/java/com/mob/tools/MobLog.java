package com.mob.tools;

import android.util.Log;

/** Stand-in for MobTech's logger (the MobSDK jar is not served): writes to the Android log. */
public class MobLog {
    private static final MobLog instance = new MobLog();

    public static MobLog getInstance() {
        return instance;
    }

    public void d(Throwable t) {
        Log.d("MobLog", "", t);
    }

    public void w(Throwable t) {
        Log.w("MobLog", t);
    }
}
