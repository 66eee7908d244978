/*
 * Robolectric tests for StudyDataListAct, which lists the material files for the id passed in its
 * intent, with the title extra shown in the header. The first test opens the page with both extras
 * and waits until both rows show their file sizes. It then checks that every thread started for
 * those size fetches has ended. Finally it clicks a row and inspects the PDFLookActivity intent it
 * starts. The second test omits the id and checks the error toast and the empty view.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.TestSupport;
import com.prisavan.offline.activity.PDFLookActivity;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StudyDataListActTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("1001");
    }

    /**
     * Returns the size TextView of a laid-out row, or null if that row does not exist yet. The
     * waitFor condition checks getChildCount first, so the short-circuit keeps a null from
     * reaching getVisibility.
     */
    private TextView size(ListView list, int row) {
        View child = list.getChildAt(row);
        return child == null ? null : child.findViewById(R.id.number_tv);
    }

    /** Threads started since before that wait for scheduled work. */
    private static long waitingPools(Set<Thread> before) {
        // Keeps only threads missing from the snapshot whose stack contains DelayedWorkQueue.take,
        // which is where an idle ScheduledThreadPoolExecutor worker waits for its next task. A
        // nonzero count means a scheduled pool was left alive after its fetch.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey()))
                .filter(e -> Arrays.toString(e.getValue()).contains("DelayedWorkQueue.take")).count();
    }

    @Test
    public void listsTheMaterialsWithTheirSizesAndOpensOne() throws Exception {
        // The snapshot is taken before the activity starts, so threads belonging to Robolectric or
        // to earlier tests are never counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDataListAct.class)
                .putExtra("title", "会计资料").putExtra("id", "7");
        ActivityController<StudyDataListAct> controller = Robolectric.buildActivity(StudyDataListAct.class, intent).setup();
        StudyDataListAct activity = controller.get();
        ListView list = activity.findViewById(R.id.id_list);
        waitFor(() -> list.getChildCount() == 2 && size(list, 0).getVisibility() == View.VISIBLE
                && size(list, 1).getVisibility() == View.VISIBLE);

        assertEquals("会计资料", ((TextView) activity.findViewById(R.id.id_title)).getText().toString());
        // Sizes are shown with one decimal and a KB suffix, for example 20.0KB for the first file.
        assertEquals("20.0KB", size(list, 0).getText().toString());
        assertEquals("3.0KB", size(list, 1).getText().toString());
        // Each size is fetched on a thread that ends with its fetch.
        waitFor(() -> waitingPools(before) == 0);
        assertEquals(0, waitingPools(before));

        // Clicks position 1. The started intent carries that row's display name and a URL ending
        // in its file path, which shows each row opens its own file.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFLookActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("会计公式汇总", started.getStringExtra("pdfName"));
        assertTrue(started.getStringExtra("pdfUrl").endsWith("/files/kp7-2.pdf"));
        // Runs the rest of the lifecycle after loading, so pausing, stopping and saving state with
        // a filled list must not throw.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void withoutAnIdItSaysSoAndShowsTheEmptyView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudyDataListAct.class).putExtra("title", "会计资料");
        StudyDataListAct activity = Robolectric.buildActivity(StudyDataListAct.class, intent).setup().get();

        // With no id, the toast and empty view are already in place when setup returns, so no wait
        // is needed. The empty text is built around the intent's title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error), toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_content_tv).getVisibility());
        assertEquals("暂无会计资料信息~", ((TextView) activity.findViewById(R.id.no_data_tv)).getText().toString());
    }
}
