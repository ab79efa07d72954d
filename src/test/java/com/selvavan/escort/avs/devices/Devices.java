package com.selvavan.escort.avs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.widget.PopupWindow;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The service's accounts and devices for the device tests, and what a user reads on screen. */
final class Devices {
    static final String PASSWORD = "secret1";

    private Devices() {
    }

    static void account(String email) {
        VendorServer.Account account = new VendorServer.Account();
        account.email = email;
        account.password = PASSWORD;
        VendorServer.accounts.put(email, account);
    }

    /** Logs the account in on this phone through the SDK, as the login screen does. */
    static void login(String email) {
        Streamer.getStreamer().loginByEmail(email, PASSWORD);
        ShadowLooper.idleMainLooper();
    }

    /** A device of owner with the given cloud packages, each expiring on 2027-03-01. */
    static VendorServer.Device device(long cid, String owner, String name, int... packages) {
        VendorServer.Device device = new VendorServer.Device();
        device.cid = cid;
        device.owner = owner;
        device.name = name;
        for (int id : packages) {
            device.packages.add(id);
            device.expireDates.put(id, "2027-03-01");
        }
        VendorServer.devices.put(cid, device);
        return device;
    }

    static void share(long cid, String email) {
        VendorServer.Share share = new VendorServer.Share();
        share.sharedId = "s" + VendorServer.shares.size() + cid;
        share.cid = cid;
        share.email = email;
        share.time = "2026-12-01 10:00:00";
        VendorServer.shares.add(share);
    }

    /**
     * Opens the main screen (a phone with one back camera, permissions granted) and taps an entry of
     * its top menu; returns the screen that entry starts.
     */
    static <T extends Activity> T fromMainMenu(int entry, Class<T> type) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Streamer.getStreamer().init(app);
        PreferenceHelper.getInstance().putBoolean(app, "FIRST_ENTER", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.video_menu_main).performClick();
        ((PopupWindow) ReflectionHelpers.getField(main, "menuPopup")).getContentView().findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The view of row i, laid out as on a phone screen. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger drags the list down from its top. */
    static void pullDown(View refresh) {
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        ShadowLooper.idleMainLooper();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
