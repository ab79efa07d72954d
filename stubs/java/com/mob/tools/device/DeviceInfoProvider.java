package com.mob.tools.device;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in for MobTech's device-info provider interface (the MobSDK jar is not served): the
 * methods that DeviceInfoImpl implements.
 */
public interface DeviceInfoProvider {
    String getDeviceId();

    Enumeration<NetworkInterface> getNetworkInterfaces();

    int getPhoneType();

    int getDataNetworkType();

    ApplicationInfo getApplicationInfo();

    ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

    String getSubscriberId();

    String getSystemProperty(String key);

    String getSystemProperty(String key, String defaultValue);

    PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException;

    ResolveInfo resolveIntent(Intent intent, int flags);

    String getDeviceIdBySlot(int slotIndex);

    List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

    Location getLastKnownLocation(String provider);

    Enumeration<InetAddress> getInetAddresses(NetworkInterface ni);
}
