package com.selvavan.escort.avs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LocalVideoActivity;
import com.selvavan.escort.avs.widget.CalendarView;
import com.taltavik.rvs.streamer.Streamer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Selected local recordings are deleted, then all of the day. */
@RunWith(RobolectricTestRunner.class)
public class DeleteLocalVideoTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        LocalRecording.start();
    }

    private static int stored() {
        File day = new File(Streamer.getStreamer().getCachePath(), "record/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        String[] recordings = day.list();
        return recordings == null ? 0 : recordings.length;
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletesSelectedThenTheWholeDay() {
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalRecording.record(1, 48.8584, 2.2945);
        LocalVideoActivity activity = LocalVideoListTest.openList();

        activity.findViewById(R.id.textView_select_mode).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView recycler = activity.findViewById(R.id.recyclerView);
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        activity.findViewById(R.id.imageView_delete).performClick();
        confirm();
        assertEquals(2, LocalVideoListTest.videos(activity).size());
        assertEquals(2, stored());

        activity.findViewById(R.id.linearLayout_select_all).performClick();
        confirm();
        assertEquals(0, LocalVideoListTest.videos(activity).size());
        assertEquals(0, stored());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_empty).getVisibility());
        activity.findViewById(R.id.linearLayout_date).performClick();
        assertFalse(CalendarView.dateList.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }
}
