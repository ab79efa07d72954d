package com.mob.commons.thread;

import android.os.HandlerThread;
import android.os.Looper;

/** Stand-in for MobTech's shared worker (the MobSDK jar is not served): one background looper. */
public class ThreadPool {
    private static ThreadPool instance;
    private HandlerThread thread;

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("MobThreadPool");
            thread.start();
        }
        return thread.getLooper();
    }
}
