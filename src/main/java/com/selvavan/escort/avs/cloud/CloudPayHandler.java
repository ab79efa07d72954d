/*
 * Runs in-app purchases of cloud service for a WebView page. The page's JavaScript bridge and the
 * streamer call into this class through its listener methods, and results go back to the page
 * through CloudReporter. A Google Play package list from onGooglePlayInfo starts a BillingClient.
 * Once connected, the client queries product details into skuDetailsMap, reports 1000 or -1 to the
 * page, and re-checks purchases already owned. A pay request creates a server suborder on a worker
 * thread and keeps its trade number, then launches the billing flow on the handler's thread with
 * that number as the profile id. Each purchase Play returns is verified with the server, consumed
 * when accepted, and reported through onPayResult; the private handler dispatches UI work and
 * billing reports by message code.
 */
package com.selvavan.escort.avs.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.BuyType;
import com.selvavan.escort.avs.bean.CreateSuborderReq;
import com.selvavan.escort.avs.bean.CreateSuborderResp;
import com.selvavan.escort.avs.bean.GoogleOrderInfoBean;
import com.selvavan.escort.avs.bean.GoogleOrderInfoBeanDesc;
import com.selvavan.escort.avs.bean.GooglePayInfoBean;
import com.selvavan.escort.avs.bean.GooglePlayInfo;
import com.selvavan.escort.avs.bean.GoogleVerifyInfoBean;
import com.selvavan.escort.avs.bean.PaidOrderReq;
import com.selvavan.escort.avs.bean.PaidOrderResp;
import com.selvavan.escort.avs.bean.PayFinishInfo;
import com.selvavan.escort.avs.bean.PlayInfoBean;
import com.selvavan.escort.avs.callback.EventListener;
import com.selvavan.escort.avs.db.DatabaseInitializer;
import com.selvavan.escort.avs.net.ApiRequest;
import com.selvavan.escort.avs.net.ApiResponse;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.CipherUtil;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.JsonSerializer;
import com.selvavan.escort.avs.utils.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.AccountInfo;
import com.taltavik.rvs.streamer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Receives page events through EventListener and streamer updates through
 * StreamerInfoUpdateCallback; the constructor registers this object with the streamer.
 */
public class CloudPayHandler implements EventListener, StreamerInfoUpdateCallback {
    private final Streamer streamer;
    private final Logger logger;
    private final Gson gson;
    /**
     * Id of the latest pay request; payment reports to the page carry it.
     */
    private String uuid;
    /**
     * Id from the latest Google Play info request; every product-list report to the page carries
     * it.
     */
    private String shieldUuid;
    private Context context;
    private Handler callbackHandler;
    private String homeUrl;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Cloud device id, sent as the suborder cid and the paid-order cid, and refreshed after a
     * storage payment.
     */
    private long cloudId;
    private CreateSuborderResp suborderResp;
    private RvsInternal rvsInternal;
    private String email;
    /**
     * Set to the cloud buy type in onPayRequest and passed along to submitPaidOrder.
     */
    private int buyType;
    /**
     * 5 selects Google Play and 3 selects PayPal in createSuborder; only 5 launches a billing flow
     * here.
     */
    private int payPlatform;
    private String tradeNo;
    private String payType;
    private ProgressBar progressBar;
    /**
     * Becomes true when onBackToRoot is called; nothing in this class resets it.
     */
    public boolean backToRoot;
    /**
     * While true, onPayRequest answers a Google Play (5) or PayPal (3) request with an alert
     * instead of an order; each pay result and release clear it.
     */
    private boolean payInProgress = false;
    // ---GOOGLE-----
    private BillingClient billingClient;
    /**
     * Wait before the next reconnect attempt; scheduleRetry doubles it up to 900000 ms, and a
     * successful setup resets it to 1000.
     */
    private long retryDelay = 1000L; // 1 second
    /**
     * Products the page offers, parsed in startBillingClient; their keys drive the details query
     * and the list is echoed back in reports.
     */
    private List<GooglePlayInfo.PackageBean> packageList;
    /**
     * Set when the timeout fires before billing answers; while set, the handler drops reports 1
     * and -1 so the page does not get a second verdict. Setup success and a non-empty details
     * result clear it.
     */
    private boolean billingTimedOut;
    /**
     * Armed for 10 seconds by startBillingClient; if setup success or any handler message does not
     * remove it first, the page receives -1 for the package list.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            billingTimedOut = true;
            CloudReporter.getInstance().report(webView, -1, packageList, shieldUuid);
        }
    };
    /**
     * Product id to details from the last successful query; payForGoogle can only launch products
     * found here, and entries are never removed.
     */
    private Map<String, ProductDetails> skuDetailsMap = new HashMap<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message, even one for the progress dialog, cancels the pending timeout.
            handler.removeCallbacks(timeoutTask);
            switch (msg.what) {
                case 1:
                    if (!billingTimedOut) {
                        // msg.obj is the package list queued by onSkuDetails.
                        CloudReporter.getInstance().report(webView, 1000, (List) msg.obj, shieldUuid);
                    }
                    break;
                case 2:
                    PaidOrderReq req = (PaidOrderReq) msg.obj;
                    if (req == null) {
                        return;
                    }
                    verifyGooglePurchase(req.getPayedid());
                    break;
                case 3:
                    dismissProgress();
                    break;
                case 4:
                    showProgress();
                    break;
                case -1:
                    if (!billingTimedOut) {
                        CloudReporter.getInstance().report(webView, -1, packageList, shieldUuid);
                    }
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because dialogs, the finishing checks and the billing flow
     * all cast it. The email stays null when the streamer has no account info.
     */
    public CloudPayHandler(Context context, Handler callbackHandler, String homeUrl, WebView webView, long cloudId, ProgressBar progressBar) {
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.homeUrl = homeUrl;
        this.webView = webView;
        this.cloudId = cloudId;
        this.progressBar = progressBar;

        streamer = Streamer.getStreamer();
        streamer.setStreamerUpdateCallback(this);

        logger = Logger.getLogger("CloudBase");
        DatabaseInitializer.getInstance(context);
        // A single dialog reused by showProgress and dismissProgress; the back key can close it,
        // but a tap outside cannot.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        gson = new Gson();

        AccountInfo accountInfo = Streamer.getStreamer().getAccountInfo();
        if (accountInfo != null) {
            email = accountInfo.email;
        }
    }

    /**
     * Shows an OK alert unless the activity is finishing; with dismiss true it also queues message
     * 3 to hide the progress dialog. It builds a dialog, so it is called on a thread with a
     * looper.
     */
    private void showMessage(String msg, boolean dismiss) {
        if (!((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg);
            builder.setNeutralButton("OK", null);
            builder.create().show();
            if (dismiss) {
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Consuming an accepted purchase lets the same in-app product be bought again. It does nothing
     * when the client is missing or not connected, and the outcome is only logged, with code 0
     * meaning OK.
     */
    private void consumePurchase(String token) {
        if (billingClient != null && billingClient.isReady()) {
            ConsumeParams.Builder params = ConsumeParams.newBuilder();
            params.setPurchaseToken(token);
            ConsumeParams consumeParams = params.build();
            ConsumeResponseListener listener = (billingResult, str) -> {
                if (billingResult.getResponseCode() == 0) {
                    Log.i("CloudBase", "onConsumeResponse: SUCCESS");
                } else {
                    Log.i("CloudBase", "onConsumeResponse: FAILURA");
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Checks the purchase's original JSON against its Play signature through SignatureVerifier.
     */
    private boolean isValidPurchase(Purchase purchase) {
        return SignatureVerifier.verify(purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Called from the details query callback. A null or empty list, or any non-OK code, queues a
     * -1 report.
     */
    private void onSkuDetails(BillingResult result, List skuDetailsList) {
        int code = result.getResponseCode();
        String msg = result.getDebugMessage();
        switch (code) {
            case BillingClient.BillingResponseCode.OK:
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    handler.sendEmptyMessage(-1);
                    return;
                }
                // The success report, carrying the page's product list, is queued before the map
                // is filled, but the handler runs later on its own thread, so the map is complete
                // by the time the page can start a purchase.
                handler.obtainMessage(1, packageList).sendToTarget();
                billingTimedOut = false;
                // Only ids not yet in the map are added, so a repeated query keeps the first
                // details seen for each product.
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    ProductDetails skuDetails = (ProductDetails) skuDetailsList.get(i);
                    String sku = skuDetails.getProductId();
                    if (!skuDetailsMap.containsKey(sku)) {
                        skuDetailsMap.put(sku, skuDetails);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.i("CloudBase", "onSkuDetailsResponse: " + code + " " + msg);
                handler.sendEmptyMessage(-1);
                break;
            default:
                Log.e("CloudBase", "onSkuDetailsResponse: " + code + " " + msg);
                handler.sendEmptyMessage(-1);
        }
    }

    /**
     * Handles purchases already owned when the client connects. State 1 is PURCHASED, and each
     * such purchase with a valid signature is sent for server verification. A non-OK result does
     * nothing.
     */
    private void onPurchaseQuery(BillingResult result, List purchases) {
        if (result.getResponseCode() == 0) {
            for (int i = 0; i < purchases.size(); ++i) {
                Purchase purchase = (Purchase) purchases.get(i);
                if (1 == purchase.getPurchaseState() && isValidPurchase(purchase)) {
                    verifyGooglePurchase(purchase.getOriginalJson());
                }
            }
        }
    }

    /**
     * Runs on the billing listener's callback; verification is handed to the handler as message 2
     * with the current trade number.
     */
    private void sendPaidOrders(List<Purchase> purchases) {
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            // Each message carries its own request, so every purchase is verified.
            PaidOrderReq req = new PaidOrderReq();
            req.setOrderid(tradeNo);
            req.setPayedid(purchase.getOriginalJson());
            req.setPayToken(purchase.getPurchaseToken());
            handler.sendMessage(handler.obtainMessage(2, req));
        }
    }

    /**
     * Builds one "inapp" product per package key and asks for all of them in a single query;
     * packageList must already be set by startBillingClient.
     */
    private void querySkuDetails() {
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        for (int i = 0; i < packageList.size(); i++) {
            String product_key = packageList.get(i).getProduct_key();
            QueryProductDetailsParams.Product.Builder productParam = QueryProductDetailsParams.Product.newBuilder();
            productParam.setProductId(product_key);
            productParam.setProductType("inapp");
            skuList.add(productParam.build());
        }
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(skuList);
        QueryProductDetailsParams params = builder.build();
        billingClient.queryProductDetailsAsync(params, (result, skuDetailsList) -> onSkuDetails(result, skuDetailsList));
    }

    /**
     * The delay is doubled after posting, so retries wait 1000, 2000, 4000 ms and so on; after
     * 512000 the doubled 1024000 is capped, and every later retry waits 900000 ms.
     */
    private void scheduleRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                billingClient.startConnection(new BillingSetupListener());
            }
        }, retryDelay);
        retryDelay = Math.min(retryDelay * 2, 900000L);
    }

    /**
     * Called by onPayResult after both success and failure.
     */
    private void resetPayState() {
        payInProgress = false;
    }

    private void refreshChargeList(long avs_cid) {
        logger.info("updateList->mCid: " + avs_cid);
        // Fetched once and shared with createSuborder.
        if (rvsInternal == null) {
            rvsInternal = RvsInternal.getRvsInternalInstance();
        }
        streamer.setCloudBegin(avs_cid);
        // The screen this page was opened from (DevActivity) clears the single update slot when it
        // stops, so take it again to hear the update that the refresh brings.
        streamer.setStreamerUpdateCallback(this);
        // The resulting streamer update arrives in onStreamerInfoUpdate.
        rvsInternal.refreshChargePacketInfo(avs_cid);
    }

    /**
     * Ends the connection and drops the client only when it is ready; a client still connecting is
     * kept.
     */
    public void release() {
        payInProgress = false;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Posts the dismissal to the handler's thread so worker threads can call it; nothing happens
     * once the activity is finishing.
     */
    public void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) context).isFinishing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Routes by URL: Google verify and prepay bodies go as plain JSON, and every other URL goes
     * through postEncrypted. A non-POST request, an empty reply or any exception gives null. clz
     * needs a public no-argument constructor for newInstance.
     */
    public <T extends ApiResponse> T postRequest(ApiRequest req, Class<T> clz) {
        if (req == null) {
            return null;
        }
        try {
            if ("POST".equals(req.requestMethod())) {
                String recvJson = "";
                if (req.requestUrl().contains("pays/google/verify")) {
                    recvJson = googleVerify(req.requestBody(), req.requestUrl());
                } else if (req.requestUrl().contains("orders/transaction/prepay")) {
                    recvJson = prepayGoogleOrder(req.requestBody(), req.requestUrl());
                } else {
                    recvJson = postEncrypted(req.requestBody(), req.requestUrl());
                }
                if (!TextUtils.isEmpty(recvJson)) {
                    // The fresh instance only serves to call deSerialize, which builds the
                    // returned object from the reply.
                    T t = clz.newInstance();
                    return t.deSerialize(recvJson, clz);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posted to the handler's thread by createOrder. The account id is the MD5 hex of the email,
     * and the trade number rides along as the profile id.
     */
    void payForGoogle(String product_key) {
        // Needs this product's details from a completed query; otherwise nothing is launched and
        // the progress dialog stays up.
        if (skuDetailsMap.containsKey(product_key)) {
            String obfuscatedAccountId = Md5Utils.md5Hex(email);
            String mTradeNo = tradeNo;
            ProductDetails skuDetails = skuDetailsMap.get(product_key);
            // Inapp products list no subscription offers, so the offer token stays null and the
            // first branch builds the parameters without one.
            String offerToken = null;
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (offerDetailsList != null && offerDetailsList.size() > 0) {
                offerToken = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            }
            BillingFlowParams.ProductDetailsParams productParam;
            if (TextUtils.isEmpty(offerToken)) {
                BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                productParams.setProductDetails(skuDetails);
                productParam = productParams.build();
            } else {
                BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder();
                productParams.setProductDetails(skuDetails);
                productParams.setOfferToken(offerToken);
                productParam = productParams.build();
            }
            List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<>();
            productList.add(productParam);
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
            params.setProductDetailsParamsList(productList);
            params.setObfuscatedAccountId(obfuscatedAccountId);
            // verifyGooglePurchase reads this value back from the purchase to tie it to this
            // server order.
            params.setObfuscatedProfileId(mTradeNo);
            BillingFlowParams flowParams = params.build();
            // The code is only logged; the outcome of the purchase arrives later in
            // PurchaseUpdateListener.
            int responseCode = billingClient.launchBillingFlow((Activity) context, flowParams).getResponseCode();
            Log.i("CloudBase", "doPayforGoogle---responseCode: " + responseCode);
        } else {
            Log.e("CloudBase", "no product details for " + product_key);
        }

    }

    /**
     * Blocking JSON POST with 20-second connect and read timeouts. It returns the whole body on
     * HTTP 200 and null on any other status. size should equal postBytes.length, because
     * fixed-length streaming declares that length. Android does not allow it on the main thread,
     * and callers here run it on worker threads.
     */
    public byte[] httpPost(String url, byte[] postBytes, int size) throws IOException {
        URL url2 = new URL(url);
        HttpURLConnection conn2 = (HttpURLConnection) url2.openConnection();
        conn2.setDoInput(true);
        conn2.setDoOutput(true);
        conn2.setRequestMethod("POST");
        conn2.setRequestProperty("Content-Type", "application/json");
        conn2.setUseCaches(false);
        conn2.setConnectTimeout(20000);//20 seconds
        conn2.setReadTimeout(20000);//20 seconds
        conn2.setRequestProperty("User-Agent", "AvsViewer/1.3.0 Android");
        conn2.setFixedLengthStreamingMode(postBytes.length);
        conn2.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
        conn2.setRequestProperty("Connection", "close");

        DataOutputStream dos = new DataOutputStream(conn2.getOutputStream());
        dos.write(postBytes, 0, size);
        dos.flush();
        dos.close();
        // On a non-200 reply the callers' new String(bs, ...) throws on null, and postRequest
        // catches that and returns null.
        if (conn2.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream is = conn2.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n = 0;
            // Reads the body in 4 KB chunks until end of stream.
            while ((n = is.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            byte[] bts = buf.toByteArray();
            buf.close();
            is.close();
            return bts;
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        FileChooserChromeClient chromeClient = new FileChooserChromeClient();
        chromeClient.setup(null,progressBar);
        ActivityHelper.register(this);
        webView.addJavascriptInterface(new ActivityHelper(), "ActivityHelper");
        webView.setSaveEnabled(false);
        webView.setWebChromeClient(chromeClient);
        // Returning the default from shouldOverrideUrlLoading keeps link navigation inside this
        // WebView; page-finished and error events are ignored.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });
        webView.loadUrl(homeUrl);
    }

    /**
     * Parses the page's package JSON, builds a fresh client with the purchase listener and pending
     * purchases enabled, and connects. Removing the old timeout before posting keeps only one
     * armed when this is called again.
     */
    public void startBillingClient(String pkgListStr) {
        packageList = JsonSerializer.fromJsonList(pkgListStr, new TypeToken<ArrayList<GooglePlayInfo.PackageBean>>() {
        }.getType());
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(new PurchaseUpdateListener());
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingSetupListener());
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 10000);
    }

    /**
     * Takes string resource ids for the title and message.
     */
    public void showAlert(int title, int message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.avc_str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for owned inapp purchases; results go to onPurchaseQuery. billingClient must be set.
     */
    public void queryPurchases() {
        QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
        paramsBuilder.setProductType("inapp");
        QueryPurchasesParams params = paramsBuilder.build();
        billingClient.queryPurchasesAsync(params, (result, purchases) -> onPurchaseQuery(result, purchases));
    }

    /**
     * Runs on a worker thread from onPayRequest because createSuborder does blocking network I/O.
     * Failure shows a toast and hides the progress dialog. For Google Play the billing flow is
     * posted to the handler's thread, because launching it needs the activity.
     */
    void createOrder(int paltform, String poid, String productKey, int region_id) {
        showProgress();
        // Cleared first so a failed call never leaves the previous order's response in place.
        suborderResp = null;
        CreateSuborderResp response = this.createSuborder(String.valueOf(cloudId), paltform, poid, region_id);
        suborderResp = response;
        if (suborderResp == null) {
            showResultMessage(R.string.message_cloud_suborder_fail);
        } else {
            payPlatform = paltform;
            tradeNo = response.getData().getTrade_no();
            if (payPlatform == 5) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        payForGoogle(productKey);
                    }
                });
            }
        }
    }

    /**
     * Returns null without a streamer session id, on any failed request, or when the reply code is
     * not 1000. A non-empty cid must be numeric, or Long.parseLong throws to the caller. A
     * platform other than 5 or 3 leaves the pay platform unset.
     */
    public CreateSuborderResp createSuborder(String cid, int platform, String oid, int region_id) {
        final String sessionId = Streamer.getStreamer().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        CreateSuborderReq req = new CreateSuborderReq(sessionId, cid, platform);
        req.setPoid(oid);
        req.setAppid("YOUR_APP_ID");
        req.setCompanyid("YOUR_COMPANY_ID");
        req.setRegion_id(region_id);
        req.setCompany_key("1111111111111111111");
        if (rvsInternal == null) {
            rvsInternal = RvsInternal.getRvsInternalInstance();
        }
        req.setUserurl(rvsInternal.getUserAddr());
        if (!TextUtils.isEmpty(cid)) {
            req.setInfourl(rvsInternal.getInfoAddrByCid(Long.parseLong(cid)));
        }
        req.setLanguage(String.valueOf(DisplayUtils.getLanguage()));
        if (platform == 5) {
            req.setPayplatform("google");
        } else if (platform == 3) {
            req.setPayplatform("paypal");
        }
        CreateSuborderResp resp = this.postRequest(req, CreateSuborderResp.class);
        if (resp == null) {
            return null;
        }
        if (resp.getCode() == 1000) {
            return resp;
        }
        return null;
    }

    /**
     * Re-maps the suborder request body into GoogleOrderInfoBean fields and posts them as plain
     * JSON with trade type APP. The language string must parse as an integer, which holds for the
     * value createSuborder sets.
     */
    protected String prepayGoogleOrder(String body, String url) throws Exception {
        Gson gsonObj = new Gson();
        CreateSuborderReq req = gsonObj.fromJson(body, CreateSuborderReq.class);
        GoogleOrderInfoBean bean = new GoogleOrderInfoBean();
        bean.setApp_id(req.getAppid());
        bean.setCompany_id(req.getCompanyid());
        bean.setSession_id(req.getSessionid());
        if (!TextUtils.isEmpty(req.getAvscid())) {
            bean.setAvs_cid(Long.parseLong(req.getAvscid()));
        }
        bean.setModel_id(req.getPoid());
        bean.setUser_host(req.getUserurl());
        bean.setInfo_host(req.getInfourl());
        bean.setRegion_id(req.getRegion_id());
        bean.setPayment_mode(req.getPaytype());
        bean.setLanguage(Integer.parseInt(req.getLanguage()));
        bean.setTrade_type("APP");
        String reqJson = gsonObj.toJson(bean);
        byte[] postBuf = reqJson.getBytes("utf-8");
        byte[] bs = this.httpPost(url, postBuf, postBuf.length);
        String recvJson = new String(bs, "utf-8");
        return recvJson;
    }

    /**
     * The body carries the trade number (orderid) and the purchase's original JSON (payedid). The
     * second is parsed again to get the package, product, token and Play order id for the verify
     * request.
     */
    protected String googleVerify(String body, String url) throws Exception {
        Gson gsonObj = new Gson();
        GooglePayInfoBean googleBean = gsonObj.fromJson(body, GooglePayInfoBean.class);
        String tradeNo = googleBean.getOrderid();
        String payedId = googleBean.getPayedid();
        GoogleOrderInfoBeanDesc orderInfo = gsonObj.fromJson(payedId, GoogleOrderInfoBeanDesc.class);
        GoogleVerifyInfoBean bean1 = new GoogleVerifyInfoBean();
        bean1.setPackage_name(orderInfo.getPackageName());
        bean1.setProduct_id(orderInfo.getProductId());
        bean1.setPurchase_token(orderInfo.getPurchaseToken());
        bean1.setTrade_no(tradeNo);
        bean1.setThird_transaction_no(orderInfo.getOrderId());

        String reqJson = gsonObj.toJson(bean1);
        byte[] postBuf = reqJson.getBytes("utf-8");
        byte[] bs = this.httpPost(url, postBuf, postBuf.length);
        String recvJson = new String(bs, "utf-8");
        return recvJson;
    }

    /**
     * The request is encrypted and the whole reply is decrypted with the same key before being
     * read as UTF-8 JSON.
     */
    protected String postEncrypted(String postData, String url) throws Exception {
        Log.e("Http", "http request url : " + url);
        CipherUtil cipherUtil = new CipherUtil();
        cipherUtil.setKey("YOUR_CIPHER_KEY");
        byte[] bufferIn = postData.getBytes("utf-8");
        int sz = bufferIn.length;
        // pad the body with spaces to a multiple of 8 bytes for the block cipher
        if (sz % 8 != 0) {
            // For example, a 13-byte body gives (13+7)/8 = 2 blocks, so 16 bytes, and three spaces
            // are appended; a 16-byte body is left as it is.
            int rounded = (sz + 7) / 8;
            rounded = rounded * 8;
            for (int i = sz; i < rounded; i++) {
                postData = postData + " ";
            }
            sz = rounded;
        }
        bufferIn = postData.getBytes("utf-8");
        byte[] bufferOut = new byte[sz];
        cipherUtil.encrypt(bufferIn, 0, bufferOut, 0, bufferOut.length);
        byte[] bs = this.httpPost(url, bufferOut, bufferOut.length);
        byte[] bufOut2 = new byte[bs.length];
        cipherUtil.decrypt(bs, 0, bufOut2, 0, bufOut2.length);
        String recvJson = new String(bufOut2, "utf-8");
        Log.e("Http", "http response url : " + url);
        return recvJson;
    }

    @Override
    public void onPayRequest(String uuid, String payInfo) {
        this.uuid = uuid;
        buyType = BuyType.BUY_TYPE_CLOUD.intValue();
        PlayInfoBean infoBean = JsonSerializer.fromJson(payInfo, PlayInfoBean.class);
        if (payInProgress && (infoBean.getPay_platform() == 3 || infoBean.getPay_platform() == 5)) {
            showAlert(R.string.message_cloud_pay_failed, R.string.message_cloud_pay_requesting);
        } else {
            final ExecutorService pool = Executors.newCachedThreadPool();
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    createOrder(infoBean.getPay_platform(), infoBean.getProduct_id(), infoBean.getProduct_key(), infoBean.getRegion_id());
                }
            });
        }
    }

    /**
     * Posted to the handler's thread; it shows the dialog only when it is not already showing and
     * the activity is not finishing.
     */
    void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!((Activity) context).isFinishing()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
        });
    }

    @Override
    public void onShieldBack(String uuid, String result) {
        // Only logs the result.
        Log.i("CloudBase", "onShieldBack->uuid: " + uuid + "->paySuccessInfo: " + result);
    }

    /**
     * Runs on the handler's thread. Success reports 1000 to the page and sends message 1 to the
     * owner's callbackHandler, without closing the progress dialog itself. Both outcomes clear
     * payInProgress.
     */
    void onPayResult(boolean purchaseResult, int result) {
        if (purchaseResult) {
            Map<String, String> keyMap = new HashMap<>();
            keyMap.put("type", payType);
            keyMap.put("pay_info", email + "+" + cloudId);
            keyMap.put("success", (purchaseResult ? "true" : "false"));
            CloudReporter.getInstance().reportPayment(webView, 1000, uuid, payPlatform, tradeNo, context);
            callbackHandler.sendEmptyMessage(1);
        } else {
            // A purchase the server did not accept: the page hears of it and the progress closes.
            CloudReporter.getInstance().reportPayment(webView, -1, uuid, payPlatform, tradeNo, context);
            dismissProgress();
        }
        resetPayState();
    }

    @Override
    public void onGooglePlayInfo(String uuid, String json) {
        // The id is kept so the product-list reports can echo it.
        this.shieldUuid = uuid;
        startBillingClient(json);
    }

    /**
     * Posted to the handler's thread. It hides progress and then shows a short toast; msgId 0 only
     * hides progress.
     */
    public void showResultMessage(int msgId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (msgId != 0) {
                    ToastUtils.show(context, msgId, 0);
                }
            }
        });
    }

    /**
     * Blocking call. The server must answer code 1000; only then is the charge list refreshed for
     * avsCid, which must be numeric, and true returned.
     */
    public boolean submitPaidOrder(String avsCid, String email, String obfuscatedAccountId, String payedId, String payplateform, int buytype) {
        PaidOrderReq req = new PaidOrderReq(obfuscatedAccountId, payedId, email, payplateform);
        PaidOrderResp resp = this.postRequest(req, PaidOrderResp.class);
        if (resp == null)
            return false;
        if (resp.getCode() != 1000)
            return false;
        long cid = Long.parseLong(avsCid);
        refreshChargeList(cid);
        return true;
    }

    @Override
    public void onWebNotify(String uuid, String result) {
    }

    @Override
    public void onStoragePaySuccess(String uuid, String result) {
        dismissProgress();
        logger.info("onStoragePaySuccess->uuid: " + uuid + "->paySuccessInfo: " + result);
        PayFinishInfo payFinishInfo = JsonSerializer.fromJson(result, PayFinishInfo.class);
        int storage = payFinishInfo.getStorage();
        int sms = payFinishInfo.getSms();
        int ad = payFinishInfo.getAd();
        int status = payFinishInfo.getStatus();
        String avs_cid = payFinishInfo.getAvs_cid();
        logger.info("onStoragePaySuccess->storage：" + storage + "->sms: " + sms + "->ad: " + ad + "->status: " + status + "->avs_cid: " + avs_cid);
        if (status == 1 && storage == 1 && sms == 0 && ad == 0) {
            refreshChargeList(cloudId);
        }
    }

    @Override
    public void onBackToRoot(String uuid, String result) {
        Log.i("CloudBase", "onBackToRoot: ");
        backToRoot = true;
    }

    /**
     * Shared by new purchases (message 2) and purchases already owned at connect time. It runs on
     * its own pool thread. An empty or unparsable JSON, or a missing profile id, returns early and
     * leaves progress shown with no report sent. Consuming only after the server accepts means a
     * rejected purchase stays owned and is sent again on the next connect.
     */
    void verifyGooglePurchase(String payedId) {
        final ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                showProgress();
                if (TextUtils.isEmpty(payedId)) {
                    return;
                }
                GoogleOrderInfoBeanDesc orderobj = gson.fromJson(payedId, GoogleOrderInfoBeanDesc.class);
                if (orderobj == null) {
                    return;
                }
                // The trade number comes from the purchase itself rather than the tradeNo field,
                // so an owned purchase from an earlier order is checked against its own order.
                String obvuscatedId = orderobj.getObfuscatedProfileId();
                if (TextUtils.isEmpty(obvuscatedId)) {
                    return;
                }
                final boolean result = submitPaidOrder(String.valueOf(cloudId), email, obvuscatedId, payedId, "google", buyType);
                if (result) {
                    consumePurchase(orderobj.getPurchaseToken());
                }
                // The result goes back to the handler's thread, where onPayResult reports to the
                // page and messages the owner.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result, 0);
                    }
                });
            }
        });
    }

    @Override
    public void onStreamerInfoUpdate(long cid, final StreamerInfoType streamerInfoType) {
        logger.info("onStreamerInfoUpdate->cid: " + cid + "->streamerInfoType: " + streamerInfoType.intValue());
        if (streamerInfoType == StreamerInfoType.ALARMCLOUDRECORD) {
            Intent intent = new Intent();
            intent.setAction("update_cloud_service");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onWebEvent(String uuid, String result) {
    }

    @Override
    public void onWebMessage(String uuid, String result) {
    }
// ---GOOGLE-----

    private class PurchaseUpdateListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
            // Receives results of billing flows launched by payForGoogle. OK hands each purchase
            // to verification, a cancel shows an alert and hides progress, and any other code only
            // hides progress.
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases == null || purchases.isEmpty()) {
                        // An OK result with no purchases leaves the progress dialog showing.
                        Log.d("CloudBase", "Null Purchase List Returned from OK response!");
                    } else {
                        sendPaidOrders(purchases);
                    }
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    // Passing true also queues message 3 to hide the progress dialog.
                    showMessage("USER_CANCELED", true);
                    // Handle an error caused by a user cancelling the purchase flow.
                    break;
                default:
                    Log.d("CloudBase", "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                    dismissProgress();
            }
        }
    }

    private class BillingSetupListener implements BillingClientStateListener {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Non-OK setup codes do nothing here; the timeout then reports -1 to the page.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handler.removeCallbacks(timeoutTask);
                billingTimedOut = false;
                // The BillingClient is ready. You can query purchases here.
                retryDelay = 1000L;
                // The details query goes first so that products can be bought, then owned
                // purchases are rechecked.
                querySkuDetails();
                queryPurchases();
            }

        }

        @Override
        public void onBillingServiceDisconnected() {
            // In order to make asynchronous BillingClient.startConnection request
            // retry the request with exponential backoff.
            scheduleRetry();
        }

    }

}
