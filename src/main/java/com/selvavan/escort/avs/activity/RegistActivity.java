/*
 * Registers an account from an email address, a password and a verification code, and shows
 * agreement text whose two bracketed titles open the user agreement and privacy policy pages.
 * onCreate reads the saved address, the passed-in address and the agreement flag, then builds the
 * views and wires the clicks. onStart creates the AccountHandler that sends the requests, and
 * onStop drops it. Messages reaching handler close the progress dialog and show a toast, or on
 * code 104 open the main screen. A resend countdown runs on the code button and is restored in
 * onResume from a count held by WitnessApplication.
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
import android.view.KeyEvent;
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

public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput, pwdInput, verifyCodeInput; //电话输入框、密码输入框、验证码输入框
    private TextView getCodeButton, cancelView; //获取验证码、取消
    private Button submitButton; //注册按钮
    private LinearLayout agreementLayout; //同意协议布局
    private ImageView agreementCheck; //同意协议勾选框
    private TextView agreementText; //同意协议文本

    /**
     * Drives the countdown on getCodeButton; startCountDown cancels the timer held here before it
     * starts a new one.
     */
    private ResendCodeTimer countDownTimer; //倒计时重新发送定时器
    private String phoneNum, savedPhone; //电话号码，已保存过的电话号码
    /**
     * Starts from the intent extra isSelectAgreenment and flips on each tap of agreementLayout;
     * submitRegister sends nothing while it is false.
     */
    private boolean agreementChecked = false; //协议勾选框布尔
    /**
     * Set in onStart and cleared in onStop; the click paths call it without a null check.
     */
    private AccountHandler presenter; //请求处理器

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so every message closes the progress dialog opened by
            // submitRegister, including codes that no case handles.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    ToastUtils.show(RegistActivity.this, getString(R.string.registSuccess), Toast.LENGTH_LONG);
                    break;
                case 101:
                    ToastUtils.show(RegistActivity.this, getString(R.string.loginFail), Toast.LENGTH_LONG);
                    break;
                case 102:
                    ToastUtils.show(RegistActivity.this, getString(R.string.registFail), Toast.LENGTH_LONG);
                    break;
                case 103: //验证码错误
                    ToastUtils.show(RegistActivity.this, getString(R.string.errorVerifyCode), Toast.LENGTH_LONG);
                    break;
                case 104: //登录成功
                    // Finishing here removes the registration screen, so going back from the main
                    // screen does not land on it.
                    startActivity(new Intent(RegistActivity.this, MainActivity.class));
                    finish();
                    break;
                case 999:
                    // Code 999 is expected to carry an RvsError in obj; the cast depends on
                    // whoever posts 999 putting one there.
                    showRequestError((RvsError) msg.obj);
                    break;
            }
        }
    };

    //恢复未结束的倒计时
    private void startCountDown() {
        int retryCount = WitnessApplication.getInstance().retryCount;
        // Only a remaining count from 1 to 59 is restored; 0, negative or 60 and above leave the
        // button as it is. For example, a count of 25 gives a 25000 ms timer.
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
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        phoneInput = findViewById(R.id.phoneInput);
        // A saved address takes priority and locks the field; an address from the intent is shown
        // but stays editable.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneInput.setText(savedPhone);
            phoneInput.setEnabled(false);
        } else if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setText(phoneNum);
        }
        verifyCodeInput = findViewById(R.id.verifyCodeInput);
        getCodeButton = findViewById(R.id.getCodeButton);
        pwdInput = findViewById(R.id.newPwdInput);
        submitButton = findViewById(R.id.registButton);
        cancelView = findViewById(R.id.cancelView);
        cancelView.setText(getString(R.string.cancel));
        agreementLayout = findViewById(R.id.agreementLayout);
        agreementCheck = findViewById(R.id.agreementCheck);
        if (agreementChecked) {
            agreementCheck.setImageResource(R.mipmap.tip_select_selected);
        } else {
            agreementCheck.setImageResource(R.mipmap.tip_select_normal);
        }
        agreementText = findViewById(R.id.agreementText);
        // The trimmed text is what setLinkSpans puts back into the view, so the span indices are
        // computed on that same trimmed string.
        String content = agreementText.getText().toString().trim();
        underlineAgreementTitles(agreementText, content);
    }

    private void bindListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        SMSSDK.registerEventHandler(smsCallback);
    }

    //用户协议隐私政策下划线
    private void underlineAgreementTitles(TextView textView, String fullTxt) {
        int startIndex1 = 0, endIndex1 = 0, startIndex2 = 0, endIndex2 = 0;
        if (!TextUtils.isEmpty(fullTxt)) {
            // For "Agree 《A》 and 《B》", the values are 6 and 9 for the first title and 14 and 17
            // for the second; the +1 makes the exclusive end include the closing 》.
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
        // Tapping the first title opens PrivacyActivity with the user agreement url and its title
        // as extras.
        ClickableSpan clickPrivacy1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户协议
                startActivity(new Intent(RegistActivity.this, PrivacyActivity.class)
                        .putExtra("url", "https://www.company.example/app/UserAgreement.html")
                        .putExtra("title", getString(R.string.user_agreement)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Paints the title in text_content colour and turns off the link underline that
                // ClickableSpan draws by default; the UnderlineSpan on the same range is a
                // separate span.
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
                startActivity(new Intent(RegistActivity.this, PrivacyActivity.class)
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
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
        // onClick handlers.
        linkInstruction.setMovementMethod(LinkMovementMethod.getInstance());//响应链接
    }

    //服务器注册
    private void submitRegister() {
        phoneNum = phoneInput.getText().toString().trim();
        // The field is checked with EmailValidator; empty or non-matching input stops here with
        // the format toast and sends nothing.
        if (TextUtils.isEmpty(phoneNum) || !EmailValidator.isEmail(phoneNum)) {
            ToastUtils.show(this, getString(R.string.phoneNumberFormatError), Toast.LENGTH_LONG); //邮箱格式错误提示
            return;
        }
        // The password input is not trimmed, so surrounding spaces reach the server as they are.
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, getString(R.string.newPasswordInputTip), Toast.LENGTH_LONG);
            return;
        }
        if (!agreementChecked) {
            ToastUtils.show(this, getString(R.string.agreement_not_checked), Toast.LENGTH_LONG);
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the progress dialog appears; the handler closes that
        // dialog when the reply message arrives.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        showProgressDialog();
        // The verification code is trimmed and sent without its own emptiness check.
        presenter.registByEmail(phoneNum, pwd, verifyCodeInput.getText().toString().trim()); //注册
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registButton:
                submitRegister(); //注册
                break;
            case R.id.cancelView:
                finish();
                break;
            case R.id.agreementLayout:
                //同意协议
                if (agreementChecked) {
                    // Sets the icon for the opposite of the current state and then flips the flag,
                    // so the icon and the flag stay in step.
                    agreementCheck.setImageResource(R.mipmap.tip_select_normal);
                } else {
                    agreementCheck.setImageResource(R.mipmap.tip_select_selected);
                }
                agreementChecked = !agreementChecked;
                break;
            case R.id.getCodeButton:
                //发送验证码
                phoneNum = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum) || !EmailValidator.isEmail(phoneNum)) {
                    //邮箱格式错误提示
                    ToastUtils.show(RegistActivity.this, getString(R.string.phoneNumberFormatError), Toast.LENGTH_LONG);
                    return;
                }
                // The 60000 ms countdown starts as soon as the request is handed to the presenter,
                // not when a reply comes back.
                presenter.requestEmailVerifyCode(phoneNum);
                countDownTimer = new ResendCodeTimer(RegistActivity.this, getCodeButton, 60000L);
                countDownTimer.start();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setTransparentStatusBar(R.color.bg_main);
        // Reads the value stored under key "phoneNum" in the "SAVEPHONE" preferences; a non-empty
        // value locks the address field in initViews.
        savedPhone = PreferenceHelper.getInstance().getString(this, "SAVEPHONE", "phoneNum");
        getIntent().getStringExtra("zoneCode");
        phoneNum = getIntent().getStringExtra("phoneNum");
        agreementChecked = getIntent().getBooleanExtra("isSelectAgreenment", false);
        initViews();
        addActivity();
        // Comes after initViews because it attaches listeners to the views that initViews looks
        // up.
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the SMS callback registered in bindListeners, so the callback is not left
        // registered after this activity is destroyed.
        SMSSDK.unregisterEventHandler(smsCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on each return to the foreground, so a countdown left running elsewhere is
        // picked up again on every return.
        startCountDown();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter == null) {
            presenter = new AccountHandler(handler, RegistActivity.this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropped on every stop and rebuilt by onStart.
        presenter = null;
    }
}
