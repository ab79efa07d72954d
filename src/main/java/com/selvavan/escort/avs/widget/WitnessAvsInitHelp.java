/*
 * Sets up a streaming SDK's initializer as one app-wide instance: it supplies identifiers and a
 * debug flag, and reacts to authentication results. On a successful auth it sets the store type
 * from the region, makes sure the streamer has credentials and a device name, and registers itself
 * for bind-account callbacks. It then saves the bound account email to preferences and signals the
 * handler passed to setHandle. When the bind-account query completes, onAccountCallBack refreshes
 * the saved email and broadcasts it. setHandle must be called before a successful auth arrives,
 * because the success branch sends to that handler.
 */
package com.selvavan.escort.avs.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.Md5Utils;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.jni.NativeDeviceInfo;
import com.taltavik.rvs.streamer.bean.BindAccoutInfo;
import com.taltavik.rvs.streamer.callback.GetBindAccountCallBack;
import com.taltavik.rvs.streamer.constant.AuthState;
import com.taltavik.rvs.streamer.constant.LoginError;
import com.taltavik.rvs.streamer.constant.LoginState;
import com.taltavik.rvs.streamer.constant.RemoteViewerState;
import com.taltavik.rvs.streamer.constant.RvsError;
import com.taltavik.rvs.streamer.ui.AvsInitHelper;

import java.security.SecureRandom;
import java.util.Random;

import org.apache.log4j.Logger;

public class WitnessAvsInitHelp extends AvsInitHelper implements GetBindAccountCallBack{
    private static final String TAG = "WitnessAvsInitHelp";

    private Context context;
    private static WitnessAvsInitHelp witnessAvsInitHelp; //单例
    private org.apache.log4j.Logger logger ;
    private Handler handler;

    private WitnessAvsInitHelp(Context context) {
        super(context);
        this.context = context;
        logger = org.apache.log4j.Logger.getLogger("WitnessAvsInitHelp.class");
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument and keep the first one.
     */
    public static synchronized WitnessAvsInitHelp getInstance(Context context) {
        if (witnessAvsInitHelp == null) {
            witnessAvsInitHelp = new WitnessAvsInitHelp(context);
        }
        return witnessAvsInitHelp;
    }

    /**
     * Used only when the streamer returns no stored credentials. nextInt(899) gives 0 to 898, so
     * user names run from user100 to user998; for example, a draw of 42 gives user142. Passwords
     * run from 100000 to 999998.
     */
    protected String[] generateUserAndPass() {
        Random r = new SecureRandom();
        int userNumber = r.nextInt(899) + 100;
        String userName = "user" + userNumber;

        int passwordNumber = r.nextInt(899999) + 100000;
        String password = "" + passwordNumber;

        return new String[]{userName, password};//默认的用户名和密码
    }

    /**
     * Builds "model-osVersion-hash", where the hash comes from Md5Utils applied to the Android ID
     * joined with the app ID, so one device gives a different hash for each app ID.
     */
    public String getSymbolData() {
        String android_id = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        return DisplayUtils.getDeviceModel() + "-" + DisplayUtils.getOsVersion() + "-"
                    + Md5Utils.md5Hex(android_id + getAppID());
    }

    @Override
    public boolean enableDebug() {
        return true;
    }

    @Override
    public void onVibrateStateChange(int state) {

    }

    @Override
    public String getAppID() {
        return "YOUR_APP_ID";
    }
    @Override
    public String getCompanyID() {
        return "YOUR_COMPANY_ID";
    }
    @Override
    public String getCompanyKey() {
        return "YOUR_COMPANY_KEY";
    }

    @Override
    public String getLicense() {
        return "";
    }

    @Override
    public int getMaxSessionNum() {
        return 0;
    }

    @Override
    public void onAuthResult(AuthState authState, RvsError error) {
        Log.i(TAG, "loginState = " + authState + ", error = " + error);

        switch (authState){
            case INIT:
                Log.i(TAG, "onAuthResult: INIT");
                break;
            case CONNECTING:
                Log.i(TAG, "onAuthResult: CONNECTING");
                break;
            case AUTHER:
                Log.i(TAG, "onAuthResult: AUTHER");
                break;
            case SUCCESS:
                Log.i(TAG, "onAuthResult: SUCCESS");

                // The region reported by the native layer is applied as the store type before the
                // rest of the setup runs.
                NativeDeviceInfo instance = NativeDeviceInfo.getInstance();
                int regionType =  instance.getRegionType();
                instance.setStoreType(regionType);

                String cid = streamer.getCID();
                Log.i(TAG, "onAuthResult-cid: " + cid +"->regionType: "+ regionType);

                // Existing credentials are kept; new ones are generated and stored only when the
                // streamer returns null.
                String[] userNamePwd = streamer.getUserNameAndPwd();
                if (userNamePwd != null) {
                    Log.i(TAG, "onAuthResult->name: " + userNamePwd[0]);
                } else {
                    String[] nameAndPwd = generateUserAndPass();
                    streamer.setUserNameAndPwd(nameAndPwd[0], nameAndPwd[1]);
                }

                String deviceModel = DisplayUtils.getDeviceModel();
                if(TextUtils.isEmpty(deviceModel)){
                    deviceModel = "android";
                }
                // The cid must be at least four characters long. For example, cid "100200305678"
                // on model "Pixel" gives "Pixel 5678".
                String defaultDeviceName = deviceModel +" "+ cid.substring(cid.length() - 4, cid.length()); //默认命名

                // A name that is already set is written back unchanged; the default is used only
                // when the name is empty or null.
                String deviceName = streamer.getDeviceName();
                if(TextUtils.isEmpty(deviceName)){
                    streamer.setDeviceName(defaultDeviceName);//如果没有设置默认设置手机型号
                }else{
                    streamer.setDeviceName(deviceName);
                }

                //记录设备名称
                ApplicationBean.getInstance().setDeviceName(deviceModel);

                // Registers this object so that onAccountCallBack receives the result of the
                // bind-account query.
                streamer.setBindAccountCallBack(this);
                BindAccoutInfo bindAccountInfo = streamer.getBindAccountInfo();
                // Reads the account info straight away; the email saved here may be replaced later
                // when onAccountCallBack fires.
                logger.info("bindAccountInfo: " +bindAccountInfo.getEmail());
                PreferenceHelper.getInstance().putString(context, "SAVEPHONE",
                        "phoneNum", bindAccountInfo.getEmail());

                // Tells the owner of the handler that setup after auth is done.
                handler.sendEmptyMessage(1999);
                break;
            case FAIL:
                Log.i(TAG, "onAuthResult: FAIL");
                break;
            default:
                break;
        }

    }

    @Override
    public void onRemoteViewerStateChange(long viewerCid, RemoteViewerState state, RvsError error) {

    }

    @Override
    public void onDeviceNameChange(String name) {

    }

    @Override
    public void onPowerSaveChange(int state) {

    }

    @Override
    public void onUpdateUserName() {

    }

    @Override
    public void onUpdateCID(long cid) {

    }

    @Override
    public void onLoginResult(LoginState loginState, int loginTryCount, LoginError error) {
        // Only delegates to the base class; there is no extra handling here.
        super.onLoginResult(loginState, loginTryCount, error);

    }

    @Override
    public void onAccountCallBack(long requestId, RvsError rvsError) {
        BindAccoutInfo bindAccountInfo = streamer.getBindAccountInfo();
        logger.info("onAccountCallBack---getMobile: "+bindAccountInfo.getMobile());
        // An empty email does not overwrite the saved value, but the broadcast below still carries
        // it.
        if (!TextUtils.isEmpty(bindAccountInfo.getEmail())) {
            PreferenceHelper.getInstance().putString(context, "SAVEPHONE",
                    "phoneNum", bindAccountInfo.getEmail());
        }

        //获取登录账号的广播通知
        Intent intent = new Intent();
        intent.putExtra("phoneNum", bindAccountInfo.getEmail());
        // Receivers registered for this action get the email in the "phoneNum" extra.
        intent.setAction("onAccountCallBack_GetBindAccount");
        context.sendBroadcast(intent);
    }

    /**
     * This handler receives message 1999 after each successful auth.
     */
    public void setHandle(Handler handle){
        this.handler = handle;
    }
}
