package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.ResetPwdActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A3: reset a forgotten password with a mailed code, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        account("me@mail.example", "old");
    }

    private void fill(ResetPwdActivity reset, String email, String code, String pwd, String confirm) {
        type(reset, R.id.emailInput, email);
        type(reset, R.id.verifyCodeInput, code);
        type(reset, R.id.newPwdInput, pwd);
        type(reset, R.id.confirmPwdInput, confirm);
        tap(reset, R.id.submitButton);
    }

    @Test
    public void resetsThePasswordAndLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.login_forget_pwd);
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(reset, R.id.emailInput, "me@mail.example");
        tap(reset, R.id.getCodeButton);
        fill(reset, "me@mail.example", mailedCode("me@mail.example"), "new1", "new1");

        assertEquals(MainActivity.class.getName(), next(reset));
        assertEquals("new1", VendorServer.accounts.get("me@mail.example").password);
        assertEquals("me@mail.example", VendorServer.sessionEmail);
    }

    @Test
    public void aResetReplyAfterTheScreenStoppedStillLogsIn() {
        ActivityController<ResetPwdActivity> screen = Robolectric.buildActivity(ResetPwdActivity.class).setup();
        ResetPwdActivity reset = screen.get();
        type(reset, R.id.emailInput, "me@mail.example");
        tap(reset, R.id.getCodeButton);
        type(reset, R.id.verifyCodeInput, mailedCode("me@mail.example"));
        type(reset, R.id.newPwdInput, "new1");
        type(reset, R.id.confirmPwdInput, "new1");
        reset.findViewById(R.id.submitButton).performClick();
        // The user leaves the screen before the reply comes.
        screen.pause().stop();
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class.getName(), next(reset));
        assertEquals("me@mail.example", VendorServer.sessionEmail);
    }

    @Test
    public void refusesMismatchWrongCodeAndUnknownUser() {
        ResetPwdActivity reset = Robolectric.setupActivity(ResetPwdActivity.class);
        type(reset, R.id.emailInput, "me@mail.example");
        tap(reset, R.id.getCodeButton);
        String code = mailedCode("me@mail.example");

        fill(reset, "me@mail.example", code, "new1", "new2");
        assertEquals(reset.getString(R.string.pwdNotSame), toast());

        fill(reset, "me@mail.example", "x", "new1", "new1");
        assertEquals(reset.getString(R.string.errorVerifyCode), toast());

        fill(reset, "who@mail.example", code, "new1", "new1");
        assertEquals(reset.getString(R.string.resetPwdFail), toast());
        assertNull(next(reset));
        assertEquals("old", VendorServer.accounts.get("me@mail.example").password);
    }
}
