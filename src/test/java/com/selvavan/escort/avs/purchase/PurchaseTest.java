package com.selvavan.escort.avs.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.android.billingclient.api.BillingClient;
import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.BuyCloudActivity;
import com.selvavan.escort.avs.activity.DevActivity;
import com.selvavan.escort.avs.activity.WebOrderDetailActivity;
import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.cloud.ActivityHelper;
import com.selvavan.escort.avs.cloud.CloudPayHandler;
import com.selvavan.escort.avs.cloud.SignatureVerifier;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.PayBackend;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** P1 buying cloud storage through the store page, P2 the order page, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final long CID = 70001;
    private static final String PRODUCTS = "[{\"product_id\":\"1\",\"product_key\":\"cloud_30_days\",\"price\":\"1.99\"}]";
    private static final String PAY = "{\"product_id\":\"1\",\"product_key\":\"cloud_30_days\",\"payment_mode\":5,\"region_id\":1}";

    @Before
    public void setUp() {
        TestSupport.reset();
        VendorServer.signIn("phone");
        VendorServer.Device device = new VendorServer.Device();
        device.cid = CID;
        device.owner = "buyer@mail.example";
        device.name = "Car camera";
        VendorServer.devices.put(CID, device);
        VendorServer.Account account = new VendorServer.Account();
        account.email = "buyer@mail.example";
        account.password = "secret1";
        VendorServer.accounts.put(account.email, account);
        Streamer.getStreamer().loginByEmail(account.email, account.password);
        ShadowLooper.idleMainLooper();
        ApplicationBean.getInstance().setSessionId(Streamer.getStreamer().getSessionId());
    }

    /** Runs the main looper until done holds (pay calls run on worker threads), at most 10 s. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String page(WebView webView) {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static boolean payEnded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && !dialog.isShowing();
    }

    private static ActivityHelper bridge(WebView webView) {
        return (ActivityHelper) shadowOf(webView).getJavascriptInterface("ActivityHelper");
    }

    /** The store page of the device once billing has answered its product list. */
    private static WebView store(String products) {
        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class,
                new Intent().putExtra("CID", CID)).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        bridge(webView).onPageEvent("onGooglePlayInfo", "list-1", products);
        waitFor(() -> page(webView).contains("list-1"));
        return webView;
    }

    /** The expiry text of the device's row in DevActivity's grid. */
    private static String expiryShown(DevActivity devices) {
        RecyclerView grid = ((PullToRefreshRecyclerView) devices.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View row = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView;
        return ((TextView) row.findViewById(R.id.expire)).getText().toString();
    }

    @Test
    public void buyCloudStorage_unpaidGrantsNothing_paidGrantsThePackage() {
        // The store is opened from the device list, which stops behind it.
        ActivityController<DevActivity> devices = Robolectric.buildActivity(DevActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(devices.get().getString(R.string.MyNoChargeText), expiryShown(devices.get()));
        devices.pause();
        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class,
                new Intent().putExtra("CID", CID)).setup().get();
        devices.stop();
        WebView webView = activity.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("avs_cid=" + CID));
        // The page sends its events through the interface that the handler added to the WebView.
        ActivityHelper bridge = (ActivityHelper) shadowOf(webView).getJavascriptInterface("ActivityHelper");

        bridge.onPageEvent("onGooglePlayInfo", "list-1", PRODUCTS);
        waitFor(() -> page(webView).contains("list-1"));
        assertTrue(page(webView).contains("\"code\":1000"));
        assertTrue(page(webView).contains("cloud_30_days"));

        // Billing as it is answers unpaid: the flow ends and no package is granted. The store's
        // progress dialog has already been shown and closed once, so it is forgotten first.
        ShadowDialog.reset();
        bridge.onPageEvent("onPayRequest", "pay-1", PAY);
        waitFor(PurchaseTest::payEnded);
        ShadowLooper.idleMainLooper();
        assertEquals(0, RvsInternal.getRvsInternalInstance().getChargeFlag2(CID).length);
        assertFalse(page(webView).contains("pay-1"));

        BillingClient.setPaidByTest(true);
        bridge.onPageEvent("onPayRequest", "pay-2", PAY);
        waitFor(() -> page(webView).contains("pay-2"));
        ShadowLooper.idleMainLooper();
        assertTrue(page(webView).contains("\"code\":1000"));
        assertArrayEquals(new int[]{1}, RvsInternal.getRvsInternalInstance().getChargeFlag2(CID));
        // DevActivity hears update_cloud_service and shows the package.
        String expiry = VendorServer.devices.get(CID).expireDates.get(1);
        waitFor(() -> expiryShown(devices.get()).contains(expiry));
    }

    @Test
    public void orderDetails_urlCarriesSessionAndCompany_backWalksThePageHistory() {
        WebOrderDetailActivity activity = Robolectric.buildActivity(WebOrderDetailActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.wv_pay);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.contains("session_id=" + Streamer.getStreamer().getSessionId()));
        assertTrue(url.contains("company_id=YOUR_COMPANY_ID"));

        // The page follows a link: WebView pages don't render here, so the history records it.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory("https://pay.vendor.example/payspage/foreign/orderinfo.html");
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(url, webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseChecks_signatureWithoutTheAppKeyAndUnknownTradeRefused() {
        assertFalse(SignatureVerifier.verify("{\"orderId\":\"GPA.1\"}", "c2lnbmF0dXJl"));

        BuyCloudActivity activity = Robolectric.buildActivity(BuyCloudActivity.class,
                new Intent().putExtra("CID", CID)).setup().get();
        CloudPayHandler handler = new CloudPayHandler(activity, null, "", activity.findViewById(R.id.web_view), CID, null);
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"cloud_30_days\",\"purchaseToken\":\"t1\"}";
        assertFalse(handler.submitPaidOrder(String.valueOf(CID), "buyer@mail.example", "no-such-trade", purchase, "google", 1));
        assertEquals(0, VendorServer.devices.get(CID).packages.size());
    }

    @Test
    public void buyCloudStorage_noProductToSell_pageHearsTheFailure() {
        assertTrue(page(store("[]")).contains("\"code\":-1"));
    }

    @Test
    public void buyCloudStorage_productWithoutDetails_launchesNothing() {
        WebView webView = store(PRODUCTS);
        bridge(webView).onPageEvent("onPayRequest", "pay-1", PAY.replace("cloud_30_days", "cloud_90_days"));
        waitFor(() -> ShadowLog.getLogsForTag("CloudBase").stream().anyMatch(log -> log.msg.contains("cloud_90_days")));
        assertEquals(0, VendorServer.devices.get(CID).packages.size());
    }

    @Test
    public void buyCloudStorage_purchaseTheServerRefuses_pageHearsItAndProgressCloses() {
        WebView webView = store(PRODUCTS);
        BillingClient.setPaidByTest(true);
        PayBackend.refuseVerify = true;
        bridge(webView).onPageEvent("onPayRequest", "pay-1", PAY);
        waitFor(() -> page(webView).contains("pay-1"));
        assertTrue(page(webView).contains("\"code\":-1"));
        assertTrue(payEnded());
        assertEquals(0, VendorServer.devices.get(CID).packages.size());
    }
}
