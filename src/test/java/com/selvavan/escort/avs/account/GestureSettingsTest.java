package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.henleylee.lockpattern.PatternLockerView;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingGestureActivity;
import com.selvavan.escort.avs.activity.SettingSetGestureActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A6: set a gesture by drawing it twice; turn the start-up lock on and off. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Draws through the cells (row * 3 + column) with a finger. */
    private static void draw(Activity activity, int... cells) {
        PatternLockerView view = activity.findViewById(R.id.set_gesture_locker);
        float size = view.getWidth() / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * size;
            float y = (cells[i] / 3 + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawsAGestureTwiceAndTurnsTheStartUpLockOnAndOff() {
        SettingGestureActivity settings = Robolectric.setupActivity(SettingGestureActivity.class);
        tap(settings, R.id.gestureSwitch);
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        SettingSetGestureActivity set = Robolectric.buildActivity(SettingSetGestureActivity.class, request).setup().get();

        draw(set, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.gesture_draw_again), text(set, R.id.set_gesture_hint));
        draw(set, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.gesture_saved), toast());
        assertTrue(set.isFinishing());
        assertEquals("0-1-2-5", PreferenceHelper.getInstance().getString(set, "GESTUREPWD", "gesture"));

        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getInstance().getBoolean(settings, "GestureState", false));
        tap(settings, R.id.gestureSwitch);
        assertFalse(PreferenceHelper.getInstance().getBoolean(settings, "GestureState", true));
    }

    @Test
    public void refusesAShortPatternAndAMismatch() {
        SettingSetGestureActivity set = Robolectric.setupActivity(SettingSetGestureActivity.class);
        draw(set, 0, 1, 2);
        assertEquals(View.VISIBLE, set.findViewById(R.id.set_gesture_error).getVisibility());
        assertEquals(set.getString(R.string.gesture_minimum_points, 4), text(set, R.id.set_gesture_error));

        draw(set, 0, 1, 2, 5);
        draw(set, 0, 3, 6, 7);
        assertEquals(set.getString(R.string.gesture_patterns_differ), text(set, R.id.set_gesture_error));
        assertFalse(set.isFinishing());
        assertEquals("", PreferenceHelper.getInstance().getString(set, "GESTUREPWD", "gesture"));
    }

    @Test
    public void lockStaysOffWhenNoGestureIsDrawn() {
        PreferenceHelper.getInstance().putString(org.robolectric.RuntimeEnvironment.getApplication(), "GESTUREPWD", "gesture", "-1");
        SettingGestureActivity settings = Robolectric.setupActivity(SettingGestureActivity.class);
        tap(settings, R.id.gestureSwitch);
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertFalse(PreferenceHelper.getInstance().getBoolean(settings, "GestureState", false));
    }
}
