package com.selvavan.escort.avs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A month grid for the calendar popup: one row of weekday names over six weeks of seven days,
 * each row the same height. Days in dateList (yyyy-MM-dd) are marked, the chosen day is filled
 * and a tap on a day is reported with OnItemClick.
 */
public class CalendarView extends View {
    private static final int COLUMNS = 7;
    private static final int WEEKS = 6;

    /** Days that have recordings, as yyyy-MM-dd. */
    public static List<String> dateList = new ArrayList<>();
    /** The day last touched or set as current. */
    public Date downDate;

    public interface OnItemClickListener {
        void OnItemClick(Date curDate, Date upDate, Date downDate);
    }

    private final Calendar month = Calendar.getInstance();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private OnItemClickListener listener;
    private int selectedIndex = -1;
    private int touchIndex = -1;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstOfMonth(month);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the month before the shown one and returns it. */
    public Calendar clickLeftMonth() {
        return moveMonth(-1);
    }

    /** Shows the month after the shown one and returns it. */
    public Calendar clickRightMonth() {
        return moveMonth(1);
    }

    private Calendar moveMonth(int months) {
        month.add(Calendar.MONTH, months);
        selectedIndex = downDate == null ? -1 : indexInShownMonth(downDate);
        invalidate();
        return (Calendar) month.clone();
    }

    /** Shows the month of date with the cell at index (see getDateIndex) chosen. */
    public void setCurDate(Date date, int index) {
        month.setTime(date);
        firstOfMonth(month);
        downDate = date;
        selectedIndex = index;
        invalidate();
    }

    /** The cell of date in the grid of its month: the weekday of the 1st plus the day, less one. */
    public int getDateIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        firstOfMonth(calendar);
        return leadingDays(calendar) + day - 1;
    }

    private int indexInShownMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) == month.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                ? getDateIndex(date) : -1;
    }

    private static void firstOfMonth(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** Cells before the 1st of the month: days of the month before in the first week. */
    private static int leadingDays(Calendar first) {
        return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + COLUMNS) % COLUMNS;
    }

    /** The date in a cell of the shown month's grid (cells before and after fall in the next months). */
    private Date dateAt(int index) {
        Calendar calendar = (Calendar) month.clone();
        calendar.add(Calendar.DAY_OF_MONTH, index - leadingDays(month));
        return calendar.getTime();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = Math.min(width / COLUMNS, (int) (44 * getResources().getDisplayMetrics().density));
        setMeasuredDimension(width, resolveSize(cell * (WEEKS + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) (WEEKS + 1);
        paint.setTextSize(cellHeight * 0.36f);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int column = 0; column < COLUMNS; column++) {
            paint.setColor(Color.GRAY);
            int weekday = (month.getFirstDayOfWeek() - 1 + column) % COLUMNS + 1;
            canvas.drawText(weekdays[weekday], cellWidth * (column + 0.5f), cellHeight * 0.62f, paint);
        }
        for (int index = 0; index < COLUMNS * WEEKS; index++) {
            Date date = dateAt(index);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            float x = cellWidth * (index % COLUMNS + 0.5f);
            float y = cellHeight * (index / COLUMNS + 1.5f);
            if (index == selectedIndex) {
                paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.42f, paint);
            }
            if (dateList != null && dateList.contains(dayFormat.format(date))) {
                paint.setColor(Color.rgb(0xe5, 0x39, 0x35));
                canvas.drawCircle(x, y + cellHeight * 0.3f, cellHeight * 0.06f, paint);
            }
            boolean inMonth = calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            paint.setColor(index == selectedIndex ? Color.WHITE : inMonth ? Color.rgb(0x21, 0x21, 0x21) : Color.LTGRAY);
            canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), x, y + cellHeight * 0.12f, paint);
        }
    }

    private int cellAt(float x, float y) {
        int row = (int) (y / (getHeight() / (float) (WEEKS + 1))) - 1;
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        return row < 0 || row >= WEEKS || column < 0 || column >= COLUMNS ? -1 : row * COLUMNS + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = cellAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchIndex = index;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (index >= 0 && index == touchIndex) {
                downDate = dateAt(index);
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.OnItemClick(month.getTime(), dateAt(index), downDate);
                }
            }
            touchIndex = -1;
        }
        return true;
    }
}
