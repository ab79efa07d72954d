package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.SettingAccountActivity;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A2: log in with e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        account("me@mail.example", "pw1");
    }

    @Test
    public void logsInAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone_input, "me@mail.example");
        type(login, R.id.login_pwd_input, "pw1");
        tap(login, R.id.login_btn);

        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertEquals("me@mail.example", VendorServer.sessionEmail);
    }

    @Test
    public void refusesBadEmailEmptyPasswordUnknownUserAndWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone_input, "me-at-mail");
        type(login, R.id.login_pwd_input, "pw1");
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.login_input_error), toast());

        type(login, R.id.login_phone_input, "me@mail.example");
        type(login, R.id.login_pwd_input, " ");
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.login_input_error_string), toast());

        type(login, R.id.login_phone_input, "who@mail.example");
        type(login, R.id.login_pwd_input, "pw1");
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.rvs_usr_notexist), toast());

        type(login, R.id.login_phone_input, "me@mail.example");
        type(login, R.id.login_pwd_input, "pw2");
        tap(login, R.id.login_btn);
        assertEquals(login.getString(R.string.get_data_error), toast());
        assertNull(next(login));
        assertTrue(VendorServer.session.isEmpty());
    }

    @Test
    public void afterALogOutTheAccountIsFilledInAndLocked() {
        VendorServer.signIn("phone");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone_input, "me@mail.example");
        type(login, R.id.login_pwd_input, "pw1");
        tap(login, R.id.login_btn);

        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        tap(hub, R.id.setting_account_item);
        SettingAccountActivity settings = Robolectric.buildActivity(SettingAccountActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        tap(settings, R.id.logoutButton);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submitText).performClick();
        ShadowLooper.idleMainLooper();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText account = again.findViewById(R.id.login_phone_input);
        assertEquals("me@mail.example", account.getText().toString());
        assertFalse(account.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.login_register).getVisibility());
    }

    @Test
    public void agreementLinksOpenTheirPagesUnderTheirTitles() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView text = login.findViewById(R.id.login_agreement_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertTrue(agreement.getStringExtra("url").contains("UserAgreement"));
        assertEquals(login.getString(R.string.title_activity_user_agreement), agreement.getStringExtra("title"));
        links[1].onClick(text);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertTrue(privacy.getStringExtra("url").contains("PrivacyPolicy"));
        assertEquals(login.getString(R.string.title_activity_privacy_policy), privacy.getStringExtra("title"));
    }
}
