package com.selvavan.escort.avs.cloud;

import static com.selvavan.escort.avs.cloud.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.CloudVideActivity;
import com.selvavan.escort.avs.activity.PlayCloudVideoActivity;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Play a cloud recording from the day's list: pause, download to MP4, open, delete, errors. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayTest {
    private long cid;
    private VendorServer.CloudFile file;

    @Before
    public void setUp() {
        cid = phoneWithPackage();
        file = record(cid, "48.856600", "2.352200");
    }

    private String day() {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(file.startTime));
    }

    /** What the day's list starts for a tap on the recording. */
    private Intent playerIntent() {
        Intent listIntent = new Intent().putExtra("CID", cid).putExtra("date", day()).putExtra("isShowEdit", true);
        CloudVideActivity list = Robolectric.buildActivity(CloudVideActivity.class, listIntent).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView grid =
                ((com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView) list.findViewById(R.id.pull_layout)).getRefreshableView();
        tap(row(grid, 1).findViewById(R.id.cloud_cell));
        return shadowOf(list).getNextStartedActivity();
    }

    /** The player as the day's list opens it for a tap on the recording. */
    private PlayCloudVideoActivity play() {
        PlayCloudVideoActivity player = Robolectric.buildActivity(PlayCloudVideoActivity.class, playerIntent()).setup().get();
        idleUntil(() -> player.findViewById(R.id.pb_loading_play_cloud_video).getVisibility() == View.GONE);
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPausesDownloadsOpensAndDeletesTheRecording() {
        PlayCloudVideoActivity player = play();
        // playing: the controls are on, the spinner gone and the time moves on
        assertEquals(View.GONE, player.findViewById(R.id.pb_loading_play_cloud_video).getVisibility());
        assertTrue(player.findViewById(R.id.iv_play_pause_play_cloud_video).isClickable());
        assertEquals("00:01", text(player, R.id.tv_total_on_off_play_cloud_video));

        tap(player.findViewById(R.id.iv_play_pause_play_cloud_video));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_pause_play_cloud_video).getVisibility());
        tap(player.findViewById(R.id.iv_play_pause_play_cloud_video));
        assertEquals(View.GONE, player.findViewById(R.id.iv_pause_play_cloud_video).getVisibility());

        // download: the panel's bar moves on, then the MP4 is on disk and the button opens it
        tap(player.findViewById(R.id.iv_left_play_cloud_video));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_download_play_cloud_video).getVisibility());
        idle(150);
        String percent = text(player, R.id.tv_progress_play_cloud_video);
        assertTrue(percent, percent.matches("\\d+%") && !percent.equals("100%"));
        idle(2000);
        assertEquals("100%", text(player, R.id.tv_progress_play_cloud_video));
        assertEquals(player.getString(R.string.open), text(player, R.id.tv_download_play_cloud_video));
        File mp4 = new File(player.getExternalFilesDir(""), "AVS_" + player.getPackageName() + "/mp4/alarm_"
                + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(file.startTime)) + "_1.mp4");
        assertTrue(mp4.exists());
        tap(player.findViewById(R.id.tv_download_play_cloud_video));
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());

        // delete: the player closes with RESULT_OK and the recording is gone from the cloud
        tap(player.findViewById(R.id.iv_right_play_cloud_video));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.tv_dialog_daily_contact_setting_sure));
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(VendorServer.cloudFiles.get(cid).isEmpty());
    }

    @Test
    public void aCancelledDownloadStopsAndLeavesNoFile() throws Exception {
        PlayCloudVideoActivity player = play();
        tap(player.findViewById(R.id.iv_left_play_cloud_video));
        idle(150);
        String percent = text(player, R.id.tv_progress_play_cloud_video);
        tap(player.findViewById(R.id.tv_play_cloud_video_cancel));
        idle(2000);
        assertEquals(View.GONE, player.findViewById(R.id.ll_download_play_cloud_video).getVisibility());
        assertEquals(percent, text(player, R.id.tv_progress_play_cloud_video));
        File dir = new File(player.getExternalFilesDir(""), "AVS_" + player.getPackageName() + "/mp4");
        assertEquals(0, dir.list().length);
    }

    @Test
    public void aRecordingGoneFromTheCloudShowsTheStreamError() {
        Intent intent = playerIntent();
        // another viewer deletes it meanwhile
        com.taltavik.rvs.streamer.Streamer.getStreamer().getMedia().delCloudFilesByDay(cid, 2, day());
        ShadowLooper.idleMainLooper();

        PlayCloudVideoActivity player = Robolectric.buildActivity(PlayCloudVideoActivity.class, intent).setup().get();
        idle(300);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(player.getString(R.string.stream_exception),
                shadowOf(dialog).getMessage().toString());
        assertFalse(player.isFinishing());
    }
}
