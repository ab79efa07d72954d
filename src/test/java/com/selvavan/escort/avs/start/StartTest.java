package com.selvavan.escort.avs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocationClient;
import com.henleylee.lockpattern.PatternLockerView;
import com.mob.MobSDK;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LoadingActivity;
import com.selvavan.escort.avs.activity.LoginActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.PrivacyActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Start-up from the launcher: consent, SDK sign-in, routing, gesture unlock, privacy page, network toast. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the start-up worker thread post its results, then runs them on the main looper. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static Class<?> nextStarted(LoadingActivity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    private void saveSession(String session) {
        PreferenceHelper.getInstance().putBoolean(app, "SHOWAGREEMNET", false);
        PreferenceHelper.getInstance().putString(app, "SESSIONIDNAME", "SESSIONID", session);
    }

    @Test
    public void acceptingConsentRecordsItAndShowsTheGuidePages() {
        LoadingActivity activity = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        dialogView(R.id.right_button_text).performClick();
        idle(1500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.agreement_layout).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.g_viewpager)).getAdapter().getCount());
        assertEquals(Boolean.TRUE, MobSDK.getPolicyGrantResult());
        assertTrue(AMapLocationClient.isPrivacyAgreed());
        assertTrue(!PreferenceHelper.getInstance().getBoolean(app, "SHOWAGREEMNET", true));
    }

    @Test
    public void decliningConsentClosesTheApp() {
        LoadingActivity activity = launch();
        dialogView(R.id.left_button_text).performClick();
        assertTrue(activity.isFinishing());
        assertNull(MobSDK.getPolicyGrantResult());
    }

    @Test
    public void signInGivesCidAndDeviceNameAndSkipGoesToLogin() throws Exception {
        LoadingActivity activity = launch();
        dialogView(R.id.right_button_text).performClick();
        idleUntil(() -> VendorServer.self != null && VendorServer.self.name.length() > 0);

        String cid = Streamer.getStreamer().getCID();
        assertEquals(String.valueOf(VendorServer.self.cid), cid);
        assertEquals(Build.MODEL + " " + cid.substring(cid.length() - 4), Streamer.getStreamer().getDeviceName());
        assertNotNull(Streamer.getStreamer().getUserNameAndPwd());

        idle(1500);
        ((ViewPager) activity.findViewById(R.id.g_viewpager)).setCurrentItem(1);
        idle(600);
        View skip = activity.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(LoginActivity.class, nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whenSignInNeverComesLoadingFailsAfterSixSeconds() throws Exception {
        VendorServer.reachable = false;
        LoadingActivity activity = launch();
        dialogView(R.id.right_button_text).performClick();
        idle(1500);
        activity.findViewById(R.id.skip).performClick();
        idle(5000);
        assertNull(nextStarted(activity));

        idle(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.load_fail), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileLoadingShowsNoFailureLater() throws Exception {
        VendorServer.reachable = false;
        ActivityController<LoadingActivity> screen = Robolectric.buildActivity(LoadingActivity.class).setup();
        dialogView(R.id.right_button_text).performClick();
        idle(1500);
        screen.get().findViewById(R.id.skip).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        screen.get().finish();
        screen.pause().stop().destroy();
        idle(7000);
        assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted(screen.get()));
    }

    @Test
    public void laterLaunchesRouteBySavedSession() throws Exception {
        saveSession("");
        LoadingActivity first = launch();
        idle(1000);
        assertEquals(LoginActivity.class, nextStarted(first));

        saveSession("session-1");
        LoadingActivity second = launch();
        idle(1000);
        assertEquals(MainActivity.class, nextStarted(second));
    }

    private static void draw(PatternLockerView view, int... cells) {
        float size = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    (cells[i] % 3 + 0.5f) * size, (cells[i] / 3 + 0.5f) * size, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void gestureUnlockCountsWrongPatternsAndOpensMainOnTheRightOne() throws Exception {
        saveSession("session-1");
        PreferenceHelper.getInstance().putBoolean(app, "GestureState", true);
        PreferenceHelper.getInstance().putString(app, "GESTUREPWD", "gesture", "0-1-2-5");
        LoadingActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gesture_settings_layout).getVisibility());
        PatternLockerView locker = activity.findViewById(R.id.patternLocker);

        draw(locker, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.gesture_error_hint_message, 4),
                ((TextView) activity.findViewById(R.id.retry_hint)).getText().toString());
        idle(2000);
        assertNull(nextStarted(activity));

        draw(locker, 0, 1, 2, 5);
        assertEquals(MainActivity.class, nextStarted(activity));
    }

    @Test
    public void forgottenGestureClearsTheSessionAndOpensLogin() throws Exception {
        saveSession("session-1");
        PreferenceHelper.getInstance().putBoolean(app, "GestureState", true);
        PreferenceHelper.getInstance().putString(app, "GESTUREPWD", "gesture", "0-1-2-5");
        LoadingActivity activity = launch();

        activity.findViewById(R.id.cancel).performClick();

        assertEquals(LoginActivity.class, nextStarted(activity));
        assertEquals("", PreferenceHelper.getInstance().getString(app, "SESSIONIDNAME", "SESSIONID"));
        assertTrue(!PreferenceHelper.getInstance().getBoolean(app, "GestureState", true));
    }

    @Test
    public void consentTextOpensThePrivacyPage() {
        LoadingActivity activity = launch();
        TextView text = (TextView) dialogView(R.id.content_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[1].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), page.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, page).setup().get();
        assertEquals(app.getString(R.string.privacy_policy),
                ((TextView) privacy.findViewById(R.id.title_text)).getText().toString());
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        privacy.findViewById(R.id.back_button).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void losingTheNetworkShowsTheNoNetworkToast() {
        LoadingActivity activity = launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals("没有网络,请打开网络连接", ShadowToast.getTextOfLatestToast());
    }
}
