/*
 * Robolectric tests of StudyHistoryActivity's study totals and its two-tab ViewPager. setUp starts
 * the backend and puts a category on App's shared homeSelectCourse. The first test takes the
 * course from App.currentCourse, and the second from a courseId intent extra. Each test waits for
 * the correct-rate field to reach its expected value before reading the other totals, because all
 * of them are filled in after setup returns.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.color;
import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StudyHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        App.getInstance().homeSelectCourse = new Gson().fromJson("{\"categoryId\":\"1162\"}", HomeSelectCourse.class);
    }

    private String text(StudyHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCurrentCoursesTotalsAndSwitchesTabs() throws Exception {
        signIn("1001");
        // The course is built directly with only an id set, so the page needs nothing else from
        // currentCourse to load course 102.
        App.getInstance().currentCourse = new HomeSelectCourse.CourseListBean();
        App.getInstance().currentCourse.setId("102");
        ActivityController<StudyHistoryActivity> controller = Robolectric.buildActivity(StudyHistoryActivity.class).setup();
        StudyHistoryActivity activity = controller.get();
        waitFor(() -> "60%".equals(text(activity, R.id.correct_num)));

        assertEquals("45", text(activity, R.id.question_num));
        assertEquals("3", text(activity, R.id.shuati_num));
        assertEquals("20", text(activity, R.id.shuati_time));
        assertEquals("60%", text(activity, R.id.correct_num));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Clicking the second label moves the pager to page 1 and colours that tab's underline
        // orange and the other grey. It also disables the selected label so it cannot be clicked
        // again.
        activity.findViewById(R.id.lbl_continue).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.parseColor("#ffaf02"), color(activity.findViewById(R.id.line_lbl_continue)));
        assertEquals(Color.parseColor("#e6e6e6"), color(activity.findViewById(R.id.line_lbl_end)));
        assertFalse(activity.findViewById(R.id.lbl_continue).isEnabled());

        // Changing the page on the pager bypasses the label click. The recolouring and re-enabling
        // must therefore come from the page-change handling itself.
        pager.setCurrentItem(0);
        assertEquals(Color.parseColor("#ffaf02"), color(activity.findViewById(R.id.line_lbl_end)));
        assertTrue(activity.findViewById(R.id.lbl_continue).isEnabled());
        // Finishes the lifecycle after a tab switch to check that saving state does not throw.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void emptyTotalsOfTheGivenCourseShowZero() throws Exception {
        signIn("1002");
        // Course 101 for user 1002 has empty totals. Every field shows a plain "0", and the rate
        // shows no percent sign in this case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyHistoryActivity.class).putExtra("courseId", "101");
        StudyHistoryActivity activity = Robolectric.buildActivity(StudyHistoryActivity.class, intent).setup().get();
        waitFor(() -> "0".equals(text(activity, R.id.correct_num)));

        assertEquals("0", text(activity, R.id.question_num));
        assertEquals("0", text(activity, R.id.shuati_num));
        assertEquals("0", text(activity, R.id.shuati_time));
        assertEquals("0", text(activity, R.id.correct_num));
    }
}
