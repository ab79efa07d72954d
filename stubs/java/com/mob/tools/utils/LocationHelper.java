package com.mob.tools.utils;

import android.location.LocationManager;

/**
 * Stand-in for MobTech's location helper (the MobSDK jar is not served): the providers it lets
 * DeviceInfoImpl use are Android's own gps, network and passive providers.
 */
public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public boolean isAllowedProvider(String provider) {
        return LocationManager.GPS_PROVIDER.equals(provider) || LocationManager.NETWORK_PROVIDER.equals(provider)
                || LocationManager.PASSIVE_PROVIDER.equals(provider);
    }
}
