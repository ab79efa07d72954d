package com.selvavan.escort.avs;

import com.android.billingclient.api.BillingClient;
import com.taltavik.stub.VendorServer;

/** Shared test setup: every test starts from a new install talking to an empty vendor service. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void reset() {
        VendorServer.reset();
        BillingClient.setPaidByTest(false);
    }
}
