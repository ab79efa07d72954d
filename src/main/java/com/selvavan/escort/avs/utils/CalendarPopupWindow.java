/*
 * Shows a month calendar in a popup at the bottom of the screen and reports the tapped day to the
 * caller's Handler. A caller takes the shared instance, calls init with month names, an Activity
 * context, an anchor view, a handler and a date list, then calls show. show builds the layout once
 * and reuses it until release drops the popup. The arrows page months and keep the paged Calendar,
 * a day tap stores the picked Date, and the next show titles the header from that state.
 */
package com.selvavan.escort.avs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvavan.escort.avs.R;
import com.selvavan.escort.avs.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPopupWindow implements View.OnClickListener, CalendarView.OnItemClickListener {

    /**
     * Shared instance; it holds the last context, anchor and handler given to init.
     */
    public static CalendarPopupWindow instance = null;
    private ImageView leftArrow, rightArrow;
    private TextView yearText, monthText;
    private LinearLayout yearLayout, monthLayout;
    /**
     * Day last tapped; the header uses it once the user has paged months.
     */
    private Date selectedDate;
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private View anchorView;
    private CalendarView calendarView;
    private Handler handler;
    private String[] monthNames;
    /**
     * Month last reached with the arrows; null means the header shows the current month.
     */
    private Calendar selectedCalendar;
    /**
     * Bottom offset for the popup, set to the navigation bar height when there is one, else 0.
     */
    private int statusBarOffset;
    /**
     * Days handed to CalendarView through its static dateList when show runs.
     */
    private List<String> dateList;

    public static synchronized CalendarPopupWindow getInstance() {
        if (instance == null) {
            instance = new CalendarPopupWindow();
        }
        return instance;
    }


    /**
     * Only stores references; it must run before show, which needs all five values.
     */
    public void init(String[] months, Context context, View dialogAnchorView, Handler handler, List<String> dateList) {
        this.monthNames = months;
        this.context = context;
        this.anchorView = dialogAnchorView;
        this.handler = handler;
        this.dateList = dateList;
    }


    public void show() {
        // CalendarView reads this list statically, so it is shared by every CalendarView.
        CalendarView.dateList = dateList;
        statusBarOffset = 0;
        // The navigation bar is measured only from API 19 up; below that the offset stays 0.
        if (Build.VERSION.SDK_INT >= 19) {
            if (DisplayUtils.hasNavigationBar(context)) {
                statusBarOffset = DisplayUtils.getNavigationBarHeight(context);
            }
        }

        // The layout is built on the first show, or after release. That also resets both selection
        // fields, so a rebuilt popup starts at the current month.
        if (popupWindow == null) {
            selectedDate = null;
            selectedCalendar = null;
            contentView = LayoutInflater.from(context).inflate(R.layout.calendar_dialog_layout, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The context must be an Activity because of this cast. The width is the screen width
            // minus 360 dp.
            popupWindow.setWidth(DisplayUtils.getScreenWidth((Activity) context) - DisplayUtils.dpToPx(context, 360.0F));
            popupWindow.setFocusable(true);
            // A non-null background lets the focusable popup close on outside touches and the back
            // key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            monthText = contentView.findViewById(R.id.popup_month_text);
            yearText = contentView.findViewById(R.id.popup_year_text);
            yearLayout = contentView.findViewById(R.id.popup_year_layout);
            monthLayout = contentView.findViewById(R.id.popup_month_layout);
            leftArrow = contentView.findViewById(R.id.go_left);
            rightArrow = contentView.findViewById(R.id.go_right);
            calendarView = contentView.findViewById(R.id.calendar_month_view);
            calendarView.setOnItemClickListener(this);
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
            yearLayout.setOnClickListener(this);
            monthLayout.setOnClickListener(this);
        }

        // The header shows the current month until the arrows have been used. After that it shows
        // the month of the last tapped day. A date formatted as yyyy-MM-dd splits into year, month
        // and day, so month "03" becomes monthNames[2].
        if (selectedCalendar == null) {
            Calendar calendar = Calendar.getInstance();
            yearText.setText(calendar.get(Calendar.YEAR) + context.getResources().getString(R.string.year));
            monthText.setText(monthNames[calendar.get(Calendar.MONTH)] + "");
        } else if (selectedDate != null) {
            String[] s = new SimpleDateFormat("yyyy-MM-dd").format(selectedDate).split("-");
            yearText.setText(s[0] + context.getResources().getString(R.string.year));
            monthText.setText(monthNames[Integer.parseInt(s[1]) - 1] + "");

        } else {
            // Paged but no day tapped yet, so the header falls back to the current month.
            Calendar calendar = Calendar.getInstance();
            yearText.setText(calendar.get(Calendar.YEAR) + context.getResources().getString(R.string.year));
            monthText.setText(monthNames[calendar.get(Calendar.MONTH)] + "");
        }
        //parent 对于显示的相对视图，data 表示垂直重力修改，xoff 视图的 x 方向的绝对 偏移 量，yoff 视图的 y 方向的绝对偏移量.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, statusBarOffset);
    }


    @Override
    public void onClick(View view) {
        // Each arrow moves the calendar one month and keeps the returned Calendar for the header
        // and for the next show.
        switch (view.getId()) {
            case R.id.go_left:
                selectedCalendar = calendarView.clickLeftMonth();
                yearText.setText(selectedCalendar.get(Calendar.YEAR) + context.getResources().getString(R.string.year));
                monthText.setText(monthNames[selectedCalendar.get(Calendar.MONTH)] + "");
                break;
            case R.id.go_right:
                selectedCalendar = calendarView.clickRightMonth();
                yearText.setText(selectedCalendar.get(Calendar.YEAR) + context.getResources().getString(R.string.year));
                monthText.setText(monthNames[selectedCalendar.get(Calendar.MONTH)] + "");
                break;
        }
    }

    @Override
    public void OnItemClick(Date curDate, Date upDate, Date downDate) {
        // Dismisses first, then posts a message with what 100 and the picked Date as obj. The
        // handler's receiver must match on 100.
        this.selectedDate = downDate;
        popupWindow.dismiss();
        Message message = handler.obtainMessage();
        message.what = 100;
        message.obj = downDate;
        handler.sendMessage(message);
    }

    public void dismiss() {
        // Does nothing when the popup was never built or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    public void setCurrentDate(Date date, int addDays) {
        // Before the first show the view does not exist yet, so this call has no effect.
        if (calendarView != null) {
            calendarView.setCurDate(date, addDays);
        }
    }

    public int getDateIndex(Date date) {
        if (calendarView != null) {
            // Returns 0 until show has created the calendar view.
            return calendarView.getDateIndex(date);
        }
        return 0;
    }

    /**
     * Needs a prior show, since it dereferences calendarView. The next show then inflates a fresh
     * layout with cleared selection.
     */
    public void release() {
        calendarView.downDate = null;
        popupWindow = null;
    }
}
