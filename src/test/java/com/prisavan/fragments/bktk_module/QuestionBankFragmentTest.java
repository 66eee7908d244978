/*
 * Tests QuestionBankFragment as MainActivity shows it with showtag 19. setUp signs in user 1001,
 * resets two App statics and stores a category with courses 101 and 102. open builds the activity
 * and waits until the id_my_grid grid has items, which marks that the chosen course's data has
 * loaded. The tests cover the statistics text, which course is chosen from the stored
 * last_course_id, the exercise and paper grids, the entry pages, guest prompts, the middle ad and
 * the retry layout. Intents are read from the activity's shadow, except the ad's, which comes from
 * the application's.
 */
package com.prisavan.fragments.bktk_module;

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
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.QuestionBankStudyHistoryActivity;
import com.prisavan.activities.RankingListActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CommonDialog;
import com.prisavan_registaccountanttfw.R;

import dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankFragmentTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("1001");
        // App statics persist across tests, so these are set before each one rather than left
        // over.
        App.pendingTab = -1;
        App.showModalBanner = false;
        prefs().edit().putString("App_category", "{\"categoryId\":\"1162\",\"examTitle\":\"注册会计师\",\"templateId\":4,"
                + "\"courseList\":[{\"id\":\"101\",\"title\":\"会计\"},{\"id\":\"102\",\"title\":\"审计\"}]}").apply();
    }

    @After
    public void tearDown() {
        // isGuest is static; a test that turns it on would otherwise leave guest mode on for the
        // next test.
        App.isGuest = false;
    }

    private static PrefsStore prefs() {
        return new PrefsStore(RuntimeEnvironment.getApplication(), null, 0);
    }

    private MainActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", 19);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        MainActivity main = controller.get();
        // id_my_grid is null until the fragment's view exists; a count above zero means its
        // adapter holds loaded items.
        waitFor(() -> main.findViewById(R.id.id_my_grid) != null && grid(main, R.id.id_my_grid).getCount() > 0);
        return main;
    }

    private static GridView grid(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theSavedSubjectLoadsAndAnotherIsChosenAndPractised() throws Exception {
        // Course 102 is the saved choice, so the last_study_101 entry stays hidden until 101 is
        // chosen. The later asserts show its elements 0, 1 and 2 as paperId p7, position 12 and
        // learnType 3, and elements 3 and 6 in the "last practice" text.
        prefs().edit().putString("last_course_id", "102").putString("last_course_title", "审计")
                .putString("last_study_101", "[\"p7\",\"12\",\"3\",\"模拟试卷\",\"101\",\"x\",\"2023模拟一\"]").apply();
        MainActivity main = open();
        assertEquals("审计", text(main, R.id.id_name));
        assertEquals("60%", text(main, R.id.id_correct));
        // Course 102's stats: 60%, 3 days and 30 minutes, 45 questions.
        assertEquals("累计练习3天   总时间30分钟", text(main, R.id.id_practice_time));
        assertEquals("做题总数45道", text(main, R.id.id_all_number));
        assertEquals(2, grid(main, R.id.id_my_grid).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.id_last_study).getVisibility());

        // Grid item 1 must open QuestionAct with learnType 4 and its title, for course 102.
        grid(main, R.id.id_my_grid).performItemClick(null, 1, 1);
        Intent exercise = next(main);
        assertEquals(QuestionAct.class.getName(), exercise.getComponent().getClassName());
        assertEquals("4", exercise.getStringExtra("learnType"));
        assertEquals("高频考点", exercise.getStringExtra("typetitle"));
        assertEquals("102", exercise.getStringExtra("courseId"));

        main.findViewById(R.id.id_name).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView subjects = chooser.findViewById(R.id.subjectlist_rv);
        // The chooser marks the current course, 102 at index 1, with isSelect "1". Picking index 0
        // and confirming must close it and switch to 101.
        assertEquals("1", ((HomeSelectCourse.CourseListBean) subjects.getAdapter().getItem(1)).getIsSelect());
        subjects.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.select_ok_tv).performClick();
        assertFalse(chooser.isShowing());
        // The page reloads for 101 (76%, 12 days) and stores 101 as last_course_id.
        waitFor(() -> "76%".equals(text(main, R.id.id_correct)));
        assertEquals("会计", text(main, R.id.id_name));
        assertEquals("累计练习12天   总时间1小时32分钟", text(main, R.id.id_practice_time));
        assertEquals("101", prefs().getString("last_course_id", null));
        assertEquals(2, grid(main, R.id.id_my_grid_paper).getCount());

        grid(main, R.id.id_my_grid_paper).performItemClick(null, 1, 1);
        // The paper grid for 101 has two items; item 1 opens with its own title.
        assertEquals("考前押题卷", next(main).getStringExtra("typetitle"));
        assertEquals("上次练习：【模拟试卷】2023模拟一", text(main, R.id.id_last_study));
        // The "last practice" line must resume the stored paper with its learnType, paperId and
        // position.
        main.findViewById(R.id.id_last_study).performClick();
        Intent resumed = next(main);
        assertEquals("3", resumed.getStringExtra("learnType"));
        assertEquals("p7", resumed.getStringExtra("paperId"));
        assertEquals("12", resumed.getStringExtra("position"));
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void entriesOpenTheirPagesAndAGuestIsAskedToLogIn() throws Exception {
        MainActivity main = open();
        assertEquals("会计", text(main, R.id.id_name));
        main.findViewById(R.id.id_wrong).performClick();
        // Both entries open WrongTopicsAndCollectionActivity and differ only by isWrong. Each
        // default is the opposite of the expected value, so a missing extra fails the check.
        assertTrue(next(main).getBooleanExtra("isWrong", false));
        main.findViewById(R.id.id_collection).performClick();
        Intent collection = next(main);
        assertEquals(WrongTopicsAndCollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertFalse(collection.getBooleanExtra("isWrong", true));
        main.findViewById(R.id.id_image_list).performClick();
        Intent ranking = next(main);
        assertEquals(RankingListActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("101", ranking.getStringExtra("courseId"));
        main.findViewById(R.id.id_record).performClick();
        assertEquals(QuestionBankStudyHistoryActivity.class.getName(), next(main).getComponent().getClassName());

        // Guest mode is switched on after loading. ShadowDialog.reset before each tap means only
        // that tap's dialog can satisfy the check, and no entry may start anything.
        App.isGuest = true;
        for (int entry : new int[]{R.id.id_collection, R.id.id_wrong, R.id.id_record, R.id.id_image_list, R.id.id_name}) {
            ShadowDialog.reset();
            main.findViewById(entry).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        }
        assertNull(next(main));
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void theMiddleAdShowsRoutesAndCloses() throws Exception {
        MainActivity main = open();
        View ad = main.findViewById(R.id.question_ad_rl);
        assertEquals(View.VISIBLE, ad.getVisibility());
        main.findViewById(R.id.question_ad_iv).performClick();
        // Read from the application's shadow, the ad tap must open the commodity with id p9; the
        // close button then hides the ad block.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("p9", routed.getStringExtra("id"));
        main.findViewById(R.id.question_ad_close_iv).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void aFailedRequestShowsTheRetryLayoutUntilARetryLoads() throws Exception {
        // The port is unreachable before the activity is built, so the first load fails: the retry
        // layout shows, the scroll content hides and the network error toast appears.
        App.baseUrl = "http://127.0.0.1:9";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showtag", 19);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
        MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.rl_network) != null && main.findViewById(R.id.rl_network).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_network).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.id_scroll).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), toast());

        // After the backend restarts, no_network_refresh must load the data and show the content
        // again.
        TestSupport.startBackend();
        main.findViewById(R.id.no_network_refresh).performClick();
        waitFor(() -> grid(main, R.id.id_my_grid).getCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_scroll).getVisibility());
        assertEquals("76%", text(main, R.id.id_correct));
        controller.pause().stop().saveInstanceState(new Bundle());
    }
}
