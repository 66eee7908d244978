/*
 * Robolectric tests that drive SignInActivity against the test backend started in setUp. Each test
 * signs a user in with TestSupport.signIn, then opens the page and reads its stat TextViews, share
 * toggles and toasts. The page reads App's shared currentCourse when it opens, so each test sets
 * it beforehand. open() blocks until the total-time field is filled or a toast appears, so
 * assertions run only after the background load has either succeeded or failed.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // A course must be set on the App singleton before the activity opens; the last test
        // clears it to cover the null case.
        App.getInstance().currentCourse = new Gson().fromJson("{\"id\":\"101\",\"title\":\"会计\"}", HomeSelectCourse.CourseListBean.class);
    }

    private static SignInActivity open() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().visible().get();
        // Waits for either outcome: a non-empty all_time means the stats arrived, while a toast
        // means the load failed (the user 9999 path). Without this wait the assertions would race
        // the background request.
        waitFor(() -> text(activity, R.id.all_time).length() > 0 || toast() != null);
        return activity;
    }

    private static String text(SignInActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInShowsTheStatsAndSharesToWeChat() throws Exception {
        signIn("3001");
        SignInActivity activity = open();
        assertEquals("学员3001", text(activity, R.id.user));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clock_in).getVisibility());
        assertEquals("今日已签到，提分王陪你坚持学习", text(activity, R.id.clock_in));
        assertEquals("12天", text(activity, R.id.clock_day));
        assertEquals("25道", text(activity, R.id.today_num));
        assertEquals("2分钟", text(activity, R.id.today_time));
        assertEquals("540", text(activity, R.id.all_num));
        assertEquals("01:02", text(activity, R.id.all_time));

        // Sharing shows linear_more and hides the title bar while the attempt runs. Robolectric
        // has no WeChat client, so the attempt ends in a toast and both views are restored.
        activity.findViewById(R.id.share_linear).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_more).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tittle_bar).getVisibility());
        waitFor(() -> toast() != null);
        assertEquals("安装微信客户端方可分享", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_more).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tittle_bar).getVisibility());

        // The second share entry point shows a different toast text. The wait names that exact
        // string because the earlier toast would otherwise satisfy it at once.
        activity.findViewById(R.id.share_img).performClick();
        waitFor(() -> "安装微信可分享".equals(toast()));
        assertEquals("安装微信可分享", toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tittle_bar).getVisibility());

        // A freshly opened page still shows 12 days, so a repeat visit does not count the sign-in
        // a second time.
        assertEquals("12天", text(open(), R.id.clock_day));
    }

    @Test
    public void aUserWithNoRecordGetsTheErrorToast() throws Exception {
        signIn("9999");
        SignInActivity activity = open();
        // For user 9999 the load fails with the generic unknown_error toast, and the stat fields
        // stay empty.
        assertEquals(activity.getString(R.string.unknown_error), toast());
        assertEquals("", text(activity, R.id.clock_day));
    }

    @Test
    public void withNoCourseThePageOpensWithoutStats() throws Exception {
        signIn("3001");
        App.getInstance().currentCourse = null;
        // Built without visible() and without a wait, since there is no course to load stats for.
        // The user name is still filled from the signed-in account.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("学员3001", text(activity, R.id.user));
        assertEquals("", text(activity, R.id.clock_day));
    }
}
