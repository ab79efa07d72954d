/*
 * Shows the account settings list and routes each row to its own screen, passing along the phone
 * number and zone code read from the launching intent. Logging out first asks for confirmation in
 * a custom dialog and then calls AccountHandler.loginOut. When code 199 arrives on handler, the
 * stored session id is cleared, the login screen opens and every activity in ActivityStack is
 * finished. A successful result from the change-phone screen replaces the held phone number, so
 * later launches pass the new one.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.WebConstant;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;

import java.text.MessageFormat;

public class SettingAccountActivity extends BaseActivity {

    private TextView titleText, destroyAccountText;//标题文本，注销账号文本
    private ImageView backButton; //返回按钮
    private RelativeLayout modifyPwdLayout, changePhoneLayout, gestureLayout, userAgreementLayout, privacyPolicyLayout;
    //改动密码布局，改变手机布局，手势密码布局，用户协议布局，隐私协议布局
    private Button logoutButton; //退出登录按钮
    /**
     * Exists only between onStart and onStop; the logout dialog's confirm button calls it.
     */
    private AccountHandler presenter; //请求处理器
    /**
     * phoneNum starts as the intent extra "PhoneNum" and is replaced by the change-phone result in
     * onActivityResult.
     */
    private String phoneNum, zoneCode; //手机号,区码

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 199: //退出登录
                    dismissProgressDialog();
                    // Overwrites the stored session id with an empty string under "SESSIONIDNAME".
                    PreferenceHelper.getInstance().putString(SettingAccountActivity.this, "SESSIONIDNAME", "SESSIONID", "");
                    Intent intent = new Intent(SettingAccountActivity.this, LoginActivity.class);
                    startActivity(intent);  //跳转登录页
                    // finishAll closes the activities tracked by ActivityStack, this one included
                    // since onCreate added it; finish() also ends this screen directly.
                    ActivityStack.getInstance().finishAll();
                    finish();
                    break;
            }
        }
    };

    //获取手机号和区码
    private void readIntentExtras() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("PhoneNum");
        zoneCode = intent.getStringExtra("zoneCode");
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.barTitleText);
        titleText.setText(getText(R.string.account));
        modifyPwdLayout = findViewById(R.id.modifyPwdLayout); //修改密码布局
        changePhoneLayout = findViewById(R.id.changePhoneLayout); //更换手机布局
        gestureLayout = findViewById(R.id.gestureLayout); //手势布局
        userAgreementLayout = findViewById(R.id.userAgreementLayout); //用户协议布局
        privacyPolicyLayout = findViewById(R.id.privacyPolicyLayout); //隐私政策布局
        logoutButton = findViewById(R.id.logoutButton); //退出登录
        destroyAccountText = findViewById(R.id.destroyAccountText); //注销账号
    }

    private void bindListeners() {
        //退出登录
        logoutButton.setOnClickListener(this);
        //返回
        backButton.setOnClickListener(this);
        //注销账号
        destroyAccountText.setOnClickListener(this);
        //修改密码
        modifyPwdLayout.setOnClickListener(this);
        //更换手机号
        changePhoneLayout.setOnClickListener(this);
        //手势密码
        gestureLayout.setOnClickListener(this);
        //用户协议
        userAgreementLayout.setOnClickListener(this);
        //隐私政策
        privacyPolicyLayout.setOnClickListener(this);
    }

    //确认退出弹窗
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The buttons and texts come from dialog_setting, so the cancel and confirm clicks are
        // wired to views in that layout, not to the AlertDialog's own buttons.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_setting, null);
        TextView cancelText = view.findViewById(R.id.cancelText);
        TextView submitText = view.findViewById(R.id.submitText);
        submitText.setText(getString(R.string.determine1));
        TextView tipsText = view.findViewById(R.id.tipsText);
        tipsText.setText(getString(R.string.sureLogoutAccount));
        TextView titleText = view.findViewById(R.id.dialogTitleText);
        titleText.setText(getString(R.string.tips));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the screen width minus dpToPx(360); for example, if that gives 720 on a
        // screen 1080 px wide, the dialog is 360 px wide.
        params.width = DisplayUtils.getScreenWidth(SettingAccountActivity.this) - DisplayUtils.dpToPx(SettingAccountActivity.this, 360.0F);
        params.gravity = Gravity.CENTER;
        // The attributes are applied after show(), when the dialog's window has been set up.
        dialog.getWindow().setAttributes(params);
        // A transparent window background lets the inflated layout's own background act as the
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed before the request starts; the progress dialog stays up
                // until code 199 closes it.
                showProgressDialog();
                presenter.loginOut();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 999 is the request code used when the change-phone screen is opened; the new number
            // comes back under "phoneNum" (lower case), not the "PhoneNum" key used for the
            // intent.
            if (999 == requestCode) {
                phoneNum = data.getStringExtra("phoneNum");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single Intent serves the cases that only call setClass; the other rows build their own
        // intents.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.backButton: //返回
                finish();
                break;
            case R.id.modifyPwdLayout:  //修改密码
                intent.setClass(this, SettingModifyPwdActivity.class);
                intent.putExtra("PhoneNum", phoneNum);
                intent.putExtra("zoneCode", zoneCode);
                startActivity(intent);
                break;
            case R.id.changePhoneLayout: //更换手机
                intent.setClass(this, SettingChangePhoneActivity.class);
                intent.putExtra("PhoneNum", phoneNum);
                intent.putExtra("zoneCode", zoneCode);
                // Started for a result so that onActivityResult can pick up the changed number.
                startActivityForResult(intent, 999);
                break;
            case R.id.logoutButton: //退出登录
                showLogoutDialog();
                break;
            case R.id.userAgreementLayout: //协议
                startActivity(new Intent(this, PrivacyActivity.class)
                        .putExtra("url", "https://www.company.example/app/UserAgreement.html")
                        .putExtra("title", getString(R.string.user_agreement1)));
                break;
            case R.id.privacyPolicyLayout: //隐私政策
                startActivity(new Intent(this, PrivacyActivity.class)
                        .putExtra("url", "https://www.company.example/app/PrivacyPolicy.html")
                        .putExtra("title", getString(R.string.private_policy)));
                break;
            case R.id.gestureLayout: //设置手势密码
                startActivity(new Intent(this, SettingGestureActivity.class));
                break;
            case R.id.destroyAccountText: //注销账号
                Intent intent1 = new Intent(this, WebViewActivity.class);//web嵌入网页
                // MessageFormat puts 2 into the {0} placeholder of the url pattern.
                intent1.putExtra("url", MessageFormat.format(WebConstant.user_account_destory_url, 2));
                intent1.putExtra("title", getString(R.string.destroy_account));
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        setTransparentStatusBar(R.color.bg_main);
        // Registers this screen so that finishAll on logout closes it.
        ActivityStack.getInstance().addActivity(this);
        readIntentExtras();
        initViews();
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreated on each start because onStop drops it.
        if (presenter == null) {
            presenter = new AccountHandler(handler, SettingAccountActivity.this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, the logout confirm path has no presenter until onStart runs again.
        presenter = null;
    }
}
