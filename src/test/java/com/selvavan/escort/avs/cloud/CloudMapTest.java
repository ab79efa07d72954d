package com.selvavan.escort.avs.cloud;

import static com.selvavan.escort.avs.cloud.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.CloudVideActivity;
import com.selvavan.escort.avs.activity.CloudVideoMapActivity;
import com.selvavan.escort.avs.activity.PlayCloudVideoActivity;
import com.selvavan.escort.avs.widget.CalendarView;
import com.taltavik.rvs.streamer.constant.MediaStreamState;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The cloud GPS map of a device's day: markers, playback at a marker, day and device switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CloudMapTest {
    private long cid;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The cloud map as the main screen's menu opens it for this phone's device. */
    private CloudVideoMapActivity openMap() {
        Intent intent = new Intent().putExtra("CID", cid).putExtra("isShowEdit", true);
        CloudVideoMapActivity map = Robolectric.buildActivity(CloudVideoMapActivity.class, intent).setup().get();
        idle(1500);
        return map;
    }

    private static GoogleMap googleMap(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /** Taps the map where a place is drawn. */
    private static void tapPlace(Activity activity, String latitude, String longitude) {
        Point point = googleMap(activity).getProjection()
                .toScreenLocation(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        touch(activity.findViewById(R.id.map_view), point.x, point.y);
    }

    /** The player a tap on the map's marker at a place opens, once it plays. */
    private static PlayCloudVideoActivity playAt(Activity map, String latitude, String longitude) {
        tapPlace(map, latitude, longitude);
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(PlayCloudVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromMap", false));
        PlayCloudVideoActivity player = Robolectric.buildActivity(PlayCloudVideoActivity.class, intent).setup().get();
        idleUntil(() -> player.findViewById(R.id.pb_loading_play_cloud_video).getVisibility() == View.GONE);
        return player;
    }

    private static RecyclerView playerList(PlayCloudVideoActivity player) {
        return ((com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView)
                player.findViewById(R.id.pull_to_refresh_play_cloud_video)).getRefreshableView();
    }

    @Test
    public void tappingAMarkerPlaysTheRecordingsMadeThereWithTheAddress() {
        cid = phoneWithPackage();
        record(cid, "48.856600", "2.352200");
        VendorServer.CloudFile there = record(cid, "48.866600", "2.362200");
        CloudVideoMapActivity map = openMap();

        PlayCloudVideoActivity player = playAt(map, "48.866600", "2.362200");
        TextView address = player.findViewById(R.id.tv_place_name_play_cloud_video);
        assertEquals(View.VISIBLE, address.getVisibility());
        assertTrue(address.getText().length() > 0);
        assertEquals(1, playerList(player).getAdapter().getItemCount());
    }

    @Test
    public void anotherRecordingPickedInThePlayerPlaysAndItsDownloadCanBeCancelled() {
        cid = phoneWithPackage();
        record(cid, "48.856600", "2.352200");
        record(cid, "48.856600", "2.352200");
        PlayCloudVideoActivity player = playAt(openMap(), "48.856600", "2.352200");
        // the first recording is downloaded to the end
        tap(player.findViewById(R.id.iv_left_play_cloud_video));
        idle(2000);
        tap(player.findViewById(R.id.tv_play_cloud_video_cancel));

        long first = ReflectionHelpers.getField(player, "openStreamHandle");
        tap(row(playerList(player), 1).findViewById(R.id.thumb_image));
        // the first one's stream reports its close after the pick
        player.onRevAudioStatus(first, 0, MediaStreamState.CLOSED.intValue(), 0);
        idleUntil(() -> player.findViewById(R.id.pb_loading_play_cloud_video).getVisibility() == View.GONE);
        assertFalse(player.isFinishing());

        // the second one's download, cancelled, leaves only the first one's file
        tap(player.findViewById(R.id.iv_left_play_cloud_video));
        idle(150);
        tap(player.findViewById(R.id.tv_play_cloud_video_cancel));
        idle(2000);
        assertEquals(1, new File(player.getExternalFilesDir(""), "AVS_" + player.getPackageName() + "/mp4").list().length);
    }

    @Test
    public void aDayWhoseRecordingsHaveNoPositionShowsTheMapWithoutMarkers() {
        phoneWithPackage();
        cid = device(7002L, 3).cid;
        record(cid, "", "");
        // the camera's fit, a second after the draw, finds no marker to fit
        CloudVideoMapActivity map = openMap();
        assertFalse(map.isFinishing());
    }

    @Test
    public void theDeviceListOffersTheDevicesWithAPackageAndSwitchesTheMap() {
        cid = phoneWithPackage();
        VendorServer.Device car = device(7002L, 3);
        device(7003L);
        record(car.cid, "52.520000", "13.405000");
        CloudVideoMapActivity map = openMap();

        tap(map.findViewById(R.id.deviceListButton));
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView devices = popup.getContentView().findViewById(R.id.recyclerView);
        assertEquals(2, devices.getAdapter().getItemCount());
        View carRow = row(devices, 1);
        assertEquals("7002", ((TextView) carRow.findViewById(R.id.device_cid_text)).getText().toString());
        tap(carRow.findViewById(R.id.device_select_layout));
        idle(1500);

        tapPlace(map, "52.520000", "13.405000");
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(7002L, intent.getLongExtra("CID", 0));
        // the day picker marks the days the car recorded
        tap(map.findViewById(R.id.dateLayout));
        assertTrue(CalendarView.dateList.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void aDayPickedInTheListIsTheDayTheMapShowsOnReturn() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        // a recording in Paris on that day and one in Lyon today, in the order they happen
        long today = System.currentTimeMillis();
        boolean before = day.getTimeInMillis() < today;
        cid = phoneWithPackage(before ? day.getTimeInMillis() : today);
        record(cid, before ? "48.856600" : "45.764000", before ? "2.352200" : "4.835700");
        SystemClock.setCurrentTimeMillis(before ? today : day.getTimeInMillis());
        record(cid, before ? "45.764000" : "48.856600", before ? "4.835700" : "2.352200");
        CloudVideoMapActivity map = openMap();
        tap(map.findViewById(R.id.listButton));
        Intent listIntent = shadowOf(map).getNextStartedActivity();
        CloudVideActivity list = Robolectric.buildActivity(CloudVideActivity.class, listIntent).setup().get();
        ShadowLooper.idleMainLooper();

        tap(list.findViewById(R.id.date_layout));
        CalendarView calendar = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.calendar_month_view);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        int cell = calendar.getDateIndex(day.getTime());
        touch(calendar, 100 * (cell % 7) + 50, 100 * (cell / 7 + 1) + 50);
        tap(list.findViewById(R.id.iv_back));
        shadowOf(map).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        idle(1500);

        String shown = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(shown, ((TextView) map.findViewById(R.id.dateText)).getText().toString());
        tapPlace(map, "48.856600", "2.352200");
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertNotNull("no marker where the picked day was recorded", intent);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()),
                intent.getBundleExtra("GpsPointBundle").getString("currentDate"));
    }
}
