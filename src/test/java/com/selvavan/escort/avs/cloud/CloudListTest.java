package com.selvavan.escort.avs.cloud;

import static com.selvavan.escort.avs.cloud.Cloud.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.extras.PullToRefreshRecyclerView;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.activity.CloudVideActivity;
import com.selvavan.escort.avs.activity.CloudVideoMapActivity;
import com.selvavan.escort.avs.activity.PlayCloudVideoActivity;
import com.selvavan.escort.avs.widget.CalendarView;
import com.taltavik.stub.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A device's cloud recordings of a day, from the cloud map's list button. */
@RunWith(RobolectricTestRunner.class)
public class CloudListTest {
    private static final long HOUR = 3600000;
    private long cid;
    private long nine;
    private CloudVideoMapActivity map;
    private Intent list;

    @Before
    public void setUp() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        nine = today.getTimeInMillis();
        cid = phoneWithPackage(nine);
    }

    /** The list screen as the cloud map opens it for this phone's device (MainActivity's cloud map). */
    private CloudVideActivity openList() {
        Intent mapIntent = new Intent().putExtra("CID", cid).putExtra("isShowEdit", true);
        map = Robolectric.buildActivity(CloudVideoMapActivity.class, mapIntent).setup().get();
        ShadowLooper.idleMainLooper();
        tap(map.findViewById(R.id.listButton));
        list = shadowOf(map).getNextStartedActivity();
        assertEquals(CloudVideActivity.class.getName(), list.getComponent().getClassName());
        CloudVideActivity activity = Robolectric.buildActivity(CloudVideActivity.class, list).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RecyclerView grid(CloudVideActivity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.pull_layout)).getRefreshableView();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void listsTheDaysRecordingsWithThumbnailsAndDeletesThem() {
        VendorServer.CloudFile first = record(cid, "48.856600", "2.352200");
        SystemClock.setCurrentTimeMillis(nine + HOUR);
        VendorServer.CloudFile second = record(cid, "48.857600", "2.353200");
        SystemClock.setCurrentTimeMillis(nine + 2 * HOUR);
        record(cid, "48.858600", "2.354200");
        CloudVideActivity activity = openList();
        RecyclerView grid = grid(activity);

        // three hour headers, each over its recording with its thumbnail from the cloud
        assertEquals(6, grid.getAdapter().getItemCount());
        View header = row(grid, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.cloud_hour).getVisibility());
        ShadowLooper.idleMainLooper();
        ImageView thumb = row(grid, 1).findViewById(R.id.cloud_thumb);
        // the thumbnail is the recording's first frame (zero bytes: green in NV21), not the grey placeholder
        Bitmap shown = ((RoundedDrawable) thumb.getDrawable()).getSourceBitmap();
        assertEquals(WIDTH, shown.getWidth());
        int pixel = shown.getPixel(WIDTH / 2, HEIGHT / 2);
        assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 50);
        assertEquals(String.valueOf(first.fileId), thumb.getTag());

        // a tap outside edit mode plays the recording
        tap(row(grid, 3).findViewById(R.id.cloud_cell));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayCloudVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(String.valueOf(second.fileId), play.getStringExtra("eid"));

        // edit, select the first two, delete them: their hour headers go with them
        tap(activity.findViewById(R.id.tv_edit));
        tap(row(grid, 1).findViewById(R.id.cloud_cell));
        tap(row(grid, 3).findViewById(R.id.cloud_cell));
        assertTrue(activity.findViewById(R.id.action_button).isEnabled());
        tap(activity.findViewById(R.id.action_button));
        confirm();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(1, VendorServer.cloudFiles.get(cid).size());
        assertFalse(new File(first.recordPath).exists());

        // the whole day
        tap(activity.findViewById(R.id.delete_layout));
        confirm();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(VendorServer.cloudFiles.get(cid).isEmpty());

        // back on the map, its calendar no longer marks the day
        tap(activity.findViewById(R.id.iv_back));
        shadowOf(map).receiveResult(list, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        tap(map.findViewById(R.id.dateLayout));
        assertFalse(CalendarView.dateList.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(nine))));
    }

    @Test
    public void listsThirtyAPageAndThePullUpLoadsTheNext() {
        for (int i = 0; i < 31; i++) {
            record(cid, "48.8566", "2.3522");
        }
        CloudVideActivity activity = openList();
        RecyclerView grid = grid(activity);
        int shown = grid.getAdapter().getItemCount();
        assertEquals(30, shown - ((com.selvavan.escort.avs.adapter.CloudVideoAdapter) grid.getAdapter()).headers.size());

        grid.scrollToPosition(shown - 1);
        row(grid, shown - 1);
        pull((PullToRefreshRecyclerView) activity.findViewById(R.id.pull_layout), 900, 100);
        assertEquals(31, grid.getAdapter().getItemCount() - ((com.selvavan.escort.avs.adapter.CloudVideoAdapter) grid.getAdapter()).headers.size());

        // past the last page nothing more comes, and the listed recordings can still be edited
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        row(grid, grid.getAdapter().getItemCount() - 1);
        pull((PullToRefreshRecyclerView) activity.findViewById(R.id.pull_layout), 900, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_edit).getVisibility());
    }

    @Test
    public void deletingEveryTickedRecordingOfTheFirstPageKeepsTheNextPage() {
        for (int i = 0; i < 31; i++) {
            record(cid, "48.8566", "2.3522");
        }
        CloudVideActivity activity = openList();
        RecyclerView grid = grid(activity);
        tap(activity.findViewById(R.id.tv_edit));
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            row(grid, i).findViewById(R.id.cloud_cell).performClick();
        }
        tap(activity.findViewById(R.id.action_button));
        confirm();
        assertEquals(1, VendorServer.cloudFiles.get(cid).size());

        // the list is empty and out of edit mode; a pull down shows the one left
        pull((PullToRefreshRecyclerView) activity.findViewById(R.id.pull_layout), 100, 900);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void afterTheWholeDayIsDeletedAPullDownListsAndPlaysANewRecording() {
        record(cid, "48.856600", "2.352200");
        CloudVideActivity activity = openList();
        tap(activity.findViewById(R.id.tv_edit));
        tap(activity.findViewById(R.id.delete_layout));
        confirm();
        assertTrue(VendorServer.cloudFiles.get(cid).isEmpty());

        VendorServer.CloudFile later = record(cid, "48.856600", "2.352200");
        RecyclerView grid = grid(activity);
        pull((PullToRefreshRecyclerView) activity.findViewById(R.id.pull_layout), 100, 900);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.edit_text), ((TextView) activity.findViewById(R.id.tv_edit)).getText().toString());
        tap(row(grid, 1).findViewById(R.id.cloud_cell));
        assertEquals(String.valueOf(later.fileId), shadowOf(activity).getNextStartedActivity().getStringExtra("eid"));
    }

    /** A finger's drag on the list from y to y. */
    private static void pull(PullToRefreshRecyclerView refresh, float fromY, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 100, toY, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }
}
