package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void savedAccountIsFilledInAndLocked() {
        PreferenceHelper.getInstance().putString2(RuntimeEnvironment.getApplication(), "SAVEPHONE", "phoneNum", "me@mail.example");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText account = login.findViewById(R.id.login_phone_input);
        assertEquals("me@mail.example", account.getText().toString());
        assertFalse(account.isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.login_register).getVisibility());
    }
}
