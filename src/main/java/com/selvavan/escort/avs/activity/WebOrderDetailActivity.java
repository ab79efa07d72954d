/*
 * Shows the user's order page in a WebView. initData builds the page address from the session id,
 * the company id and a fixed language value. It then hands the address, the WebView and the
 * progress bar to CloudPayHandler, which sets up the view and is released in onDestroy. The back
 * button steps through web history before it leaves the screen.
 */
package com.selvavan.escort.avs.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.cloud.CloudPayHandler;
import com.selvavan.escort.avs.widget.WitnessAvsInitHelp;

import java.text.MessageFormat;

/**
 * 订单详情网页界面
 */
public class WebOrderDetailActivity extends BaseActivity {
  private ProgressBar progressBar;
  private WebView webView;
  private ImageView backButton;
  private TextView titleView;
  private CloudPayHandler webHelper;
  private String orderUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_order_detail);
    setTransparentStatusBar(R.color.webview_manager);

    // initViews must run first, because initData passes webView and progressBar to CloudPayHandler
    // and both would be null otherwise.
    initViews();
    initData();
    setListeners();
  }

  private void initData() {

    String sessionId = ApplicationBean.getInstance().getSessionId();
    String companyId =
        WitnessAvsInitHelp.getInstance(this).getCompanyID();

    int language = 1;

    //我的订单
    orderUrl = MessageFormat.format(
        "https://pay.vendor.example/payspage/foreign/showorder.html?language={0}&session_id={1}&company_id={2}&client_app_id={3}",
        language, sessionId, companyId, "YOUR_CLIENT_APP_ID");
    // 链接含会话标识，不写入日志
    Log.i("WebOrderDetailActivity", "initData->url built");

    webHelper = new CloudPayHandler(this, null, orderUrl, webView, 0, progressBar);
    webHelper.setupWebView();
  }

  private void initViews() {
    progressBar = findViewById(R.id.pb_progress);
    webView = findViewById(R.id.wv_pay);
    backButton = findViewById(R.id.iv_back);
    titleView = findViewById(R.id.tv_title);
    titleView.setText(getString(R.string.order_detail));
  }

  private void setListeners() {
    backButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    final int id = view.getId();
    if (id == R.id.iv_back) {
      // Back steps through the web view's history while it has any; only at its first page does
      // the activity finish.
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    webHelper.release();
  }
}
