/*
 * Shows a web page in a WebView under a title bar; the address and title come from the "url" and
 * "title" intent extras, and the back button closes the screen.
 */
package com.selvavan.escort.avs.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvavan.escort.avs.R;

/**
 * 用WebView显示传入的网页
 */
public class PrivacyActivity extends BaseActivity {

    private WebView webView;

    private ImageView backButton;

    private TextView titleText;
    private String url;
    private String title;


    private void initViews() {
        webView = findViewById(R.id.web_view);
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);
        titleText.setText(title);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTransparentStatusBar(R.color.white);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // The title is read before initViews sets it, and the page is loaded only after initViews
        // has found the WebView.
        initViews();
        bindListeners();
        webView.loadUrl(url);
    }

    /**
     * onPause and onResume only call the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
