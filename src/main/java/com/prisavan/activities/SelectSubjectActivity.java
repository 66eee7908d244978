package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PrefsStore;
import com.prisavan_registaccountanttfw.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.StudyStorage;

/**
 * Subject selection: loads the exam's subjects from the backend (or shows the list it is given), and
 * the subject picked becomes the user's default course and the question bank's last course; the exam
 * goes back to the caller's handler as message 0x720. Opened with no extras (by the boot ad page), it
 * loads the app's own exam and goes on to the main page with it.
 */
public class SelectSubjectActivity extends BaseActivity {

    /** The app's own exam, the one MainActivity asks for. */
    private static final String APP_EXAM = "1162";

    /**
     * Shared by every instance. A second start replaces the first handler, and it is cleared after
     * one message, so each caller gets at most one result.
     */
    private static Handler resultHandler;
    private HomeSelectCourse exam;
    /**
     * Kept in the same order as the list rows, so a row's position picks its course.
     */
    private List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();

    /**
     * Opens the page for the first exam id in categoryIds. The picked exam goes to handler as
     * message 0x720.
     */
    public static void start(Context context, Handler handler, String categoryIds) {
        resultHandler = handler;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryIds", categoryIds));
    }

    /**
     * Shows the given list without loading. It clears any waiting handler, so a pick made here
     * sends no message.
     */
    public static void start(Context context, List<HomeSelectCourse.CourseListBean> list, String cid, int position, int type) {
        resultHandler = null;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryIds", cid)
                .putExtra("courseList", new Gson().toJson(list)).putExtra("position", position).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        // A touch outside the window does not close the page.
        setFinishOnTouchOutside(false);
        ListView listView = findViewById(R.id.subject_lv);
        listView.setOnItemClickListener((parent, view, position, id) -> choose(courses.get(position)));
        String given = getIntent().getStringExtra("courseList");
        // A given list skips the request and leaves exam empty. This path only comes from the list
        // start, which clears the handler.
        if (given != null) {
            exam = new HomeSelectCourse();
            showCourses(new Gson().fromJson(given, TypeToken.getParameterized(List.class, HomeSelectCourse.CourseListBean.class).getType()));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        String categoryIds = getIntent().getStringExtra("categoryIds");
        // Only the first id of a comma-separated list is asked for, so "12,34" asks for 12. With
        // no ids the app's own exam is asked for.
        params.put("examId", (categoryIds == null ? APP_EXAM : categoryIds).split(",")[0]);
        params.put("type", "1");
        params.put("market", App.market);
        showLoading(false);
        postRequest(App.baseUrl + "/exam/findCourceByExamId", "【选择科目】获取考试的科目", params, 0);
    }

    @Override
    protected void onDataLoaded(JSONObject responseBody, int what) {
        hideLoading();
        exam = new Gson().fromJson(responseBody.toString(), HomeSelectCourse.class);
        ((TextView) findViewById(R.id.exam_title_tv)).setText(exam.getExamTitle());
        showCourses(exam.getCourseList());
    }

    private void showCourses(List<HomeSelectCourse.CourseListBean> list) {
        // The list is replaced, not appended to, so the click listener reads the list now shown.
        courses = list;
        List<String> titles = new ArrayList<>();
        for (HomeSelectCourse.CourseListBean course : list) {
            titles.add(course.getTitle());
        }
        ((ListView) findViewById(R.id.subject_lv)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    private void choose(HomeSelectCourse.CourseListBean course) {
        // Stored per user id, so each account keeps its own default course.
        new PrefsStore(context, "user_" + App.getUser(context).getUid(), MODE_PRIVATE).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        StudyStorage.getInstance().saveLastCourse(context, course.getId(), course.getTitle());
        // Both start methods put extras, even for a null id. Only a plain start with no extras
        // lands here.
        if (getIntent().getExtras() == null) {
            // Opened by the boot ad page, no page waits for the exam: it is kept as MainActivity keeps a picked one,
            // and the main page opens with it.
            new PrefsStore(context, null, MODE_PRIVATE).edit().putString("App_category", new Gson().toJson(exam)).apply();
            startActivity(new Intent(context, MainActivity.class).putExtra("homeSelectCourse", new Gson().toJson(exam)));
        } else if (resultHandler != null) {
            resultHandler.obtainMessage(0x720, exam).sendToTarget();
            // Cleared so a later pick cannot send to a page that already has its result.
            resultHandler = null;
        }
        finish();
    }
}
