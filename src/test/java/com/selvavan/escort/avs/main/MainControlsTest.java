package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.DevActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.selvavan.escort.avs.utils.BitmapSaver;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.selvavan.escort.avs.utils.YuvImageUtils;
import com.taltavik.stub.RemoteViewer;
import com.taltavik.stub.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** M1, M4-M8 on the main screen of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        MainScreen.signedIn();
        PreferenceHelper.getInstance().putBoolean(app, "FIRST_ENTER", false);
        activity = MainScreen.open();
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    private Camera camera() {
        return ReflectionHelpers.getField(activity.findViewById(R.id.main_sufaceview), "camera");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void previewCarriesTheTimeWatermarkAndATapFocuses() {
        assertTrue(shadowOf(camera()).isPreviewing());
        RemoteViewer viewer = RemoteViewer.connect(3);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(camera()).invokePreviewCallback(MainScreen.frame(640, 480));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, new String(viewer.videoFrames.get(0), 0, 10));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void aHalfTransparentOverlayBlendsEachChromaPairOnce() {
        int[] argb = {0x80FF0000, 0x80FF0000, 0x80FF0000, 0x80FF0000};
        byte[] overlay = new byte[6];
        YuvImageUtils.argbToYuv(argb, overlay, 2, 2);
        byte[] frame = new byte[16 * 16 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        YuvImageUtils.blendAlpha(frame, overlay, argb, 2, 2, 16, 16);
        // half of the red's chroma (240, 90) over grey (128): the pair of the 2x2 block at row 6, column 8
        assertEquals(184, frame[16 * 16 + 3 * 16 + 8] & 0xFF);
        assertEquals(108, frame[16 * 16 + 3 * 16 + 9] & 0xFF);
    }

    @Test
    public void aSnapshotThatCannotBeWrittenIsNotReturnedAsSaved() {
        android.graphics.Bitmap snapshot = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        assertNull(BitmapSaver.saveAsJpeg(new java.io.File(app.getCacheDir(), "missing"), snapshot));
    }

    @Test
    public void resolutionChangeRestartsTheEncoder() {
        RemoteViewer viewer = RemoteViewer.connect(3);
        app.sendBroadcast(new Intent("SWITCH_RESOLUTION").putExtra("resolution", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, PreferenceHelper.getInstance().getInt(app, "SWITCH_RESOLUTION_SP", 1));
        shadowOf(camera()).invokePreviewCallback(MainScreen.frame(1280, 720));
        assertEquals(1280 * 720 * 3 / 2, viewer.videoFrames.get(viewer.videoFrames.size() - 1).length);
    }

    @Test
    public void muteSwitchCameraAndTorch() {
        ImageView audio = activity.findViewById(R.id.audio_icon);
        assertEquals(R.mipmap.mute2, shadowOf(audio.getDrawable()).getCreatedFromResId());
        tap(R.id.audio_layout);
        assertEquals(R.mipmap.mute, shadowOf(audio.getDrawable()).getCreatedFromResId());
        tap(R.id.switch_camera_layout);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera.Parameters parameters = camera().getParameters();
        shadowOf(parameters).setSupportedFlashModes("off", "torch");
        camera().setParameters(parameters);
        tap(R.id.light_layout);
        assertTrue(activity.findViewById(R.id.light_icon).isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
    }

    @Test
    public void lockAsksForAdminThenLocks() {
        tap(R.id.menu_lock);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());
        DevicePolicyManager policy = app.getSystemService(DevicePolicyManager.class);
        shadowOf(policy).setActiveAdmin(ReflectionHelpers.getField(activity, "adminComponent"));
        tap(R.id.menu_lock);
        assertTrue(app.getSystemService(android.app.KeyguardManager.class).isDeviceLocked());
    }

    @Test
    public void lockWithoutAccountInfoAsksForAdmin() {
        VendorServer.sessionEmail = null;
        activity = MainScreen.open();
        tap(R.id.menu_lock);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void navigationOpensGoogleMapsWithTheReturnIconElseTheHint() {
        tap(R.id.navigation_icon);
        assertEquals(app.getString(R.string.please_install_map), ShadowToast.getTextOfLatestToast());

        android.content.ComponentName maps = new android.content.ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, launcher);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.navigation_icon);
        assertEquals(maps.getPackageName(), shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ImageView floatIcon = ReflectionHelpers.getField(activity, "floatIcon");
        assertTrue(floatIcon.isAttachedToWindow());
    }

    @Test
    public void topMenuOpensDevicesAndSettings() {
        assertEquals(DevActivity.class.getName(), menu(R.id.menu_device));
        assertEquals(SettingActivity.class.getName(), menu(R.id.menu_setting));
    }

    private String menu(int id) {
        tap(R.id.video_menu_main);
        ((android.widget.PopupWindow) ReflectionHelpers.getField(activity, "menuPopup")).getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void topMenuOpensTheLocalMapAndTheCloudMapOnlyWithPackage() {
        assertEquals(com.selvavan.escort.avs.activity.LocalVideoMapActivity.class.getName(), menu(R.id.menu_camera));
        assertEquals(null, menu(R.id.menu_location));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        com.taltavik.stub.VendorServer.self.packages.add(1);
        activity = MainScreen.open();
        assertEquals(com.selvavan.escort.avs.activity.CloudVideoMapActivity.class.getName(), menu(R.id.menu_location));
    }

    @Test
    public void backAsksThenExits() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginElsewhereNamesTheAccountAndLeadsToLogin() {
        // the user logged in on this phone's login screen
        MainScreen.closeAll();
        com.selvavan.escort.avs.activity.LoginActivity login = Robolectric.setupActivity(com.selvavan.escort.avs.activity.LoginActivity.class);
        ((android.widget.EditText) login.findViewById(R.id.login_phone_input)).setText("me@mail.test");
        ((android.widget.EditText) login.findViewById(R.id.login_pwd_input)).setText("pw123456");
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.login_pwd_input));
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity = MainScreen.open();

        com.taltavik.stub.ShadowNativeAccount.loginFromAnotherPhone("me@mail.test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.none, "me@mail.test"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.selvavan.escort.avs.activity.LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareCountOpensShareListOnlyWithPackage() {
        tap(R.id.share_count);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        com.taltavik.stub.VendorServer.self.packages.add(1);
        activity = MainScreen.open();
        tap(R.id.share_count);
        assertEquals(com.selvavan.escort.avs.activity.DevShareListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
