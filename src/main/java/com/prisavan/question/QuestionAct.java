package com.prisavan.question;

import com.prisavan.activities.BaseActivity;

/** Navigation target (extras learnType, typetitle); its own page is not part of this code. */
public class QuestionAct extends BaseActivity {
}
