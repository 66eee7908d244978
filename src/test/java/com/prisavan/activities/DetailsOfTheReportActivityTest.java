/*
 * Checks DetailsOfTheReportActivity, the knowledge-point report for a course, against Backend's
 * answers for courses 101 and 102. open passes the course and title and waits until the point
 * total is filled in, which marks the answer as drawn. listed flattens the report list into its
 * texts in view order, so each tab's content is compared as a chapter-then-point sequence. Tab
 * taps are followed by a full five-second settle.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.TestSupport;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsOfTheReportActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // One user for every test; the report answers are chosen by course id.
        signIn("3001");
    }

    private DetailsOfTheReportActivity open(String courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsOfTheReportActivity.class)
                .putExtra("courseId", courseId).putExtra("coursetitle", "会计");
        DetailsOfTheReportActivity activity = Robolectric.buildActivity(DetailsOfTheReportActivity.class, intent).setup().get();
        // The point total is empty until the answer arrives, so a non-empty text means the page is
        // drawn.
        waitFor(() -> text(activity, R.id.examination_points_tv).length() > 0);
        return activity;
    }

    private static String text(DetailsOfTheReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts the report list shows. */
    private static List<String> listed(DetailsOfTheReportActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.report_fl), texts);
        return texts;
    }

    /**
     * Depth-first in child order, so a chapter header comes before the points under it, e.g.
     * chapter, point, chapter, point.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void tap(DetailsOfTheReportActivity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // The condition never holds, so this always runs the full five seconds, letting any reload
        // finish before checks.
        waitFor(() -> false);
    }

    @Test
    public void reportShowsSharesScoreAndSwitchesTabs() throws Exception {
        DetailsOfTheReportActivity activity = open("101");
        assertEquals("会计", text(activity, R.id.title_tv));
        // Course 101 has 4 points split 1 unmastered, 1 weak, 2 mastered, so shares are 1/4 = 25%,
        // 25% and 2/4 = 50%.
        assertEquals("25%", text(activity, R.id.unmaster_tv));
        assertEquals("25%", text(activity, R.id.weak_1_tv));
        assertEquals("50%", text(activity, R.id.master_tv));
        assertEquals("78", text(activity, R.id.estimated_score_tv));
        // With a score in the answer, the default score text is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.estimated_defaulscore_tv).getVisibility());
        assertEquals("4", text(activity, R.id.examination_points_tv));
        assertEquals("未掌握(1)", text(activity, R.id.not_mastered_tv));
        assertEquals("薄弱(1)", text(activity, R.id.weak_tv));
        assertEquals("已掌握(2)", text(activity, R.id.mastered_tv));
        // The unmastered tab opens first and lists its single point under its chapter.
        assertEquals(List.of("第一章 总论", "会计要素"), listed(activity));

        tap(activity, R.id.mastered_ll);
        // The mastered tab lists its two points, each under its own chapter.
        assertEquals(List.of("第一章 总论", "会计等式", "第二章 资产", "固定资产折旧"), listed(activity));
        // The underline moves to the selected tab's line; the first tab's line becomes invisible,
        // keeping its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.report_line3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.report_line1).getVisibility());

        tap(activity, R.id.share_iv);
        // The share toast is awaited rather than read at once after the tap.
        waitFor(() -> toast() != null);
        assertEquals("安装微信可分享", toast());
    }

    @Test
    public void emptyTabShowsNoContentAndNoScoreShowsTheDefault() throws Exception {
        DetailsOfTheReportActivity activity = open("102");
        // Course 102 answers with no score, so the default score text replaces it.
        assertEquals(View.GONE, activity.findViewById(R.id.estimated_score_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.estimated_defaulscore_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content_tv).getVisibility());
        // isShown checks ancestors too, so this holds whether the list or a parent is hidden.
        assertFalse(activity.findViewById(R.id.report_fl).isShown());

        tap(activity, R.id.mastered_ll);
        assertEquals(View.GONE, activity.findViewById(R.id.no_content_tv).getVisibility());
        // The mastered tab has three points under one chapter, so the empty text goes away.
        assertEquals(List.of("第一章 审计概述", "审计目标", "审计风险"), listed(activity));

        tap(activity, R.id.weak_ll);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content_tv).getVisibility());
        // The weak tab is empty, shown both by the empty text and a count of 0.
        assertTrue(text(activity, R.id.weak_tv).endsWith("(0)"));
    }
}
