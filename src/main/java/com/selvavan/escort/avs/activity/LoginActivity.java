/*
 * Login screen that checks an email-style account and a password, hands them to AccountHandler,
 * and waits for a result message on its Handler. onCreate gets the Streamer and any saved account,
 * then builds the views, attaches listeners, and finally registers a receiver and asks the
 * Streamer for the bound account. That order matters: initViews reads the saved account, and
 * initData reads the zone-code view. The bound account can arrive as a broadcast or through the
 * Streamer callback, and either one fills the account field. Message 104 opens MainActivity and
 * closes this screen; message 999 shows the RvsError it carries.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.EmailValidator;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.callback.GetBindAccountCallBack;
import com.taltavik.rvs.streamer.constant.RvsError;

import org.apache.log4j.Logger;

public class LoginActivity extends BaseActivity implements View.OnClickListener, GetBindAccountCallBack{
    private EditText phoneInput;
    private EditText pwdInput;

    /**
     * Created in onStart and cleared in onStop, so it exists only while the activity is started,
     * which is when login clicks can reach attemptLogin.
     */
    private AccountHandler presenter;
    private Logger logger;
    /**
     * Account saved under the SAVEPHONE preference. When it is non-empty, the account field is
     * locked and prefilled and the register link is hidden.
     */
    private String phoneNum;

    private LinearLayout agreementLayout;
    private ImageView agreeIcon;

    private TextView zoneCodeText;
    private TextView registerText;
    private TextView forgetPwdText;
    private TextView agreementText;

    private Button loginButton;

    /**
     * Copied once in initData from the hidden zone-code view and passed on to the registration and
     * reset screens.
     */
    private String zoneCode;

    /**
     * Drives the checkbox icon and is passed to the registration and reset screens. attemptLogin
     * does not read it.
     */
    private boolean isAgreed = false;

    private Streamer streamer;

    private PhoneReceiver phoneReceiver;
    /**
     * Must run after phoneNum is loaded. An empty phoneNum leaves the field editable and shows the
     * register link.
     */
    private void initViews() {
        phoneInput = findViewById(R.id.login_phone_input);
        zoneCodeText = findViewById(R.id.login_country_category);
        pwdInput = findViewById(R.id.login_pwd_input);
        registerText = findViewById(R.id.login_register);
        registerText.setText(getString(R.string.login_string_1));
        if (!TextUtils.isEmpty(phoneNum)) {
            registerText.setVisibility(View.GONE);
        } else {
            registerText.setVisibility(View.VISIBLE);
        }
        loginButton = findViewById(R.id.login_btn);
        forgetPwdText = findViewById(R.id.login_forget_pwd);
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneInput.setEnabled(false);
            phoneInput.setText(phoneNum);
        }

        agreementLayout = findViewById(R.id.login_agreement_layout);
        agreeIcon = findViewById(R.id.login_agree_icon);
        if (isAgreed) {
            agreeIcon.setImageResource(R.mipmap.ic_checked_small);
        } else {
            agreeIcon.setImageResource(R.mipmap.ic_unchecked);
        }
        agreementText = findViewById(R.id.login_agreement_text);
        // The layout's agreement text supplies the two titles in 《…》 marks that become links.
        String agreementStr = agreementText.getText().toString().trim();
        setAgreementLinks(agreementText, agreementStr);//设置协议超链接

        phoneInput.setHint(getString(R.string.login_phone_input_hint));
        zoneCodeText.setVisibility(View.GONE);
    }

    private void initData() {
        zoneCode = zoneCodeText.getText().toString().trim();
        ActivityStack.getInstance().addActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onAccountCallBack_GetBindAccount");
        phoneReceiver = new PhoneReceiver();
        // The receiver is registered before the bound-account request, so a broadcast answering
        // that request has somewhere to go. onDestroy unregisters it.
        registerReceiver(phoneReceiver,intentFilter);
        streamer.getBindAccountInfo();
    }

    private void initListeners() {
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        zoneCodeText.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        streamer.setBindAccountCallBack(this);
    }

    /**
     * Finds the first and second 《…》 pairs, searching each mark after the previous one. For
     * "Agree《Terms》and《Privacy》" this gives ranges 5–12 and 15–24.
     */
    private void setAgreementLinks(TextView textview ,String txt) {
        int start_p = 0;
        int end_p = 0;
        int start_u = 0;
        int end_u = 0;
        // With empty text, all four indices stay 0, so every span has zero length.
        if (!TextUtils.isEmpty(txt)) {
            start_p = txt.indexOf("《");
            end_p = txt.indexOf("》", start_p);
            // Adding one makes the exclusive span end include the closing mark.
            end_p++;
            start_u = txt.indexOf("《", end_p);
            end_u = txt.indexOf("》", start_u);
            end_u++;
        }
        applyLinkSpans(textview, txt, start_p, end_p, start_u, end_u);
    }

    /**
     * Each range gets an underline span and a clickable span. The first range opens the user
     * agreement and the second the privacy policy, both in PrivacyActivity, with url and title
     * extras.
     */
    private void applyLinkSpans(TextView paramTextView,String txt, int start_p, int end_p, int start_u, int end_u) {
        SpannableStringBuilder stylishString = new SpannableStringBuilder(txt);
        stylishString.setSpan(new UnderlineSpan(), start_p, end_p, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stylishString.setSpan(new UnderlineSpan(), start_u, end_u, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stylishString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, PrivacyActivity.class)
                        .putExtra("url", "https://www.vendor.example/docs/UserAgreement.html")
                        .putExtra("title", getString(R.string.title_activity_user_agreement)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn green and the clickable span turns off its own underlining.
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.font_green));
                ds.setUnderlineText(false);
            }

        }, start_p, end_p, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stylishString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(LoginActivity.this, PrivacyActivity.class)
                        .putExtra("url", "https://www.vendor.example/docs/PrivacyPolicy.html")
                        .putExtra("title", getString(R.string.title_activity_privacy_policy)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.font_green));
                ds.setUnderlineText(false);
            }

        }, start_u, end_u, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paramTextView.setText(stylishString);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        paramTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the progress dialog from attemptLogin for every message, including unknown
            // codes.
            dismissProgressDialog();
            switch (msg.what) {
                case 104:
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // finish() removes the login screen, so Back from MainActivity does not return
                    // here.
                    finish();
                    break;
                case 999:
                    showRequestError((RvsError) msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Stops at the first failed check with a toast and no request. The account must be non-empty
     * and pass EmailValidator, and the password must be non-empty after trimming, so a password of
     * only spaces is rejected.
     */
    private void attemptLogin() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)
                || !EmailValidator.isEmail(phone)) {
            ToastUtils.show(this, getString(R.string.login_input_error),
                    Toast.LENGTH_LONG);
            return;
        }

        String pwd = pwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, getString(R.string.login_input_error_string), Toast.LENGTH_LONG);
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the progress dialog covers the form.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // The dialog stays up until the Handler receives a message.
        showProgressDialog();
        // 调用登录接口
        presenter.loginByEmail(phone, pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                attemptLogin();
                break;
            case R.id.login_register:
                Intent resit = new Intent(this, RegistActivity.class);
                resit.putExtra("zoneCode", zoneCode);
                // Passes the account as typed so the registration screen can prefill it.
                resit.putExtra("phoneNum", phoneInput.getText().toString().trim());
                resit.putExtra("isSelectAgreenment", isAgreed);
                startActivity(resit);
                break;
            case R.id.login_forget_pwd:
                Intent resetIt = new Intent(this, ResetPwdActivity.class);
                resetIt.putExtra("zoneCode", zoneCode);
                resetIt.putExtra("isSelectAgreenment", isAgreed);
                startActivity(resetIt);
                break;
            case R.id.login_agreement_layout:
                if (isAgreed) {
                    // The icon is set from the old value before the flag flips, so icon and flag
                    // stay matched.
                    agreeIcon.setImageResource(R.mipmap.ic_unchecked);
                } else {
                    agreeIcon.setImageResource(R.mipmap.ic_checked_small);
                }
                isAgreed = !isAgreed;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avs_activity_login);
        setTransparentStatusBar(R.color.status_bar);
        logger = Logger.getLogger("LoginActivity.class");
        streamer = Streamer.getStreamer();
        // Read before initViews, which decides the field's state from this value.
        phoneNum = PreferenceHelper.getInstance().getString(this,"SAVEPHONE","phoneNum");
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recreated only when onStop has cleared it, so each started period has one instance bound
        // to this handler.
        if (presenter == null) {
            presenter = new AccountHandler(handler, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter = null;
    }

    private class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the bound-account action is handled. It sets the field without saving to
            // preferences, unlike onAccountCallBack.
            if (intent.getAction().equals("onAccountCallBack_GetBindAccount")) {
                phoneNum = intent.getStringExtra("phoneNum");
                phoneInput.setText(phoneNum);
                logger.info("onReceive---phone: " + phoneNum);
            }
        }
    }

    @Override
    public void onAccountCallBack(long requestId, RvsError rvsError) {
        // The account is read back from the Streamer. requestId and rvsError are not used.
        String phone = streamer.getBindAccountInfo().getEmail();
        logger.info("onAccountCallBack---email: " + phone);
        // Only a non-empty account is saved and shown, so an empty one leaves the stored value as
        // it was.
        if (!TextUtils.isEmpty(phone)) {
            PreferenceHelper.getInstance().putString(this,"SAVEPHONE","phoneNum",phone);
            phoneNum = phone;
            phoneInput.setText(phoneNum);

        }
    }
}
