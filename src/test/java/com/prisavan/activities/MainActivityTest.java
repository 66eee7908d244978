/*
 * Tests MainActivity, the tabbed shell whose bottom bar and first page come from the stored exam's
 * template, a server-sent tab list, or the showtag extra. start builds the activity, makes it
 * visible so the bar's RecyclerView lays out its entries, and waits until a page fragment exists
 * and no dialog is left showing. Static App fields such as pendingTab, showModalBanner,
 * resetAdFlags and isOfflineMode carry requests into the activity and persist between tests, so
 * setUp resets some and tests set others first. Helpers read the current page from main_content_fl
 * and the entry titles from the bar.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.BkktMyFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.MyScrollView;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dialog.AdDialog;
import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * An exam with category 1162 and two courses, 101 and 102; %d is filled with the template id,
     * which picks the bar.
     */
    private static final String EXAM = "{\"categoryId\":\"1162\",\"examTitle\":\"注册会计师\",\"templateId\":%d,"
            + "\"courseList\":[{\"id\":\"101\",\"title\":\"会计\"},{\"id\":\"102\",\"title\":\"审计\"}]}";

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("3001");
        // Both are static, so a value left by an earlier test would route or show an ad here.
        App.pendingTab = -1;
        App.showModalBanner = false;
    }

    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication(), null, 0);
    }

    private static void storeExam(int template) {
        // Stored as JSON under the key MainActivity reads for the chosen exam.
        prefs().edit().putString("App_category", String.format(EXAM, template)).apply();
    }

    private static ActivityController<MainActivity> start(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        // A page fragment alone is not enough, since a dialog may still be up while the page
        // settles.
        waitFor(() -> page(controller.get()) != null && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        return controller;
    }

    private static Intent showing(int tag) {
        // showtag asks for the entry to open first.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", tag);
    }

    private static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private static List<String> bar(MainActivity main) {
        // Only laid-out children are read, which is why start makes the activity visible.
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.main_bar_title_tv)).getText().toString());
        }
        return titles;
    }

    private static View entry(MainActivity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.mainbar_rv)).getChildAt(position);
    }

    @Test
    public void firstRunPicksTheExamThenTheBarSwitchesPages() throws Exception {
        // A category extra before any exam is known waits for the pick.
        ActivityController<MainActivity> controller = start(showing(1).putExtra("categoryId", "1162"));
        MainActivity main = controller.get();
        // No exam is stored yet, so the shell starts the subject chooser first.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectSubjectActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not run a started activity, so the chooser is built from the recorded
        // intent.
        SelectSubjectActivity select = Robolectric.buildActivity(SelectSubjectActivity.class, next).setup().get();
        // What Android does to the page under the chooser: a floating one only pauses it, a full page also stops it.
        controller.pause();
        if (!select.getWindow().isFloating()) {
            controller.stop().saveInstanceState(new Bundle());
        }
        ListView subjects = select.findViewById(R.id.subject_lv);
        waitFor(() -> subjects.getAdapter() != null);
        assertEquals("注册会计师", ((TextView) select.findViewById(R.id.exam_title_tv)).getText().toString());
        // Item 1 is the second subject, course 102, which is later checked as the current course.
        shadowOf(subjects).performItemClick(1);
        waitFor(() -> page(main) != null);
        assertTrue(select.isFinishing());
        // Back in the shell after the pick, as when the chooser closes.
        controller.resume();

        // The pick has been stored under the exam key with its category.
        assertEquals("1162", new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class).getCategoryId());
        assertEquals("102", App.getInstance().currentCourse.getId());
        assertTrue(page(main) instanceof HomeFragmentTwo);
        assertEquals(List.of("首页", "题库", "我的"), bar(main));
        assertTrue(entry(main, 0).isSelected());
        Fragment home = page(main);
        MyScrollView scroll = home.getView().findViewById(R.id.home_scrollview);
        // Tapping the already selected entry scrolls its page back to the top instead of switching
        // pages.
        scroll.scrollTo(0, 300);
        assertTrue(scroll.getScrollY() > 0);
        entry(main, 0).performClick();
        // The scroll to the top is smooth: it moves as frames are drawn.
        waitFor(() -> {
            // No frames are drawn under Robolectric, so the scroller is advanced by hand.
            scroll.computeScroll();
            return scroll.getScrollY() == 0;
        });
        assertEquals(0, scroll.getScrollY());
        assertEquals(home, page(main));

        // The second entry swaps in the question bank page.
        entry(main, 1).performClick();
        waitFor(() -> page(main) instanceof QuestionBankFragment);
        assertTrue(page(main) instanceof QuestionBankFragment);
        // The question bank opens on the subject picked.
        waitFor(() -> "审计".equals(((TextView) main.findViewById(R.id.id_name)).getText().toString()));
        assertEquals("审计", ((TextView) main.findViewById(R.id.id_name)).getText().toString());
        assertTrue(entry(main, 1).isSelected());
        // The third entry opens the my page.
        entry(main, 2).performClick();
        waitFor(() -> page(main) instanceof BkktMyFragment);
        assertTrue(page(main) instanceof BkktMyFragment);

        // Runs pause, stop and state saving on the final page, so those callbacks are exercised.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void theBarFollowsTheTemplateAndAnUnknownTabFallsBackToTheFirst() throws Exception {
        // Template 4 gives a bar with home, question bank and my; showtag 7 matches no entry and
        // opens the first page, while 19 opens the bank.
        storeExam(4);
        assertTrue(page(start(showing(7)).get()) instanceof HomeFragmentTwo);
        assertTrue(page(start(showing(19)).get()) instanceof QuestionBankFragment);

        storeExam(1);
        // Template 1 gives a three-entry bar starting on the study page.
        MainActivity studyFirst = start(showing(1)).get();
        assertEquals(List.of("学习", "精选", "我的"), bar(studyFirst));
        assertTrue(page(studyFirst) instanceof ModuleHomeFragment1);
        storeExam(3);
        // Template 3 gives four entries; the tap only checks the first entry's click runs without
        // error.
        MainActivity discover = start(showing(1)).get();
        assertEquals(List.of("发现", "学习", "热卖", "我的"), bar(discover));
        entry(discover, 0).performClick();

        // Inserts appTabbarList after courseList; this server list replaces the template bar, so
        // only its two entries show.
        Intent serverBar = showing(9).putExtra("homeSelectCourse", String.format(EXAM, 0).replace("}]}",
                "}],\"appTabbarList\":[{\"title\":\"公开课\",\"type\":\"9\"},{\"title\":\"我的\",\"type\":\"6\"}]}"));
        MainActivity fromServer = start(serverBar).get();
        assertEquals(List.of("公开课", "我的"), bar(fromServer));
        // The page opened is the first entry's, the public-class page.
        assertTrue(page(fromServer) instanceof PublicClassFragment);
    }

    @Test
    public void eachPageAsksForItsAdsOnceUntilTheFlagsAreReset() {
        // Setting the flag clears the per-page memory; each known page name then returns true once
        // and false after, and an unknown name is false.
        App.resetAdFlags = true;
        assertTrue(MainActivity.isTabEnabled("首页"));
        assertFalse(MainActivity.isTabEnabled("首页"));
        assertTrue(MainActivity.isTabEnabled("题库"));
        assertFalse(MainActivity.isTabEnabled("未知页面"));
        App.resetAdFlags = true;
        assertTrue(MainActivity.isTabEnabled("首页"));
    }

    @Test
    public void pendingTabsOpenTheClassPageOrAskWhetherTheExamHasClasses() throws Exception {
        storeExam(4);
        // A pending value of 9528 opens the class page on start and is consumed back to -1.
        App.pendingTab = 9528;
        MainActivity main = start(showing(1)).get();
        assertTrue(page(main) instanceof MyClassFragment);
        assertEquals(-1, App.pendingTab);

        ActivityController<MainActivity> controller = start(showing(1));
        // With classCategory set, 9527 is handled on resume; for this exam the answer is that no
        // class module exists, shown as an alert.
        App.classCategory = new Gson().fromJson(String.format(EXAM, 4), HomeSelectCourse.class);
        App.pendingTab = 9527;
        controller.pause().resume();
        String noClass = "暂无班级学习功能模块，如有疑问请联系客服";
        waitFor(() -> noClass.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(noClass, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Consumed here too, so it is not handled again on the next resume.
        assertEquals(-1, App.pendingTab);
    }

    @Test
    public void theRedDotMarksMyEntryForAUserWithNews() throws Exception {
        storeExam(4);
        // User 3002 has news in Backend's data, so the red dot on the third entry turns on after
        // the answer.
        signIn("3002");
        MainActivity main = start(showing(1)).get();
        waitFor(() -> entry(main, 2).findViewById(R.id.main_bar_red_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, entry(main, 2).findViewById(R.id.main_bar_red_dot).getVisibility());
        signIn("3001");
        MainActivity other = start(showing(1)).get();
        // Waits the full five seconds so an answer for 3001 has had time to arrive before
        // asserting the dot stayed off.
        waitFor(() -> false);
        assertEquals(View.GONE, entry(other, 2).findViewById(R.id.main_bar_red_dot).getVisibility());
    }

    @Test
    public void thePageAdShowsOnceAndATapRecordsAndRoutesIt() throws Exception {
        storeExam(4);
        // Lets the shell show its modal ad once the page is up.
        App.showModalBanner = true;
        ActivityController<MainActivity> controller = start(showing(1));
        MainActivity main = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        int records = Backend.adRecords.size();
        ad.findViewById(R.id.ad_iv).performClick();
        // The tap posts a record to Backend, event "2" for ad1, and routes to the coupon page with
        // c1.
        waitFor(() -> Backend.adRecords.size() > records);
        Map<String, String> record = Backend.adRecords.get(records);
        assertEquals("ad1", record.get("id"));
        assertEquals("2", record.get("event"));
        // The route starts from the application context, so it is read from the application, not
        // the activity.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CollectCouponsActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("c1", routed.getStringExtra("couponsActivityId"));

        entry(main, 1).performClick();
        entry(main, 0).performClick();
        waitFor(() -> false);
        // Switching tabs away and back does not show the ad again: one AdDialog was shown in
        // total.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AdDialog).count());
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void aStoredJumpIsRoutedOnceThePageShows() throws Exception {
        storeExam(4);
        // A signed-in state with a pending jump makes the shell route to the stored commodity once
        // its page shows.
        prefs().edit().putBoolean("login_state", true).putBoolean("pending_jump", true)
                .putString("jump_param", "{\"commodityId\":\"p7\",\"courseId\":\"101\"}").apply();
        MainActivity main = start(showing(1)).get();
        Intent routed = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("p7", routed.getStringExtra("id"));
        // The default true means a missing key would also fail, so the flag was stored as false.
        assertFalse(prefs().getBoolean("pending_jump", true));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        storeExam(4);
        MainActivity main = start(showing(1)).get();
        // The first back only toasts; the second, sent at once and so within two seconds,
        // finishes.
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNoticeDialogOpensTheNotificationSettings() throws Exception {
        storeExam(4);
        MainActivity main = start(showing(1)).get();
        main.showNoticeDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The go button dismisses the dialog and opens this app's notification settings.
        dialog.findViewById(R.id.btn_go).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void offlineOpensMyPageFromTheCachedExam() throws Exception {
        // The exam and current course are set in App as a cache, with no exam stored in prefs.
        App.getInstance().homeSelectCourse = new Gson().fromJson(String.format(EXAM, 4), HomeSelectCourse.class);
        App.getInstance().currentCourse = App.getInstance().homeSelectCourse.getCourseList().get(0);
        // With a category extra but no saved default course and no course extra.
        MainActivity main = start(showing(1).putExtra("offlineTag", true).putExtra("categoryId", "1162")).get();
        // Offline, the shell shows its offline strip and opens the my page with that entry
        // selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(page(main) instanceof BkktMyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());
        // The home entry still switches pages while offline.
        main.findViewById(R.id.main_homebar_ll).performClick();
        waitFor(() -> false);
        assertTrue(page(main) instanceof HomeFragmentTwo);
        // isOfflineMode is static and was set during the run, so it is cleared for later tests.
        App.isOfflineMode = false;
    }
}
