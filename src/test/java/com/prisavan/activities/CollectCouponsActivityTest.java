/*
 * Drives CollectCouponsActivity against Backend for each kind of coupon page. open signs a user
 * in, passes an activity id and waits until the panel that the answer should select becomes
 * visible: coupon_one for an unclaimed coupon, coupon_two for a claimed, expired or used-up one,
 * ex_one for an exchange voucher, activity_end for an ended activity. Which panel shows depends on
 * both uid and activity id, so each test pairs them as Backend's data expects. Tests then tap
 * views and check texts, dialogs and started intents.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.TestSupport;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.udesk.ChatStandInActivity;

@RunWith(RobolectricTestRunner.class)
public class CollectCouponsActivityTest {

    /**
     * Kept so a test can drive the last opened activity through later lifecycle steps.
     */
    private ActivityController<CollectCouponsActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    private CollectCouponsActivity open(String uid, String activityId, int shownId) throws Exception {
        signIn(uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectCouponsActivity.class)
                .putExtra("couponsActivityId", activityId);
        controller = Robolectric.buildActivity(CollectCouponsActivity.class, intent).setup();
        CollectCouponsActivity activity = controller.get();
        // Waiting on the panel, not on a fixed time, because the answer arrives on another thread.
        waitFor(() -> activity.findViewById(shownId).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(CollectCouponsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnclaimedCouponIsClaimedAndThePageRedrawsAsClaimed() throws Exception {
        CollectCouponsActivity activity = open("2001", "c1", R.id.id_rl_coupon_one);

        // Claiming posts to Backend; success swaps the unclaimed panel for the claimed one.
        activity.findViewById(R.id.id_get_coupons).performClick();
        waitFor(() -> activity.findViewById(R.id.id_rl_coupon_two).getVisibility() == View.VISIBLE);

        // The success dialog shows with the redraw; its button only dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.id_get_success).performClick();
        assertEquals(false, dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.id_rl_coupon_one).getVisibility());
        // After the claim the three list holds two entries for this user and activity.
        assertEquals(2, ((ListView) activity.findViewById(R.id.id_three_list)).getAdapter().getCount());

        // On a claimed coupon the tip image opens the user's coupon list, unlike an expired one,
        // where it closes the page.
        activity.findViewById(R.id.id_image_coupon_tip).performClick();
        assertEquals(MyCouponActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs pause, stop and state saving on the redrawn page, so those callbacks are exercised
        // with this state.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void moreThanThreeRecommendationsFoldAndOpenTheirCourse() throws Exception {
        // Uid 2002 gets five recommended courses for c1, of which three show folded.
        CollectCouponsActivity activity = open("2002", "c1", R.id.id_rl_coupon_one);
        ListView list = activity.findViewById(R.id.id_my_list_view);
        TextView more = activity.findViewById(R.id.id_tv_open_all_class);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("每位学员限领一次，领取后7天内有效", text(activity, R.id.id_tv_notice));

        // The toggle expands to all five and relabels; a second tap folds back to three.
        more.performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("收起", more.getText().toString());
        more.performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("展开更多课程", more.getText().toString());

        // Position 1 is the second recommendation, so the intent carries its ids, r2 and course
        // 202.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r2", started.getStringExtra("id"));
        assertEquals("202", started.getStringExtra("courseId"));
    }

    @Test
    public void expiredAndAllClaimedCouponsSaySoAndCloseOnTheTip() throws Exception {
        // Activity c2 is expired for this user; its tip image finishes the page.
        CollectCouponsActivity expired = open("2001", "c2", R.id.id_rl_coupon_two);
        assertEquals("很遗憾～优惠劵已过有效期", text(expired, R.id.id_tv_coupon_tip_one));
        expired.findViewById(R.id.id_image_coupon_tip).performClick();
        assertTrue(expired.isFinishing());

        // c3 is used up, and the expand link stays hidden since this answer brings no
        // recommendation to fold.
        CollectCouponsActivity gone = open("2001", "c3", R.id.id_rl_coupon_two);
        assertEquals("很遗憾～优惠劵已被领完", text(gone, R.id.id_tv_coupon_tip_one));
        assertEquals(View.GONE, gone.findViewById(R.id.id_tv_open_all_class).getVisibility());
    }

    @Test
    public void anExchangeVoucherIsClaimedThenOpensItsCourse() throws Exception {
        // Uid 2003 with e1 gets an exchange voucher, whose title, listener count and expiry are
        // shown as answered.
        CollectCouponsActivity activity = open("2003", "e1", R.id.id_ll_ex_one);
        assertEquals("恭喜您获得一张兑换券", text(activity, R.id.id_tv_ex_tip_one));
        assertEquals("会计精讲班兑换券", text(activity, R.id.id_ex_title_one));
        assertEquals("1280人已听课", text(activity, R.id.id_ex_number));
        assertEquals("有效期至：2099-12-31 23:59:59", text(activity, R.id.id_tv_ex_time_one));

        // The first tap claims; the tip text changes only after Backend answers.
        activity.findViewById(R.id.id_ex_image_btn).performClick();
        waitFor(() -> "领取成功，快去学习吧～".equals(text(activity, R.id.id_tv_ex_tip_one)));
        assertEquals("领取成功，快去学习吧～", text(activity, R.id.id_tv_ex_tip_one));

        // The same button, tapped again after claiming, opens the voucher's course (m801, course
        // 201) instead of claiming.
        activity.findViewById(R.id.id_ex_image_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m801", started.getStringExtra("id"));
        assertEquals("201", started.getStringExtra("courseId"));

        // An expired voucher shows the same panel with an expiry tip.
        CollectCouponsActivity expired = open("2003", "e2", R.id.id_ll_ex_one);
        assertEquals("已过有效期～", text(expired, R.id.id_exchange_tip));

        // A voucher that names no course is claimed, and then offers none to study.
        CollectCouponsActivity noCourse = open("2003", "e3", R.id.id_ll_ex_one);
        assertEquals("税法兑换券", text(noCourse, R.id.id_ex_title_one));
        noCourse.findViewById(R.id.id_ex_image_btn).performClick();
        waitFor(() -> "领取成功，快去学习吧～".equals(text(noCourse, R.id.id_tv_ex_tip_one)));
        // After claiming, the button is hidden, so nothing further can be tapped.
        assertEquals(View.GONE, noCourse.findViewById(R.id.id_ex_image_btn).getVisibility());
    }

    @Test
    public void anEndedActivityShowsTheEndPage() throws Exception {
        // An ended activity shows the end panel and hides the data scroll view; its look-other
        // link closes the page.
        CollectCouponsActivity activity = open("2001", "old", R.id.id_ll_activity_end);
        assertEquals(View.GONE, activity.findViewById(R.id.id_scroll_have_data).getVisibility());

        activity.findViewById(R.id.id_tv_look_other).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnActivityIdThePageSaysSoAndCloses() {
        // No intent extras are given; the toast and finish happen during setup, so no waiting is
        // needed.
        CollectCouponsActivity activity = Robolectric.buildActivity(CollectCouponsActivity.class).setup().get();
        assertEquals("无效活动id", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceOpensTheChatForThisUser() throws Exception {
        // The ended page is used because its customer-service entry still shows.
        CollectCouponsActivity activity = open("2004", "old", R.id.id_ll_activity_end);

        activity.findViewById(R.id.id_to_kf_one).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatStandInActivity.class.getName(), started.getComponent().getClassName());
        // The chat intent carries the signed-in uid and nickname written by signIn.
        assertEquals("2004", started.getStringExtra("customerId"));
        assertEquals("学员2004", started.getStringExtra("nick_name"));
    }
}
