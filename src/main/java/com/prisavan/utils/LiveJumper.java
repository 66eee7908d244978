/*
 * Captures a live's channel number, live type, course id and course name at construction. start
 * opens LivePlayActivity with them as string extras. Because the fields never change, every start
 * call on one jumper sends the same four values.
 */
package com.prisavan.utils;

import android.content.Intent;

import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LivePlayActivity;

/** Opens a live's page with its channel, live type and course. */
public class LiveJumper {

    /**
     * All fields are final, so a jumper always targets the live it was built for.
     */
    private final BaseActivity activity;
    private final String channelNumber;
    private final String type;
    private final String courseId;
    private final String courseName;

    public LiveJumper(BaseActivity activity, String channelNumber, String type, String courseId, String courseName) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.type = type;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    public void start() {
        activity.startActivity(new Intent(activity, LivePlayActivity.class)
                .putExtra("channelNumber", channelNumber)
                .putExtra("type", type)
                .putExtra("courseId", courseId)
                .putExtra("courseName", courseName));
    }
}
