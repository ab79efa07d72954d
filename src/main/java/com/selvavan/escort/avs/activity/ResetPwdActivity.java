/*
 * Resets a password from an email address, a verification code and a new password entered twice,
 * then logs in with the new password and opens the main screen. submitReset checks the fields in
 * order and keeps phone and newPwd in fields, because code 100 on handler reuses them to call
 * loginByEmail. The progress dialog stays open through that second request and is closed on codes
 * 101, 102 or 104. AccountHandler exists from onStart to onStop. The agreement links and the
 * resend countdown on getCodeButton work the same way as on the registration screen.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.EmailValidator;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.selvavan.escort.avs.utils.ResendCodeTimer;
import com.taltavik.rvs.streamer.constant.RvsError;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton; //返回按钮
    private TextView titleText, hintText; //标题文本，点击重置后获取验证码提示文本
    private EditText phoneInput, verifyCodeInput, newPwdInput, confirmPwdInput; //手机号输入框，验证码输入框，新密码输入框，重复密码输入框
    private TextView getCodeButton; //获取验证码
    private Button submitButton; //重置按钮
    private LinearLayout agreementLayout; //同意协议布局
    private ImageView agreementCheck; //同意协议勾选框
    private TextView agreementText; //同意协议文本

    /**
     * Drives the countdown on getCodeButton; startCountDown cancels the timer held here before
     * replacing it.
     */
    private ResendCodeTimer countDownTimer; //倒计时重新发送定时器
    private boolean isForgetPwd, agreementChecked = false; //忘记密码布尔，协议勾选框布尔
    /**
     * phone and newPwd are filled by submitReset and read again by handler when code 100 triggers
     * the login.
     */
    private String savedPhone, phone, verifyCode, newPwd, confirmPwd; //已保存过的电话号码，电话号码，输入验证码，新密码，重复的新密码
    /**
     * Created in onStart and cleared in onStop; the handler's code 100 path recreates it if
     * needed.
     */
    private AccountHandler presenter; //请求处理器

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unlike the registration screen, the dialog is closed case by case, so that code 100
            // can keep it open while the login runs.
            switch (msg.what) {
                case 100:// 重置成功
                    // Logs in with the values saved by submitReset; a reply that arrives after onStop
                    // finds the presenter dropped and makes a new one, as onStart would.
                    if (presenter == null) {
                        presenter = new AccountHandler(handler, ResetPwdActivity.this);
                    }
                    presenter.loginByEmail(phone, newPwd);
                    break;
                case 101:// 重置失败
                    // Closing the dialog here ends the flow; submitReset has to run again before a
                    // new attempt is sent.
                    dismissProgressDialog();
                    ToastUtils.show(ResetPwdActivity.this, getString(R.string.resetPwdFail), Toast.LENGTH_LONG);
                    break;
                case 102: // 验证码错误
                    dismissProgressDialog();
                    ToastUtils.show(ResetPwdActivity.this, getString(R.string.errorVerifyCode), Toast.LENGTH_LONG);
                    break;
                case 104:
                    dismissProgressDialog();
                    // Code 104 follows the login started in case 100; finishing removes the reset
                    // screen from the back stack.
                    startActivity(new Intent(ResetPwdActivity.this, MainActivity.class));
                    finish();
                    break;
                case 999:
                    // Code 999 is expected to carry an RvsError in obj; the cast depends on the
                    // sender putting one there.
                    showRequestError((RvsError) msg.obj);
                    break;
            }
        }
    };

    //恢复未结束的倒计时
    private void startCountDown() {
        int retryCount = WitnessApplication.getInstance().retryCount;
        // Only a remaining count from 1 to 59 becomes a new timer; for example, 12 gives 12000 ms.
        if (retryCount < 60 && retryCount > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new ResendCodeTimer(this, getCodeButton, retryCount * 1000);
            countDownTimer.start();
        }
    }

    private void addActivity() {
        getIntent().getStringExtra("zoneCode");
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        titleText = findViewById(R.id.titleText);
        phoneInput = findViewById(R.id.emailInput);
        // A saved address fills and locks the field; with nothing saved, the field starts empty
        // because no intent address is read here.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneInput.setText(savedPhone);
            phoneInput.setEnabled(false);
        }
        hintText = findViewById(R.id.hintText);
        verifyCodeInput = findViewById(R.id.verifyCodeInput);
        newPwdInput = findViewById(R.id.newPwdInput);
        confirmPwdInput = findViewById(R.id.confirmPwdInput);
        submitButton = findViewById(R.id.submitButton);
        getCodeButton = findViewById(R.id.getCodeButton);
        if (isForgetPwd) {
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.VISIBLE);
        }
        agreementLayout = findViewById(R.id.agreementLayout);
        agreementCheck = findViewById(R.id.agreementCheck);
        if (agreementChecked) {
            agreementCheck.setImageResource(R.mipmap.tip_select_selected);
        } else {
            agreementCheck.setImageResource(R.mipmap.tip_select_normal);
        }
        agreementText = findViewById(R.id.agreementText);
        //文本加上用户协议隐私政策
        String agreementTxt = agreementText.getText().toString().trim();
        underlineAgreementTitles(agreementText, agreementTxt);
        phoneInput.setHint(getString(R.string.email));
        titleText.setText(getString(R.string.confirmResetPwd));
        hintText.setVisibility(View.GONE);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        SMSSDK.registerEventHandler(smsCallback);
    }

    //用户协议隐私政策下划线
    private void underlineAgreementTitles(TextView textView, String fullTxt) {
        int startIndex1 = 0, endIndex1 = 0, startIndex2 = 0, endIndex2 = 0;
        if (!TextUtils.isEmpty(fullTxt)) {
            // For "Read 《X》 and 《Y》" this gives 5 and 8, then 13 and 16; each end index is one
            // past the closing 》 because span ends are exclusive.
            startIndex1 = fullTxt.indexOf("《");
            endIndex1 = fullTxt.indexOf("》", startIndex1) + 1;
            startIndex2 = fullTxt.indexOf("《", endIndex1);
            endIndex2 = fullTxt.indexOf("》", startIndex2) + 1;
        }
        setLinkSpans(textView, fullTxt, startIndex1, endIndex1, startIndex2, endIndex2);
    }

    //用户协议隐私政策加下划线并且点击事件
    private void setLinkSpans(TextView linkInstruction, String content,
                              int startIndex1, int endIndex1, int startIndex2, int endIndex2) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(content);
        //用户服务条款
        UnderlineSpan spanPrivacy1 = new UnderlineSpan();//下划线
        // Opens PrivacyActivity with the agreement url, using user_agreement1 as the title (the
        // registration screen uses user_agreement).
        ClickableSpan clickPrivacy1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户协议
                startActivity(new Intent(ResetPwdActivity.this, PrivacyActivity.class)
                        .putExtra("url", "https://www.company.example/app/UserAgreement.html")
                        .putExtra("title", getString(R.string.user_agreement1)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the title with text_content and clears ClickableSpan's default
                // underline; the UnderlineSpan is applied separately over the same range.
                ds.setColor(getResources().getColor(R.color.text_content));//颜色
                ds.setUnderlineText(false);
            }
        };
        //隐私协议
        UnderlineSpan spanPrivacy2 = new UnderlineSpan();//下划线
        ClickableSpan clickPrivacy2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私政策
                startActivity(new Intent(ResetPwdActivity.this, PrivacyActivity.class)
                        .putExtra("url", "https://www.company.example/app/PrivacyPolicy.html")
                        .putExtra("title", getString(R.string.private_policy)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_content));//颜色
                ds.setUnderlineText(false);
            }
        };
        //用户协议
        contentBuilder.setSpan(spanPrivacy1, startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.setSpan(spanPrivacy2, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //点击事件
        contentBuilder.setSpan(clickPrivacy1, startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.setSpan(clickPrivacy2, startIndex2, endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置
        linkInstruction.setText(contentBuilder);
        // LinkMovementMethod passes taps on the text to the ClickableSpan handlers; without it,
        // the titles would not respond.
        linkInstruction.setMovementMethod(LinkMovementMethod.getInstance());//响应链接
    }

    //操作重置密码
    private void submitReset() {
        phone = phoneInput.getText().toString().trim();
        // Each check returns early with its own toast, so only the first failing field is reported
        // and nothing is sent.
        if (TextUtils.isEmpty(phone) || !EmailValidator.isEmail(phone)) {
            ToastUtils.show(this, getString(R.string.phoneNumberFormatError), Toast.LENGTH_LONG);
            return;
        }
        verifyCode = verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(this, getString(R.string.verifyCodeInputError), Toast.LENGTH_LONG);
            return;
        }
        // Both passwords are trimmed before they are compared, so "abc " and "abc" count as equal
        // and "abc" is what gets sent.
        newPwd = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show(this, getString(R.string.newPasswordInputTip), Toast.LENGTH_LONG);
            return;
        }
        confirmPwd = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(this, getString(R.string.newPasswordInputTip), Toast.LENGTH_LONG);
            return;
        }
        // Uses equals, so the comparison is case-sensitive: "Abc" and "abc" are rejected as
        // different.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(this, getString(R.string.pwdNotSame), Toast.LENGTH_LONG);
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        showProgressDialog(); //加载中
        // The reply arrives on handler; code 100 then logs in with the phone and newPwd values
        // saved above.
        presenter.resetPwdByEmail(phone, newPwd, verifyCode); // 操作重置密码
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitButton: //重置
                submitReset(); //操作重置密码
                break;
            case R.id.backButton:
                finish(); //back
                break;
            case R.id.agreementLayout:
                //同意协议
                if (agreementChecked) {
                    agreementCheck.setImageResource(R.mipmap.tip_select_normal);
                } else {
                    agreementCheck.setImageResource(R.mipmap.tip_select_selected);
                }
                agreementChecked = !agreementChecked;
                break;
            case R.id.getCodeButton:
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || !EmailValidator.isEmail(phone)) {
                    ToastUtils.show(this, getString(R.string.phoneNumberFormatError), Toast.LENGTH_LONG);
                    return;
                }
                // The 60000 ms countdown starts as soon as the request is handed off, whatever the
                // reply turns out to be.
                presenter.requestEmailVerifyCode(phone);
                countDownTimer = new ResendCodeTimer(ResetPwdActivity.this, getCodeButton, 60000L);
                countDownTimer.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setTransparentStatusBar(R.color.user_agreement_text);
        // Reads the value stored under key "phoneNum" in the "SAVEPHONE" preferences; initViews
        // uses it to fill and lock the address field.
        savedPhone = PreferenceHelper.getInstance().getString(this, "SAVEPHONE", "phoneNum");
        agreementChecked = getIntent().getBooleanExtra("isSelectAgreenment", false);
        initViews();
        addActivity();
        // Runs after initViews because it attaches listeners to the views that initViews looks up.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS callback registered in bindListeners.
        SMSSDK.unregisterEventHandler(smsCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the countdown is restored every time the
        // screen is shown again.
        startCountDown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created on each start and cleared in onStop; the reset reply makes its own if it comes
        // while the screen is stopped.
        if (presenter == null) {
            presenter = new AccountHandler(handler, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter = null;
    }

}
