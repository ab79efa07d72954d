package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.RegistActivity;
import com.selvavan.escort.avs.activity.ResetPwdActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A1: register with an e-mail and the code mailed to it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void registersWithTheMailedCodeAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.login_agreement_layout);
        tap(login, R.id.login_register);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(regist, R.id.phoneInput, "new@mail.example");
        tap(regist, R.id.getCodeButton);
        assertNull(toast());
        assertEquals("60 s", ((TextView) regist.findViewById(R.id.getCodeButton)).getText().toString());
        type(regist, R.id.verifyCodeInput, mailedCode("new@mail.example"));
        type(regist, R.id.newPwdInput, "secret1");
        tap(regist, R.id.registButton);

        assertEquals(MainActivity.class.getName(), next(regist));
        assertEquals("secret1", VendorServer.accounts.get("new@mail.example").password);
        assertFalse(VendorServer.session.isEmpty());
    }

    @Test
    public void refusesBadEmailEmptyPasswordWrongCodeAndARegisteredEmail() {
        account("old@mail.example", "pw");
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        tap(regist, R.id.agreementLayout);

        type(regist, R.id.phoneInput, "new-at-mail");
        tap(regist, R.id.getCodeButton);
        assertEquals(regist.getString(R.string.phoneNumberFormatError), toast());
        assertNull(mailedCode("new-at-mail"));

        type(regist, R.id.phoneInput, "new@mail.example");
        tap(regist, R.id.getCodeButton);
        type(regist, R.id.verifyCodeInput, "x");
        tap(regist, R.id.registButton);
        assertEquals(regist.getString(R.string.newPasswordInputTip), toast());

        type(regist, R.id.newPwdInput, "secret1");
        tap(regist, R.id.registButton);
        assertEquals(regist.getString(R.string.errorVerifyCode), toast());

        type(regist, R.id.phoneInput, "old@mail.example");
        tap(regist, R.id.registButton);
        assertEquals(regist.getString(R.string.registSuccess), toast());
        assertNull(next(regist));
        assertEquals("pw", VendorServer.accounts.get("old@mail.example").password);
    }

    @Test
    public void registrationNeedsTheAgreementTicked() {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        type(regist, R.id.phoneInput, "new@mail.example");
        tap(regist, R.id.getCodeButton);
        type(regist, R.id.verifyCodeInput, mailedCode("new@mail.example"));
        type(regist, R.id.newPwdInput, "secret1");
        tap(regist, R.id.registButton);

        assertEquals(regist.getString(R.string.agreement_not_checked), toast());
        assertNull(VendorServer.accounts.get("new@mail.example"));
        assertNull(next(regist));
    }

    @Test
    public void resendCountdownCarriesOverToTheResetScreenAndEnds() {
        RegistActivity regist = Robolectric.setupActivity(RegistActivity.class);
        type(regist, R.id.phoneInput, "new@mail.example");
        tap(regist, R.id.getCodeButton);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        regist.finish();

        ResetPwdActivity reset = Robolectric.setupActivity(ResetPwdActivity.class);
        TextView button = reset.findViewById(R.id.getCodeButton);
        // 40 s were left when the user switched screens; a tick may pass on the way.
        assertTrue(button.getText().toString().matches("(40|39) s"));
        assertFalse(button.isClickable());
        ShadowLooper.idleMainLooper(41, TimeUnit.SECONDS);
        assertEquals(reset.getString(R.string.login_get_code), button.getText().toString());
    }
}
