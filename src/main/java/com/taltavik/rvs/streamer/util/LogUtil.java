package com.taltavik.rvs.streamer.util;

import android.util.Log;

/** The SDK's plain log line, written to the Android log. */
public class LogUtil {
    public static void writeLog(String msg) {
        Log.i("RvsLog", msg);
    }
}
