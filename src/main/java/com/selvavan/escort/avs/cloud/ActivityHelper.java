package com.selvavan.escort.avs.cloud;

import android.webkit.JavascriptInterface;

import com.selvavan.escort.avs.callback.EventListener;

/**
 * The bridge from the store page to the app, added to the page as "ActivityHelper": the page calls
 * onPageEvent with the name of one of EventListener's methods, its request uuid and its data, and
 * the registered listener gets it.
 */
public class ActivityHelper {
    private static EventListener listener;

    /** The listener of the page now shown; a later page's listener replaces it. */
    public static void register(EventListener eventListener) {
        listener = eventListener;
    }

    /** Returns false when no listener is registered or the event is unknown. */
    @JavascriptInterface
    public boolean onPageEvent(String event, String uuid, String data) {
        EventListener l = listener;
        if (l == null) {
            return false;
        }
        switch (event) {
            case "onPayRequest": l.onPayRequest(uuid, data); break;
            case "onShieldBack": l.onShieldBack(uuid, data); break;
            case "onGooglePlayInfo": l.onGooglePlayInfo(uuid, data); break;
            case "onWebNotify": l.onWebNotify(uuid, data); break;
            case "onStoragePaySuccess": l.onStoragePaySuccess(uuid, data); break;
            case "onBackToRoot": l.onBackToRoot(uuid, data); break;
            case "onWebEvent": l.onWebEvent(uuid, data); break;
            case "onWebMessage": l.onWebMessage(uuid, data); break;
            default: return false;
        }
        return true;
    }
}
