/*
 * Holds one practice's module, title, paper and course. launch opens QuestionAct with these plus
 * the position to resume at. The param string may be changed with setParam at any point before
 * launch.
 */
package com.prisavan.utils;

import android.content.Intent;

import com.prisavan.activities.BaseActivity;
import com.prisavan.question.QuestionAct;

/** Reopens the question page where the last practice of a module stopped. */
public class ContinuePracticeHelper {

    private final BaseActivity activity;
    private final int module;
    private final String typeName;
    private final String paperId;
    private final String courseId;
    /**
     * Defaults to empty, so the param extra is sent as "" unless setParam replaces it.
     */
    private String param = "";

    public ContinuePracticeHelper(BaseActivity activity, int module, String typeName, String paperId, String courseId) {
        this.activity = activity;
        this.module = module;
        this.typeName = typeName;
        this.paperId = paperId;
        this.courseId = courseId;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /** Opens the practice at the given question position. */
    public void launch(String position) {
        // The module number goes out as a string under learnType. The position string is passed
        // through as given, without parsing.
        activity.startActivity(new Intent(activity, QuestionAct.class)
                .putExtra("learnType", String.valueOf(module))
                .putExtra("typetitle", typeName)
                .putExtra("paperId", paperId)
                .putExtra("courseId", courseId)
                .putExtra("param", param)
                .putExtra("position", position));
    }
}
