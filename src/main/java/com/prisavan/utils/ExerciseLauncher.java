/*
 * Starts QuestionAct for one practice module, sending the module number as the learnType string
 * and the title as typetitle.
 */
package com.prisavan.utils;

import android.content.Intent;

import com.prisavan.activities.BaseActivity;
import com.prisavan.question.QuestionAct;

/** Opens the question page for a practice module. */
public class ExerciseLauncher {

    private final int module;
    private final String title;
    private final BaseActivity activity;
    /**
     * Optional: if setCourseId is not called before launch, the courseId extra is sent as null.
     */
    private String courseId;

    public ExerciseLauncher(int module, String title, BaseActivity activity) {
        this.module = module;
        this.title = title;
        this.activity = activity;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void launch() {
        activity.startActivity(new Intent(activity, QuestionAct.class)
                .putExtra("learnType", String.valueOf(module))
                .putExtra("typetitle", title)
                .putExtra("courseId", courseId));
    }
}
