package com.selvavan.escort.avs.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taltavik.stub.VendorServer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens: type, tap, read the toast and the next screen. */
final class AccountUi {
    private AccountUi() {
    }

    static void type(Activity activity, int id, String text) {
        EditText input = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(input);
        input.setText(text);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The class name of the next screen the activity started, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static void account(String email, String password) {
        VendorServer.Account account = new VendorServer.Account();
        account.email = email;
        account.password = password;
        VendorServer.accounts.put(email, account);
    }

    /** The code in the last mail the service sent to email. */
    static String mailedCode(String email) {
        return VendorServer.verifyCodes.get(email);
    }
}
