package com.selvavan.escort.avs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LocalVideoActivity;
import com.selvavan.escort.avs.activity.LocalVideoMapActivity;
import com.selvavan.escort.avs.activity.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

/**
 * The day's GPS track of the local recordings on the map, a marker opening the recordings of
 * its spot with the address; a day without points centres on the phone's last position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LocalMapTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        LocalRecording.start();
    }

    static List<Marker> markers(GoogleMap map) {
        return ReflectionHelpers.getField(map, "markers");
    }

    /** Taps the map at a point; the player that asks for. */
    static Intent tap(LocalVideoMapActivity activity, GoogleMap map, LatLng at) {
        Point spot = map.getProjection().toScreenLocation(at);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, spot.x, spot.y, 0));
        activity.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, spot.x, spot.y, 0));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void mapsTheTrackAndOpensTheRecordingsOfASpot() throws Exception {
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalRecording.record(2, 48.8606, 2.3376);
        // A later one about 10 m away falls on the same spot for the player, which opens the one tapped.
        LocalRecording.record(3, 48.8607, 2.3377);

        LocalVideoMapActivity activity = Robolectric.buildActivity(LocalVideoMapActivity.class).setup().get();
        LocalRecording.play(1500);
        GoogleMap map = ReflectionHelpers.getField(activity, "googleMap");
        assertEquals(3, markers(map).size());
        List<Polyline> lines = ReflectionHelpers.getField(map, "polylines");
        assertEquals(Color.RED, lines.get(0).getColor());
        assertEquals(3, lines.get(0).getPoints().size());

        Intent play = tap(activity, map, new LatLng(48.8606, 2.3376));
        PlayVideoActivity player = PlayLocalVideoTest.openPlayer(play);
        assertEquals("00:02", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        assertEquals("48.86060°N, 2.33760°E", ((TextView) player.findViewById(R.id.address_text)).getText().toString());

        player.findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_device_delete).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(activity).receiveResult(play, Activity.RESULT_OK, null);
        LocalRecording.play(1500);
        assertEquals(2, markers(map).size());

        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(51.5007);
        last.setLongitude(-0.1246);
        last.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        LocalVideoListTest.pickDay(activity.findViewById(R.id.date_filter), other.getTime());
        LocalRecording.play(500);
        assertEquals(0, markers(map).size());
        assertEquals(51.5007, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void aSpotWhoseRecordingsWereDeletedInTheListClosesThePlayer() {
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalVideoMapActivity activity = Robolectric.buildActivity(LocalVideoMapActivity.class).setup().get();
        LocalRecording.play(1500);
        activity.findViewById(R.id.title_operation).performClick();
        LocalVideoActivity list = Robolectric.buildActivity(LocalVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.linearLayout_select_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Back from the list: the map still shows the spot.
        Intent play = tap(activity, ReflectionHelpers.getField(activity, "googleMap"), new LatLng(48.8584, 2.2945));
        assertTrue(Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get().isFinishing());
    }

    @Test
    public void aDayWhosePointsHaveNoPlaceDrawsNoMarker() {
        LocalRecording.record(1, "", "");
        LocalVideoMapActivity activity = Robolectric.buildActivity(LocalVideoMapActivity.class).setup().get();
        LocalRecording.play(1500);
        assertEquals(0, markers(ReflectionHelpers.getField(activity, "googleMap")).size());
    }
}
