package com.prisavan.activities;

/** Navigation target; its own page is not part of this code. */
public class LivePlayActivity extends BaseActivity {
}
