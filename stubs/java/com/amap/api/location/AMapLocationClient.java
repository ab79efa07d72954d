package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for AMap's location client (not served): only its privacy-consent calls, which record
 * whether the privacy notice was shown and agreed to.
 */
public class AMapLocationClient {
    private static boolean privacyAgreed;
    private static boolean privacyShown;

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static void updatePrivacyShow(Context context, boolean containsPrivacy, boolean shown) {
        privacyShown = containsPrivacy && shown;
    }

    /** What was recorded: the notice shown and agreed to. */
    public static boolean isPrivacyAgreed() {
        return privacyAgreed && privacyShown;
    }
}
