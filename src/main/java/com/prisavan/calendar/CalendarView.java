/*
 * Draws a month grid by hand on a canvas: a header row of weekday names, then week rows starting
 * on Sunday, with the selected day circled and marked dates dotted. State lives in shown, the
 * month on screen pinned to its 1st, and in selected, which is {year, month 1-12, day}. init must
 * run before the first draw, because onDraw reads selected. Taps and swipes both go through
 * select, which reports month changes to the pager listener and same-month picks to the item
 * listener.
 */
package com.prisavan.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisavan.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;

import listener.OnCalendarItemClickListener;
import listener.OnPagerChangeListener;

/**
 * A month grid (Sunday first) with a dot under each marked date; a tap selects a day, a
 * horizontal swipe turns to the next or previous month and selects its first day.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows, which is enough for a 31-day month that starts on
     * Saturday: first column 6, last cell 36, week row 5, drawn in row 6.
     */
    private static final int ROWS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only the year and month of shown matter; its day stays 1, so DAY_OF_WEEK gives the month's
     * first column.
     */
    private final Calendar shown = Calendar.getInstance();
    private ArrayList<Calendar> marks = new ArrayList<>();
    private DateCell dateInit;
    private int[] selected;
    private OnPagerChangeListener pagerListener;
    private OnCalendarItemClickListener itemListener;
    private float downX;
    private float downY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows this month with today selected. */
    public void init() {
        Calendar today = Calendar.getInstance();
        selected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        dateInit = new DateCell(selected[0], selected[1], selected[2]);
        showMonth(selected[0], selected[1]);
    }

    /** The dates to mark; the list is kept, so later additions show on the next call. */
    public void setShowIndicator(ArrayList<Calendar> marks) {
        this.marks = marks;
        invalidate();
    }

    /** The day the calendar was started on. */
    public DateCell getDateInit() {
        return dateInit;
    }

    /** The selected day, {year, month, day}. */
    public int[] getCurrentDate() {
        return selected.clone();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerListener = listener;
    }

    public void setOnItemClickListener(OnCalendarItemClickListener listener) {
        itemListener = listener;
    }

    /**
     * Selects the day (kept within the month) as a page change when the year or month changes,
     * else as a tap on it; true when the year or month changed.
     */
    public boolean changeDate(int year, int month, int day) {
        // Example: from a January selection, changeDate for February with day 31 clamps the day to
        // 28 or 29 and fires the pager listener rather than the item listener.
        boolean changed = year != selected[0] || month != selected[1];
        showMonth(year, month);
        // showMonth must run first so that getActualMaximum reads the new month's length.
        select(Math.min(day, shown.getActualMaximum(Calendar.DAY_OF_MONTH)), changed);
        return changed;
    }

    private void showMonth(int year, int month) {
        shown.clear();
        shown.set(year, month - 1, 1);
        invalidate();
    }

    private void select(int day, boolean pageChanged) {
        // Year and month are read back from shown, so a swipe forward from December lands in
        // January of the next year.
        selected = new int[]{shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1, day};
        invalidate();
        if (pageChanged && pagerListener != null) {
            pagerListener.onPagerChange(getCurrentDate());
        } else if (!pageChanged && itemListener != null) {
            itemListener.onItemClick(this, new DateCell(selected[0], selected[1], day));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each cell is 40dp. Width takes the parent's size unless the parent leaves it
        // unspecified; height is capped at seven rows under an AT_MOST limit.
        int row = DensityUtils.dp2px(getContext(), 40);
        setMeasuredDimension(getDefaultSize(row * 7, widthMeasureSpec), resolveSize(row * ROWS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A swipe needs a horizontal move longer than a fifth of the width that also outweighs
            // the vertical move. Example: on a 1000px view, a 250px drag to the left with 40px of
            // vertical movement turns forward one month.
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                shown.add(Calendar.MONTH, dx < 0 ? 1 : -1);
                select(1, true);
            } else {
                int day = dayAt(event.getX(), event.getY());
                if (day > 0) {
                    select(day, false);
                }
            }
        }
        // Returning true for every event keeps the gesture with this view, so ACTION_UP is
        // delivered here.
        return true;
    }

    /** The day of the shown month under x, y; 0 outside the days. */
    private int dayAt(float x, float y) {
        // Row 0 is the weekday header, hence the -1; a tap there gives a negative row and so
        // returns 0.
        int row = (int) (y / (getHeight() / (float) ROWS)) - 1;
        int column = (int) (x / (getWidth() / 7f));
        // Example: for a month starting on Wednesday (firstColumn 3), a tap in the first week row
        // at column 1 gives 0*7+1-3+1 = -1, clamped to 0, so blank leading cells select nothing.
        int day = row * 7 + column - firstColumn() + 1;
        return row >= 0 && day <= shown.getActualMaximum(Calendar.DAY_OF_MONTH) ? Math.max(day, 0) : 0;
    }

    private int firstColumn() {
        // Calendar.SUNDAY is 1, so Sunday maps to column 0 and Saturday to column 6.
        return shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) ROWS;
        float textY = cellH / 2 - (paint.descent() + paint.ascent()) / 2;
        paint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * i + cellW / 2, textY, paint);
        }
        int year = shown.get(Calendar.YEAR);
        int month = shown.get(Calendar.MONTH);
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = firstColumn() + day - 1;
            float cx = cellW * (cell % 7) + cellW / 2;
            float top = cellH * (cell / 7 + 1);
            boolean isSelected = selected[0] == year && selected[1] == month + 1 && selected[2] == day;
            if (isSelected) {
                paint.setColor(Color.parseColor("#1e88e5"));
                canvas.drawCircle(cx, top + cellH / 2, Math.min(cellW, cellH) * 0.4f, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(day), cx, top + textY, paint);
        }
        paint.setColor(Color.parseColor("#ff7a00"));
        for (Calendar mark : marks) {
            if (mark.get(Calendar.YEAR) == year && mark.get(Calendar.MONTH) == month) {
                int cell = firstColumn() + mark.get(Calendar.DAY_OF_MONTH) - 1;
                // Places the dot near the bottom of the day's cell: cell / 7 + 2 rows is that
                // row's bottom edge, and the dot is lifted from it by 12% of a cell's height.
                canvas.drawCircle(cellW * (cell % 7) + cellW / 2, cellH * (cell / 7 + 2) - cellH * 0.12f, cellH * 0.06f, paint);
            }
        }
    }
}
