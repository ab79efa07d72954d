package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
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
import com.selvavan.escort.avs.utils.ResendCodeTimer;

/**
 * Changes the password of the logged-in account (extra "PhoneNum", its e-mail) with a code
 * e-mailed to it and the new password twice.
 */
public class SettingModifyPwdActivity extends BaseActivity {
    private String email;
    private EditText codeInput, newPwdInput, confirmPwdInput;
    private TextView getCodeButton;
    private AccountHandler presenter;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    ToastUtils.show(SettingModifyPwdActivity.this, getString(R.string.modify_pwd_success), Toast.LENGTH_LONG);
                    finish();
                    break;
                case 101:
                    ToastUtils.show(SettingModifyPwdActivity.this, getString(R.string.resetPwdFail), Toast.LENGTH_LONG);
                    break;
                case 102:
                    ToastUtils.show(SettingModifyPwdActivity.this, getString(R.string.errorVerifyCode), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_modify_pwd);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.modify_pwd);
        email = getIntent().getStringExtra("PhoneNum");
        ((TextView) findViewById(R.id.emailText)).setText(email);
        codeInput = findViewById(R.id.verifyCodeInput);
        newPwdInput = findViewById(R.id.newPwdInput);
        confirmPwdInput = findViewById(R.id.confirmPwdInput);
        getCodeButton = findViewById(R.id.getCodeButton);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.submitButton).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        presenter = new AccountHandler(handler, this);
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        String newPwd = newPwdInput.getText().toString().trim();
        String error = null;
        if (TextUtils.isEmpty(code)) {
            error = getString(R.string.verifyCodeInputError);
        } else if (TextUtils.isEmpty(newPwd)) {
            error = getString(R.string.newPasswordInputTip);
        } else if (!newPwd.equals(confirmPwdInput.getText().toString().trim())) {
            error = getString(R.string.pwdNotSame);
        }
        if (error != null) {
            ToastUtils.show(this, error, Toast.LENGTH_LONG);
            return;
        }
        showProgressDialog();
        presenter.resetPwdByEmail(email, newPwd, code);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        } else if (v.getId() == R.id.submitButton) {
            submit();
        } else if (v.getId() == R.id.getCodeButton) {
            presenter.requestEmailVerifyCode(email);
            new ResendCodeTimer(this, getCodeButton, 60000L).start();
        }
    }
}
