/*
 * Drives MainActivity through Robolectric on the tab that must hold BkktMyFragment, and checks
 * what the page shows and where each entry leads. setUp starts the backend and stores an exam
 * category. Each test then writes a user JSON with signIn, or sets App's guest or offline flag.
 * openMyTab builds the activity and asserts which fragment sits in main_content_fl. Helpers read
 * visible text, the red dot on the last bottom-bar item and the next started intent, and tearDown
 * resets the App flags and backgrounds any activity the test built.
 */
package com.prisavan.fragments;

import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.MyOrderActivity;
import com.prisavan.activities.NoticeActivity;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.offline.activity.MyCacheActivity;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.MyScrollView;
import com.prisavan_registaccountanttfw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BkktMyFragmentTest {

    /**
     * Every entry tap the guest test expects to be refused with a login prompt; the offline test
     * expects a refusal toast for each of them except my_cache_tv.
     */
    private static final int[] ENTRIES = {R.id.head_portrait_rl, R.id.my_course_tv, R.id.collection_course_rl,
            R.id.mistitled_collection_tv, R.id.wallet_ll, R.id.my_notices_iv, R.id.order_ll, R.id.coupon_ll,
            R.id.my_agreement_rl, R.id.set_up_rl, R.id.my_cache_tv, R.id.learing_report_tv, R.id.my_vip,
            R.id.VIPCourse, R.id.extension_ll, R.id.id_apply_invoice};

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        App.showModalBanner = false;
        // Template 4 with one course, 101; it is stored before any activity is built so
        // MainActivity finds a category when it starts.
        prefs().edit().putString("App_category", "{\"categoryId\":\"1162\",\"examTitle\":\"注册会计师\",\"templateId\":4,"
                + "\"courseList\":[{\"id\":\"101\",\"title\":\"会计\"}]}").apply();
    }

    @After
    public void tearDown() {
        // App flags are static and outlive the test instance, so those a test turns on are turned
        // off here.
        App.isGuest = false;
        App.isOfflineMode = false;
        // JUnit creates a new instance for each test, so controller is null unless this test
        // called openMyTab.
        if (controller != null) {
            controller.pause().stop().saveInstanceState(new Bundle());
        }
    }

    /**
     * A new PrefsStore over the application context on each call; values written through it are
     * the ones the tests expect the activity to read.
     */
    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication(), null, 0);
    }

    /**
     * Values are pasted into the JSON unchanged. The tests expect sex "1" to give the man icon and
     * "2" the woman icon, level "1", "2" and "3" to give the three member labels, and an empty
     * level to give no label.
     */
    private static void signIn(String uid, String session, String sex, String level) {
        prefs().edit().putString("user", "{\"uid\":\"" + uid + "\",\"sessionid\":\"" + session + "\",\"nickname\":\"小王\","
                + "\"username\":\"13800001111\",\"sex\":\"" + sex + "\",\"level\":\"" + level + "\"}").apply();
    }

    private MainActivity openMyTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("showtag", 6)).setup().visible();
        MainActivity main = controller.get();
        // The condition never holds, so the wait cannot end early and runs its full length before
        // the fragment is looked up.
        waitFor(() -> false);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl) instanceof BkktMyFragment);
        return main;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Hidden views count as empty text, so a badge the fragment hides compares equal to "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static int barDot(MainActivity main) {
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // The "my" tab is the last child of the bottom-bar RecyclerView, so its red dot is read
        // there; returns a View visibility constant.
        return bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.main_bar_red_dot).getVisibility();
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aUserSeesTheirDataAndBadgesAndReturningReloadsACount() throws Exception {
        // With uid 3005 and session s3005 the backend's answers give 3 notices, 2 unpaid orders
        // and 1 unsigned agreement.
        signIn("3005", "s3005", "1", "2");
        MainActivity main = openMyTab();
        assertEquals("小王", text(main, R.id.nickname_tv));
        assertEquals("13800001111", text(main, R.id.username_tv));
        assertEquals(R.mipmap.man, shadowOf(((ImageView) main.findViewById(R.id.sex_iv)).getDrawable())
                .getCreatedFromResId());
        assertEquals("高级会员", text(main, R.id.id_user_vip));
        assertEquals("3", text(main, R.id.not_notice_number));
        assertEquals("2", text(main, R.id.order_notbuy_num));
        assertEquals("1", text(main, R.id.not_signe_number));
        assertEquals(View.VISIBLE, barDot(main));

        // Each pair is an entry and the badge it feeds; pages[i] is the activity entry i must
        // open.
        int[][] reloads = {{R.id.my_notices_iv, R.id.not_notice_number}, {R.id.order_ll, R.id.order_notbuy_num},
                {R.id.my_agreement_rl, R.id.not_signe_number}};
        Class<?>[] pages = {NoticeActivity.class, MyOrderActivity.class, MyAgreementActivity.class};
        for (int i = 0; i < 3; i++) {
            TextView badge = main.findViewById(reloads[i][1]);
            String count = badge.getText().toString();
            main.findViewById(reloads[i][0]).performClick();
            Intent page = started(main);
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            // The badge is blanked first, so the later match proves the count was loaded again
            // rather than left in place.
            badge.setText("");
            // Handing RESULT_OK back for the started intent is the event that must make the
            // fragment fetch that count again.
            shadowOf(main).receiveResult(page, Activity.RESULT_OK, null);
            waitFor(() -> count.equals(badge.getText().toString()));
            assertEquals(count, badge.getText().toString());
        }

        // The service-center dialog's dial button must start a tel: intent and close the dialog.
        main.findViewById(R.id.service_center_rl).performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        dial.findViewById(R.id.dial_phone_tv).performClick();
        assertEquals("tel:4000000000", started(main).getDataString());
        assertTrue(!dial.isShowing());
    }

    @Test
    public void aGuestIsAskedToLogInOnEachEntry() throws Exception {
        App.isGuest = true;
        // An empty user JSON together with the guest flag makes the page show the guest nickname.
        prefs().edit().putString("user", "{}").apply();
        MainActivity main = openMyTab();
        assertEquals("游客", text(main, R.id.nickname_tv));
        for (int entry : ENTRIES) {
            main.findViewById(entry).performClick();
            // Taken after each click, so it is the prompt from that click; nothing may start in
            // the meantime.
            ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("登录后才能使用此功能", prompt.getMessage().toString());
            assertNull(started(main));
        }
        // The positive button of the last prompt must lead to the login-mode chooser.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> false);
        assertEquals(ChooseLoginModeActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void offlineTheEntriesAreRefused() throws Exception {
        signIn("3005", "s3005", "1", "2");
        MainActivity main = openMyTab();
        // Offline is switched on after the page has loaded as a signed-in user, so only the click
        // handling is tested.
        App.isOfflineMode = true;
        for (int entry : ENTRIES) {
            if (entry != R.id.my_cache_tv) {
                // Clears recorded toasts so the check sees only this click's toast.
                ShadowToast.reset();
                main.findViewById(entry).performClick();
                assertEquals("离线模式暂不支持", toast());
                assertNull(started(main));
            }
        }
        // my_cache_tv is the one entry still allowed offline.
        main.findViewById(R.id.my_cache_tv).performClick();
        assertEquals(MyCacheActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void largeCountsShowAsNinetyNinePlusAndNoneHideTheBadges() throws Exception {
        // User 3006 with an empty level: a notice count over 99 shows "99+", and the order and
        // agreement badges are hidden, yet the bar dot stays visible.
        signIn("3006", "s3006", "2", "");
        MainActivity main = openMyTab();
        assertEquals("99+", text(main, R.id.not_notice_number));
        assertEquals("", text(main, R.id.order_notbuy_num));
        assertEquals("", text(main, R.id.not_signe_number));
        assertEquals(R.mipmap.woman, shadowOf(((ImageView) main.findViewById(R.id.sex_iv)).getDrawable())
                .getCreatedFromResId());
        assertEquals("", text(main, R.id.id_user_vip));
        assertEquals(View.VISIBLE, barDot(main));
        // openMyTab overwrites controller, so this first activity is backgrounded here; tearDown
        // only reaches the second one.
        controller.pause().stop().saveInstanceState(new Bundle());

        // User 3007 has no notice count shown and the bar dot is gone.
        signIn("3007", "s3007", "1", "3");
        main = openMyTab();
        assertEquals("黑卡会员", text(main, R.id.id_user_vip));
        assertEquals("", text(main, R.id.not_notice_number));
        assertEquals(View.GONE, barDot(main));
    }

    @Test
    public void anUnknownSessionGetsNoCountsAndTheNoticeErrorToast() throws Exception {
        // A session the backend does not accept: the level label still comes from the stored user,
        // but no counts load and both error toasts appear.
        signIn("3005", "expired", "1", "1");
        MainActivity main = openMyTab();
        assertEquals("白金会员", text(main, R.id.id_user_vip));
        assertEquals("", text(main, R.id.not_notice_number));
        assertEquals("", text(main, R.id.not_signe_number));
        assertEquals(View.GONE, barDot(main));
        assertTrue(ShadowToast.showedToast("未知错误，请稍后重试") && ShadowToast.showedToast("登录已失效"));
    }

    @Test
    public void theTitleFadesInAsThePageScrolls() throws Exception {
        signIn("3005", "s3005", "1", "2");
        MainActivity main = openMyTab();
        // Scroll offsets 50, 200 and 0 must give title alpha 100, 255 and 0; the title stays
        // hidden until the first scroll.
        TextView title = main.findViewById(R.id.title_tv);
        MyScrollView scroll = main.findViewById(R.id.id_scroll_one);
        assertEquals(View.GONE, title.getVisibility());
        scroll.scrollTo(0, 50);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(100, Color.alpha(title.getCurrentTextColor()));
        scroll.scrollTo(0, 200);
        assertEquals(255, Color.alpha(title.getCurrentTextColor()));
        scroll.scrollTo(0, 0);
        assertEquals(0, Color.alpha(title.getCurrentTextColor()));
    }
}
