package com.selvavan.escort.avs.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.SystemInfoUtils;
import com.selvavan.escort.avs.utils.ZipArchiver;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.AccountInfo;

/**
 * Settings hub, opened from the main menu: each row opens one settings screen, the service
 * transfer or the order page; the last zips the logs and offers them by e-mail.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.setting);
        ActivityStack.getInstance().addActivity(this);
        int[] rows = {R.id.back_button, R.id.setting_account_item, R.id.setting_video_item, R.id.setting_open_live_item,
                R.id.setting_gesture_item, R.id.setting_transfer_item, R.id.setting_orders_item, R.id.setting_logs_item};
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void open(String activity) {
        startActivity(new Intent().setClassName(this, "com.selvavan.escort.avs.activity." + activity));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.setting_account_item) {
            // The account screen takes the logged-in e-mail as "PhoneNum" for its password and e-mail screens.
            AccountInfo account = Streamer.getStreamer().getAccountInfo();
            startActivity(new Intent().setClassName(this, "com.selvavan.escort.avs.activity.SettingAccountActivity")
                    .putExtra("PhoneNum", account == null ? "" : account.email));
        } else if (id == R.id.setting_video_item) {
            open("SettingResolutionActivity");
        } else if (id == R.id.setting_open_live_item) {
            open("SettingOpenLiveActivity");
        } else if (id == R.id.setting_gesture_item) {
            open("SettingGestureActivity");
        } else if (id == R.id.setting_transfer_item) {
            open("TransferServiceListActivity");
        } else if (id == R.id.setting_orders_item) {
            open("WebOrderDetailActivity");
        } else if (id == R.id.setting_logs_item) {
            sendLogs();
        }
    }

    /** Asks for an optional zip password, zips the logs and offers the zip by e-mail. */
    private void sendLogs() {
        EditText password = new EditText(this);
        password.setHint(R.string.setting_logs_password);
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_logs)
                .setView(password)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ZipArchiver zipper = ZipArchiver.getInstance(this, SystemInfoUtils.getAppCacheDir(this));
                    if (zipper.compressLogs(password.getText().toString()) != null) {
                        zipper.sendLogEmail();
                    }
                })
                .show();
    }
}
