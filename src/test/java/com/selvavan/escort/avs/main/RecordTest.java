package com.selvavan.escort.avs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.BuyCloudActivity;
import com.selvavan.escort.avs.activity.MainActivity;
import com.selvavan.escort.avs.activity.PlayVideoActivity;
import com.selvavan.escort.avs.utils.PreferenceHelper;
import com.taltavik.stub.RecordStore;
import com.taltavik.stub.RemoteViewer;
import com.taltavik.stub.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** M2 and M3 from the main screen: a local recording with its GPS points; cloud recording with and without a package. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VendorServer.Device me;

    @Before
    public void setUp() {
        TestSupport.reset();
        me = MainScreen.signedIn();
        PreferenceHelper.getInstance().putBoolean(app, "FIRST_ENTER", false);
    }

    @After
    public void tearDown() {
        MainScreen.closeAll();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity record(int layout) {
        MainActivity activity = MainScreen.open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.916527);
        fix.setLongitude(116.397128);
        fix.setTime(System.currentTimeMillis());
        activity.findViewById(layout).performClick();
        idle(2500);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
        Camera camera = ReflectionHelpers.getField(activity.findViewById(R.id.main_sufaceview), "camera");
        shadowOf(camera).invokePreviewCallback(MainScreen.frame(640, 480));
        idle(1000);
        activity.findViewById(layout).performClick();
        idle(100);
        return activity;
    }

    @Test
    public void localRecordingIsStoredWithItsGpsPoints() {
        record(R.id.local_record_layout);
        List<RecordStore.Recording> today = RecordStore.list(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        assertEquals(1, today.size());
        assertTrue(today.get(0).end > today.get(0).start);
        assertFalse(RecordStore.videoFrames(today.get(0).dir).isEmpty());
        assertEquals("39.916527", RecordStore.gps(today.get(0).dir).get(0).latitude);
    }

    @Test
    public void cloudRecordingNeedsAPackageAndThenUploads() {
        MainActivity activity = MainScreen.open();
        activity.findViewById(R.id.cloud_record_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCloudActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(me.cid, buy.getLongExtra("CID", 0));

        me.packages.add(1);
        record(R.id.cloud_record_layout);
        List<VendorServer.CloudFile> files = VendorServer.cloudFiles.get(me.cid);
        assertEquals(1, files.size());
        assertFalse(RecordStore.videoFrames(new java.io.File(files.get(0).recordPath)).isEmpty());
    }

    /** M11 after L3: once the user has played a recording, a viewer's talk-back plays on the main screen again. */
    @Test
    public void talkBackPlaysOnTheMainScreenAfterARecordingWasPlayed() throws InterruptedException {
        record(R.id.local_record_layout);
        MainScreen.screens.get(0).pause().stop();
        RecordStore.Recording recording = RecordStore.list(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())).get(0);
        Intent play = new Intent(app, PlayVideoActivity.class)
                .putExtra("name", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(recording.start)) + ".event")
                .putExtra("duration", 1);
        Robolectric.buildActivity(PlayVideoActivity.class, play).setup().pause().stop().destroy();
        MainScreen.screens.get(0).restart().resume();

        assertNotNull(MainScreen.talkBack(RemoteViewer.connect(9), new byte[]{0x00, 0x00, 0x00, 0x00}));
    }
}
