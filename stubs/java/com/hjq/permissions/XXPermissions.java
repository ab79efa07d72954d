package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions, not served from Maven
 * Central): Android's own permission check and request. What is granted is answered at once;
 * otherwise the system asks the user (the overlay permission through its settings page), and
 * when the activity is back in front the answer goes to the callback.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            boolean granted = Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name) ? Settings.canDrawOverlays(context)
                    : context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public void request(final OnPermissionCallback callback) {
        if (answer(callback)) {
            return;
        }
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (!answer(callback)) {
                        callback.onDenied(denied(), false);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle b) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        List<String> asked = denied();
        if (asked.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
        if (!asked.isEmpty()) {
            activity.requestPermissions(asked.toArray(new String[0]), 0x7a5);
        }
    }

    /** Calls onGranted when every permission is granted; false otherwise. */
    private boolean answer(OnPermissionCallback callback) {
        if (denied().isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return true;
        }
        return false;
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String name : permissions) {
            if (!isGranted(activity, name)) {
                denied.add(name);
            }
        }
        return denied;
    }
}
