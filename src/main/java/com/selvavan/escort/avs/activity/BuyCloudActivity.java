/*
 * Shows a web page for buying storage for one device inside a WebView. onCreate reads the device
 * id from the "CID" extra, binds the views and then builds the page URL from that device's user
 * and info hosts, the session id, the company id, the language and the app version. The URL,
 * WebView, progress bar and this activity's handler go to a CloudPayHandler, which sets up the
 * WebView. The back button either closes the screen or steps back through the page history,
 * depending on the pay handler's backToRoot flag. onDestroy releases the pay handler.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.cloud.CloudPayHandler;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.widget.WitnessAvsInitHelp;
import com.taltavik.rvs.internal.RvsInternal;

import java.text.MessageFormat;

/**
 * 设备存储界面
 * */

public class BuyCloudActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;

    private WebView webView;

    private ProgressBar progressBar;
    private CloudPayHandler payHandler;

    /**
     * Set only when message 1 arrives on the handler. No shown code reads it.
     */
    private boolean payFinished;
    private String url;
    private long cid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    payFinished = true;
                }
                break;

            }
        }
    };

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.store_text));
        webView = (WebView) findViewById(R.id.web_view);

        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * 加载购买页面
     */
    private void loadPayPage() {
        String userAddr = RvsInternal.getRvsInternalInstance().getUserAddr();
        String infoAddr = RvsInternal.getRvsInternalInstance().getInfoAddrByCid(cid);
        String sessionID = ApplicationBean.getInstance().getSessionId();
        String companyID = WitnessAvsInitHelp.getInstance(this).getCompanyID();

        // MessageFormat fills {0} to {9} in order: language, session id, company id, client app
        // id, version name, OS type 2, device id, user host, info host and verify flag 0. The cid
        // goes in as a String so MessageFormat does not insert locale digit grouping into the
        // number. None of the values are URL-encoded here.
        url = MessageFormat.format("https://pay.vendor.example/payspage/foreign/escortstorage.html?language={0}&session_id={1}&company_id={2}&client_app_id={3}&client_app_version={4}&avs_os_type={5}&avs_cid={6}&user_host={7}&info_host={8}&verify_flag={9}",
                DisplayUtils.getLanguage(), sessionID, companyID,
                "YOUR_CLIENT_APP_ID",
                DisplayUtils.getVersionName(this), 2, String.valueOf(cid),
                userAddr, infoAddr, 0);

        Log.i("BuyCloudActivity", "setWebView->formatUrl");
        // This must run before onClick or onDestroy, since both dereference payHandler. It needs
        // webView and progressBar, which initViews has already bound.
        payHandler = new CloudPayHandler(this, handler, url, webView, cid, progressBar);
        payHandler.setupWebView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_back: {
                // When backToRoot is true, the screen closes at once and any page history left in
                // the WebView is ignored.
                if (payHandler.backToRoot){
                    finish();
                }else{
                    if (webView.canGoBack()) {
                        // 当webView可以返回时就返回html的上一页。
                        Log.i("BuyCloudActivity", "onClick: ");
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_cloud);
        setTransparentStatusBar(R.color.main_bg_color);
        ActivityStack.getInstance().addActivity(this);

        // If the caller sends no "CID" extra, the id is 0.
        cid = getIntent().getLongExtra("CID", 0);
        initViews();
        // initViews must come first because loadPayPage hands webView and progressBar to the pay
        // handler.
        loadPayPage();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.release();
    }

}
