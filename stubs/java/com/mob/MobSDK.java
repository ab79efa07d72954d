package com.mob;

/**
 * Stand-in for MobTech's MobSDK (not served): records the user's answer to the privacy policy and
 * tells the callback, if one is given.
 */
public class MobSDK {
    private static Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /** The recorded answer, or null when none was submitted. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
