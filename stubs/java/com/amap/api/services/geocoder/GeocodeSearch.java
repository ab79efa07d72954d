package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch (AMap's address service can't be reached from
 * here): a reverse lookup answers, on the main thread with code 1000, an address made from the
 * point itself: its latitude and longitude in degrees with their hemispheres.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        final String address = String.format(Locale.US, "%.5f°%s, %.5f°%s",
                Math.abs(point.getLatitude()), point.getLatitude() < 0 ? "S" : "N",
                Math.abs(point.getLongitude()), point.getLongitude() < 0 ? "W" : "E");
        main.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
