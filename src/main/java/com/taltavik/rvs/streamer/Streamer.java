package com.taltavik.rvs.streamer;

import android.content.Context;

import com.taltavik.cbp.CbpSys;
import com.taltavik.rvs.streamer.callback.CustomCommandListener;
import com.taltavik.cbp.msg.AuthMsg;
import com.taltavik.rvs.jni.NativeAuth;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.streamer.bean.BindAccoutInfo;
import com.taltavik.rvs.streamer.callback.GetBindAccountCallBack;
import com.taltavik.rvs.streamer.constant.AuthState;
import com.taltavik.rvs.streamer.constant.LoginError;
import com.taltavik.rvs.streamer.constant.LoginState;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.param.Capacity;
import com.taltavik.rvs.streamer.ui.AvsInitHelper;
import com.taltavik.rvs.jni.NativeAccount;
import com.taltavik.rvs.streamer.bean.AccountInfo;
import com.taltavik.rvs.streamer.callback.AccountCallBack;
import com.taltavik.rvs.streamer.callback.EmailEventCallBack;
import com.taltavik.rvs.streamer.callback.SyncSharedCidlistCallBack;
import com.taltavik.rvs.streamer.constant.AccountLoginState;
import com.taltavik.cbp.msg.BaseMsg;
import com.taltavik.rvs.jni.NativeDevice;
import com.taltavik.rvs.jni.NativeLive;
import com.taltavik.rvs.streamer.bean.CidInfo;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.callback.CidListCallBack;
import com.taltavik.rvs.streamer.callback.DevRemoveCallBack;
import com.taltavik.rvs.streamer.callback.ShareDevInfoListCallBack;
import com.taltavik.rvs.streamer.callback.ShareDeviceCallBack;
import com.taltavik.rvs.streamer.callback.StreamerInfoUpdateCallback;
import com.taltavik.rvs.streamer.constant.StreamerInfoType;

import java.io.File;
import java.util.Map;

/**
 * The SDK's entry point: one Streamer per process, holding the Media and Command parts.
 * Its native work goes through the natives of com.taltavik.rvs.jni; results come back through
 * CbpSys as messages of the auth and base modules.
 */
public class Streamer {
    private static Streamer streamer;
    private final Media media = new Media();
    private final Command command = new Command();
    private Context context;

    private Streamer() {
        CbpSys.setMsgHandler(CbpSys.MODULE_AUTH, this::onAuthMsg);
        CbpSys.setMsgHandler(CbpSys.MODULE_BASE, this::onBaseMsg);
    }

    public static synchronized Streamer getStreamer() {
        if (streamer == null) {
            streamer = new Streamer();
        }
        return streamer;
    }

    /** Called once where the SDK starts; loads the native library. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        System.loadLibrary("rvsstreamer");
        // remote viewers browse the cache folder through the file manager's custom commands
        RvsFileManager.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public Media getMedia() {
        return media;
    }

    public Command getCommand() {
        return command;
    }

    /** The folder of the SDK's own files: the private recording store and the viewer's file browsing. */
    public String getCachePath() {
        File dir = new File(context.getFilesDir(), "rvs_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private void onAuthMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // sign-in
            case AuthMsg.MSG_Type.EN_SELFDEVMSG_PROGRESS:
                if (initHelper != null) {
                    initHelper.onAuthResult(AuthState.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_SELFDEV_TAG_PROGRESS)),
                            RvsError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;
            case AuthMsg.MSG_Type.EN_USRMSG_PROGRESS:
                LoginState loginState = LoginState.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS));
                if (loginState == LoginState.LOGINING) {
                    streamLoginTries++;
                }
                if (initHelper != null) {
                    initHelper.onLoginResult(loginState, streamLoginTries,
                            LoginError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_NEW_BIND_ACCOUNTINF:
                if (bindAccountCallBack != null) {
                    bindAccountCallBack.onAccountCallBack(intTag(info, AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID),
                            RvsError.valueOfInt(intTag(info, AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE)));
                }
                break;

            // account
            case AuthMsg.MSG_Type.EN_ACTIONMSG_SEND_EMAIL_VERIFYCODE:
            case AuthMsg.MSG_Type.EN_ACTIONMSG_RESET_EMAIL_PASSWORD:
                if (emailEventCallBack != null) {
                    emailEventCallBack.emailEventCallBack(accountReqId(info), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_RIGST_STATUS:
            case AuthMsg.MSG_Type.EN_ACTIONMSG_BIND_STATUS:
            case AuthMsg.MSG_Type.EN_ACTIONMSG_LOGOUT_STATUS:
                if (accountCallBack != null) {
                    accountCallBack.onGetRequestResult(accountReqId(info), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_LOGIN_STATUS:
                if (accountCallBack != null) {
                    accountCallBack.onLoginResult(AccountLoginState.valueOfInt(
                            (Integer) info.get(AuthMsg.MSG_Tag.EN_USR_TAG_PROGRESS)), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_SYN_TARGET_SHARED_LIST_STATUS:
                if (syncSharedCidlistCallBack != null) {
                    syncSharedCidlistCallBack.onSyncShareCidCallBack(accountReqId(info), accountError(info));
                }
                break;

            // devices and sharing
            case AuthMsg.MSG_Type.EN_ACTIONMSG_SYNCCIDLIST_STATUS:
                if (cidListCallBack != null) {
                    cidListCallBack.onGetCidListResult(accountReqId(info), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_REMOVECIDFORBIND:
                if (devRemoveCallBack != null) {
                    devRemoveCallBack.onDevRemoveCallBack(accountReqId(info), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_REQ_SOURCE_SHARED_LIST:
                if (shareDevInfoListCallBack != null) {
                    Object count = info.get(AuthMsg.MSG_Tag.EN_CBAU_TAG_SHAREDINF_LISTCOUNT);
                    shareDevInfoListCallBack.onGetShareDevInfoCallBack(accountReqId(info),
                            (ShareDevInfo[]) info.get(AuthMsg.MSG_Tag.EN_CBAU_TAG_SHAREDINF_LISTARRAY),
                            count == null ? 0 : (Integer) count, accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_SHARE_STATUS:
            case AuthMsg.MSG_Type.EN_ACTIONMSG_DEVICE_SHARE_SET_CLOUD_LEVEL:
                if (shareDeviceCallBack != null) {
                    shareDeviceCallBack.onGetshareDeviceCallBack(accountReqId(info), accountError(info));
                }
                break;
            case AuthMsg.MSG_Type.EN_ACTIONMSG_TRANSFERBUSSINESS:
                if (accountCallBack != null) {
                    accountCallBack.onGetRequestResult(accountReqId(info), accountError(info));
                }
                break;

            default:
                break;
        }
    }

    private void onBaseMsg(int type, Map<Integer, Object> info) {
        switch (type) {
            // devices and sharing
            case BaseMsg.MSG_Type.EN_CBBS_NTY_TYPE_CHARGE:
                if (streamerInfoUpdateCallback != null) {
                    Object infoType = info.get(BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_INFO);
                    streamerInfoUpdateCallback.onStreamerInfoUpdate((Long) info.get(BaseMsg.MSG_Info.EN_CBBS_MCE_TAG_OTHER_CID),
                            StreamerInfoType.valueOfInt(infoType == null ? 0 : (Integer) infoType));
                }
                break;
            default:
                break;
        }
    }

    // ---- sign-in
    private AvsInitHelper initHelper;
    private GetBindAccountCallBack bindAccountCallBack;
    private int streamLoginTries;

    private static int intTag(Map<Integer, Object> info, int tag) {
        Object value = info.get(tag);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The app's helper that started the SDK; it gets the sign-in and streaming login results. */
    public void setInitHelper(AvsInitHelper helper) {
        initHelper = helper;
    }

    /** This device's CID as text, or null before the first sign-in. */
    public String getCID() {
        return NativeAuth.getCID();
    }

    /** The live-view user name and password, or null when none is set. */
    public String[] getUserNameAndPwd() {
        return NativeAuth.getUserNameAndPwd();
    }

    public void setUserNameAndPwd(String userName, String password) {
        NativeAuth.setUserNameAndPwd(userName, password);
    }

    public String getDeviceName() {
        return NativeAuth.getDeviceName();
    }

    public void setDeviceName(String name) {
        NativeAuth.setDeviceName(name);
    }

    /** One listener for changes of the bound account; null clears it. */
    public void setBindAccountCallBack(GetBindAccountCallBack callBack) {
        bindAccountCallBack = callBack;
    }

    public BindAccoutInfo getBindAccountInfo() {
        String[] account = NativeAuth.getBindAccount();
        return account == null ? new BindAccoutInfo() : new BindAccoutInfo(account[0], account[1]);
    }

    public void setCapacity(Capacity capacity) {
        NativeDeviceInfo.getInstance().setCapacity(capacity.getEchoCancelMode(), capacity.getRecordMode(),
                capacity.getRunMode(), capacity.getTimeZoneMode());
    }

    // ---- account
    private AccountCallBack accountCallBack;
    private EmailEventCallBack emailEventCallBack;
    private SyncSharedCidlistCallBack syncSharedCidlistCallBack;
    private long accountRequestId;

    private synchronized long nextAccountRequestId() {
        return ++accountRequestId;
    }

    private static long accountReqId(Map<Integer, Object> info) {
        Object id = info.get(AuthMsg.MSG_Tag.EN_ACTION_TAG_REQID);
        return id == null ? 0 : (Long) id;
    }

    private static RvsError accountError(Map<Integer, Object> info) {
        Object code = info.get(AuthMsg.MSG_Tag.EN_CBAU_TAG_ERRCODE);
        return code == null ? RvsError.SUCESS : RvsError.valueOfInt((Integer) code);
    }

    /** One listener for register, bind and log-out results and for login states; null clears it. */
    public void setAccountCallBackListener(AccountCallBack callBack) {
        accountCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeAccountCallBackListener(AccountCallBack callBack) {
        if (accountCallBack == callBack) {
            accountCallBack = null;
        }
    }

    public void setEmailEventListener(EmailEventCallBack callBack) {
        emailEventCallBack = callBack;
    }

    public void setSyncSharedCidCallBack(SyncSharedCidlistCallBack callBack) {
        syncSharedCidlistCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeSyncSharedCidCallBack(SyncSharedCidlistCallBack callBack) {
        if (syncSharedCidlistCallBack == callBack) {
            syncSharedCidlistCallBack = null;
        }
    }

    /** Asks the server to e-mail a verification code; the result comes to the e-mail listener. */
    public long getEmailVerifyCode(String email) {
        long reqId = nextAccountRequestId();
        NativeAccount.getEmailVerifyCode(reqId, email);
        return reqId;
    }

    public long registByEmail(String email, String pwd, String verifyCode) {
        long reqId = nextAccountRequestId();
        NativeAccount.registByEmail(reqId, email, pwd, verifyCode);
        return reqId;
    }

    /** The outcome arrives through AccountCallBack.onLoginResult. */
    public void loginByEmail(String email, String pwd) {
        NativeAccount.loginByEmail(email, pwd);
    }

    /** The result comes to the e-mail listener. */
    public long resetEmailPwd(String email, String pwd, String verifyCode) {
        long reqId = nextAccountRequestId();
        NativeAccount.resetEmailPwd(reqId, email, pwd, verifyCode);
        return reqId;
    }

    /** Binds a new e-mail to the logged-in account, checked with the code sent to that e-mail. */
    public long bindEmail(String email, String verifyCode) {
        long reqId = nextAccountRequestId();
        NativeAccount.bindEmail(reqId, email, verifyCode);
        return reqId;
    }

    public long loginOut() {
        long reqId = nextAccountRequestId();
        NativeAccount.loginOut(reqId);
        return reqId;
    }

    /** Whether the library logs the last account in again by itself. */
    public void autoLogin(boolean autoLogin) {
        NativeAccount.autoLogin(autoLogin);
    }

    public long syncSharedCidlist() {
        long reqId = nextAccountRequestId();
        NativeAccount.syncSharedCidlist(reqId);
        return reqId;
    }

    public String getSessionId() {
        return NativeAccount.getSessionId();
    }

    /** The logged-in account, or null when none is logged in. */
    public AccountInfo getAccountInfo() {
        String[] account = NativeAccount.getAccount();
        if (account == null) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.account = account[0];
        info.email = account[0];
        info.pwd = account[1];
        return info;
    }

    // ---- devices and sharing
    private CidListCallBack cidListCallBack;
    private DevRemoveCallBack devRemoveCallBack;
    private StreamerInfoUpdateCallback streamerInfoUpdateCallback;
    private ShareDevInfoListCallBack shareDevInfoListCallBack;
    private ShareDeviceCallBack shareDeviceCallBack;

    /** The devices of the logged-in account as last fetched; null when there are none. */
    public CidInfo[] getCidList() {
        return NativeDevice.getCidList();
    }

    /** Fetches the account's devices again; the answer comes to the CidListCallBack. */
    public long updateCidList() {
        long reqId = nextAccountRequestId();
        NativeDevice.updateCidList(reqId);
        return reqId;
    }

    /** Takes a device off the account; the answer comes to the DevRemoveCallBack. */
    public long removeCid(long cid) {
        long reqId = nextAccountRequestId();
        NativeDevice.removeCid(reqId, cid);
        return reqId;
    }

    public String getStreamName(long cid) {
        return NativeDevice.getStreamName(cid);
    }

    public void setCidListCallBackListener(CidListCallBack callBack) {
        cidListCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeCidListCallBackListener(CidListCallBack callBack) {
        if (cidListCallBack == callBack) {
            cidListCallBack = null;
        }
    }

    public void setDevRemoveListener(DevRemoveCallBack callBack) {
        devRemoveCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeDevRemoveListener(DevRemoveCallBack callBack) {
        if (devRemoveCallBack == callBack) {
            devRemoveCallBack = null;
        }
    }

    /** One listener for changes of a device's information (such as its cloud service); null clears it. */
    public void setStreamerUpdateCallback(StreamerInfoUpdateCallback callback) {
        streamerInfoUpdateCallback = callback;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeStreamerUpdateCallback(StreamerInfoUpdateCallback callBack) {
        if (streamerInfoUpdateCallback == callBack) {
            streamerInfoUpdateCallback = null;
        }
    }

    public void setShareDevInfoCallBackListener(ShareDevInfoListCallBack callBack) {
        shareDevInfoListCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeShareDevInfoCallBackListener(ShareDevInfoListCallBack callBack) {
        if (shareDevInfoListCallBack == callBack) {
            shareDevInfoListCallBack = null;
        }
    }

    public void setShareDeviceCallBackListener(ShareDeviceCallBack callBack) {
        shareDeviceCallBack = callBack;
    }

    /** Clears the slot only while it still holds callBack, so a listener set since stays. */
    public void removeShareDeviceCallBackListener(ShareDeviceCallBack callBack) {
        if (shareDeviceCallBack == callBack) {
            shareDeviceCallBack = null;
        }
    }

    /** Asks for the accounts that a device is shared with; the answer comes to the ShareDevInfoListCallBack. */
    public long getShareDevInfoList(long cid) {
        long reqId = nextAccountRequestId();
        NativeDevice.getShareDevInfoList(reqId, cid);
        return reqId;
    }

    /** Shares a device with the account of an e-mail; the answer comes to the ShareDeviceCallBack. */
    public long shareDeviceByEmail(long cid, String email) {
        long reqId = nextAccountRequestId();
        NativeDevice.shareDeviceByEmail(reqId, cid, email);
        return reqId;
    }

    /** Ends the first count shares of sharedIds; the answer comes to the ShareDeviceCallBack. */
    public long removeShareDevice(String[] sharedIds, int count) {
        long reqId = nextAccountRequestId();
        NativeDevice.removeShareDevice(reqId, sharedIds, count);
        return reqId;
    }

    /** 2 lets the account of a share see the device's cloud recordings, 0 does not. */
    public long setCloudLevel(String sharedId, int level) {
        long reqId = nextAccountRequestId();
        NativeDevice.setCloudLevel(reqId, sharedId, level);
        return reqId;
    }

    public void unbindDevice(long cid) {
        NativeDevice.unbindDevice(cid);
    }

    /** The devices shared with the logged-in account, as of the last syncSharedCidlist. */
    public ShareDevInfo[] getSharedCidlist() {
        return NativeDevice.getSharedCidlist();
    }

    /** Moves the paid cloud service of one device to another; the answer comes to the AccountCallBack. */
    public long transferService(long fromCid, long toCid) {
        long reqId = nextAccountRequestId();
        NativeDevice.transferService(reqId, fromCid, toCid);
        return reqId;
    }

    /** Starts the cloud service of a device that just got a package; its info update follows. */
    public void setCloudBegin(long cid) {
        NativeDevice.setCloudBegin(cid);
    }

    // ---- cloud service

    // ---- live view and file browsing

    /** DeviceBindStatus of a device: UNBIND means its live view is open to its viewer credentials. */
    public int getBindFlag(long cid) {
        return NativeLive.getBindFlag(cid);
    }

    /** Closes the open live view: the device is bound to the account again. */
    public void bindDevice(long cid) {
        NativeLive.bindDevice(cid);
    }

    /** The viewer credentials of a device, as the service keeps them. */
    public void updateCidInfo(long cid, String userName, String password) {
        NativeLive.updateCidInfo(cid, userName, password);
    }

    /** The file-browse commands (RvsFileManager) of remote viewers go to this listener. */
    public void setFileManagerCustomCommandListener(CustomCommandListener listener) {
        command.setFileManagerListener(listener);
    }
}
