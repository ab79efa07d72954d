package com.selvavan.escort.avs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LocalVideoActivity;
import com.selvavan.escort.avs.activity.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rules playback rests on: the player closes at the end of the recording, and the list still deletes after a playback. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackRulesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        LocalRecording.start();
    }

    @Test
    public void playerClosesAtTheEndOfTheRecording() throws Exception {
        LocalRecording.record(2, 48.8584, 2.2945);
        LocalVideoActivity list = LocalVideoListTest.openList();
        PlayVideoActivity player = PlayLocalVideoTest.openPlayer(PlayLocalVideoTest.tapFirst(list));
        LocalRecording.play(1500);
        assertFalse(player.isFinishing());
        LocalRecording.play(1000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void listDeletesAfterAPlayback() throws Exception {
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalRecording.record(1, 48.8584, 2.2945);
        ActivityController<LocalVideoActivity> controller = LocalVideoListTest.openListController();
        LocalVideoActivity list = controller.get();
        Intent play = PlayLocalVideoTest.tapFirst(list);
        PlayVideoActivity player = PlayLocalVideoTest.openPlayer(play);
        player.findViewById(R.id.back_button).performClick();
        shadowOf(list).receiveResult(play, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();

        list.findViewById(R.id.textView_select_mode).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        list.findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, LocalVideoListTest.videos(list).size());
    }
}
