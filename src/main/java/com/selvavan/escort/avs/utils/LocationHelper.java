/*
 * Requests high-accuracy fused location updates from Google Play services and forwards each fix to
 * a Handler. The shared instance is built on the first getInstance call. startUpdates registers an
 * inner callback, and every usable result is posted as a message; stopUpdates unregisters that
 * callback.
 */
package com.selvavan.escort.avs.utils;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.apache.log4j.Logger;

public class LocationHelper {
    /**
     * The application context is kept, so no Activity is held by the shared instance.
     */
    private Context appContext;
    private Handler handler;
    private LocationUpdateCallback callback;
    private FusedLocationProviderClient locationClient;
    private final Logger logger;
    private static LocationHelper instance;

    /**
     * Only the first call's context and handler are kept; later arguments are ignored.
     */
    public static synchronized LocationHelper getInstance(Context context, Handler mHandler) {
        if (instance == null) {

            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context, mHandler);
                }
            }
        }
        return instance;
    }

    private LocationHelper(Context context, Handler mHandler) {
        appContext = context.getApplicationContext();
        handler = mHandler;
        logger = Logger.getLogger("GoogleMapUtil");
    }


    public void startUpdates() {
        // Each call replaces the stored client and callback, and stopUpdates removes only the
        // stored callback.
        locationClient = LocationServices.getFusedLocationProviderClient(appContext);
        LocationRequest locationRequest = new LocationRequest();
        // An update is asked for every second and taken as often as every 500 ms.
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(500L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        callback = new LocationUpdateCallback();
        // Callbacks run on the looper of the calling thread.
        locationClient.requestLocationUpdates(locationRequest, callback, Looper.myLooper());
    }

    public void stopUpdates() {
        // Does nothing if startUpdates never ran.
        if (locationClient != null && callback != null) {
            locationClient.removeLocationUpdates(callback);
        }
    }

    private class LocationUpdateCallback extends LocationCallback {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            Log.i("GoogleMapUtil", "onLocationAvailability---available: " + locationAvailability.isLocationAvailable());
        }

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            Log.i("GoogleMapUtil", "onLocationResult: ");
            // A non-null last location is posted with what 1001 and the Location as obj. A null
            // fix is only logged through log4j.
            if (locationResult != null) {
                Location location = locationResult.getLastLocation();

                if (location != null) {
                    Log.i("GoogleMapUtil", "onLocationResult---lat: " + location.getLatitude() + "---lon: " + location.getLongitude());

                    // With a null handler the fix is logged and then dropped.
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        message.obj = location;
                        handler.sendMessage(message);
                    }
                } else {
                    logger.info("location Error");
                }
            }
        }
    }

}
