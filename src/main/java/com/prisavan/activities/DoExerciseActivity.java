/*
 * Shows a course's practice modules and its recent study totals. initViews binds the list to an
 * ExerciseListAdapter and sets the title from the Intent. loadData then sends two requests tagged
 * 6317568 (practice modules) and 6317574 (study record). onDataLoaded parses each reply into
 * fields, either exercises or the two total strings, and posts a message with the same tag so that
 * handleMessage applies those fields to the views. Tapping a list row launches that module through
 * ExerciseLauncher.
 */
package com.prisavan.activities;

import adapter.ExerciseListAdapter;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.DoExercise;
import com.prisavan.utils.ExerciseLauncher;
import com.prisavan.view.MyListView;
import com.prisavan_registaccountanttfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoExerciseActivity extends BaseActivity {
    private TextView titleTv,questionNumTv,correctRateTv;
    private MyListView listView;
    private ExerciseListAdapter adapter;
    /**
     * Stays null until a module reply with errcode 0 arrives; showExercises treats null like an
     * empty list.
     */
    private List<DoExercise> exercises;
    private String totalQuestionNum,accuracyRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise);
        initViews();
    }

    private void initViews(){
        titleTv = (TextView) findViewById(R.id.title_tv);
        questionNumTv = (TextView) findViewById(R.id.questionNum_tv);
        correctRateTv = (TextView) findViewById(R.id.CorrectRate_tv);
        listView = (MyListView)findViewById(R.id.listview);

        adapter = new ExerciseListAdapter(context);
        listView.setAdapter(adapter);

        titleTv.setText(getIntent().getStringExtra("courseName"));
        loadData();
    }

    /**
     * Two requests go out in parallel; each response is routed by its code in onDataLoaded and
     * then shown on the handler, so the order they arrive in does not matter.
     */
    private void loadData(){
        Map<String, String> params = new HashMap<>();
        Map<String, String> recordParams = new HashMap<>();
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("uid", App.getUser(context).getUid());
        params.put("courseId", getIntent().getStringExtra("courseId"));
        postRequest(App.baseUrl+"/study/getBrushProblemModule","【考试与课程】获取班型_刷题模块",params,
                6317568);
        recordParams.put("sessionid", App.getUser(context).getSessionid());
        recordParams.put("uid", App.getUser(context).getUid());
        // The record endpoint takes the course id under the lowercase key courseid, unlike the
        // module request.
        recordParams.put("courseid", getIntent().getStringExtra("courseId"));
        recordParams.put("categoryid", getIntent().getStringExtra("categoryId"));
        recordParams.put("type","2");
        recordParams.put("day","30");
        recordParams.put("from","androidapp");
        // homeSelectCourse must already be loaded on the App instance or this line fails before the
        // second request is sent.
        recordParams.put("templateId", String.valueOf(App.getInstance().homeSelectCourse.getTemplateId()));
        postRequest(App.baseUrl+"/study/getStudyRecord","【新官网学习中心】获取学习记录",recordParams,
                6317574);

    }

    @Override
    protected void onDataLoaded(JSONObject jsonObject, int what) {
        super.onDataLoaded(jsonObject, what);
        switch(what){
            // 刷题模块
            case 6317568:
                try {
                    if(jsonObject.optInt("errcode")==0){
                        // If moduleLists is missing, optJSONArray gives null and the loop throws.
                        // The catch below absorbs it, leaving exercises as an empty list and the
                        // list view unchanged.
                        JSONArray moduleLists = jsonObject.optJSONArray("moduleLists");
                        exercises = new ArrayList<>();
                        for (int i = 0; i < moduleLists.length(); i++) {
                            final DoExercise module = new Gson().fromJson(moduleLists.optJSONObject(i).toString(), DoExercise.class);
                            exercises.add(module);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Posted whether parsing worked or not, so handleMessage runs for every reply that
                // reaches this method.
                handler.sendEmptyMessage(6317568);
                break;

            // 学习记录
            case 6317574:
                try {
                    if(jsonObject.optInt("errcode")==0){
                        // optString yields an empty string for a missing key. With a non-zero
                        // errcode both fields keep their previous values, which are null before
                        // the first successful reply.
                        totalQuestionNum = jsonObject.optString("totalShuatiNum");
                        accuracyRate = jsonObject.optString("totalAccuracy");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(6317574);
                break;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch(msg.what){
            case 6317568:
                showExercises();
                break;
            case 6317574:
                questionNumTv.setText(totalQuestionNum);
                correctRateTv.setText(accuracyRate);
                break;
        }
    }

    private void showExercises(){
        if(exercises!=null&&exercises.size()>0){
            adapter.setData(exercises);
            // The row position indexes exercises directly, which matches the rows because the
            // adapter was filled from this list.
            listView.setOnItemClickListener((adapterView, view, i, l) -> {
                new ExerciseLauncher(exercises.get(i).getId(), exercises.get(i).getModule(), DoExerciseActivity.this).launch();
            });
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

}
