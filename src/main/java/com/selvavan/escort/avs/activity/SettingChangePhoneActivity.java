package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.EmailValidator;
import com.selvavan.escort.avs.utils.ResendCodeTimer;

/**
 * Binds a new e-mail to the logged-in account, checked with a code sent to that e-mail; returns it
 * as extra "phoneNum".
 */
public class SettingChangePhoneActivity extends BaseActivity {
    private EditText emailInput, codeInput;
    private TextView getCodeButton;
    private AccountHandler presenter;
    private String email;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 198:
                    ToastUtils.show(SettingChangePhoneActivity.this, getString(R.string.change_email_success), Toast.LENGTH_LONG);
                    setResult(RESULT_OK, new Intent().putExtra("phoneNum", email));
                    finish();
                    break;
                case 100:
                    ToastUtils.show(SettingChangePhoneActivity.this, getString(R.string.email_registered), Toast.LENGTH_LONG);
                    break;
                case 102:
                    ToastUtils.show(SettingChangePhoneActivity.this, getString(R.string.errorVerifyCode), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_phone);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.change_email);
        emailInput = findViewById(R.id.emailInput);
        codeInput = findViewById(R.id.verifyCodeInput);
        getCodeButton = findViewById(R.id.getCodeButton);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        presenter = new AccountHandler(handler, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
            return;
        }
        email = emailInput.getText().toString().trim();
        if (!EmailValidator.isEmail(email)) {
            ToastUtils.show(this, getString(R.string.phoneNumberFormatError), Toast.LENGTH_LONG);
        } else if (v.getId() == R.id.getCodeButton) {
            presenter.requestEmailVerifyCode(email);
            new ResendCodeTimer(this, getCodeButton, 60000L).start();
        } else if (v.getId() == R.id.submitButton) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, getString(R.string.verifyCodeInputError), Toast.LENGTH_LONG);
                return;
            }
            showProgressDialog();
            presenter.bindEmail(email, code);
        }
    }
}
