package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK's CoordinateConverter (not served from Maven Central): only
 * the coverage test the map screens call. AMap's data covers China; the test is China's bounding
 * box, as the usual WGS-84 to GCJ-02 conversions use it.
 */
public class CoordinateConverter {
    private final Context context;

    public CoordinateConverter(Context context) {
        this.context = context;
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 0.8293 && latitude <= 55.8271 && longitude >= 72.004 && longitude <= 137.8347;
    }
}
