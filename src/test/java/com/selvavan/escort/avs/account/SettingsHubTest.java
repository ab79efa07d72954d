package com.selvavan.escort.avs.account;

import static com.selvavan.escort.avs.account.AccountUi.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingActivity;
import com.taltavik.rvs.streamer.Streamer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A4: the settings hub opens each settings screen, the service transfer and the orders. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void opensEachScreen() {
        account("me@mail.example", "pw1");
        Streamer.getStreamer().loginByEmail("me@mail.example", "pw1");
        ShadowLooper.idleMainLooper();
        SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);
        int[] rows = {R.id.setting_account_item, R.id.setting_video_item, R.id.setting_open_live_item,
                R.id.setting_gesture_item, R.id.setting_transfer_item, R.id.setting_orders_item};
        String[] screens = {"SettingAccountActivity", "SettingResolutionActivity", "SettingOpenLiveActivity",
                "SettingGestureActivity", "TransferServiceListActivity", "WebOrderDetailActivity"};
        for (int i = 0; i < rows.length; i++) {
            tap(hub, rows[i]);
            assertEquals("com.selvavan.escort.avs.activity." + screens[i], next(hub));
            if (i == 0) {
                assertEquals("me@mail.example", shadowOf(hub).peekNextStartedActivity().getStringExtra("PhoneNum"));
            }
            shadowOf(hub).getNextStartedActivity();
        }
    }
}
