/*
 * Tests LiveEvaluationActivity, where a viewer scores a live lesson on up to five star rows and
 * may leave advice. rate touches a FullRatingBar at a star position; the activity turns each
 * position into a 0–10 score and a label. Submitting posts the scores comma-joined in row order
 * with the advice, video and module, which Backend records in evaluations; the tests read the last
 * record. Module 26 shows all five rows, while module 12 hides the fourth and sends 10 for it.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.TestSupport;
import com.prisavan.view.FullRatingBar;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class LiveEvaluationActivityTest {

    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    private ActivityController<LiveEvaluationActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("3001");
    }

    /**
     * Only module varies; course, live type and video id are fixed, and v9 is expected back in the
     * posted record.
     */
    private LiveEvaluationActivity open(String module) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEvaluationActivity.class)
                .putExtra("courseId", "101").putExtra("liveType", "1").putExtra("module", module)
                .putExtra("videoid", "v9");
        controller = Robolectric.buildActivity(LiveEvaluationActivity.class, intent).setup();
        return controller.get();
    }

    /** Touches the bar at the given number of stars from its left edge. */
    private static void rate(LiveEvaluationActivity activity, int id, float stars) {
        FullRatingBar bar = activity.findViewById(id);
        // Each star spans a fifth of the bar, so e.g. 3.4 stars on a 500-pixel bar touches at x =
        // 340.
        float x = bar.getWidth() / 5f * stars;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point act as a tap, without any move events.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static String text(LiveEvaluationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void rateAll(LiveEvaluationActivity activity) {
        // The asserted scores match twice the stars rounded up: 3.4 gives 7, 5 gives 10, 0.2 gives
        // 1, 4 gives 8, 2.5 gives 5.
        rate(activity, R.id.star1, 3.4f);
        rate(activity, R.id.star2, 5);
        rate(activity, R.id.star3, 0.2f);
        rate(activity, R.id.star4, 4);
        rate(activity, R.id.star5, 2.5f);
    }

    @Test
    public void submittingSendsTheFiveScoresAndCloses() throws Exception {
        LiveEvaluationActivity activity = open("26");
        // Module 26 shows the fourth row, so all five are rated.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.star4).getVisibility());
        rateAll(activity);
        ((EditText) activity.findViewById(R.id.act_grade_edit)).setText("讲得很清楚，谢谢老师！");

        activity.findViewById(R.id.submit_layout).performClick();
        // The success toast follows Backend's answer, so it is awaited.
        waitFor(() -> "发布成功，感谢评价~".equals(toast()));

        assertEquals("发布成功，感谢评价~", toast());
        assertTrue(activity.isFinishing());
        Map<String, String> sent = Backend.evaluations.get(Backend.evaluations.size() - 1);
        // Scores are joined in row order, star1 to star5, as rateAll set them.
        assertEquals("7,10,1,8,5", sent.get("evaluation"));
        assertEquals("讲得很清楚，谢谢老师！", sent.get("advise"));
        assertEquals("v9", sent.get("vid"));
        assertEquals("26", sent.get("module"));
    }

    @Test
    public void starsSetTheScoreLabels() {
        LiveEvaluationActivity activity = open("26");
        int[] labels = {R.id.text_star1, R.id.text_star2, R.id.text_star3, R.id.text_star4, R.id.text_star5};
        rateAll(activity);
        assertEquals("7分 满意", text(activity, labels[0]));
        assertEquals("10分 超赞", text(activity, labels[1]));
        assertEquals("1分 不满意", text(activity, labels[2]));
        assertEquals("8分 满意", text(activity, labels[3]));
        assertEquals("5分 不错", text(activity, labels[4]));

        // 1.5 stars gives 3 points and its label; touching at 0 clears the score back to the
        // prompt.
        rate(activity, R.id.star2, 1.5f);
        assertEquals("3分 一般", text(activity, labels[1]));
        rate(activity, R.id.star2, 0);
        assertEquals("请滑动或点击星星评价", text(activity, labels[1]));
        // Runs pause, stop and state saving after the ratings, so those callbacks are exercised.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void otherModulesHideTheFourthRowAndScoreItTen() throws Exception {
        LiveEvaluationActivity activity = open("12");
        // Module 12 hides the fourth row and its label, so only four rows can be rated.
        assertEquals(View.GONE, activity.findViewById(R.id.star4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_grade4).getVisibility());
        for (int id : new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star5}) {
            rate(activity, id, 3);
        }

        activity.findViewById(R.id.submit_layout).performClick();
        // Waits for the page to finish, which follows a successful post.
        waitFor(activity::isFinishing);

        // Four rows at 3 stars give 6 each; the hidden fourth is sent as 10.
        assertEquals("6,6,6,10,6", Backend.evaluations.get(Backend.evaluations.size() - 1).get("evaluation"));
    }

    @Test
    public void aMissingScoreOrTooLongAdviceStopsTheSubmission() {
        LiveEvaluationActivity activity = open("26");
        rate(activity, R.id.star1, 4);
        rate(activity, R.id.star2, 4);
        rate(activity, R.id.star3, 4);
        rate(activity, R.id.star5, 4);
        // The fourth row is unrated, so checking stops before any request, and the toast is read
        // at once.
        activity.findViewById(R.id.submit_layout).performClick();
        assertEquals("请完成打分", toast());

        rate(activity, R.id.star4, 4);
        ((EditText) activity.findViewById(R.id.act_grade_edit)).setText("好".repeat(201));
        activity.findViewById(R.id.submit_layout).performClick();
        assertEquals("最多输入200字符哦~", toast());
        // No dialog at all is taken as proof that no request was started.
        assertNull("nothing was posted", ShadowDialog.getLatestDialog());
    }

    @Test
    public void adviceWithSpecialCharactersGetsItsOwnMessage() throws Exception {
        LiveEvaluationActivity activity = open("26");
        rateAll(activity);
        ((EditText) activity.findViewById(R.id.act_grade_edit)).setText("很好<script>$$");

        // This message comes only after the submit, so it is awaited; the page stays open.
        activity.findViewById(R.id.submit_layout).performClick();
        waitFor(() -> "评价语不能包含特殊字符~".equals(toast()));

        assertEquals("评价语不能包含特殊字符~", toast());
        assertFalse(activity.isFinishing());
    }
}
