package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

/** Navigation target; its own page is not part of this code. */
public class ChooseLoginModeActivity extends BaseActivity {
}
