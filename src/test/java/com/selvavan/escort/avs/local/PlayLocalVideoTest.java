package com.selvavan.escort.avs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LocalVideoActivity;
import com.selvavan.escort.avs.activity.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** A local recording plays (video, audio, time bar), pauses, seeks, exports to MP4 and is deleted from the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayLocalVideoTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        LocalRecording.start();
    }

    /** Taps the first recording of the list; the player it asks for. */
    static Intent tapFirst(LocalVideoActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(list).getNextStartedActivityForResult().intent;
    }

    /** Starts a player and waits until it shows its first frame. */
    static PlayVideoActivity openPlayer(Intent play) throws InterruptedException {
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().get();
        LocalRecording.waitFor(() -> player.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        return player;
    }

    static void drag(SeekBar bar, float fraction) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void playsPausesSeeksExportsAndDeletes() throws Exception {
        LocalRecording.record(3, 48.8584, 2.2945);
        AtomicInteger audioBytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audioBytes.addAndGet(data.length));
        LocalVideoActivity list = LocalVideoListTest.openList();
        Intent play = tapFirst(list);
        PlayVideoActivity player = openPlayer(play);
        SeekBar bar = player.findViewById(R.id.seek_bar);
        TextView current = player.findViewById(R.id.current_time);

        assertEquals("00:03", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        LocalRecording.play(1000);
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 900 && bar.getProgress() <= 1100);
        assertEquals("00:01", current.getText().toString());
        LocalRecording.waitFor(() -> audioBytes.get() > 0);

        player.findViewById(R.id.controlBtn).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause_icon).getVisibility());
        int paused = bar.getProgress();
        LocalRecording.play(1000);
        assertEquals(paused, bar.getProgress());
        player.findViewById(R.id.controlBtn).performClick();

        drag(bar, 0.1f);
        LocalRecording.play(200);
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() >= 300 && bar.getProgress() <= 600);

        player.findViewById(R.id.export_button).performClick();
        File mp4Dir = new File(player.getExternalFilesDir(""), "AVS_" + player.getPackageName() + "/mp4");
        File[] exported = mp4Dir.listFiles();
        assertEquals(1, exported.length);
        byte[] head = Files.readAllBytes(exported[0].toPath());
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        Intent open = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());

        player.findViewById(R.id.layout_delete).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_device_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(list).receiveResult(play, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayout_empty).getVisibility());
    }

    @Test
    public void leavingWhileTheStreamOpensStartsNothing() throws Exception {
        LocalRecording.record(1, 48.8584, 2.2945);
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, tapFirst(LocalVideoListTest.openList())).create().start().resume();
        while (ReflectionHelpers.getField(player.get(), "streamDescThread") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The stream's description is read; the user leaves before the player gets it.
        ((Thread) ReflectionHelpers.getField(player.get(), "streamDescThread")).join();
        player.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNull(ReflectionHelpers.getField(player.get(), "audioThread"));
    }
}
