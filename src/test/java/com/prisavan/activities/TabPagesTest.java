/*
 * Robolectric tests of two tabbed pages, MyVIPCourseActivity and MyQuestionListActivity. Each
 * holds a ViewPager whose tab labels and underline views follow the current page. The tests check
 * the start page chosen from an intent extra and that a label click or a direct pager change
 * recolours the underlines and disables the selected label. They also check that the question
 * page's more button starts SubmitQuestionsActivity with the ids it was given. No backend is
 * started, so only local view state is checked.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.color;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisavan_registaccountanttfw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {

    /**
     * These are the VIP page's underline colours for the selected tab (orange) and the unselected
     * tabs (grey).
     */
    private static final int ORANGE = Color.parseColor("#ffaf02");
    private static final int GREY = Color.parseColor("#e6e6e6");

    @Test
    public void vipCoursesOpenOnTheStatesPageAndFollowTheTabs() {
        // A state of "2" opens page 1, and a state of "3" opens page 2 further down. For the two
        // values tested, the start page is the state minus one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVIPCourseActivity.class).putExtra("state", "2");
        ActivityController<MyVIPCourseActivity> controller = Robolectric.buildActivity(MyVIPCourseActivity.class, intent).setup();
        MyVIPCourseActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);

        assertEquals(1, pager.getCurrentItem());
        assertEquals(ORANGE, color(activity.findViewById(R.id.line_lbl_MyCourseExpired)));
        assertEquals(GREY, color(activity.findViewById(R.id.line_lbl_Mycourses)));
        assertFalse(activity.findViewById(R.id.lbl_MyCourseExpired).isEnabled());
        // The light status bar flag asks for dark status icons, so the page must set it on the
        // decor view when it opens.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        activity.findViewById(R.id.lbl_MyCourseFreeze).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(ORANGE, color(activity.findViewById(R.id.line_lbl_MyCourseFreeze)));
        assertEquals(GREY, color(activity.findViewById(R.id.line_lbl_MyCourseExpired)));
        // Finishes this instance's lifecycle before a second instance is opened with another
        // state.
        controller.pause().stop().saveInstanceState(new Bundle());

        Intent frozen = new Intent(RuntimeEnvironment.getApplication(), MyVIPCourseActivity.class).putExtra("state", "3");
        MyVIPCourseActivity frozenPage = Robolectric.buildActivity(MyVIPCourseActivity.class, frozen).setup().get();
        assertEquals(2, ((ViewPager) frozenPage.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void myQuestionsFollowTheTabsAndMoreAsksAQuestion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionListActivity.class)
                .putExtra("courseId", "101").putExtra("CategoryId", "1162");
        ActivityController<MyQuestionListActivity> controller = Robolectric.buildActivity(MyQuestionListActivity.class, intent).setup();
        MyQuestionListActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The question page marks the selected tab with theme_bar_title and the others with white,
        // unlike the VIP page's orange and grey.
        int theme = RuntimeEnvironment.getApplication().getColor(R.color.theme_bar_title);

        activity.findViewById(R.id.my_quiz_ing).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(theme, color(activity.findViewById(R.id.line_my_quiz_ing)));
        assertEquals(Color.WHITE, color(activity.findViewById(R.id.line_my_quiz_all)));

        // Setting page 2 on the pager, rather than clicking, must still recolour the underline,
        // disable the selected label and re-enable the others.
        pager.setCurrentItem(2);
        assertEquals(theme, color(activity.findViewById(R.id.line_my_quiz_complete)));
        assertFalse(activity.findViewById(R.id.my_quiz_complete).isEnabled());
        assertTrue(activity.findViewById(R.id.my_quiz_ing).isEnabled());

        activity.findViewById(R.id.act_myquestion_mores).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitQuestionsActivity.class.getName(), started.getComponent().getClassName());
        // The CategoryId extra read here is passed on under the key categoryid, while courseId
        // keeps its key.
        assertEquals("1162", started.getStringExtra("categoryid"));
        assertEquals("101", started.getStringExtra("courseId"));
        controller.pause().stop().saveInstanceState(new Bundle());
    }
}
