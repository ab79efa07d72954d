package com.taltavik.rvs.internal;

import android.util.Log;

/** The SDK's log: one tag per class, switched off by enableLog(false). */
public class RvsLog {
    private static boolean enabled = true;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void d(Class<?> c, String method, String msg) {
        if (enabled) Log.d(c.getSimpleName(), method + ": " + msg);
    }

    public static void i(Class<?> c, String method, String msg) {
        if (enabled) Log.i(c.getSimpleName(), method + ": " + msg);
    }

    public static void e(Class<?> c, String method, String msg) {
        if (enabled) Log.e(c.getSimpleName(), method + ": " + msg);
    }
}
