package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.PrivacyActivity;
import com.selvavan.escort.avs.activity.SettingAccountActivity;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.selvavan.escort.avs.activity.SettingChangePhoneActivity;
import com.selvavan.escort.avs.activity.SettingModifyPwdActivity;
import com.selvavan.escort.avs.activity.WebViewActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A5: account settings: log out, change password, change e-mail, delete account page. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    private SettingAccountActivity settings;

    @Before
    public void setUp() {
        TestSupport.reset();
        account("me@mail.example", "pw1");
        Streamer.getStreamer().loginByEmail("me@mail.example", "pw1");
        ShadowLooper.idleMainLooper();
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        tap(hub, R.id.setting_account_item);
        settings = Robolectric.buildActivity(SettingAccountActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        tap(settings, row);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void logsOutToTheLoginScreen() {
        PreferenceHelper.getInstance().putString(settings, "SESSIONIDNAME", "SESSIONID", VendorServer.session);
        tap(settings, R.id.logoutButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.submitText).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(LoginActivity.class.getName(), next(settings));
        assertEquals("", PreferenceHelper.getInstance().getString(settings, "SESSIONIDNAME", "SESSIONID"));
        assertTrue(VendorServer.session.isEmpty());
    }

    @Test
    public void changesThePasswordWithAMailedCode() {
        SettingModifyPwdActivity modify = open(R.id.modifyPwdLayout, SettingModifyPwdActivity.class);
        assertEquals("me@mail.example", ((TextView) modify.findViewById(R.id.emailText)).getText().toString());
        tap(modify, R.id.getCodeButton);
        type(modify, R.id.verifyCodeInput, mailedCode("me@mail.example"));
        type(modify, R.id.newPwdInput, "pw2");
        type(modify, R.id.confirmPwdInput, "pw3");
        tap(modify, R.id.submitButton);
        assertEquals(modify.getString(R.string.pwdNotSame), toast());

        type(modify, R.id.confirmPwdInput, "pw2");
        tap(modify, R.id.submitButton);
        assertEquals(modify.getString(R.string.modify_pwd_success), toast());
        assertTrue(modify.isFinishing());
        assertEquals("pw2", VendorServer.accounts.get("me@mail.example").password);
    }

    @Test
    public void changesTheEmailAndReturnsIt() {
        account("other@mail.example", "pw");
        SettingChangePhoneActivity change = open(R.id.changePhoneLayout, SettingChangePhoneActivity.class);
        type(change, R.id.emailInput, "other@mail.example");
        tap(change, R.id.getCodeButton);
        type(change, R.id.verifyCodeInput, mailedCode("other@mail.example"));
        tap(change, R.id.submitButton);
        assertEquals(change.getString(R.string.email_registered), toast());

        type(change, R.id.emailInput, "new@mail.example");
        tap(change, R.id.getCodeButton);
        type(change, R.id.verifyCodeInput, "x");
        tap(change, R.id.submitButton);
        assertEquals(change.getString(R.string.errorVerifyCode), toast());

        type(change, R.id.verifyCodeInput, mailedCode("new@mail.example"));
        tap(change, R.id.submitButton);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("new@mail.example", shadowOf(change).getResultIntent().getStringExtra("phoneNum"));
        assertEquals("new@mail.example", PreferenceHelper.getInstance().getString(change, "SAVEPHONE", "phoneNum"));
        assertEquals("pw1", VendorServer.accounts.get("new@mail.example").password);
    }

    @Test
    public void opensTheAgreementPrivacyAndDeleteAccountPages() {
        tap(settings, R.id.userAgreementLayout);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.id.privacyPolicyLayout);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        WebViewActivity page = open(R.id.destroyAccountText, WebViewActivity.class);
        assertEquals(page.getString(R.string.destroy_account),
                ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals(page.getIntent().getStringExtra("url"),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
