/*
 * Base screen for the app's activities. On create it goes fullscreen and registers a connectivity
 * receiver that toasts when there is no network, and on destroy it unregisters that receiver.
 * Subclasses get helpers: a non-cancelable progress dialog with show and dismiss, a request-error
 * toast that first dismisses the dialog, and a transparent status bar. getResources pins the font
 * scale to 1.0, and the back key finishes the screen.
 */
package com.selvavan.escort.avs.activity;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.SmsErrorBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.JsonSerializer;
import com.selvavan.escort.avs.utils.NetworkReceiver;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavik.rvs.streamer.constant.RvsError;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        NetworkReceiver.Listener {

    private ProgressDialog progressDialog;
    private NetworkReceiver networkReceiver;


    public BaseActivity() {
        // SMS result handler; created but not kept
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 90:
                        ToastUtils.show(BaseActivity.this, getString(R.string.get_sms_error), Toast.LENGTH_LONG);
                        break;
                    case 91:
                        try {
                            // Message 91 carries a JSON string in obj. It is parsed into
                            // SmsErrorBean, and the status picks the text: "477" gives the
                            // too-many-requests text, "457" or "603" the invalid-number text, and
                            // any other status the generic failure.
                            String error = (String) msg.obj;
                            SmsErrorBean smsErrorBean = JsonSerializer.fromJson(error, SmsErrorBean.class);
                            if (smsErrorBean != null) {
                                String status = smsErrorBean.getStatus();
                                String str = "";
                                if (status.equals("457") || status.equals("603")) {
                                    str = "手机号无效，请重新输入";
                                    Log.i("BaseActivity", "handleMessage: " + str);
                                } else if (status.equals("477")) {
                                    str = "获取手机验证码次数过多，请24小时之后重试";
                                    Log.i("BaseActivity", "handleMessage: " + str);
                                } else {
                                    str = "获取短信失败，请稍后再试";
                                    Log.i("BaseActivity", "handleMessage: " + str);
                                }
                                ToastUtils.show(BaseActivity.this, str, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // A non-String obj, unparsable JSON or a null status lands here and is
                            // only logged, so no toast appears.
                            Log.i("BaseActivity", "handleMessage: 获取短信失败，请稍后再试");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // The receiver reports changes to CONNECTIVITY_ACTION back through onNetworkStatusChanged.
        networkReceiver.setListener(this);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onClick(View v) {
    }

    // 隐藏加载进度
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // The dialog is dismissed when the activity is not finishing or the dialog is still
            // showing. The field is not cleared afterwards, so a later call may dismiss the same
            // dialog again.
            if (!isFinishing() || progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // 显示加载进度
    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so dismissProgressDialog can
        // reach only the most recent one. Because the dialog is not cancelable, back cannot close
        // it; only dismissProgressDialog ends it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // 设置statusbar透明
    public void setTransparentStatusBar(int bgcolor) {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    // shows a toast describing the request error
    public void showRequestError(RvsError rvsError) {
        // Any loading dialog is dismissed first. Two errors get their own text; every other value,
        // null included, gets the generic data error.
        dismissProgressDialog();
        if (rvsError == RvsError.AUTHER_USR_NOTEXIST) {
            ToastUtils.show(this, getString(R.string.rvs_usr_notexist), Toast.LENGTH_LONG);
        } else if (rvsError == RvsError.AUTHER_VERIFYCODE_ERR) {
            ToastUtils.show(this, getString(R.string.rvs_auther_verifycode_err), Toast.LENGTH_LONG);
        } else {
            ToastUtils.show(this, getString(R.string.get_data_error), Toast.LENGTH_LONG);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default font scale is reset to 1.0 on the configuration, so text keeps its
        // designed size whatever the system setting is.
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    public cn.smssdk.EventHandler smsCallback = new cn.smssdk.EventHandler() {

    };

    @Override
    public void onNetworkStatusChanged(int networkStatus) {

        // Only status -1 counts as no network; other values show nothing.
        if (networkStatus == -1)
            ToastUtils.show(this, "没有网络,请打开网络连接", Toast.LENGTH_LONG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate, so the window is fullscreen before
        // any content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity at once, and the event is still passed on to super.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
