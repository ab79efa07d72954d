package com.google.android.gms.common;

/** Stand-in for play-services-base's ConnectionResult: the status codes the app compares. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
