package com.selvavan.escort.avs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.TestSupport;
import com.selvavan.escort.avs.activity.LocalVideoActivity;
import com.selvavan.escort.avs.activity.LocalVideoMapActivity;
import com.selvavan.escort.avs.adapter.VideoRecordAdapter;
import com.selvavan.escort.avs.bean.VideoInfoBean;
import com.selvavan.escort.avs.widget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The day's local recordings listed under hour headers with thumbnails; the calendar marks and picks days. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoListTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        LocalRecording.start();
    }

    static LocalVideoActivity openList() {
        return openListController().get();
    }

    /** The list as a user opens it: from the local map's list button. */
    static ActivityController<LocalVideoActivity> openListController() {
        LocalVideoMapActivity map = Robolectric.buildActivity(LocalVideoMapActivity.class).setup().get();
        map.findViewById(R.id.title_operation).performClick();
        Intent list = shadowOf(map).getNextStartedActivity();
        ActivityController<LocalVideoActivity> controller = Robolectric.buildActivity(LocalVideoActivity.class, list).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static List<VideoInfoBean> videos(LocalVideoActivity activity) {
        List<VideoInfoBean> videos = new ArrayList<>();
        for (VideoInfoBean item : adapter(activity).items) {
            if (item.getVideoFile() != null) {
                videos.add(item);
            }
        }
        return videos;
    }

    static VideoRecordAdapter adapter(LocalVideoActivity activity) {
        return (VideoRecordAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Opens the calendar popup of a screen and taps a day in it. */
    static CalendarView pickDay(View dateButton, Date day) {
        dateButton.performClick();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CalendarView calendar = popup.getContentView().findViewById(R.id.calendar_month_view);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 700);
        calendar.setCurDate(day, calendar.getDateIndex(day));
        int index = calendar.getDateIndex(day);
        float x = 100 * (index % 7) + 50;
        float y = 100 * (index / 7 + 1) + 50;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        return calendar;
    }

    @Test
    public void listsTheDaysRecordingsAndPicksAnotherDay() {
        LocalRecording.record(2, 48.8584, 2.2945);
        LocalRecording.record(1, 48.8606, 2.3376);

        LocalVideoActivity activity = openList();
        List<VideoInfoBean> videos = videos(activity);
        assertEquals(2, videos.size());
        VideoInfoBean first = adapter(activity).items.get(0);
        assertTrue(first.getHour(), first.getHour().matches("\\d\\d:00 -- \\d+:00"));
        assertEquals(2, videos.get(0).getVideoFile().getDuration());
        assertEquals(LocalRecording.WIDTH, BitmapFactory.decodeFile(videos.get(0).getVideoFile().getIconName()).getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout_empty).getVisibility());

        Calendar today = Calendar.getInstance();
        Calendar other = (Calendar) today.clone();
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        CalendarView calendar = pickDay(activity.findViewById(R.id.linearLayout_date), other.getTime());
        assertTrue(CalendarView.dateList.contains(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime())));
        assertEquals(0, videos(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout_empty).getVisibility());

        pickDay(activity.findViewById(R.id.linearLayout_date), today.getTime());
        assertEquals(2, videos(activity).size());
    }
}
