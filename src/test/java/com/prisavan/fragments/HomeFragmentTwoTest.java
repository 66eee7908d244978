/*
 * Tests HomeFragmentTwo as MainActivity shows it with showtag 1 and a template-4 category holding
 * two courses. start stores the category and builds the activity. open also waits until tv_number
 * has text, then keeps the fragment's root view in page for the shown and tap helpers. Each test
 * uses the backend started in setUp and may switch the signed-in user with signIn partway through;
 * each ends by backgrounding the activity. Some tests point App.baseUrl at an unreachable port to
 * reach the error layout, then restart the backend, and one fixes Backend.clock to a single
 * moment.
 */
package com.prisavan.fragments;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.utils.PrefsStore;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicInteger;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTwoTest {

    private ActivityController<MainActivity> controller;
    private View page;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // User 1001 is the default; tests that need other data sign in again before opening or
        // tapping.
        signIn("1001");
        App.showModalBanner = false;
        App.reloadMiddleAd = true;
    }

    /** MainActivity on its home tab (template 4) with the exam's courses in the given order, before its data came. */
    private void start(String first, String second) {
        // The course ids are written in the given order; the tests show the first id as the course
        // the page works with, for example start("103", ...) loading no teacher.
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit().putString("App_category", "{\"categoryId\":\"1162\","
                + "\"examTitle\":\"注册会计师\",\"templateId\":4,\"courseList\":[{\"id\":\"" + first + "\"},{\"id\":\"" + second + "\"}]}").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", 1);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
    }

    /** The home tab with its data shown. */
    private void open(String first, String second) throws Exception {
        start(first, second);
        // home() is null until the fragment is attached and getView() is null until its view
        // exists, so both are checked before tv_number, whose text marks that the index data
        // arrived.
        waitFor(() -> home() != null && home().getView() != null && text(R.id.tv_number).length() > 0);
        page = home().getView();
    }

    private HomeFragmentTwo home() {
        return (HomeFragmentTwo) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    private int shown(int id) {
        return page.findViewById(id).getVisibility();
    }

    private String text(int id) {
        // Reads through home() and not page, so it also works inside open's wait and after start
        // alone, before page is set.
        return ((TextView) home().getView().findViewById(id)).getText().toString();
    }

    private Intent started() {
        // Intents are read from the application's shadow, so a start made through any context is
        // seen; each call removes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void background() {
        // Used at the end of each test in place of an @After, since some tests have rebuilt
        // controller by then.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void theHomeTabShowsStudyBannersAdsAndLivesAndOpensTheDailyTest() throws Exception {
        open("101", "102");
        assertEquals("注册会计师", text(R.id.course_name_tv));
        // For user 1001: 340 questions, accuracy 76, id_ll_one hidden and id_ll_three shown with
        // both "not done today" texts.
        assertEquals("340", text(R.id.tv_number));
        assertEquals("76", text(R.id.tv_accuracy));
        assertEquals(View.GONE, shown(R.id.id_ll_one));
        assertEquals(View.VISIBLE, shown(R.id.id_ll_three));
        assertEquals("今日未完成", text(R.id.study_number_tv_two));
        assertEquals("今日未打卡", text(R.id.study_number_tv_three));

        ViewPager banners = page.findViewById(R.id.vp_banner_top);
        ViewGroup dots = page.findViewById(R.id.top_index_container);
        // The banner pager starts at item 2000 with two dots. After five seconds of looper time it
        // is at 2001; 2000 % 2 = 0 and 2001 % 2 = 1 match the enabled dot moving from the first to
        // the second.
        assertEquals(2000, banners.getCurrentItem());
        assertTrue(dots.getChildCount() == 2 && dots.getChildAt(0).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2001, banners.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(0).isEnabled());
        ((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).performClick();
        Intent banner = started();
        assertEquals(CommodityDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("p9", banner.getStringExtra("id"));

        assertEquals(View.VISIBLE, shown(R.id.homepage_fl_adm));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.homepage_vp_adm)).getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(R.id.viewPagerIndicator_adm));
        // The middle ad pager holds two pages and shows its indicator, and the live list has five
        // items.
        assertEquals(5, ((ListView) page.findViewById(R.id.id_my_list)).getAdapter().getCount());

        tap(R.id.id_tl_to_study_two);
        // The test waits until App's testPaper is set, then expects QuestionAct for unit dp101 of
        // course 101.
        waitFor(() -> App.getInstance().testPaper != null);
        Intent test = started();
        assertEquals(QuestionAct.class.getName(), test.getComponent().getClassName());
        assertEquals("3", test.getStringExtra("isAnalysisMode"));
        assertEquals("133", test.getStringExtra("learnType"));
        assertEquals("dp101", test.getStringExtra("unitid"));
        assertEquals("101", test.getStringExtra("courseId"));

        // The main page closed and opened again in the same run shows the middle ads again.
        controller.pause().stop().destroy();
        open("101", "102");
        assertEquals(View.VISIBLE, shown(R.id.homepage_fl_adm));
        background();
    }

    @Test
    public void theDailyTestAsksForAgreementsOrALogin() throws Exception {
        // User 1002 has done today's test, so id_ll_one shows and the start extra isAnalysisMode
        // is "1" instead of "3".
        signIn("1002");
        open("101", "102");
        assertEquals(View.VISIBLE, shown(R.id.id_ll_one));
        assertEquals("今日已完成", text(R.id.study_number_tv));
        tap(R.id.id_tl_to_study);
        waitFor(() -> App.getInstance().testPaper != null);
        assertEquals("1", started().getStringExtra("isAnalysisMode"));

        // Users 1003 and 1004 each get the agreement dialog; its negative button must open the
        // signing page for the paired course id, 101 or 1475.
        for (String[] user : new String[][]{{"1003", "101"}, {"1004", "1475"}}) {
            signIn(user[0]);
            tap(R.id.id_tl_to_study);
            // The dialog appears only after a request returns, so the test waits until an
            // AlertDialog is the latest dialog and showing.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("您还未签署相关协议，\n请签署后再来学习。", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent sign = started();
            assertEquals(SignAnAgreementActivity.class.getName(), sign.getComponent().getClassName());
            assertEquals(user[1], sign.getStringExtra("courseId"));
        }

        // An empty user JSON counts as signed out here: the tap shows a dialog whose popw_btn
        // leads to the login chooser.
        new PrefsStore(RuntimeEnvironment.getApplication(), null, 0).edit().putString("user", "{}").apply();
        tap(R.id.id_tl_to_study);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.popw_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.popw_btn).performClick();
        assertEquals(ChooseLoginModeActivity.class.getName(), started().getComponent().getClassName());
        background();
    }

    @Test
    public void emptyPaperCheckInAndMaterials() throws Exception {
        // Fixing the static Backend.clock makes the check-in answer predictable; finally restores
        // the system clock even if an assertion fails, so later tests are unaffected.
        Backend.clock = Clock.fixed(LocalDateTime.of(2024, 3, 2, 8, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        try {
            // A course the server does not know brings no teacher: the materials entry shows nothing.
            start("103", "101");
            // Only start is used, because open waits on tv_number. The latest dialog right after
            // start is the loading dialog, and its closing marks the data's arrival.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            home().getView().findViewById(R.id.materials_ll).performClick();
            // No new dialog may appear, so the latest dialog is still the loading one.
            assertEquals(loading, ShadowDialog.getLatestDialog());
            controller.pause().stop().destroy();
            // Course 102 comes first this time and still loads under the fixed clock.
            open("102", "101");
        } finally {
            Backend.clock = Clock.systemDefaultZone();
        }
        // With course 102: check-in done, an empty paper gives the updating toast, and the third
        // entry reports that WeChat is not installed.
        assertEquals("今日已打卡", text(R.id.study_number_tv_three));
        tap(R.id.id_tl_to_study_two);
        assertEquals("题库正在更新中...", toast());
        tap(R.id.id_tl_to_study_three);
        assertEquals("您的设备未安装微信，\n建议安装微信后操作", toast());

        // The materials dialog's go button must open HeadmasterActivity with the teacher's WeChat
        // id.
        tap(R.id.materials_ll);
        Dialog wx = ShadowDialog.getLatestDialog();
        wx.findViewById(R.id.btn_go).performClick();
        Intent headmaster = started();
        assertEquals(HeadmasterActivity.class.getName(), headmaster.getComponent().getClassName());
        assertEquals("bkw_cpa_teacher", headmaster.getStringExtra("weixinhao"));
        background();
    }

    @Test
    public void aLiveTapOpensItsDetailsByStateAndTime() throws Exception {
        open("101", "102");
        ListView lives = page.findViewById(R.id.id_my_list);
        // Item 0 is an upcoming live passed as int liveId 601 with state "0". Item 3 is a replay
        // passed with string extras "501" and the replay label. Item 4 starts nothing.
        shadowOf(lives).performItemClick(0);
        Intent upcoming = started();
        assertEquals(LiveDetailsActivity.class.getName(), upcoming.getComponent().getClassName());
        assertEquals(601, upcoming.getIntExtra("liveId", 0));
        assertEquals("0", upcoming.getStringExtra("liveState"));
        shadowOf(lives).performItemClick(3);
        Intent replay = started();
        assertEquals("501", replay.getStringExtra("liveId"));
        assertEquals("看回放", replay.getStringExtra("liveState"));
        shadowOf(lives).performItemClick(4);
        assertNull(started());
        background();
    }

    @Test
    public void pullToRefreshReloadsOncePerAnswerAndTheErrorPageRefreshes() throws Exception {
        open("101", "102");
        AtomicInteger loads = new AtomicInteger();
        // Added after open, so the initial load is not counted; only finished requests whose URL
        // ends in BKWIndexData add one.
        App.getInstance().requestQueue.addRequestFinishedListener(request -> loads.addAndGet(request.getUrl().endsWith("BKWIndexData") ? 1 : 0));
        // Reflection reads SwipeRefreshLayout's private mListener so the fragment's refresh
        // listener can be called directly without a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipe_container));
        // Two pulls in a row must cause exactly one load.
        pull.onRefresh();
        pull.onRefresh();
        waitFor(() -> loads.get() > 0);
        assertEquals(1, loads.get());

        // Nothing listens on port 1, so the pull fails and rl_network must show; startBackend is
        // then relied on to make requests succeed again.
        App.baseUrl = "http://127.0.0.1:1";
        pull.onRefresh();
        waitFor(() -> shown(R.id.rl_network) == View.VISIBLE);
        TestSupport.startBackend();
        // A failed pull lets the next one load.
        pull.onRefresh();
        waitFor(() -> shown(R.id.layout) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.rl_network));

        // Fails once more, this time recovering through the no_network_refresh button rather than
        // a pull.
        App.baseUrl = "http://127.0.0.1:1";
        pull.onRefresh();
        waitFor(() -> shown(R.id.rl_network) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.layout));
        TestSupport.startBackend();
        tap(R.id.no_network_refresh);
        waitFor(() -> shown(R.id.layout) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.rl_network));
        background();
    }
}
