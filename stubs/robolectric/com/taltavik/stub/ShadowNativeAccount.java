package com.taltavik.stub;

import android.os.SystemClock;
import android.util.Log;

import com.taltavik.cbp.CbpSys;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.rvs.jni.NativeAccount;
import com.taltavik.rvs.streamer.constant.AccountLoginState;
import com.taltavik.rvs.streamer.constant.RvsError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the account part of the SDK's native library: the vendor's user server keeps
 * e-mail accounts, verification codes (logged as the e-mail would carry them) and the session of
 * this phone in VendorServer; answers go back as auth messages.
 */
@Implements(NativeAccount.class)
public class ShadowNativeAccount {
    private static final String TAG = "VendorServer";
    private static final Random random = new Random();

    private static void answer(int type, long reqId, RvsError error) {
        VendorServer.post(CbpSys.MODULE_AUTH, type, AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID, reqId,
                AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, error.intValue());
    }

    private static void loginState(AccountLoginState state, RvsError error) {
        VendorServer.post(CbpSys.MODULE_AUTH, AuthMsg.MSG_Type.EN_ACTIONMSG_LOGIN_STATUS,
                AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS, state.intValue(),
                AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, error.intValue());
    }

    /**
     * Another phone logs in to the account of email: the account has one session, so this
     * phone's ends and its login listener hears that its session is gone.
     */
    public static void loginFromAnotherPhone(String email) {
        if (email.equals(VendorServer.sessionEmail)) {
            VendorServer.session = "";
            VendorServer.sessionEmail = null;
            loginState(AccountLoginState.USRSYSTEM_FAIL, RvsError.AUTHER_SESSION_NOTEXIST);
        }
    }

    /** Binds this phone to the account of email; the bound account's listeners hear of it. */
    private static void bindSelf(String email) {
        if (VendorServer.self != null && !email.equals(VendorServer.self.owner)) {
            VendorServer.self.owner = email;
            VendorServer.post(CbpSys.MODULE_AUTH, AuthMsg.MSG_Type.EN_ACTIONMSG_NEW_BIND_ACCOUNTINF,
                    AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE, RvsError.SUCESS.intValue());
        }
    }

    /** Takes the code sent to email if it matches; a code serves once. */
    private static boolean useCode(String email, String code) {
        String sent = VendorServer.verifyCodes.get(email);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        VendorServer.verifyCodes.remove(email);
        return true;
    }

    @Implementation
    protected static void getEmailVerifyCode(long reqId, String email) {
        Long last = VendorServer.codeSentAt.get(email);
        long now = SystemClock.elapsedRealtime();
        if (last != null && now - last < 60000) {
            answer(AuthMsg.MSG_Type.EN_ACTIONMSG_SEND_EMAIL_VERIFYCODE, reqId, RvsError.AUTHER_REQST_FREQUENTLY);
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        VendorServer.verifyCodes.put(email, code);
        VendorServer.codeSentAt.put(email, now);
        Log.i(TAG, "mail to " + email + ": your verification code is " + code);
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_SEND_EMAIL_VERIFYCODE, reqId, RvsError.SUCESS);
    }

    @Implementation
    protected static void registByEmail(long reqId, String email, String pwd, String verifyCode) {
        RvsError error = RvsError.SUCESS;
        if (VendorServer.accounts.containsKey(email)) {
            error = RvsError.AUTHER_EMAIL_HAVEEXIS;
        } else if (!useCode(email, verifyCode)) {
            error = RvsError.AUTHER_VERIFYCODE_ERR;
        } else {
            VendorServer.Account account = new VendorServer.Account();
            account.email = email;
            account.password = pwd;
            VendorServer.accounts.put(email, account);
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_RIGST_STATUS, reqId, error);
    }

    @Implementation
    protected static void loginByEmail(String email, String pwd) {
        VendorServer.Account account = VendorServer.accounts.get(email);
        if (account == null) {
            loginState(AccountLoginState.USRSYSTEM_FAIL, RvsError.AUTHER_USR_NOTEXIST);
        } else if (!account.password.equals(pwd)) {
            loginState(AccountLoginState.USRSYSTEM_FAIL, RvsError.AUTHER_PASSWD_ERR);
        } else {
            VendorServer.session = UUID.randomUUID().toString().replace("-", "");
            VendorServer.sessionEmail = email;
            VendorServer.lastEmail = email;
            loginState(AccountLoginState.USRSYSTEM_LOGSUCCED, RvsError.SUCESS);
            bindSelf(email);
        }
    }

    @Implementation
    protected static void resetEmailPwd(long reqId, String email, String pwd, String verifyCode) {
        VendorServer.Account account = VendorServer.accounts.get(email);
        RvsError error = RvsError.SUCESS;
        if (account == null) {
            error = RvsError.AUTHER_USR_NOTEXIST;
        } else if (!useCode(email, verifyCode)) {
            error = RvsError.AUTHER_VERIFYCODE_ERR;
        } else {
            account.password = pwd;
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_RESET_EMAIL_PASSWORD, reqId, error);
    }

    @Implementation
    protected static void bindEmail(long reqId, String email, String verifyCode) {
        RvsError error = RvsError.SUCESS;
        VendorServer.Account account = VendorServer.sessionEmail == null ? null
                : VendorServer.accounts.get(VendorServer.sessionEmail);
        if (account == null) {
            error = RvsError.AUTHER_SESSION_NOTEXIST;
        } else if (VendorServer.accounts.containsKey(email)) {
            error = RvsError.AUTHER_EMAIL_HAVEEXIS;
        } else if (!useCode(email, verifyCode)) {
            error = RvsError.AUTHER_VERIFYCODE_ERR;
        } else {
            VendorServer.accounts.remove(account.email);
            bindSelf(email);
            for (VendorServer.Device device : VendorServer.devices.values()) {
                if (account.email.equals(device.owner)) {
                    device.owner = email;
                }
            }
            account.email = email;
            VendorServer.accounts.put(email, account);
            VendorServer.sessionEmail = email;
            VendorServer.lastEmail = email;
        }
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_BIND_STATUS, reqId, error);
    }

    @Implementation
    protected static void loginOut(long reqId) {
        RvsError error = VendorServer.session.isEmpty() ? RvsError.AUTHER_SESSION_NOTEXIST : RvsError.SUCESS;
        VendorServer.session = "";
        VendorServer.sessionEmail = null;
        VendorServer.lastEmail = null;
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_LOGOUT_STATUS, reqId, error);
    }

    @Implementation
    protected static void autoLogin(boolean autoLogin) {
        VendorServer.autoLogin = autoLogin;
        if (!autoLogin) {
            VendorServer.lastEmail = null;
        }
        if (VendorServer.lastEmail == null || !VendorServer.session.isEmpty()) {
            return;
        }
        VendorServer.Account account = VendorServer.accounts.get(VendorServer.lastEmail);
        if (account == null) {
            loginState(AccountLoginState.USRSYSTEM_FAIL, RvsError.AUTHER_SESSION_NOTEXIST);
        } else {
            loginByEmail(account.email, account.password);
        }
    }

    @Implementation
    protected static void syncSharedCidlist(long reqId) {
        answer(AuthMsg.MSG_Type.EN_ACTIONMSG_SYN_TARGET_SHARED_LIST_STATUS, reqId,
                VendorServer.session.isEmpty() ? RvsError.AUTHER_SESSION_NOTEXIST : RvsError.SUCESS);
    }

    @Implementation
    protected static String getSessionId() {
        return VendorServer.session;
    }

    @Implementation
    protected static String[] getAccount() {
        VendorServer.Account account = VendorServer.sessionEmail == null ? null
                : VendorServer.accounts.get(VendorServer.sessionEmail);
        return account == null ? null : new String[]{account.email, account.password};
    }
}
