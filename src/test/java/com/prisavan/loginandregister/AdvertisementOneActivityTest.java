/*
 * Tests AdvertisementOneActivity, which shows the ads from the "banner" JSON in its intent with a
 * skip countdown and then moves on according to "act". TWO_ADS holds two ads with empty image
 * URLs, one pushing a commodity and course, the other a coupons activity. Idling the main looper
 * drives both the countdown and the pager's auto-advance. Ad events reach the backend and are read
 * from the static Backend.adRecords by index, using the list's size taken before the action.
 */
package com.prisavan.loginandregister;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.activities.CollectCouponsActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.RootAdsViewPager;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementOneActivityTest {

    private static final String TWO_ADS = "{\"list\":[{\"id\":\"boot1\",\"imgUrl\":\"\",\"push\":{\"commodityId\":\"p1\",\"courseId\":\"101\"}},"
            + "{\"id\":\"boot2\",\"imgUrl\":\"\",\"push\":{\"couponsActivityId\":\"c1\"}}]}";

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("3001");
    }

    /**
     * With act "main" the activity must finish into MainActivity.
     */
    private static ActivityController<AdvertisementOneActivity> start(String banner) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementOneActivity.class)
                .putExtra("act", "main").putExtra("banner", banner);
        return Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup();
    }

    private static AdvertisementOneActivity open(String banner) {
        return start(banner).get();
    }

    private static void seconds(double seconds) {
        // Moves the main looper's clock forward by the given time and runs whatever falls due; 2.1
        // becomes 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static String jump(AdvertisementOneActivity activity) {
        return ((TextView) activity.findViewById(R.id.id_jump)).getText().toString();
    }

    private static String next(AdvertisementOneActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing started, so the test can assert that no jump has happened yet.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void theCountdownRunsFromFiveSecondsToTheMainPage() {
        AdvertisementOneActivity activity = open(TWO_ADS);
        // The skip label starts at 5 s and drops one per second. After four seconds it reads 1 s
        // with nothing started, and the fifth second starts MainActivity and finishes this
        // activity.
        assertEquals("跳过5s", jump(activity));
        assertTrue(((TextView) activity.findViewById(R.id.id_tv_content)).getText().toString().endsWith("每天刷题稳步提分"));
        seconds(1);
        assertEquals("跳过4s", jump(activity));
        seconds(3);
        assertEquals("跳过1s", jump(activity));
        assertNull(next(activity));
        seconds(1);
        assertEquals(MainActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void severalAdsLoopWithTheirDots() {
        AdvertisementOneActivity activity = open(TWO_ADS);
        RootAdsViewPager pager = activity.findViewById(R.id.root_ad_pager);
        LinearLayout dots = activity.findViewById(R.id.root_ad_pager_indicator);
        assertEquals(2, dots.getChildCount());
        // The start item is not assumed; 2.1 seconds must advance the pager by exactly one.
        int shown = pager.getCurrentItem();
        seconds(2.1);
        assertEquals(shown + 1, pager.getCurrentItem());
        // The selected dot is the current item % 2 and the other is normal; backgrounds are
        // compared by ConstantState because each getDrawable call returns a new instance.
        int dot = pager.getCurrentItem() % 2;
        assertEquals(activity.getResources().getDrawable(R.drawable.shape_rootads_point_selected).getConstantState(),
                dots.getChildAt(dot).getBackground().getConstantState());
        assertEquals(activity.getResources().getDrawable(R.drawable.shape_rootads_point_normal).getConstantState(),
                dots.getChildAt(1 - dot).getBackground().getConstantState());
    }

    @Test
    public void skipRecordsEventThreeAndJumps() throws Exception {
        AdvertisementOneActivity activity = open(TWO_ADS);
        // A skip records event "3" for boot1, the ad shown at start.
        int records = Backend.adRecords.size();
        activity.findViewById(R.id.id_jump).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        waitFor(() -> Backend.adRecords.size() > records);
        Map<String, String> record = Backend.adRecords.get(records);
        assertEquals("boot1", record.get("id"));
        assertEquals("3", record.get("event"));
    }

    @Test
    public void anAdTapRecordsEventTwoRoutesAndMovesOnOnReturn() throws Exception {
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit().putBoolean("login_state", true).apply();
        ActivityController<AdvertisementOneActivity> controller = start(TWO_ADS);
        AdvertisementOneActivity activity = controller.get();
        int records = Backend.adRecords.size();
        // Which ad is under the tap depends on the start item, so the expected ad and target come
        // from its parity: odd gives boot2 and CollectCouponsActivity, even gives boot1 and
        // CommodityDetailsActivity.
        boolean second = ((RootAdsViewPager) activity.findViewById(R.id.root_ad_pager)).getCurrentItem() % 2 == 1;
        tap(activity.findViewById(R.id.root_ad_pager));
        waitFor(() -> Backend.adRecords.size() > records && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("2", Backend.adRecords.get(records).get("event"));
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(second ? "boot2" : "boot1", Backend.adRecords.get(records).get("id"));
        assertEquals((second ? CollectCouponsActivity.class : CommodityDetailsActivity.class).getName(),
                routed.getComponent().getClassName());
        // The activity stays while the routed page is open; coming back through restart and resume
        // must make it finish.
        assertFalse(activity.isFinishing());
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdsJumpAtOnceAndBackIsHeld() {
        // An empty list must start MainActivity at once.
        AdvertisementOneActivity empty = open("{\"list\":[]}");
        assertEquals(MainActivity.class.getName(), next(empty));

        AdvertisementOneActivity activity = open(TWO_ADS);
        // Back is consumed (onKeyDown returns true) and does not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectSubjectPicksAmongTheAppsExamThenOpensTheMainPageWithIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementOneActivity.class)
                .putExtra("act", "selectSubject").putExtra("banner", "{\"list\":[]}");
        // With act "selectSubject" the activity first opens SelectSubjectActivity, which is then
        // built from that same intent.
        Intent chooser = shadowOf(Robolectric.buildActivity(AdvertisementOneActivity.class, intent).setup().get()).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), chooser.getComponent().getClassName());
        SelectSubjectActivity select = Robolectric.buildActivity(SelectSubjectActivity.class, chooser).setup().get();
        ListView subjects = select.findViewById(R.id.subject_lv);
        waitFor(() -> subjects.getAdapter() != null);
        shadowOf(subjects).performItemClick(1);
        Intent main = shadowOf(select).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Choosing item 1 must open MainActivity with the exam as JSON in homeSelectCourse
        // (category 1162, two courses) and finish the chooser.
        HomeSelectCourse exam = new Gson().fromJson(main.getStringExtra("homeSelectCourse"), HomeSelectCourse.class);
        assertEquals("1162", exam.getCategoryId());
        assertEquals(2, exam.getCourseList().size());
        assertTrue(select.isFinishing());
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, so the pager gets a tap and not a
     * swipe.
     */
    private static void tap(RootAdsViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
