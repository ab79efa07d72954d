/*
 * Runs the startup screen. It starts SDK login and camera stream setup on a background thread,
 * while the UI shows the privacy agreement, a gesture-lock check or two guide pages before handing
 * off to the login or main screen. If a stored RESET_SYMBOL flag is set, onCreate only shows a
 * notice whose button closes this screen. messageHandler is shared with the init helper: what 1999
 * marks loading as done, and what 2000 drives a one-second poll started by the skip button.
 * startMainActivity picks LoginActivity or MainActivity by whether a session id is stored, then
 * finishes this screen.
 */
package com.selvavan.escort.avs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.adapter.ViewPagerAdapter;
import com.selvavan.escort.avs.utils.DisplayUtils;
import com.selvavan.escort.avs.utils.LogcatWriter;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.selvavan.escort.avs.widget.WitnessAvsInitHelp;
import com.henleylee.lockpattern.Cell;
import com.henleylee.lockpattern.OnPatternChangedListener;
import com.henleylee.lockpattern.PatternHelper;
import com.henleylee.lockpattern.PatternLockerView;
import com.taltavik.rvs.internal.RvsLog;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.rvs.streamer.codec.VideoType;
import com.taltavik.rvs.streamer.param.CameraCapacity;
import com.taltavik.rvs.streamer.param.Capacity;
import com.taltavik.rvs.streamer.param.StreamProperty;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LoadingActivity extends BaseActivity implements OnPatternChangedListener, ViewPager.OnPageChangeListener {

    private static final String TAG = "LoadingActivity";
    private PatternLockerView patternLocker;
    private RelativeLayout splashLayout;
    private TextView gestureTipView;
    private TextView retryHintView;
    private TextView cancelButton;
    private LinearLayout gestureSettingsLayout;
    /**
     * Read from preferences in proceedAfterAgreement; when it is true and a stored pattern exists,
     * the gesture check is shown instead of moving on.
     */
    private boolean gestureEnabled;
    /**
     * When empty, the next drawn pattern is recorded as the first entry; otherwise each drawing is
     * compared against it.
     */
    private String gesturePwd;//保存的手势密码
    private RelativeLayout agreementLayout;
    /**
     * Read once in onCreate, defaulting to true. The agreement confirm button stores false in
     * preferences but does not update this field.
     */
    private boolean showAgreement;
    private Logger logger;
    private ViewPager guidePager;
    private TextView tipView;
    private LinearLayout dotsLayout;
    private ProgressBar loadingProgress;
    private ImageView[] dots;
    private ImageView dot;
    /**
     * Set only by what 1999 on messageHandler; read by the skip button and by each poll tick.
     */
    private boolean loadingDone;
    /**
     * Counts poll ticks that found loading unfinished; reset to 0 on success or on failure.
     */
    private int queryCount;
    private TextView skipView;
    private Animation fadeAnimation;
    private int videoWidth; //宽
    private int videoHeight; //高
    private int maxFps;
    private int bitRate;
    private int frameRate;
    private String definitionSetting;//清晰度设置
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 1999: loading has finished
                case 1999:
                    loadingDone = true;
                    break;

                // 2000: poll once a second until loading has finished
                case 2000:

                    // Success on any tick leaves for the next screen. removeMessages drops any
                    // what-2000 message still queued.
                    if (loadingDone) {

                        queryCount = 0;
                        messageHandler.removeMessages(2000);
                        if (loadingProgress.getVisibility() == View.VISIBLE) {
                            loadingProgress.setVisibility(View.GONE);
                        }

                        startMainActivity();

                    } else {

                        // Trace: skip pressed at t=0 posts the first tick at 1 s. Unfinished ticks
                        // count 1 to 5 and repost. The tick at about 6 s makes the count 6, which
                        // exceeds 5 and shows the failure dialog.
                        queryCount += 1;
                        Log.i("LoadingActivity", "handleMessage---queryCount: " + queryCount);
                        if (queryCount > 5) {

                            queryCount = 0;
                            loadingProgress.setVisibility(View.GONE);
                            messageHandler.removeMessages(2000);
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                            // Not cancelable, so the only way out is the button, which finishes
                            // this screen.
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.load_fail));
                            builder.setPositiveButton(getString(R.string.reconfirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                            builder.show();

                        } else {
                            messageHandler.sendEmptyMessageDelayed(2000, 1000);
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Counts down on each mismatching pattern. The hint is updated only while the count is 0 or
     * more. Starting from 5, misses one to five show 4 down to 0, and the sixth miss (count -1)
     * leaves the 0 hint showing.
     */
    private int retryCount = 5;//剩余重试次数

    /**
     * Both gesture steps go through here. With no pattern held, a drawing of at least 4 cells is
     * turned into a string and kept as gesturePwd; shorter ones only show the minimum-length hint.
     * With a pattern held, a matching drawing is saved to preferences, hides the gesture layout
     * and opens the next screen. A mismatch shows the remaining retries.
     */
    @SuppressLint("StringFormatInvalid")
    private void handleCreatePattern(int size, List<Cell> cells) {

        patternLocker.setPatternStatus(2);

        if (TextUtils.isEmpty(gesturePwd)) {
            // A null list or one of 3 cells is rejected; 4 or more cells are accepted.
            if (cells == null || cells.size() < 4) {
                //绘制长度不足，最少4个点以上
                patternLocker.setPatternStatus(2);
                String paras = String.format(this.getResources().getString(R.string.unlock_squence_minium),
                        4);
                retryHintView.setVisibility(View.VISIBLE);
                retryHintView.setText(paras + "");

            } else {

                gesturePwd = PatternHelper.patternToString(size, cells);
                gestureTipView.setText(this.getResources().getString(R.string.gesture_not_same));

                Log.i(TAG, "handleCreatPatternPassword->gesturePwd recorded");

            }
        } else {
            String confirmGesturePwd = PatternHelper.patternToString(size, cells);

            if (!TextUtils.equals(gesturePwd, confirmGesturePwd)) {
                retryCount--;
                patternLocker.setPatternStatus(2);
                retryHintView.setVisibility(View.VISIBLE);
                if (retryCount >= 0) {
                    retryHintView.setText(String.format(this.getString(R.string.gesture_error_hint_message), retryCount));
                }

            } else {
                // Stored under file GESTUREPWD and key gesture, the same place
                // proceedAfterAgreement reads and the forget-password button overwrites.
                PreferenceHelper.getInstance().putString(this, "GESTUREPWD",
                        "gesture", gesturePwd);

                Log.i(TAG, "handleCreatPatternPassword->finish");

                gestureSettingsLayout.setVisibility(View.GONE);

                startMainActivity();

            }

        }


    }

    /**
     * Pushes session and camera settings into the Streamer singleton; initSdk calls it before
     * streamLogin. applyResolution must run first because the StreamProperty below reads the size,
     * bitrate and frame fields it fills. The numeric modes are passed through as given.
     */
    private void startStreamer(boolean echoCancel) {

        applyResolution();

        Streamer streamer = Streamer.getStreamer();

        Capacity capacity = new Capacity();
        if (echoCancel) {
            capacity.setEchoCancelMode(1);
        } else {
            capacity.setEchoCancelMode(0);

        }
        capacity.setRecordMode(2);
        capacity.setRunMode(3);

        capacity.setTimeZoneMode(0);
        streamer.setCapacity(capacity);

        CameraCapacity cameraCapacity = new CameraCapacity();
        cameraCapacity.setStreamType(0);

        cameraCapacity.setTorchEnable(true);
        cameraCapacity.setPicType(5);

        cameraCapacity.setPtzMoveMode(7);

        // A stored supportFHD maps to definition 13, support maps to 5, and any other string maps
        // to 1. A null value leaves the CameraCapacity definition unset here.
        definitionSetting = PreferenceHelper.getInstance().getString(this,
                "SAVE", "back_support_hd");

        if (definitionSetting != null) {
            if (definitionSetting.equals("supportFHD")) {
                cameraCapacity.setDefinition(13);

            } else if (definitionSetting.equals("support")) {
                cameraCapacity.setDefinition(5);

            } else {
                cameraCapacity.setDefinition(1);

            }
        }

        streamer.getMedia().setCameraCapacity(cameraCapacity);

        // Argument order is width, height, a fixed 0, bitRate, maxFps and frameRate. With
        // resolution setting 1 this gives 640, 480, 0, 1536000, 25 and 30.
        StreamProperty property = new StreamProperty(videoWidth,
                videoHeight, 0, bitRate,
                maxFps, frameRate, VideoType.H264);

        streamer.getMedia().setCameraStreamProperty(property);
    }

    /**
     * Builds the two guide pages and one 8dp dot per page with a 12dp right margin, then selects
     * dot 0. skipView lives on the second page, so this must run before setupListeners attaches
     * its click listener.
     */
    private void setupGuidePages() {
        List<View> views = new ArrayList<>();

        LayoutInflater lf = LayoutInflater.from(this);

        View guide1 = lf.inflate(R.layout.item_splash1, null);
        View guide2 = lf.inflate(R.layout.item_splash2, null);

        skipView = guide2.findViewById(R.id.skip);

        views.add(guide1);
        views.add(guide2);

        ViewPagerAdapter adapter = new ViewPagerAdapter(views);

        guidePager.setAdapter(adapter);
        guidePager.setCurrentItem(0);

        dots = new ImageView[views.size()];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0,
                DisplayUtils.dpToPx(this, 12.0F), 0);

        lp.width = DisplayUtils.dpToPx(this, 8.0F);
        lp.height = DisplayUtils.dpToPx(this, 8.0F);
        //创建并设置引导点图标
        for (int i = 0; i < views.size(); i++) {
            // Every dot shares the same LayoutParams object; the dots array is what updateDots
            // reads.
            dot = new ImageView(this);
            dot.setLayoutParams(lp);
            dots[i] = dot;
            //添加到界面
            dotsLayout.addView(dots[i]);
        }

        updateDots(0);
        // Loaded here and attached to skipView when the second page is selected.
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);

    }

    /**
     * Runs on the background thread started in onCreate. The handler is attached before login. The
     * streamer is configured, with echo cancellation off, between account login and stream login.
     */
    private void initSdk() {

        logger.info("initSDk");

        WitnessAvsInitHelp initHelp = WitnessAvsInitHelp.getInstance(this);
        initHelp.setApplicationSymbol(initHelp.getSymbolData());
        initHelp.setHandle(messageHandler);
        initHelp.login();

        startStreamer(false);

        initHelp.streamLogin();
    }

    private void bindViews() {

        splashLayout = findViewById(R.id.splash_layout);

        gestureTipView = findViewById(R.id.gesture_tip);
        retryHintView = findViewById(R.id.retry_hint);
        patternLocker = findViewById(R.id.patternLocker);

        cancelButton = findViewById(R.id.cancel);
        tipView = findViewById(R.id.tip);
        tipView.setVisibility(View.VISIBLE);
        gestureSettingsLayout = findViewById(R.id.gesture_settings_layout);
        // Stays hidden until proceedAfterAgreement finds an enabled gesture with a stored pattern.
        gestureSettingsLayout.setVisibility(View.GONE);

        // The cancel view acts as the forget-password button; onClick handles it through
        // R.id.cancel.
        cancelButton.setText(this.getString(R.string.forget_password));
        cancelButton.setVisibility(View.VISIBLE);

        agreementLayout = findViewById(R.id.agreement_layout);
        guidePager = findViewById(R.id.g_viewpager);
        dotsLayout = findViewById(R.id.ll_container);

        loadingProgress = findViewById(R.id.loading_progress);
    }

    private void setupListeners() {
        patternLocker.setOnPatternChangedListener(this);
        cancelButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        guidePager.addOnPageChangeListener(this);
    }

    /**
     * Finds the first two 《…》 titles in the text and passes their bounds, brackets included and
     * end exclusive. Trace: for "Read 《A》 and 《B》" start is 5, firstEnd 8, secondStart 13 and
     * secondEnd 16. Empty text leaves all four at 0. Text without 《 gives start -1, which setSpan
     * rejects with an exception.
     */
    private void setPrivacyLinks(final TextView agreementText, String agreement) {

        int start = 0;
        int firstEnd = 0;
        int secondStart = 0;
        int secondEnd = 0;

        if (!TextUtils.isEmpty(agreement)) {

            start = agreement.indexOf("《");
            firstEnd = agreement.indexOf("》", start) + 1;

            secondStart = agreement.indexOf("《", firstEnd);
            secondEnd = agreement.indexOf("》", secondStart) + 1;
        }

        applyClickableSpans(agreementText, agreement, start, firstEnd,
                secondStart, secondEnd);


    }


    /**
     * The selected index gets dot_selected and all others get dot; an index outside the array
     * leaves every dot unselected.
     */
    private void updateDots(int selectedPos) {

        for (int i = 0; i < dots.length; i++) {

            if (selectedPos == i) {

                dots[selectedPos].setBackgroundResource(R.drawable.dot_selected);
            } else {

                dots[i].setBackgroundResource(R.drawable.dot);

            }
        }
    }

    /**
     * Decides the next step once the agreement is settled. With gestures enabled and a stored
     * pattern, the gesture check is shown. Otherwise, with showAgreement true, the agreement
     * layout appears after 1500 ms; if not, the next screen opens after 1000 ms. When reached from
     * the dialog's confirm button, showAgreement still holds true from onCreate, so the layout
     * path is taken.
     */
    private void proceedAfterAgreement() {
        splashLayout.setVisibility(View.GONE);

        gestureEnabled = PreferenceHelper.getInstance().getBoolean(LoadingActivity.this,
                "GestureState", false);
        gesturePwd = PreferenceHelper.getInstance().getString(this, "GESTUREPWD",
                "gesture");

        // The forget-password button stores "-1" as the pattern, which is non-empty, but it also
        // sets GestureState to false, so this check fails.
        if (gestureEnabled && !TextUtils.isEmpty(gesturePwd)) {
            gestureSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            gestureSettingsLayout.setVisibility(View.GONE);
            if (showAgreement) {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agreementLayout.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            } else {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity();
                    }
                }, 1000);
            }
        }
    }


    /**
     * Each title range gets an underline span and a click span. The click span opens
     * PrivacyActivity with the page address and title as extras and colors its text with
     * colorPrimaryDark. LinkMovementMethod is set last so taps on the text reach the click spans.
     */
    private void applyClickableSpans(TextView agreementText, final String agreement,
                                     int start, int firstEnd, int secondStart, int secondEnd) {

        SpannableStringBuilder sb = new SpannableStringBuilder(agreement);

        UnderlineSpan us = new UnderlineSpan();
        sb.setSpan(us, start, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan us2 = new UnderlineSpan();
        sb.setSpan(us2, secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickAgreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(LoadingActivity.this,
                        PrivacyActivity.class).putExtra("url",
                        "https://www.camera-app.example/docs/UserAgreement.html").putExtra("title", getString(R.string.user_agreement)));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                ds.setUnderlineText(false);

            }
        };
        sb.setSpan(clickAgreement, start, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(LoadingActivity.this,
                        PrivacyActivity.class).putExtra("url",
                        "https://www.camera-app.example/docs/PrivacyPolicy.html").putExtra("title", getString(R.string.privacy_policy)));
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorPrimaryDark));

                ds.setUnderlineText(false);
            }
        };
        sb.setSpan(clickPrivacy, secondStart, secondEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        agreementText.setText(sb);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //设置帧率等信息
    private void  applyResolution(){

        // Fills the size, bitrate and frame fields from the stored SWITCH_RESOLUTION_SP setting,
        // which defaults to 1. Setting 1 gives 640x480 at 1536000, setting 4 gives 1280x720 at
        // 3072000, and setting 8 gives 1920x1080 or 1440x1080 at 2048000. Any other value leaves
        // the fields as they were, which is 0 on the first call.
        int resolution = PreferenceHelper.getInstance().getInt(this,
                "SWITCH_RESOLUTION_SP", 1);

        if(resolution == 1){
            videoWidth = 640;
            videoHeight = 480;
            bitRate = 1536000;
            maxFps = 25;
            frameRate = 30;

        }else if(resolution == 4) {
            videoWidth = 1280;
            videoHeight = 720;
            bitRate = 3072000;
            maxFps = 15;
            frameRate = 30;

        }else if(resolution == 8){

            String cameraResolution = PreferenceHelper.getInstance().getString(this,
                    "SAVE", "resolutionValue");

            // A null value picks 1920x1080. A stored string containing neither size leaves width
            // and height unchanged, while bitrate and frame values still change.
            if(cameraResolution == null){
                videoWidth = 1920;
                videoHeight = 1080;
            }else {

                if (cameraResolution.contains("1920x1080")) {

                    videoWidth = 1920;
                    videoHeight = 1080;

                } else if (cameraResolution.contains("1440x1080")) {

                    videoWidth = 1440;
                    videoHeight = 1080;
                }
            }

            bitRate = 2048000;
            maxFps = 10;
            frameRate = 30;
        }

    }


    /**
     * Modal agreement dialog. Cancel closes this screen. Confirm records consent with the location
     * and MobSDK libraries, stores SHOWAGREEMNET as false so later launches skip the dialog, and
     * continues through proceedAfterAgreement.
     */
    private void showAgreementDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View agreementView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);

        TextView titleView = agreementView.findViewById(R.id.dialog_title);
        titleView.setText(getString(R.string.agreement_tip));
        TextView agreementText = agreementView.findViewById(R.id.content_text);
        final String agreement = getString(R.string.privacy_tip);

        final TextView cancelButton = agreementView.findViewById(R.id.left_button_text);
        final TextView confirmButton = agreementView.findViewById(R.id.right_button_text);
        confirmButton.setText(getString(R.string.agisse_and_continue));

        builder.setView(agreementView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.show();

        setPrivacyLinks(agreementText, agreement);

        //设置dialog宽
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is the screen width minus 360dp converted to pixels; the RESET_SYMBOL notice
        // subtracts 420dp instead.
        params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 360.0F);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        //dialog背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingActivity.this.finish();
                dialog.dismiss();
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                AMapLocationClient.updatePrivacyAgree(LoadingActivity.this, true);
                AMapLocationClient.updatePrivacyShow(LoadingActivity.this, true, true);
                MobSDK.submitPolicyGrantResult(true, null);

                PreferenceHelper.getInstance().putBoolean(LoadingActivity.this,
                        "SHOWAGREEMNET", false);

                proceedAfterAgreement();
            }
        });
    }

    /**
     * Starts logcat capture before leaving. A null or empty stored session id leads to
     * LoginActivity, and any other value leads to MainActivity; this screen finishes either way.
     * It is reached from the poll, the gesture check, the delayed step in proceedAfterAgreement
     * and the skip button.
     */
    private void startMainActivity() {

        LogcatWriter.startLogcatCapture(getApplicationContext());

        String sessionId = PreferenceHelper.getInstance().getString(this,
                "SESSIONIDNAME", "SESSIONID");

        logger.info("startMainActivity---sessionId empty: " + TextUtils.isEmpty(sessionId));
        if (TextUtils.isEmpty(sessionId)) {

            startActivity(new Intent(this, LoginActivity.class));

        } else {

            startActivity(new Intent(this, MainActivity.class));

        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        setTransparentStatusBar(R.color.app_background);
        logger = Logger.getLogger("LoadingActivity.class");

        // Turns off the SDK's own logging before initSdk can start.
        RvsLog.enableLog(false);
        // Order matters: setupListeners uses skipView, which setupGuidePages finds on the second
        // page.
        bindViews();
        setupGuidePages();
        setupListeners();

        // With RESET_SYMBOL set, no SDK init runs and the only action is the acknowledgment
        // button, which finishes this screen. The flag is not cleared here.
        if (PreferenceHelper.getInstance().getBoolean(this, "RESET_SYMBOL", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View symbolChangeView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
            final ImageView cancelImage = symbolChangeView.findViewById(R.id.cancel_img);

            TextView titleDialog = symbolChangeView.findViewById(R.id.dialog_title);
            final TextView contentText = symbolChangeView.findViewById(R.id.content_text);

            final TextView cancelButton = symbolChangeView.findViewById(R.id.left_button_text);
            final TextView confirmButton = symbolChangeView.findViewById(R.id.right_button_text);

            titleDialog.setText(this.getString(R.string.agreement_tip));
            contentText.setText(this.getString(R.string.symbol_changed_notification));

            contentText.setTextColor(getResources().getColor(R.color.color_black));
            confirmButton.setText(getText(R.string.acknowledged));

            cancelImage.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            builder.setCancelable(false);
            builder.setView(symbolChangeView);

            final AlertDialog dialog = builder.create();
            dialog.show();

            //设置dialog宽
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 420.0F);
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            //dialog背景透明
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LoadingActivity.this.finish();
                }
            });

        } else {

            // initSdk runs off the main thread while the agreement or gesture UI appears; its
            // results come back through messageHandler.
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    initSdk();
                }
            }.start();

            // The default of true means a first launch shows the dialog.
            showAgreement = PreferenceHelper.getInstance().getBoolean(this,
                    "SHOWAGREEMNET", true);
            if (showAgreement) {

                showAgreementDialog();

            } else {

                proceedAfterAgreement();

            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading polls and the delayed steps end with the screen, so none opens a dialog or
        // the next screen after the user left.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPatternComplete(PatternLockerView PatternLockerView, List<Cell> cells) {
        // The view's side is passed as the grid size for patternToString.
        handleCreatePattern(PatternLockerView.getSide(), cells);
    }

    @Override
    public void onPatternChange(PatternLockerView PatternLockerView, List<Cell> cells) {

    }

    @Override
    public void onPatternClear() {

    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
        //ViewPager滑动中触发，i是当前第几页
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        //ViewPager界面切换时触发
        updateDots(position);
        // Position 1 is the last guide page; 500 ms after it is selected, the skip view appears
        // with the fade animation attached.
        if (position == 1) {

            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipView.setVisibility(View.VISIBLE);

                    skipView.setAnimation(fadeAnimation);

                }
            }, 500);

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Forget password: turns off auto login, replaces the stored pattern with "-1", disables
        // the gesture check and blanks the session id, then opens LoginActivity. The
        // AccountHandler gets a null handler, since only setAutoLogin is used.
        if(v.getId() == R.id.cancel){

            AccountHandler accountHandler = new AccountHandler(null, LoadingActivity.this);
            accountHandler.setAutoLogin(false);

            PreferenceHelper.getInstance().putString(LoadingActivity.this, "GESTUREPWD", "gesture", "-1");
            PreferenceHelper.getInstance().putBoolean(LoadingActivity.this, "GestureState", false);
            PreferenceHelper.getInstance().putString(LoadingActivity.this, "SESSIONIDNAME", "SESSIONID","");
            startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
            finish();

        }else if(v.getId() == R.id.skip){

            // Skip hides the guide and shows progress. If loading has already finished, it leaves
            // at once; otherwise the first poll tick is posted one second later.
            guidePager.setVisibility(View.GONE);
            dotsLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);

            if (loadingDone) {
                loadingProgress.setVisibility(View.GONE);
                startMainActivity();
            } else {
                messageHandler.sendEmptyMessageDelayed(2000, 1000);
            }
        }
    }
}
