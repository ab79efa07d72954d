package com.mob.tools.device;

import android.content.Context;

/**
 * Stand-in for MobTech's provider configuration (the MobSDK jar is not served). Its checker is
 * the host app's say over each guarded device-info call; no app here sets one, so the default
 * checker lets every call through to its own API-level and permission checks.
 */
public class ProviderConfig {
    public interface Checker {
        boolean check(String name);
    }

    private static ProviderConfig instance;
    private Checker checker = new Checker() {
        @Override
        public boolean check(String name) {
            return true;
        }
    };

    public static synchronized ProviderConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ProviderConfig();
        }
        return instance;
    }

    public Checker getChecker() {
        return checker;
    }
}
