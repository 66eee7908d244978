package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;

/** Navigation target (the head teacher's WeChat); its own page is not part of this code. */
public class HeadmasterActivity extends BaseActivity {

    /**
     * The id travels under the extra key "weixinhao".
     */
    public static void start(Context context, String weixinhao) {
        context.startActivity(new Intent(context, HeadmasterActivity.class).putExtra("weixinhao", weixinhao));
    }
}
