package com.prisavan.activities.module2;

import com.prisavan.activities.BaseActivity;

/** Navigation target; its own page is not part of this code. */
public class LearningReportBKQuetionActivity extends BaseActivity {
}
