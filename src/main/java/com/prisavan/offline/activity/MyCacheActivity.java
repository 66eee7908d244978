package com.prisavan.offline.activity;

import com.prisavan.activities.BaseActivity;

/** Navigation target; its own page is not part of this code. */
public class MyCacheActivity extends BaseActivity {
}
