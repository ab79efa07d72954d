/*
 * Wraps the Streamer account API. The public methods start register, login, logout,
 * password-reset, email-binding, verify-code and device-removal requests, and keep each returned
 * request id in a field. Streamer reports results through the three callback interfaces, and each
 * callback matches the incoming id against those fields to tell which request finished. Outcomes
 * reach the screen as message codes posted to the Handler given at construction. A few outcomes
 * also show a toast directly or write preferences. A successful login starts a sync of the shared
 * id list, and a successful sync is recorded on ApplicationBean.
 */
package com.selvavan.escort.avs.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.callback.AccountCallBack;
import com.taltavik.rvs.streamer.callback.EmailEventCallBack;
import com.taltavik.rvs.streamer.callback.SyncSharedCidlistCallBack;
import com.taltavik.rvs.streamer.constant.AccountLoginState;
import com.taltavik.rvs.streamer.constant.RvsError;

import org.apache.log4j.Logger;

public class AccountHandler implements AccountCallBack, SyncSharedCidlistCallBack, EmailEventCallBack {

    private Handler handler;
    private Context context;
    private Streamer streamer;
    private Logger logger;
    /**
     * The email is kept for the success paths: registration success logs in with the stored email
     * and password, and bind-email success saves the email to preferences.
     */
    private String email, password;


    /**
     * Each id holds the value returned by the latest call of its kind. A newer request of the same
     * kind overwrites it, so only that latest request's result is acted on.
     */
    private long registRequestId;
    private long resetPwdRequestId;
    private long loginOutRequestId;
    private long emailVerifyCodeRequestId;
    private long bindEmailRequestId;
    private long removeCidRequestId;
    private long syncShareCidRequestId;

    public AccountHandler(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        streamer = Streamer.getStreamer();
        // Listeners are registered before the logger is assigned. A callback arriving in that gap
        // would see a null logger, which is why onGetRequestResult checks for null.
        registerListeners();
        logger = Logger.getLogger("AccountHandler");
    }

    private void requestSyncSharedCidList() {
        // The sync callback is set just before the request, so the answer carrying this id reaches
        // onSyncShareCidCallBack.
        streamer.setSyncSharedCidCallBack(this);
        syncShareCidRequestId = streamer.syncSharedCidlist();
        Log.i("AccountHandler", "getCidListInfo->syncShareCidReq: " + syncShareCidRequestId);
    }

    private void registerListeners() {
        streamer.setAccountCallBackListener(this);
        streamer.setEmailEventListener(this);
    }

    public void bindEmail(String email, String password) {
        this.email = email;
        // Only the email is stored here; bind-email success reuses it as the preference value.
        bindEmailRequestId = streamer.bindEmail(email, password);
    }

    public void requestEmailVerifyCode(String toEmailAddress) {
        emailVerifyCodeRequestId = streamer.getEmailVerifyCode(toEmailAddress);
        Log.i("AccountHandler", "getEmailVerifyCode---emailVerifyCodeRequestID: " + emailVerifyCodeRequestId);
    }

    public void loginByEmail(String email, String psw) {
        this.email = email;
        // No request id is stored for login, because its outcome arrives through onLoginResult as
        // a state rather than by id.
        streamer.loginByEmail(email, psw);
    }

    public void loginOut() {
        loginOutRequestId = streamer.loginOut();
        logger.info("loginOut-loginOutRequestId: " + loginOutRequestId);
    }

    @Override
    public void emailEventCallBack(long requestID, RvsError rvsError) {
        Log.i("AccountHandler", "emailEventCallBack---requestID: " + requestID);
        // A sent code shows nothing; the frequency limit gets its own message, other errors the
        // generic one.
        if (emailVerifyCodeRequestId == requestID) {
            switch (rvsError) {
                case SUCESS:
                    break;
                case AUTHER_REQST_FREQUENTLY:
                    ToastUtils.show(context, context.getString(R.string.get_sms_too_much), Toast.LENGTH_LONG);
                    break;
                default:
                    ToastUtils.show(context, context.getString(R.string.get_sms_error), Toast.LENGTH_LONG);
                    break;
            }
        } else if (requestID == resetPwdRequestId) {
            switch (rvsError) {
                case SUCESS:
                    handler.sendEmptyMessage(100);
                    break;
                case AUTHER_VERIFYCODE_ERR:
                case EN_KERNEL_USR_ERR_VERIFY_CODE:
                    Log.i("AccountHandler", "onGetRequestResult: 验证码错误或者已过期");
                    handler.sendEmptyMessage(102);
                    break;
                case AUTHER_USR_NOTEXIST:
                    Log.i("AccountHandler", "onGetRequestResult: 用户不存在");
                    handler.sendEmptyMessage(101);
                    break;
            }
        }
    }

    public void registByEmail(String email, String psw, String smsCode) {
        this.email = email;
        // The password is stored because registration success logs in with it without asking the
        // user again.
        this.password = psw;
        registRequestId = streamer.registByEmail(email, psw, smsCode);
        Log.i("AccountHandler", "registByEmail---registRequestId: " + registRequestId);
    }

    public void removeCid(long mCid) {
        removeCidRequestId = streamer.removeCid(mCid);
        Log.i("AccountHandler", "removeDev->removeCidId: " + removeCidRequestId);
    }

    public void resetPwdByEmail(String email, String password, String verifyCode) {
        resetPwdRequestId = streamer.resetEmailPwd(email, password, verifyCode);
        Log.i("AccountHandler", "resetPwdByEmail---restPwdRequestId: " + resetPwdRequestId);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        logger.info("setAutoLogin->autoLogin: " + isAutoLogin);
        streamer.autoLogin(isAutoLogin);
    }

    @Override
    public void onGetRequestResult(long requestId, RvsError rvsError) {
        if (logger != null) {
            logger.info("onGetRequestResult->requestId" + requestId + "->rvsError: " + rvsError);
        }
        // Codes overlap across requests, so the receiver must know which request is pending. For
        // example, registration failing with AUTHER_EMAIL_HAVEEXIS posts 100, and so does a
        // successful password reset. Errors not listed in a switch post no message.
        if (registRequestId == requestId) {
            switch (rvsError) {
                case SUCESS:
                    // Registration success chains straight into a login with the stored
                    // credentials. No message is posted here; the result comes later through
                    // onLoginResult.
                    loginByEmail(email, password);
                    break;
                case AUTHER_MOBILE_HAVEBIND:
                case AUTHER_EMAIL_HAVEBIND:
                    Log.i("AccountHandler", "onGetRequestResult: 手机号已绑定");
                    handler.sendEmptyMessage(101);
                    break;
                case AUTHER_MOBILE_HAVEEXIST:
                case AUTHER_EMAIL_HAVEEXIS:
                    Log.i("AccountHandler", "onGetRequestResult: 手机号已被注册");
                    handler.sendEmptyMessage(100);
                    break;
                case AUTHER_DEV_NOTREGST:
                    Log.i("AccountHandler", "onGetRequestResult: 鉴权失败");
                    handler.sendEmptyMessage(102);
                    break;
                case AUTHER_VERIFYCODE_ERR:
                case EN_KERNEL_USR_ERR_VERIFY_CODE:
                    Log.i("AccountHandler", "onGetRequestResult: 验证码错误或者已过期");
                    handler.sendEmptyMessage(103);
                    break;
            }
        } else if (resetPwdRequestId == requestId) {
            switch (rvsError) {
                case SUCESS:
                    handler.sendEmptyMessage(100);
                    break;
                case AUTHER_VERIFYCODE_ERR:
                case EN_KERNEL_USR_ERR_VERIFY_CODE:
                    Log.i("AccountHandler", "onGetRequestResult: 验证码错误或者已过期");
                    handler.sendEmptyMessage(102);
                    break;
                case AUTHER_USR_NOTEXIST:
                    Log.i("AccountHandler", "onGetRequestResult: 用户不存在");
                    handler.sendEmptyMessage(101);
                    break;
            }
        } else if (requestId == loginOutRequestId) {
            // Logout posts 199 for every rvsError, success or failure.
            handler.sendEmptyMessage(199);
        } else if (requestId == bindEmailRequestId) {
            switch (rvsError) {
                case SUCESS:
                    // On success the bound email is saved in preference file SAVEPHONE under key
                    // phoneNum, and then 198 is posted.
                    PreferenceHelper.getInstance().putString(context, "SAVEPHONE", "phoneNum", email);
                    handler.sendEmptyMessage(198);
                    break;
                case AUTHER_VERIFYCODE_ERR:
                case EN_KERNEL_USR_ERR_VERIFY_CODE:
                    Log.i("AccountHandler", "onGetRequestResult: 验证码错误或者已过期");
                    handler.sendEmptyMessage(102);
                    break;
                case AUTHER_MOBILE_HAVEEXIST:
                case AUTHER_EMAIL_HAVEEXIS:
                    Log.i("AccountHandler", "onGetRequestResult: 手机号已被注册");
                    handler.sendEmptyMessage(100);
                    break;
            }
        }
    }

    @Override
    public void onLoginResult(AccountLoginState accountLoginState, RvsError rvsError) {
        Log.i("AccountHandler", "onLoginResult->accountLoginState: " + accountLoginState + "->rvsError: " + rvsError);
        // Only LOGSUCCED and FAIL reach the handler; the other states are only logged.
        switch (accountLoginState) {
            case USRSYSTEM_INIT:
                Log.i("AccountHandler", "onLoginResult: 用户系统初始化");
                break;
            case USRSYSTEM_INFGET:
                Log.i("AccountHandler", "onLoginResult: 用户信息获取成功");
                break;
            case USRSYSTEM_LOGING:
                Log.i("AccountHandler", "onLoginResult: 自动登录中");
                break;
            case USRSYSTEM_UPDATA:
                Log.i("AccountHandler", "onLoginResult: 用户信息更新");
                break;
            case USRSYSTEM_LOGSUCCED:
                Log.i("AccountHandler", "onLoginResult: 登陆成功");
                handler.sendEmptyMessage(104);
                // Message 104 is sent before the sync starts, so the screen learns of the login
                // without waiting for the shared list.
                requestSyncSharedCidList();
                break;
            case USRSYSTEM_FAIL:
                if (rvsError == RvsError.AUTHER_SESSION_NOTEXIST) {
                    // A missing session clears the saved session id to an empty string. The
                    // failure is still posted below like any other.
                    PreferenceHelper.getInstance().putString(context, "SESSIONIDNAME", "SESSIONID", "");
                    logger.info("AUTHER_SESSION_NOTEXIST");
                }
                // Message 999 carries the RvsError as obj, so the receiver can pick the error text
                // from it.
                Message message = handler.obtainMessage();
                message.what = 999;
                message.obj = rvsError;
                handler.sendMessage(message);
                break;
        }
    }

    @Override
    public void onSyncShareCidCallBack(long reqID, RvsError rvsError) {
        // Only the latest sync request counts, and only success changes the flag. A failure leaves
        // the flag as it was, so this method never sets it back to false.
        if (syncShareCidRequestId == reqID) {
            if (rvsError == RvsError.SUCESS) {
                ApplicationBean.getInstance().setSyncSuccess(true);
            }
        }
    }
}
