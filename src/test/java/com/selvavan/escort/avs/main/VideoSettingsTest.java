package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.SettingResolutionActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.rvs.streamer.Streamer;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** M9: resolution, logo removal (needs a package) and encoding mode on the video settings screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer.Device me;

    @Before
    public void setUp() {
        TestSupport.reset();
        Streamer.getStreamer().init(app);
        me = VendorServer.signIn("phone");
    }

    private static Intent lastBroadcast(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void resolutionLogoAndEncodingChoices() {
        SettingResolutionActivity activity = Robolectric.buildActivity(SettingResolutionActivity.class).setup().get();
        activity.findViewById(R.id.resolution_4).performClick();
        assertEquals("SWITCH_RESOLUTION", lastBroadcast(app).getAction());
        assertEquals(4, lastBroadcast(app).getIntExtra("resolution", 0));
        activity.findViewById(R.id.resolution_8).performClick();
        assertEquals(app.getString(R.string.resolution_1080_unsupported), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.remove_logo_off).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.popup_content);
        assertEquals(app.getString(R.string.remove_logo_needs_cloud), message.getText().toString());

        me.packages.add(1);
        activity = Robolectric.buildActivity(SettingResolutionActivity.class).setup().get();
        activity.findViewById(R.id.remove_logo_off).performClick();
        assertEquals("REMOVE_LOGO_RECEIVER", lastBroadcast(app).getAction());
        assertFalse(lastBroadcast(app).getBooleanExtra("removeLoge", true));

        activity.findViewById(R.id.encode_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceHelper.getInstance().getBoolean(app, "ENCODE_MODE", true));
    }

    @Test
    @Config(qualifiers = "de")
    public void opensWhereTheDecimalSeparatorIsAComma() {
        SettingResolutionActivity activity = Robolectric.buildActivity(SettingResolutionActivity.class).setup().get();
        TextView free = activity.findViewById(R.id.free_space_text);
        assertEquals(app.getString(R.string.free_space_label) + "0.00 GB", free.getText().toString());
    }

    @Test
    public void aTouchThatMovesNothingKeepsTheReservedSize() {
        SettingResolutionActivity activity = Robolectric.buildActivity(SettingResolutionActivity.class).setup().get();
        SeekBar bar = activity.findViewById(R.id.space_seek_bar);
        activity.onStartTrackingTouch(bar);
        activity.onStopTrackingTouch(bar);
        assertEquals("", PreferenceHelper.getInstance().getString(app, "setSpaceSize", "setSize"));
    }
}
