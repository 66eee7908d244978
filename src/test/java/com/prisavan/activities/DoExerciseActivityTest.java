/*
 * Tests DoExerciseActivity, which loads a course's exercise record and module list from
 * App.baseUrl. open passes course, name and category, and the tests wait on list size, record text
 * or a toast. They cover a normal course, an error answer and no answer at all; a module tap
 * starts QuestionAct with that module's extras.
 */
package com.prisavan.activities;

import static com.prisavan.TestSupport.signIn;
import static com.prisavan.TestSupport.toast;
import static com.prisavan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.TestSupport;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.question.QuestionAct;
import com.prisavan_registaccountanttfw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DoExerciseActivityTest {

    private ActivityController<DoExerciseActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        signIn("1001");
        // The activity reads the selected exam from the App singleton, so it is set before
        // building, with category 1162 and template 1.
        App.getInstance().homeSelectCourse = new Gson().fromJson("{\"categoryId\":\"1162\",\"templateId\":1}",
                HomeSelectCourse.class);
    }

    private DoExerciseActivity open(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoExerciseActivity.class)
                .putExtra("courseId", courseId).putExtra("courseName", "会计").putExtra("categoryId", "1162");
        controller = Robolectric.buildActivity(DoExerciseActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheRecordAndModulesAndLaunchesATappedModule() throws Exception {
        DoExerciseActivity activity = open("101");
        ListView list = activity.findViewById(R.id.listview);
        TextView total = activity.findViewById(R.id.questionNum_tv);
        // The list and the record may fill at different times, so the wait needs both: 3 modules
        // and a total of 12.
        waitFor(() -> list.getAdapter().getCount() == 3 && "12".contentEquals(total.getText()));

        assertEquals("会计", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("12", total.getText().toString());
        assertEquals("76%", ((TextView) activity.findViewById(R.id.CorrectRate_tv)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());

        // Position 1 is the second module, whose learnType is "2".
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionAct.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("learnType"));
        assertEquals("历年真题", started.getStringExtra("typetitle"));
        // Runs pause, stop and state saving after the module launch, so those callbacks are
        // exercised.
        controller.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void anErrorAnswerShowsItsMessageAndNoModules() throws Exception {
        // Course 999 makes Backend answer with an error, whose message is toasted while the list
        // stays empty.
        DoExerciseActivity activity = open("999");
        waitFor(() -> "课程不存在".equals(toast()));

        assertEquals("课程不存在", toast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void noAnswerShowsTheNetworkError() throws Exception {
        // Overrides the address from setUp so the request gets no answer and fails.
        App.baseUrl = "http://127.0.0.1:9";
        open("101");
        // The expected text comes from the app's resources, so it matches whatever network_error
        // holds.
        String message = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        waitFor(() -> message.equals(toast()));

        assertEquals(message, toast());
    }
}
