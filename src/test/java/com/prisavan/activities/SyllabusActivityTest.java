/*
 * Robolectric tests of SyllabusActivity, a live-class calendar. Its title opens a date-picker
 * dialog, a CalendarView marks dates that have lives, and the page offers a day list of lives plus
 * a month view grouped by day. setUp signs in, sets the course category and template, opens the
 * page and waits for the dialog shown during setup to close. The helpers pick dates, synthesize
 * taps and swipes on the calendar from coordinates, count marker dots from what the calendar
 * draws, and read list rows. The countdown test fixes Backend.clock, and tearDown restores the
 * system clock so later tests see real time.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.calendar.CalendarView;
import com.prisavan_registaccountanttfw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SyllabusActivityTest {

    private SyllabusActivity activity;
    private ActivityController<SyllabusActivity> controller;
    private CalendarView calendar;
    private ListView list;
    private TextView title;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("1001");
        App.getInstance().homeSelectCourse = new Gson().fromJson("{\"categoryId\":\"1162\",\"templateId\":1}",
                HomeSelectCourse.class);
        controller = Robolectric.buildActivity(SyllabusActivity.class).setup();
        activity = controller.get();
        calendar = activity.findViewById(R.id.act_syllabus_calendarview);
        list = activity.findViewById(R.id.act_syllabus_listview);
        title = activity.findViewById(R.id.title_text);
        // getLatestDialog is expected to return the dialog opened during setup. The tests begin
        // only once it has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @After
    public void tearDown() {
        // Backend.clock is static, so the fixed clock from the countdown test would otherwise leak
        // into later tests.
        Backend.clock = Clock.systemDefaultZone();
    }

    /** Picks the date in the title's dialog and confirms. */
    private void choose(int year, int month, int day) {
        // Clicking the title opens the picker. The values are set straight on the NumberPickers,
        // with the month 1-based as passed (June is 6).
        title.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.picker_day)).setValue(day);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    private void touch(float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP come 50 ms apart. An equal x gives a tap, while different x values give a
        // horizontal swipe that the calendar turns into a month change.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Taps the day in the shown 2030 month. */
    private void tapDay(int month, int day) {
        // set() changes only the date fields of the current time. The cell index counts the blanks
        // before the 1st (its weekday minus Sunday) plus day minus 1. For example, 1 June 2030 is
        // a Saturday, giving 6 blanks, so day 12 is cell 17, which is column 3, row 2. The +1.5
        // skips one row above the grid and centres the tap within its cell, on a grid of seven
        // equal rows.
        Calendar first = Calendar.getInstance();
        first.set(2030, month - 1, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        touch(x, x, (cell / 7 + 1.5f) * calendar.getHeight() / 7);
    }

    /** Marker dots drawn in the shown month. */
    private int dots() {
        // Draws into a bare Canvas so ShadowCanvas records every circle. Only circles with a
        // radius under height/70 count as marker dots, so larger circles drawn in the month are
        // not counted.
        Canvas canvas = new Canvas();
        calendar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int dots = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            dots += drawn.getDrawnCircle(i).radius < calendar.getHeight() / 70f ? 1 : 0;
        }
        return dots;
    }

    private String row(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** The month view's groups: each day's title with its count of lives. */
    private List<String> monthGroups() {
        ExpandableListAdapter days = ((ExpandableListView) activity.findViewById(R.id.expandablelistview_month)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < days.getGroupCount(); i++) {
            // Group views are built with null parents. Each entry reads like "2030-06-12×3", the
            // group's title followed by its number of children.
            groups.add(((TextView) days.getGroupView(i, false, null, null)).getText() + "×" + days.getChildrenCount(i));
        }
        return groups;
    }

    @Test
    public void theCalendarLeadsToADaysLivesAndALiveOpens() throws Exception {
        Calendar today = Calendar.getInstance();
        // Before any choice, the title shows the current year and month.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", title.getText().toString());

        choose(2030, 6, 12);
        // June 12 has three lives, and June has two marked dates, the 12th and the 20th, as the
        // month groups below confirm.
        waitFor(() -> list.getChildCount() == 3 && dots() == 2);
        assertEquals("2030年6月", title.getText().toString());
        assertEquals(2, dots());
        assertEquals("会计 — 第一章 总论", row(0, R.id.listview_item_title));
        assertEquals("会计基础精讲班", row(0, R.id.listview_item_categoryname));
        assertEquals("09:00-10:30", row(0, R.id.listview_item_starttime));
        // Only the countdown prefix is checked, because the rest depends on the real clock.
        assertEquals("倒计时", row(0, R.id.timer_hint_date).substring(0, 3));

        tapDay(6, 20);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("会计 — 第四章 负债", row(0, R.id.listview_item_title));
        // Reloading another day must not add the month's markers again; the dot count stays at 2.
        assertEquals("the month's dates are marked once", 2, dots());
        tapDay(6, 12);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("2030-06-12×3", "2030-06-20×1"), monthGroups());

        // A swipe from 90% to 10% of the width at mid height moves on to July. July has one marked
        // date, and its day list stays empty until a day is tapped.
        touch(calendar.getWidth() * 0.9f, calendar.getWidth() * 0.1f, calendar.getHeight() / 2f);
        waitFor(() -> list.getAdapter().getCount() == 0 && dots() == 1);
        assertEquals("2030年7月", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_syllabus_listview_empty).getVisibility());
        assertEquals(List.of(), monthGroups());
        tapDay(7, 3);
        waitFor(() -> list.getChildCount() == 1);
        // The intent carries the live's channel number, type, course id and course name, which
        // come from the July 3 live.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ch701", started.getStringExtra("channelNumber"));
        assertEquals("1", started.getStringExtra("type"));
        assertEquals("102", started.getStringExtra("courseId"));
        assertEquals("审计", started.getStringExtra("courseName"));

        activity.findViewById(R.id.tvbt_livemonth).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearly_month).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearly_day).getVisibility());
        assertEquals(List.of("2030-07-03×1"), monthGroups());
        ExpandableListView month = activity.findViewById(R.id.expandablelistview_month);
        // The group is expanded first because flat position 1 is the first child of group 0, while
        // position 0 is the group header.
        month.expandGroup(0);
        month.performItemClick(null, 1, 0);
        assertEquals("ch701", shadowOf(activity).getNextStartedActivity().getStringExtra("channelNumber"));
        activity.findViewById(R.id.tvbt_liveday).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearly_day).getVisibility());

        ((View) activity.findViewById(R.id.title_right_image)).performClick();
        assertEquals("安装微信可分享", toast());
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void theCountdownHintsTellEndedLiveAndTimeLeft() throws Exception {
        // The clock is fixed at 14:30 on 12 June. The third live's hint of 4h30m puts its start at
        // 19:00 (14:30 plus 4:30), while the first has ended and the second is running.
        Backend.clock = Clock.fixed(LocalDateTime.of(2030, 6, 12, 14, 30).atZone(ZoneId.systemDefault()).toInstant(),
                ZoneId.systemDefault());
        choose(2030, 6, 12);
        waitFor(() -> list.getChildCount() == 3);
        // Advances the main looper one second so the countdown ticker has run and written every
        // hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("已结束", row(0, R.id.timer_hint_date));
        assertEquals("正在直播中", row(1, R.id.timer_hint_date));
        assertEquals("倒计时0天4小时30分0秒", row(2, R.id.timer_hint_date));
        // An ended live's hint is drawn in the grey colour.
        assertEquals(activity.getColor(R.color.gb3b3b3), ((TextView) list.getChildAt(0).findViewById(R.id.timer_hint_date)).getCurrentTextColor());
    }

    @Test
    public void anotherDayOfTheShownMonthInTheDialogLoadsThatDay() throws Exception {
        // Choosing a second day in the month already shown loads that day's lives and keeps the
        // title unchanged.
        choose(2030, 6, 12);
        waitFor(() -> list.getChildCount() == 3);
        choose(2030, 6, 20);
        waitFor(() -> list.getChildCount() == 1);

        assertEquals("2030年6月", title.getText().toString());
        assertEquals("会计 — 第四章 负债", row(0, R.id.listview_item_title));

        // July is asked before June's answer comes: July keeps its own marker and lives.
        choose(2030, 6, 12);
        // Choosing again without a wait is what leaves two requests in flight together.
        choose(2030, 7, 3);
        waitFor(() -> dots() == 1 && list.getChildCount() == 1);
        assertEquals(1, dots());
        assertEquals("审计 — 第五章 风险评估", row(0, R.id.listview_item_title));
    }
}
