/*
 * Runs the main camera screen. After the start-up permission request it opens the camera preview
 * and reads account, billing and share state from the Streamer. It then drives local and cloud
 * recording from button clicks, or from "record_control" broadcasts while in picture-in-picture. A
 * recording click may first pass through a resolution dialog, then asks for location and audio
 * permission, and ends in toggleLocalRecord or toggleCloudRecord. Those toggles flip their flag
 * and post a task that starts the recorder and the on-screen timer two seconds later. One Handler
 * carries the timer ticks, autofocus, location updates, the login-expired prompt and the step
 * after the resolution dialog, and a draggable overlay icon can bring the app's task back after
 * the user leaves.
 */
package com.selvavan.escort.avs.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.bean.ApplicationBean;
import com.selvavan.escort.avs.service.DeviceReceiver;
import com.selvavan.escort.avs.service.HeartbeatHandler;
import com.selvavan.escort.avs.toast.ToastUtils;
import com.selvavan.escort.avs.utils.ActivityStack;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.LocationHelper;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.selvavan.escort.avs.widget.MediaSurfaceView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavik.rvs.internal.RvsInternal;
import com.taltavik.rvs.streamer.Media;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.bean.AccountInfo;
import com.taltavik.rvs.streamer.bean.ShareDevInfo;
import com.taltavik.rvs.streamer.bean.SpaceSizeBean;
import com.taltavik.rvs.streamer.callback.ShareDevInfoListCallBack;
import com.taltavik.rvs.streamer.callback.SpaceSizeCallback;
import com.taltavik.rvs.streamer.constant.RvsError;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Streamer主界面
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, ShareDevInfoListCallBack, SpaceSizeCallback {
    private LinearLayout menuLocation;
    /**
     * Created in the constructor and passed to LocationHelper, HeartbeatHandler and
     * AccountHandler, so those objects post to the same queue that handleMessage reads; onDestroy
     * clears every pending message and callback on it.
     */
    private Handler handler;
    private Logger logger;
    /**
     * Saved resolution code: 1 means 640x480, 4 means 1280x720 and 8 means a 1080-line size chosen
     * from the saved "resolutionValue" string; openCameraPreview and restartEncoder branch on it.
     */
    private int resolution;
    private MediaSurfaceView mediaView;//本地视频view
    /**
     * Whether microphone audio is sent; setAudioEnabled flips it on clicks, the permission
     * callbacks set it, and updateAudioIcon mirrors it in the icon.
     */
    private boolean audioOn = false;//声音
    private boolean defaultCamera = true;//默认摄像头
    /**
     * Value to send on the next light toggle; toggleLight sends it and then inverts it.
     */
    private boolean lightOn = true;//闪光灯state
    /**
     * Non-null and non-empty means cloud recording, the cloud video map and the share list are
     * allowed; refreshed in initAccountInfo and onResume and, while hasChargeFlag is false, before
     * each cloud action.
     */
    private int [] chargeFlags;//云录像
    private Streamer streamer;//RVS对象
    private Media media;//媒体对象
    /**
     * Flipped at the end of toggleLocalRecord, while the recorder itself starts two seconds later
     * in LocalRecordTask, so this can be true before recording has begun.
     */
    private boolean localRecording = false;//本地录像中
    private LinearLayout menuLock;//锁屏按钮
    /**
     * Seconds shown on the timer; reset to 0 by showRecordTimer and raised by one for each message
     * 99.
     */
    private int recordSeconds;//录制时长
    private double longitude, latitude, altitude;//经度纬度
    private String sessionId;//sessionId
    private LocationHelper locationHelper;//全球定位
    private String resolutionValue;//分辨率
    private HeartbeatHandler heartbeatHandler;
    private SystemEventReceiver systemEventReceiver;
    private BroadcastReceiver recordControlReceiver;
    /**
     * Set when the login-expired dialog opens; from then on onKeyDown returns false without
     * showing the exit dialog.
     */
    private boolean kicked; //设备上其他用户踢了当前用户
    /**
     * Read from the "FIRST_ENTER" preference, default true; while true, a recording click opens
     * the resolution dialog, whose confirm clears both this field and the preference.
     */
    private boolean firstEnter; //第一次进入应用
    private String phoneNumber; //手机号
    /**
     * Id of the latest share-list request; onGetShareDevInfoCallBack ignores responses carrying
     * any other id.
     */
    private long shareListRequestId;//分享列表请求id
    private TextView shareCountText;
    private TextView localText; //本地录制文字
    private TextView cloudText; //云录制文字
    /**
     * Drag state of the floating icon: touchDownX and touchDownY are raw screen coordinates at
     * ACTION_DOWN, floatStartX and floatStartY the window position at that moment, and touchMoved
     * tells ACTION_UP whether the touch was a drag or a tap.
     */
    private boolean touchMoved;
    private float touchDownX;
    private float touchDownY;
    private int floatStartX;
    private int floatStartY;
    private ImageView lightIcon;
    private ImageView localRecordIcon;
    private ImageView stopIcon;//暂停
    private TextView recordTimer;
    private LinearLayout menuCamera;
    private ImageView audioIcon;
    private TextView localLabel;
    /**
     * Layout of the floating icon; rebuilt by every showFloatingIcon call and moved in place by
     * onTouch.
     */
    private WindowManager.LayoutParams floatParams;
    private LinearLayout recordingPanel;
    private LinearLayout menuDevice;
    private WindowManager windowManager;
    /**
     * Pending two-second start task, kept so cancelRecordTimer can remove it before it runs.
     */
    private CloudRecordTask cloudTimerTask;
    private ImageView closePopupButton;
    private LinearLayout audioLayout;
    private LinearLayout localRecordLayout;
    private LinearLayout videoLayout;
    private PopupWindow menuPopup;
    private ImageView floatIcon;
    /**
     * Start-up request set; both outcomes continue to startRecordingFlow, so a denial does not
     * stop the screen from being built.
     */
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private CloseDialogReceiver closeDialogReceiver;
    private AccountHandler accountHandler;
    private ImageView cloudRecordIcon;
    private LocalRecordTask localTimerTask;
    private boolean hasGoogleMaps;//谷歌地图
    private boolean hasBaiduMap;//百度地图
    private boolean hasAmap;//高德地图
    private boolean cloudRecording = false;
    private LinearLayout cloudRecordLayout;
    private LinearLayout menuSetting;
    private LinearLayout cloudLayout;
    /**
     * Recording space quota in the megabyte scale of parseSizeToMb, recomputed by
     * refreshStorageSize.
     */
    private double setSize;
    private StatFs statFs;
    /**
     * Raw StatFs values from the last refreshStorageSize call, counted in blocks and bytes per
     * block.
     */
    private int blockSize, blockCount, availableBlocks;
    private String totalSizeText, freeSizeText;
    private double usedSize;//已使用空间
    /**
     * Cached result of the last charge-flag query; while false, cloud actions query again before
     * deciding.
     */
    private boolean hasChargeFlag;//计费类型
    private TextView recordHint;
    private ImageView navigationIcon;
    private IntentFilter closeDialogFilter;
    /**
     * Mirrors picture-in-picture mode; the record toggles skip showing the recording panel and
     * hint while it is true.
     */
    private boolean inPip = false;
    private LinearLayout menuFriend;
    private RelativeLayout popupAnchor;
    private LinearLayout switchCameraLayout;
    private RelativeLayout pipBar;
    /**
     * True while floatIcon is attached to the window manager; it keeps the icon from being added
     * twice or removed when not attached.
     */
    private boolean floatShown;
    private LinearLayout lightLayout;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;

    /**
     * The handler is built here, so it already exists when onCreate passes it to HeartbeatHandler;
     * the no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread when the system creates the activity.
     */
    @SuppressLint("HandlerLeak")
    public MainActivity() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Timer tick: adds a second, redraws the timer and schedules the next tick one
                    // second later; cancelRecordTimer ends the chain by removing pending 99
                    // messages.
                    case 99:
                        recordSeconds += 1;
                        formatDuration(recordSeconds, recordTimer);
                        handler.sendEmptyMessageDelayed(99, 1000);
                        break;
                    case 999://顶号提示框
                        // 退出多用户登录处理
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLoginExpiredDialog();
                            }
                        }, 2000);
                        break;
                    // Location update: a null location is ignored; otherwise the coordinates are
                    // kept and handed to the media object as six-decimal longitude and latitude
                    // strings, with the altitude as plain text.
                    case 1001://位置信息
                        Location location = (Location) msg.obj;
                        if (location == null) {
                            return;
                        }
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        altitude = location.getAltitude();
                        media.setGpsPostion(DisplayUtils.formatNumber("#.000000",longitude),DisplayUtils.formatNumber("#.000000",latitude),altitude+"");
                        break;
                    // Posted by the resolution dialog's confirm button; msg.obj carries the
                    // cloudMode flag so the permission chain continues for the button that was
                    // clicked.
                    case 1110:
                        boolean cloudMode = (boolean) msg.obj;
                        checkLocationPermission(cloudMode);
                        break;
                    // Autofocus loop: each run schedules the next one 15 s later before focusing;
                    // onResume starts it and releaseCamera removes pending runs. Once mediaView is
                    // null the loop stops rescheduling itself.
                    case 1111:
                        if (mediaView != null) {
                            //每15s自动对焦
                            handler.sendEmptyMessageDelayed(1111, 15000);
                            mediaView.setAutoFocus();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs two seconds after toggleLocalRecord starts a recording: shows the timer with the local
     * icon, then starts the recorder.
     */
    private class LocalRecordTask implements Runnable {
        @Override
        public void run() {
            showRecordTimer(R.drawable.recording_time);
            startLocalRecording();
        }
    }

    private void startLocalRecording() {
        if (mediaView != null) {
            mediaView.startLocalRecord();
        }
    }

    /**
     * Cloud counterpart of LocalRecordTask, posted by toggleCloudRecord, showing the timer with
     * the cloud icon.
     */
    private class CloudRecordTask implements Runnable {
        @Override
        public void run() {
            showRecordTimer(R.drawable.cloud_recording_time);
            startCloudRecording();
        }
    }

    /**
     * Starting cloud recording also starts the local recorder, and nothing starts while media is
     * still null.
     */
    private void startCloudRecording() {
        if (media != null) {
            media.startCloudRecord(1);
            startLocalRecording();
        }
    }

    /**
     * Opens the cloud or local video map. The close-dialog receiver is unregistered first, so it
     * is inactive while the map screen is in front; onResume registers it again. The cloud map
     * gets the device CID as a long, and parseLong throws if the CID is not a decimal number.
     */
    private void openVideoMap(boolean cloudMode) {
        Intent intent;
        unregisterCloseDialogReceiver();
        if (cloudMode) {
            intent = new Intent(this, CloudVideoMapActivity.class);
            intent.putExtra("CID", Long.parseLong(Streamer.getStreamer().getCID()));
            intent.putExtra("isShowEdit", true);
            startActivity(intent);
        }else {
            startActivity(new Intent(this, LocalVideoMapActivity.class));
        }
    }

    /**
     * Calls startCloudRecord with 0 where the start path passes 1, then stops the local recorder
     * and the timer; nothing happens while media is null.
     */
    private void stopCloudRecording() {
        if (media != null) {
            media.startCloudRecord(0);
            stopLocalRecording();
        }
    }

    /**
     * Stops the recorder and clears the timer and any pending start task; does nothing once
     * onDestroy has cleared mediaView.
     */
    private void stopLocalRecording() {
        if (mediaView != null) {
            mediaView.stopLocalRecord();
            cancelRecordTimer();
        }
    }

    /**
     * Nulls the field after unregistering, so repeated calls do nothing and the next onResume
     * creates and registers a fresh receiver.
     */
    private void unregisterCloseDialogReceiver() {
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
            closeDialogReceiver = null;
        }
    }

    /**
     * Opens the system screen that asks the user to enable DeviceReceiver as a device admin; the
     * lockNow path in onClick works only after that.
     */
    private void requestDeviceAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.open_admin_to_lock));
        startActivity(intent);
    }

    /**
     * Starts or stops cloud recording depending on cloudRecording, then inverts the flag. Start
     * cancels any earlier timer, marks the cloud controls active, posts CloudRecordTask for two
     * seconds later and disables the local and menu buttons. Stop restores the idle look,
     * re-enables those buttons and stops both recorders at once.
     */
    private void toggleCloudRecord() {
        if (!cloudRecording) {
            cancelRecordTimer();
            cloudRecordIcon.setImageResource(R.mipmap.cloud_recording);
            localRecordIcon.setImageResource(R.mipmap.local_recording_icon_unselected);
            stopIcon.setImageResource(R.mipmap.record_stop_enable);
            cloudText.setTextColor(getResources().getColor(R.color.white));
            localText.setTextColor(getResources().getColor(R.color.white));
            // In picture-in-picture the panel and hint stay hidden; setPipRecordReceiver shows the
            // panel again on leaving that mode.
            if (!inPip) {
                recordingPanel.setVisibility(View.VISIBLE);

                recordHint.setVisibility(View.VISIBLE);
                recordHint.setText(getString(R.string.stop_cloud_vedio));
            }
            cloudTimerTask = new CloudRecordTask();
            handler.postDelayed(cloudTimerTask, 2000);
            localRecordLayout.setClickable(false);
            videoLayout.setClickable(false);
        } else {
            cloudRecordIcon.setImageResource(R.mipmap.cloud_recording_icon_enabled);
            localRecordIcon.setImageResource(R.mipmap.local_record_icon_enable);
            stopIcon.setImageResource(R.mipmap.record_stop_disable);
            cloudText.setTextColor(getResources().getColor(R.color.text_title));
            localText.setTextColor(getResources().getColor(R.color.text_title));
            recordingPanel.setVisibility(View.GONE);
            recordHint.setVisibility(View.VISIBLE);
            recordTimer.setVisibility(View.GONE);
            localRecordLayout.setClickable(true);
            videoLayout.setClickable(true);
            stopCloudRecording();
        }
        // The flag flips only after the branches above, so inside them it still holds the old
        // state.
        cloudRecording ^= true;
        // Redraws the microphone icon from audioOn, which the permission callbacks may have just
        // changed.
        updateAudioIcon();
    }

    /**
     * LocationHelper receives the shared handler, the one whose message 1001 carries a Location.
     */
    private void startLocationUpdates() {
        locationHelper = LocationHelper.getInstance(this, handler);
        locationHelper.startUpdates();
    }

    /**
     * Asks for location permission before opening a video map; the map opens whether or not it is
     * granted.
     */
    private void requestLocationThenVideoMap(final boolean cloudMode) {
        XXPermissions.with(this)
                .permission(locationPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        openVideoMap(cloudMode);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        openVideoMap(cloudMode);
                    }
                });
    }

    /**
     * Looks up the menu entries inside the given popup view; bindPopupClicks reads these fields,
     * so it runs after this.
     */
    private void bindMenuViews(View container) {
        menuCamera = container.findViewById(R.id.menu_camera);
        menuDevice = container.findViewById(R.id.menu_device);
        menuSetting = container.findViewById(R.id.menu_setting);
        menuLocation = container.findViewById(R.id.menu_location);
        menuFriend = container.findViewById(R.id.menu_friend);
        closePopupButton = container.findViewById(R.id.close_popup);
    }

    /**
     * Last step of the recording chain. With microphone permission the toggle runs at once.
     * Otherwise the user is asked; on grant the view's audio is opened, audioOn is set and the
     * icon synced, since setAudioEnabled(false) only mirrors the flag. The toggle runs on grant
     * and on denial alike, so a denied microphone still lets recording proceed without enabling
     * audio here.
     */
    private void checkAudioPermission(final boolean cloudMode) {
        if (hasAudioPermission()) {
            Log.i("MainActivity", "getRecordAudioPermission: isHasAudioPermission");
            if (cloudMode) {
                toggleCloudRecord();
            } else {
                toggleLocalRecord();
            }
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Log.i("MainActivity", "hasPermission: getRecordAudioPermission");
                            if (mediaView != null) {
                                mediaView.openAudio();
                                audioOn = true;
                                setAudioEnabled(false);
                            }
                            if (cloudMode) {
                                toggleCloudRecord();
                            } else {
                                toggleLocalRecord();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Log.i("MainActivity", "noPermission: getRecordAudioPermission");
                            if (cloudMode) {
                                toggleCloudRecord();
                            } else {
                                toggleLocalRecord();
                            }
                        }
                    });
        }
    }

    /**
     * First permission step for a recording click. When either recording is on, the click means
     * stop, and the toggle runs without any prompt. Otherwise location permission is requested
     * and, whatever the answer, the chain continues to checkAudioPermission.
     */
    private void checkLocationPermission(final boolean cloudMode) {
        if (localRecording || cloudRecording) {
            Log.i("MainActivity", "getRecordLocationPermission: Recording");
            if (cloudMode) {
                toggleCloudRecord();
            } else {
                toggleLocalRecord();
            }
        } else {
            XXPermissions.with(this)
                    .permission(locationPermissions)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Log.i("MainActivity", "hasPermission: getRecordLocationPermission");
                            checkAudioPermission(cloudMode);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Log.i("MainActivity", "noPermission: getRecordLocationPermission");
                            checkAudioPermission(cloudMode);
                        }
                    });
        }
    }

    /**
     * Returns the value in megabytes. The last two characters are taken as
     * the unit: "12.34 GB" gives 12340, "500 MB" gives 500, "800 KB" gives 0.8. The input must be
     * at least two characters long with a number before the unit, or parsing throws.
     */
    private double parseSizeToMb(String value) {
        String number = value.substring(0, value.length() - 2).trim();
        if (value.contains("GB")) {
            return Double.parseDouble(number) * 1000;
        }
        if (value.contains("MB")) {
            return Double.parseDouble(number);
        }
        return Double.parseDouble(number) / 1000;
    }

    /**
     * Recomputes total, free, used and quota sizes; external storage is measured when mounted, the
     * data partition otherwise.
     */
    private void refreshStorageSize() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        } else {
            statFs = new StatFs(Environment.getDataDirectory().getPath());
        }
        blockSize = statFs.getBlockSize();
        blockCount = statFs.getBlockCount();
        availableBlocks = statFs.getAvailableBlocks();
        // Integer arithmetic: each division by 1000 truncates, and the result is in units of 1000
        // * 1000 bytes. Example: 30,000,000 blocks of 4096 bytes gives 30,000 * 4096 / 1000 =
        // 122,880, shown as "122.88 GB".
        double total = blockCount / 1000 * blockSize / 1000;
        totalSizeText = DisplayUtils.formatNumber("0.00", total / 1000) + " GB";
        double free = availableBlocks / 1000 * blockSize / 1000;
        freeSizeText = DisplayUtils.formatNumber("0.00", free / 1000) + " GB";

        // Bytes under the app's record folder in external files storage. They are turned into a
        // two-decimal "GB" string and parsed back, so usedSize is in megabytes kept to 10 MB
        // steps. Example: 1,234,567,890 bytes gives "1.23 GB" and a usedSize of 1230.
        long usedMemory = DisplayUtils.getFolderSize(new File(getExternalFilesDir("").getAbsolutePath() + "/AVS_" + getPackageName() + "/record"));
        //（已使用空间）
        String usedMemorySize = DisplayUtils.formatNumber("0.00", new Double(usedMemory).doubleValue() / 1000 / 1000 / 1000) + " GB";
        usedSize = parseSizeToMb(usedMemorySize);
        logger.info("getStorageSize---usedMemory: " + usedMemory + "----usedMemorySize: " + usedMemorySize + "---usedSize: " + usedSize);
        // Saved quota string; when present it must end in a two-letter unit, as parseSizeToMb
        // expects.
        String setSpace = PreferenceHelper.getInstance().getString(this, "setSpaceSize", "setSize");
        // When no quota has been saved, the quota defaults to half of the free space, in the same
        // megabyte scale that parseSizeToMb returns.
        if (TextUtils.isEmpty(setSpace)) {
            // Example: a free size of "25.60 GB" parses to 25600, so the quota becomes 12800.
            setSize = parseSizeToMb(freeSizeText) / 2;
        } else {
            setSize = parseSizeToMb(setSpace);
        }
        logger.info("getStorageSize---setSpace: " + setSpace + "----setSize: " + setSize);
    }

    /**
     * Handles the audio button. With permission already granted, setAudioEnabled(true) toggles
     * sending and playback. Without it, a grant turns audio on and syncs the icon, while a denial
     * only logs and leaves audio off.
     */
    private void checkVoicePermission() {
        if (hasAudioPermission()) {
            Log.i("MainActivity", "getVoicePermission: isHasAudioPermission");
            setAudioEnabled(true);
        } else {
            XXPermissions.with(this)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Log.i("MainActivity", "hasPermission: getVoicePermission");
                            if (mediaView != null) {
                                mediaView.openAudio();
                                audioOn = true;
                                setAudioEnabled(false);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            Log.i("MainActivity", "noPermission: getVoicePermission");
                        }
                    });
        }
    }

    /**
     * Reads account state from the Streamer. If there is no account info, the method returns
     * early, and the session, charge flags and share list are left unset.
     */
    private void initAccountInfo() {
        phoneNumber = PreferenceHelper.getInstance().getString(this, "SAVEPHONE", "phoneNum");
        // 将Activity加入到Activity管理栈中
        ActivityStack.getInstance().addActivity(this);
        // media is set here and stays null until this runs; startCloudRecording and
        // stopCloudRecording skip their work while it is null.
        streamer = Streamer.getStreamer();
        media = streamer.getMedia();
        // Registers this activity for setUsrDiskSize, which builds the disk sizes each time it is
        // asked.
        media.setSpaceSizeCallback(this);
        // 初始化Admin及其组件
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, DeviceReceiver.class);
        AccountInfo accountInfo = streamer.getAccountInfo();
        if (accountInfo == null) {
            return;
        }
        // The account's phone number is stored only when none is saved yet; the phoneNumber field
        // was read above and is not refreshed by this write.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString(this, "SAVEPHONE", "phoneNum"))) {
            PreferenceHelper.getInstance().putString(this, "SAVEPHONE", "phoneNum", accountInfo.phoneNumber);
        }
        //sessionID
        sessionId = PreferenceHelper.getInstance().getString(this, "SESSIONIDNAME", "SESSIONID");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = streamer.getSessionId();
            PreferenceHelper.getInstance().putString(this, "SESSIONIDNAME", "SESSIONID", sessionId);
            logger.info("startMainActivity->sessionId saved");
        }
        ApplicationBean.getInstance().setSessionId(sessionId);

        // Defaults to 1, that is 640x480, when no resolution has been saved.
        resolution = PreferenceHelper.getInstance().getInt(this, "SWITCH_RESOLUTION_SP", 1);
        /** 云录像计费类型 */
        chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
        // Without charge flags the REMOVE_LOGO preference is reset to false.
        if (chargeFlags != null && chargeFlags.length > 0) {
            hasChargeFlag = true;
        } else {
            hasChargeFlag = false;
            PreferenceHelper.getInstance().putBoolean(this, "REMOVE_LOGO", false);
        }
        PackageManager pm = getPackageManager();
        pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
        // Registers for the share-list result and keeps the request id so the callback can match
        // its answer.
        streamer.setShareDevInfoCallBackListener(this);
        shareListRequestId = streamer.getShareDevInfoList(Long.parseLong(Streamer.getStreamer().getCID()));
    }

    /**
     * Binds the screen's views and sets the initial microphone state from the current permission:
     * when it is granted, audio is sent and audioOn starts true.
     */
    private void initViews() {
        mediaView = findViewById(R.id.main_sufaceview);
        videoLayout = findViewById(R.id.video_menu_main);
        cloudLayout = findViewById(R.id.cloud_layout);
        switchCameraLayout = findViewById(R.id.switch_camera_layout);
        lightIcon = findViewById(R.id.light_icon);
        lightLayout = findViewById(R.id.light_layout);
        audioIcon = findViewById(R.id.audio_icon);
        audioLayout = findViewById(R.id.audio_layout);
        localRecordIcon = findViewById(R.id.local_record_icon);
        localRecordLayout = findViewById(R.id.local_record_layout);
        cloudRecordIcon = findViewById(R.id.cloud_record_icon);
        cloudRecordLayout = findViewById(R.id.cloud_record_layout);
        stopIcon = findViewById(R.id.stop_icon);
        recordingPanel = findViewById(R.id.recording_panel);
        recordTimer = findViewById(R.id.timer_txt);
        recordHint = findViewById(R.id.hit_txt);
        menuLock = findViewById(R.id.menu_lock);
        cloudText = findViewById(R.id.cloud_text);
        localText = findViewById(R.id.local_text);
        navigationIcon = findViewById(R.id.navigation_icon);
        popupAnchor = findViewById(R.id.main);
        pipBar = findViewById(R.id.pip_bar);
        localLabel = findViewById(R.id.local_label);
        shareCountText = findViewById(R.id.share_count);
        // Placeholder text until onGetShareDevInfoCallBack reports the real count.
        shareCountText.setText(getString(R.string.share) + "0");
        //允许录音
        if (hasAudioPermission()) {
            audioOn = true;
            mediaView.isSendAudio(true);
            audioIcon.setImageResource(R.mipmap.mute2);
        } else {
            mediaView.isSendAudio(false);
            audioIcon.setImageResource(R.mipmap.mute);
        }
    }

    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Entering picture-in-picture registers a receiver for "record_control" broadcasts and hides
     * the full-screen controls. Leaving unregisters it and shows the controls again.
     */
    private void setPipRecordReceiver(boolean register) {
        if (register) {
            IntentFilter filter = new IntentFilter("record_control");
            recordControlReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !"record_control".equals(intent.getAction())) {
                        return;
                    }
                    String type = intent.getStringExtra("control_type");
                    switch (type) {
                        case "control_type_cloud":
                            // Cloud request: the charge flags are queried again only when the
                            // cached result was negative. With flags, local recording is stopped
                            // and its flag cleared before the cloud toggle; without them, cloud
                            // recording is stopped.
                            if (!hasChargeFlag) {
                                chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
                            }
                            if (chargeFlags != null && chargeFlags.length > 0) {
                                stopLocalRecording();
                                localRecording = false;
                                toggleCloudRecord();
                            } else {
                                stopCloudRecording();
                            }
                            break;
                        case "control_type_local":
                            // Local request: cloud recording is stopped and its flag forced to
                            // false, then the local toggle runs, so it starts when localRecording
                            // was false and stops when it was true.
                            stopCloudRecording();
                            cloudRecording = false;
                            toggleLocalRecord();
                            break;
                        default:
                            break;
                    }
                }
            };
            // Registered as not exported, so other apps cannot deliver broadcasts to it.
            registerReceiver(recordControlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            cloudLayout.setVisibility(View.GONE);
            navigationIcon.setVisibility(View.GONE);
            pipBar.setVisibility(View.GONE);
            recordingPanel.setVisibility(View.GONE);
        } else {
            // Leaving picture-in-picture: the controls return, and a recording in progress keeps
            // the panel visible with only its own record button clickable.
            unregisterReceiver(recordControlReceiver);
            recordControlReceiver = null;
            cloudLayout.setVisibility(View.VISIBLE);
            pipBar.setVisibility(View.VISIBLE);
            navigationIcon.setVisibility(View.VISIBLE);
            if (localRecording) {
                recordingPanel.setVisibility(View.VISIBLE);
                localRecordLayout.setClickable(true);
                cloudRecordLayout.setClickable(false);
                videoLayout.setClickable(false);
            }
            if (cloudRecording) {
                recordingPanel.setVisibility(View.VISIBLE);
                cloudRecordLayout.setClickable(true);
                localRecordLayout.setClickable(false);
                videoLayout.setClickable(false);
            }
        }
    }

    /**
     * When DisplayUtils reports the notification permission is required and notifications are
     * currently disabled, the permission is requested; both outcomes are ignored.
     */
    private void requestNotificationPermission() {
        if (DisplayUtils.isNotificationPermissionRequired()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                XXPermissions.with(this).permission(Manifest.permission.POST_NOTIFICATIONS)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                            }
                        });
            }
        }
    }

    /**
     * Sends "1" when lightOn is true and "0" otherwise, and the icon's selected state follows the
     * sent value. The flag is inverted even when mediaView is null. Since lightOn starts true, the
     * first tap sends "1".
     */
    private void toggleLight() {
        if (mediaView != null) {
            mediaView.switchLight(lightOn ? "1" : "0");
            lightIcon.setSelected(lightOn);
        }
        lightOn ^= true;
    }

    /**
     * Opens the camera at the size for the saved resolution code and starts the preview. For code
     * 8 the saved "resolutionValue" picks 1920x1080 or 1440x1080, and 1920x1080 is used when
     * nothing is saved. The preview view is made non-clickable and non-focusable, and onTouchEvent
     * triggers focus for touches no view consumes.
     */
    private void openCameraPreview() {
        mediaView.enableTimeWatermark(true);
        mediaView.isSendAudio(audioOn);
        if (resolution == 1) {
            mediaView.openCamera(640, 480, 2);
        } else if (resolution == 4) {
            mediaView.openCamera(1280, 720, 2);
        } else if (resolution == 8) {
            resolutionValue = PreferenceHelper.getInstance().getString(this, "SAVE", "resolutionValue");
            if (resolutionValue == null) {
                mediaView.openCamera(1920, 1080, 2);
            } else {
                if (resolutionValue.contains("1920x1080")) {
                    mediaView.openCamera(1920, 1080, 2);
                }else if (resolutionValue.contains("1440x1080")) {
                    mediaView.openCamera(1440, 1080, 2);
                }
            }
        }
        mediaView.setDefaultCamera(defaultCamera);//设置默认摄像头.
        mediaView.startPreview();
        mediaView.setClickable(false);
        mediaView.setFocusable(false);
    }

    /**
     * Local counterpart of toggleCloudRecord. Start marks the local controls active, posts
     * LocalRecordTask for two seconds later and disables the cloud and menu buttons. Stop restores
     * them and stops the recorder. localRecording flips after the branch.
     */
    private void toggleLocalRecord() {
        if (!localRecording) {
            cancelRecordTimer();
            localRecordIcon.setImageResource(R.mipmap.local_recording_icon);
            cloudRecordIcon.setImageResource(R.mipmap.cloud_record_icon_disable);
            localLabel.setTextColor(getResources().getColor(R.color.white));
            stopIcon.setImageResource(R.mipmap.record_stop_enable);
            localText.setTextColor(getResources().getColor(R.color.white));
            if (!inPip) {
                recordingPanel.setVisibility(View.VISIBLE);
                recordHint.setVisibility(View.VISIBLE);
                recordHint.setText(getString(R.string.stop_local_vedio));
            }
            localTimerTask = new LocalRecordTask();
            handler.postDelayed(localTimerTask, 2000);
            cloudRecordLayout.setClickable(false);
            videoLayout.setClickable(false);
        } else {
            localRecordIcon.setImageResource(R.mipmap.local_record_icon_enable);
            cloudRecordIcon.setImageResource(R.mipmap.cloud_recording_icon_enabled);
            localLabel.setTextColor(getResources().getColor(R.color.text_title));
            stopIcon.setImageResource(R.mipmap.record_stop_disable);
            localText.setTextColor(getResources().getColor(R.color.text_title));
            recordingPanel.setVisibility(View.GONE);
            recordHint.setVisibility(View.VISIBLE);
            recordTimer.setVisibility(View.GONE);
            cloudRecordLayout.setClickable(true);
            videoLayout.setClickable(true);
            stopLocalRecording();
        }
        localRecording ^= true;
        updateAudioIcon();
    }

    /**
     * Removes both pending start tasks and any timer tick, then hides the timer. It runs before
     * every start, so a quick second start cannot leave two tick chains running.
     */
    private void cancelRecordTimer() {
        handler.removeCallbacks(localTimerTask);
        handler.removeCallbacks(cloudTimerTask);
        handler.removeMessages(99);
        recordTimer.setVisibility(View.GONE);
    }

    /**
     * Both outcomes build the screen; a denied camera permission still calls startRecordingFlow.
     */
    private void requestStartPermissions() {
        XXPermissions.with(this)
                .permission(cameraPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        startRecordingFlow();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        startRecordingFlow();
                    }
                });
    }

    /**
     * Order matters here. initViews binds the views that bindClickListeners and openCameraPreview
     * use, and initAccountInfo loads the saved resolution before openCameraPreview reads it.
     */
    private void startRecordingFlow() {
        startLocationUpdates();
        initViews();
        initAccountInfo();
        bindClickListeners();
        openCameraPreview();
        firstEnter = PreferenceHelper.getInstance().getBoolean(this, "FIRST_ENTER", true);

        // One receiver handles resolution switches, logo changes, battery changes and shutdown;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SWITCH_RESOLUTION");
        filter.addAction("REMOVE_LOGO_RECEIVER");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        systemEventReceiver = new SystemEventReceiver();
        registerReceiver(systemEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        //弹出编码提示框
        if (PreferenceHelper.getInstance().getBoolean(MainActivity.this, "SHOW_ENCODE_TIP", true)) {
            showEncodeTipDialog();
        }
    }

    /**
     * Stops the preview, sets video parameters for the current resolution code, resets the encoder
     * to the given size and restarts the preview. The parameters follow resolution, not width and
     * height, so callers set resolution first; any code other than 1, 4 or 8 keeps the previous
     * parameters.
     */
    private void restartEncoder(int width, int height) {
        mediaView.stopPreview();
        //设置video参数，在restVideoEncoder之前调用
        if (resolution == 1) {
            mediaView.setVideoParam(1536000, 25, 30);
        } else if (resolution == 4) {
            mediaView.setVideoParam(3072000, 15, 30);
        } else if (resolution == 8) {
            mediaView.setVideoParam(2048000, 10, 30);
        }
        mediaView.restVideoEncoder(width, height);
        mediaView.startPreview();
    }

    /**
     * Swaps the hint for the timer with the given icon, resets it to 00:00 and starts the
     * one-second tick chain of message 99.
     */
    private void showRecordTimer(int iconId) {
        recordHint.setVisibility(View.GONE);
        recordTimer.setVisibility(View.VISIBLE);
        Drawable icon = getResources().getDrawable(iconId);
        recordTimer.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        recordSeconds = 0;
        recordTimer.setText("00:00");
        handler.sendEmptyMessageDelayed(99, 1000);
    }

    /**
     * Uses the fields just set by bindMenuViews, so the listeners go to the entries of the view
     * last passed there.
     */
    private void bindPopupClicks() {
        menuCamera.setOnClickListener(this);
        menuDevice.setOnClickListener(this);
        menuSetting.setOnClickListener(this);
        menuLocation.setOnClickListener(this);
        menuFriend.setOnClickListener(this);
        closePopupButton.setOnClickListener(this);
    }

    /**
     * With fromClick true, flips audio: turning off stops sending, pauses microphone capture and
     * stops playback, turning on does the reverse, and audioOn is inverted. With fromClick false,
     * only sending and the icon are set to match audioOn, leaving capture and playback alone.
     */
    private void setAudioEnabled(boolean fromClick) {
        if (mediaView == null) {
            return;
        }
        if (fromClick) {
            if (audioOn) {
                mediaView.isSendAudio(false);
                audioIcon.setImageResource(R.mipmap.mute);
                mediaView.pauseRecordAudio();
                mediaView.stopPlayAudio();
            } else {
                mediaView.isSendAudio(true);
                audioIcon.setImageResource(R.mipmap.mute2);
                mediaView.resumeRecordAudio();
                mediaView.playAudio();
            }
            audioOn ^= true;
        } else {
            if (audioOn) {
                mediaView.isSendAudio(true);
                audioIcon.setImageResource(R.mipmap.mute2);
            } else {
                mediaView.isSendAudio(false);
                audioIcon.setImageResource(R.mipmap.mute);
            }
        }
    }

    /**
     * Icon only; the sending state of mediaView is not changed.
     */
    private void updateAudioIcon() {
        if (audioOn) {
            audioIcon.setImageResource(R.mipmap.mute2);
        } else {
            audioIcon.setImageResource(R.mipmap.mute);
        }
    }

    /**
     * The activity is the click handler for every main-screen button, and onClick dispatches on
     * the view id.
     */
    private void bindClickListeners() {
        videoLayout.setOnClickListener(this);
        localRecordLayout.setOnClickListener(this);
        cloudRecordLayout.setOnClickListener(this);
        switchCameraLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        menuLock.setOnClickListener(this);
        navigationIcon.setOnClickListener(this);
        shareCountText.setOnClickListener(this);
    }

    /**
     * Launches the first installed map app of three, checked in a fixed order, in a new task, then
     * adds the floating icon 1.5 s later as a way back. onClick calls this only when the first of
     * those apps is installed and the overlay permission is granted.
     */
    private void openNavigation() {
        if (hasGoogleMaps) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFloatingIcon();
                }
            }, 1500);
        } else if (hasAmap) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.autonavi.minimap");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFloatingIcon();
                }
            }, 1500);
        } else if (hasBaiduMap) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.baidu.BaiduMap");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFloatingIcon();
                }
            }, 1500);
        }
    }

    /**
     * Shared dialog layout. The title and message are set only when message is non-empty, so the
     * ("", "") calls keep the layout's own text. Buy drops the close-dialog receiver and opens
     * BuyCloudActivity for this device's CID.
     */
    private void showBuyCloudDialog(String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        TextView buy_btn = view.findViewById(R.id.buy_btn);
        TextView popup_content = view.findViewById(R.id.popup_content);
        if (!TextUtils.isEmpty(message)) {
            title_tv.setText(title);
            popup_content.setText(message);

        }

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is the screen width less 360 dp, centered, with a transparent window background
        // behind the layout.
        attributes.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unregisterCloseDialogReceiver();
                dialog.dismiss();
                Intent intent1 = new Intent(MainActivity.this, BuyCloudActivity.class);
                intent1.putExtra("CID", Long.parseLong(Streamer.getStreamer().getCID()));
                startActivity(intent1);
            }
        });
    }

    /**
     * Toggles the top menu: a showing popup is dismissed, otherwise it is shown centered on
     * popupAnchor, 24 dp above the middle. The PopupWindow is built once, focusable and with a
     * background set, and is reused on later calls.
     */
    private void showMenuPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.menu_top, null);
        bindMenuViews(view);
        bindPopupClicks();
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            if (menuPopup == null) {
                menuPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                menuPopup.setWidth(DisplayUtils.dpToPx(this, 450));
                menuPopup.setHeight(DisplayUtils.dpToPx(this, 180));
                menuPopup.setFocusable(true);
                menuPopup.setBackgroundDrawable(new BitmapDrawable());
                menuPopup.showAtLocation(popupAnchor, Gravity.CENTER, 0, -DisplayUtils.dpToPx(this, 24));
            } else {
                menuPopup.showAtLocation(popupAnchor, Gravity.CENTER, 0, -DisplayUtils.dpToPx(this, 24));
            }
        }
    }

    //编码提示框
    private void showEncodeTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        TextView title = view.findViewById(R.id.title_tv);
        title.setText(getString(R.string.hint));
        TextView popupContent = view.findViewById(R.id.popup_content);
        popupContent.setTextColor(getResources().getColor(R.color.text_content));
        popupContent.setText(getString(R.string.encode_tip));
        ImageView closeIcon = view.findViewById(R.id.close_icon);
        // Close and cancel are hidden, so OK is the only button.
        closeIcon.setVisibility(View.GONE);
        TextView cancel = view.findViewById(R.id.cancel_btn);
        cancel.setVisibility(View.GONE);
        TextView confirm = view.findViewById(R.id.buy_btn);
        confirm.setText(getString(R.string.ok));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Only this button stores false; a dialog dismissed by back or an outside touch shows
        // again on the next start.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PreferenceHelper.getInstance().putBoolean(MainActivity.this, "SHOW_ENCODE_TIP", false);
            }
        });
    }

    /**
     * Back-key confirmation. Exit closes the camera and finishes every activity in ActivityStack
     * and this one; onDestroy then stops recordings and releases the rest.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        TextView buy_btn = view.findViewById(R.id.buy_btn);
        buy_btn.setText(getString(R.string.exit_ok));
        TextView popup_content = view.findViewById(R.id.popup_content);
        popup_content.setText(getString(R.string.shut_down_message));
        TextView title = view.findViewById(R.id.title_tv);
        title.setText(getString(R.string.hint));
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                releaseCamera();
                // Exit App
                ActivityStack.getInstance().finishAll();
                finish();
            }
        });
    }

    /**
     * Adds a 48 dp overlay icon at half the screen width and y 0; it cannot take focus and lets
     * touches outside it reach other windows. An icon already added is removed first, since adding
     * an attached view again throws. The window type depends on whether the platform is at least
     * Android O.
     */
    private void showFloatingIcon() {
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatIcon == null) {
            floatIcon = new ImageView(this);
        }
        floatIcon.setImageResource(R.mipmap.float_icon);
        floatParams = new WindowManager.LayoutParams();
        floatParams.windowAnimations = android.R.style.Animation_Translucent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 必需，否则无法加载到window
        } else {
            floatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        floatParams.format = PixelFormat.RGBA_8888;
        floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        floatParams.x = DisplayUtils.getScreenWidth(this) / 2;
        floatParams.y = 0;
        floatParams.width = DisplayUtils.dpToPx(this, 48);
        floatParams.height = DisplayUtils.dpToPx(this, 48);
        if (floatShown) {
            windowManager.removeView(floatIcon);
        }
        windowManager.addView(floatIcon, floatParams);
        floatShown = true;
        floatIcon.setOnTouchListener(this);
    }

    /**
     * Shown on the first recording attempt. resolution is reset to 1; the first choice keeps 1
     * (640x480), the second sets 4 (1280x720). Confirming saves the choice, clears FIRST_ENTER, and
     * posts message 1110 to continue into the permission chain.
     */
    private void showResolutionDialog(boolean cloudMode) {
        resolution = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.resolution_layout, null);
        RelativeLayout resolutionBtn1 = view.findViewById(R.id.resolution_btn_1);
        RelativeLayout resolutionBtn2 = view.findViewById(R.id.resolution_btn_2);
        TextView confirm = view.findViewById(R.id.buy_btn);
        ImageView resolutionBtn1Sel = view.findViewById(R.id.resolution_btn_1_sel);
        ImageView resolutionBtn2Sel = view.findViewById(R.id.resolution_btn_2_sel);
        builder.setView(view);
        // Not cancelable, so confirm is the only way to close the dialog and continue the chain.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360);
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstEnter = false;
                if (resolution == 1) {
                    PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 1);
                    restartEncoder(640, 480);
                } else if (resolution == 4) {
                    PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 4);
                    restartEncoder(1280, 720);
                } else if (resolution == 8) {
                    PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 8);
                    if (resolutionValue.contains("1920x1080")) {
                        restartEncoder(1920, 1080);
                    }else if (resolutionValue.contains("1440x1080")) {
                        restartEncoder(1440, 1080);
                    }
                }
                dialog.dismiss();
                // Stored false only on confirm, so until then each fresh start shows the dialog
                // again on the first recording click.
                PreferenceHelper.getInstance().putBoolean(MainActivity.this, "FIRST_ENTER", false);
                Message msg = handler.obtainMessage();
                msg.what = 1110;
                msg.obj = cloudMode;
                handler.sendMessage(msg);
            }
        });

        resolutionBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 1;
                resolutionBtn1Sel.setVisibility(View.VISIBLE);
                resolutionBtn2Sel.setVisibility(View.INVISIBLE);
            }
        });

        resolutionBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resolution = 4;
                resolutionBtn1Sel.setVisibility(View.INVISIBLE);
                resolutionBtn2Sel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shown two seconds after message 999. kicked is set first, so back presses stop opening the
     * exit dialog. The text is formatted with the stored phoneNumber, and confirm closes the
     * camera, opens LoginActivity and finishes every stacked activity.
     */
    private void showLoginExpiredDialog() {
        kicked = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(getString(R.string.none), phoneNumber));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unregisterCloseDialogReceiver();
                releaseCamera();
                //启动登录页面
                Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginIntent);
                // Exit App
                ActivityStack.getInstance().finishAll();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Formats as MM:SS with minutes not wrapped at the hour: the first branch adds the hours back,
     * giving sec / 60 total minutes. Example: 3725 s gives 62:05 and 75 s gives 01:15.
     */
    private void formatDuration(int sec, TextView txt) {
        String timeText = (sec / 3600) > 0 ? String.format("%02d:%02d", (sec / 60 - (sec / 3600) * 60) + (sec / 3600) * 60, sec - (sec / 60) * 60) : String.format("%02d:%02d", sec / 60 - (sec / 3600) * 60, sec - (sec / 60) * 60);
        txt.setText(timeText);
    }

    /**
     * Selects the other camera before restarting, then inverts defaultCamera so it holds the value
     * just passed; nothing changes while mediaView is null.
     */
    public void switchCamera() {
        if (mediaView != null) {
            mediaView.setDefaultCamera(!defaultCamera);
            mediaView.restartCamera();
            defaultCamera ^= true;
        }
    }

    /**
     * Also removes pending autofocus messages, which ends the 15 s focus loop.
     */
    public void releaseCamera() {
        if (mediaView != null) {
            mediaView.closeCamera();
        }
        handler.removeMessages(1111);
    }

    /**
     * Dispatches every button of the screen and the popup. Entries that open another screen of
     * this app unregister the close-dialog receiver first, and cloud entries use the cached charge
     * flags, querying again only when none were found.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_location://地图
                menuPopup.dismiss();
                if (!hasChargeFlag) {
                    chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
                }
                // Without charge flags, cloud recording is stopped and the purchase dialog is
                // shown.
                if (chargeFlags != null && chargeFlags.length > 0) {
                    requestLocationThenVideoMap(true);
                }else {
                    stopCloudRecording();
                    showBuyCloudDialog("","");
                }
                break;
            case R.id.menu_camera://本地视频地图
                menuPopup.dismiss();
                requestLocationThenVideoMap(false);
                break;
            case R.id.menu_device://设备界面
                unregisterCloseDialogReceiver();
                menuPopup.dismiss();
                startActivity(new Intent(this, DevActivity.class));
                break;
            case R.id.menu_setting://设置
                unregisterCloseDialogReceiver();
                menuPopup.dismiss();
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.menu_friend:
                unregisterCloseDialogReceiver();
                menuPopup.dismiss();
                startActivity(new Intent(this, FriendLocationActivity.class));
                break;
            case R.id.close_popup://关闭顶部菜单栏
                menuPopup.dismiss();
                break;
            // Installed map apps are checked on each tap; only the first in openNavigation's order
            // leads on, after the overlay permission the floating icon needs. A denial does
            // nothing.
            case R.id.navigation_icon:
                hasBaiduMap = DisplayUtils.isAppInstalled(this, "com.baidu.BaiduMap");
                hasAmap = DisplayUtils.isAppInstalled(this, "com.autonavi.minimap");
                hasGoogleMaps = DisplayUtils.isAppInstalled(this, "com.google.android.apps.maps");
                if (hasGoogleMaps) {
                    XXPermissions.with(this)
                            .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    openNavigation();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {

                                }
                            });
                } else {
                    ToastUtils.show(MainActivity.this, getString(R.string.please_install_map), Toast.LENGTH_LONG);
                }
                break;
            // Locks the screen when this app is an active device admin; otherwise asks the user to
            // enable it, without locking.
            case R.id.menu_lock://锁屏
                if (devicePolicyManager.isAdminActive(adminComponent)) {
                    devicePolicyManager.lockNow();
                } else {
                    requestDeviceAdmin();
                }
                break;
            case R.id.cloud_record_layout://云录像
                if (!hasChargeFlag) {
                    chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
                }
                // On first use the resolution dialog runs first and posts message 1110, which
                // resumes at checkLocationPermission with cloudMode true.
                if (chargeFlags != null && chargeFlags.length > 0) {
                    //请求编码分辨率
                    if (firstEnter) {
                        showResolutionDialog(true);
                    } else {
                        checkLocationPermission(true);
                    }
                } else {
                    stopCloudRecording();
                    showBuyCloudDialog("","");
                }
                break;
            case R.id.local_record_layout:// 本地录制
                // Same first-use detour as the cloud button, resuming with cloudMode false.
                if (firstEnter) {
                    showResolutionDialog(false);
                } else {
                    checkLocationPermission(false);
                }
                break;
            case R.id.audio_layout://声音
                checkVoicePermission();
                break;
            case R.id.video_menu_main:
                showMenuPopup();
                break;
            case R.id.switch_camera_layout://切换前后相机
                switchCamera();
                break;
            case R.id.light_layout://闪光灯
                toggleLight();
                break;
            // Uses the cached hasChargeFlag without querying again.
            case R.id.share_count:
                if (!hasChargeFlag) {
                    showBuyCloudDialog(getString(R.string.hint),getString(R.string.buy_cloud_to_use));
                }else {
                    unregisterCloseDialogReceiver();
                    Intent intent = new Intent(this, DevShareListActivity.class);
                    intent.putExtra("CID", Long.parseLong(Streamer.getStreamer().getCID()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the broadcasts registered in startRecordingFlow. Battery levels are logged only at
     * exactly 0, 50 and 100 percent, shutdown is logged, and the two custom actions change the
     * encoder size or the logo flag.
     */
    private class SystemEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED://当检测到电池在开机状态下变化时，会发sticky类型的广播
                    int level = intent.getIntExtra("level", 0);
                    if (level == 100 || level == 50 || level == 0) {
                        logger.info("power battery: " + level);
                    }
                    break;
                case Intent.ACTION_SHUTDOWN://代表手机正常关机
                    logger.info("shutdown");
                    break;
                case "SWITCH_RESOLUTION"://切换分辨率
                    // The new code is applied and saved; for code 8 the saved "resolutionValue"
                    // selects the size, with 1920x1080 when none is saved.
                    resolution = intent.getIntExtra("resolution", 1);
                    if (resolution == 1) {
                        restartEncoder(640, 480);
                        PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 1);
                    } else if (resolution == 4) {
                        restartEncoder(1280, 720);
                        PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 4);
                    } else if (resolution == 8) {
                        resolutionValue = PreferenceHelper.getInstance().getString(MainActivity.this, "SAVE", "resolutionValue");
                        if (resolutionValue == null) {
                            restartEncoder(1920, 1080);
                        } else {
                            if (resolutionValue.contains("1920x1080")) {
                                restartEncoder(1920, 1080);
                            }else if (resolutionValue.contains("1440x1080")) {
                                restartEncoder(1440, 1080);
                            }
                        }
                        PreferenceHelper.getInstance().putInt(MainActivity.this, "SWITCH_RESOLUTION_SP", 8);
                    }
                    break;
                case "REMOVE_LOGO_RECEIVER"://是否去除logo
                    // The extra is named "removeLoge"; a missing extra turns the flag off.
                    mediaView.isRemoveLogo = intent.getBooleanExtra("removeLoge", false);
                    break;
            }
        }
    }

    /**
     * Starts the heartbeat with the shared handler, then the camera and location permission
     * request, whose callback builds the rest of the screen. The notification permission request
     * waits 80 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = org.apache.log4j.Logger.getLogger(MainActivity.class.getSimpleName());

        setContentView(R.layout.activity_main);
        ActivityStack.getInstance().addActivity(this);
        logger.info("onCreate");
        heartbeatHandler = new HeartbeatHandler(this, handler);
        heartbeatHandler.start();

        requestStartPermissions();
        // Request Notification Permission
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNotificationPermission();
            }
        }, 80000);
    }

    /**
     * Stops recordings before closing the camera, then nulls mediaView so later autofocus messages
     * and stop calls do nothing. The floating icon, receivers, heartbeat, location updates and
     * popup are released, and last every pending handler message and callback is dropped,
     * including the delayed notification request and timer tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.info("MainActivity---onDestory");
        stopLocalRecording();
        stopCloudRecording();
        releaseCamera();
        mediaView = null;
        if (floatShown && floatIcon != null) {
            windowManager.removeView(floatIcon);
            floatIcon = null;
            floatShown = false;
        }
        unregisterCloseDialogReceiver();
        if (heartbeatHandler != null) {
            heartbeatHandler.stop();
            heartbeatHandler = null;
        }
        if (locationHelper != null) {
            locationHelper.stopUpdates();
        }
        if (systemEventReceiver != null) {
            unregisterReceiver(systemEventReceiver);
            systemEventReceiver = null;
        }
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 分享列表回调
     *
     * @param id         请求号
     * @param shareList  分享设备列表
     * @param total      总数
     * @param rvsError   错误码
     */
    @Override
    public void onGetShareDevInfoCallBack(long id, ShareDevInfo[] shareList, int total, RvsError rvsError) {
        // Only the latest request's answer updates the count; a null or empty list shows 0.
        if (shareListRequestId == id) {
            if (shareList != null && shareList.length > 0) {
                shareCountText.setText(getString(R.string.share_count) + "：" + shareList.length);
            }else {
                shareCountText.setText(getString(R.string.share_count) + "：" + 0);
            }
        }
    }

    /**
     * Back opens the exit dialog instead of leaving the screen. After the login-expired dialog,
     * every key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (kicked) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // inPip is set before the receiver switch, so record toggles already see the new mode.
        inPip = isInPictureInPictureMode;
        setPipRecordReceiver(isInPictureInPictureMode);
    }

    /**
     * Runs each time the screen returns to the front. It restarts the autofocus loop, registers
     * the close-dialog receiver and removes a floating icon left from leaving. It also asks again
     * for the share list and re-reads the charge flags.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mediaView != null) {
            handler.sendEmptyMessage(1111);
            // A closed player has cleared the shared talk-back callback; the camera view takes it back.
            media.setRevAudioCallback(mediaView);
        }
        // A new receiver is made on first run or after unregisterCloseDialogReceiver nulled the
        // field; the filter is created alongside it.
        if (closeDialogReceiver == null) {
            closeDialogFilter = new IntentFilter();
            closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            closeDialogReceiver = new CloseDialogReceiver();
        }
        if (closeDialogReceiver != null && closeDialogFilter != null) {
            registerReceiver(closeDialogReceiver, closeDialogFilter);
        }
        // Back in front, the floating icon is removed, and the next showFloatingIcon makes a new
        // ImageView.
        if (floatShown && floatIcon != null) {
            windowManager.removeView(floatIcon);
            floatIcon = null;
            floatShown = false;
        }
        if (streamer != null) {
            streamer.setShareDevInfoCallBackListener(this);
            shareListRequestId = streamer.getShareDevInfoList(Long.parseLong(Streamer.getStreamer().getCID()));
        }
        /** 云录像计费类型 */
        chargeFlags = RvsInternal.getRvsInternalInstance().getChargeFlag2(Long.parseLong(Streamer.getStreamer().getCID()));
        if (chargeFlags != null && chargeFlags.length > 0) {
            hasChargeFlag = true;
        } else {
            hasChargeFlag = false;
            PreferenceHelper.getInstance().putBoolean(this, "REMOVE_LOGO", false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // An AccountHandler bound to the shared handler is created when none exists and set to
        // auto login on every start; onStop drops it, so each start after a stop makes a new one.
        if (accountHandler == null) {
            accountHandler = new AccountHandler(handler, this);
        }
        accountHandler.setAutoLogin(true);
        logger.info("MainActivity---onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();

        accountHandler = null;
        logger.info("MainActivity---onStop");
    }

    /**
     * Touch handler of the floating icon only. A move of at least 35 px on either axis from the
     * down point drags the window; anything shorter counts as a tap, which brings this app's task
     * to the front.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                floatStartX = floatParams.x;
                floatStartY = floatParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - touchDownX;
                float deltaY = event.getRawY() - touchDownY;
                // Example: down at (100, 200) and moved to (150, 210): deltaX 50 passes the
                // threshold, so the icon moves by (50, 10) from its start position.
                if ((Math.abs(deltaX) >= 35) || (Math.abs(deltaY) >= 35)) {
                    touchMoved = true;
                    floatParams.x = (int) (deltaX + floatStartX);
                    floatParams.y = (int) (deltaY + floatStartY);
                    windowManager.updateViewLayout(view, floatParams);
                } else {
                    touchMoved = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    // Only the first three running tasks are examined; the first whose top
                    // activity belongs to this package is moved to the front with the home screen
                    // behind it.
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(3);
                    for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                        if (getPackageName().equals(runningTaskInfo.topActivity.getPackageName())) {
                            activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMoved = false;
                break;
            default:
                break;
        }
        // Every event is consumed, so the icon receives no separate click events.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches no view consumed land here, and lifting the finger triggers an autofocus.
        if (event.getAction() == MotionEvent.ACTION_UP && mediaView != null) {
            mediaView.setAutoFocus();
        }
        return true;
    }

    /**
     * Storage is recomputed on every call. The values are in the megabyte scale from parseSizeToMb
     * and are truncated to long.
     */
    @Override
    public SpaceSizeBean setUsrDiskSize() {
        refreshStorageSize();
        // The bean from WitnessApplication is filled in place on each call and returned.
        SpaceSizeBean bean = WitnessApplication.getInstance().getSpaceSizeBean();
        bean.setPucPath(getExternalFilesDir("").getAbsolutePath() + "/AVS_" + getPackageName() + "/record");
        bean.setSetSpace(new Double(setSize).longValue());
        bean.setUsedSpace(new Double(usedSize).longValue());
        // Example: a free size of "25.60 GB" gives 25600 and a total of "122.88 GB" gives 122880.
        bean.setFreeSpace(new Double(parseSizeToMb(freeSizeText)).longValue());
        bean.setTotalSpace(new Double(parseSizeToMb(totalSizeText)).longValue());
        return bean;
    }

    /**
     * Registered in onResume for ACTION_CLOSE_SYSTEM_DIALOGS. When no icon is showing and the
     * overlay permission is granted, it adds the floating icon that leads back to this screen;
     * otherwise it does nothing.
     */
    private class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (floatShown) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                boolean canShowFloat = XXPermissions.isGranted(MainActivity.this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                if (canShowFloat) {
                    showFloatingIcon();
                }
            }
        }
    }
}
