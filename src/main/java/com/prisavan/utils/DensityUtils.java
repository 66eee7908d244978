/*
 * Converts dp to whole pixels: 12dp at density 1.5 is 18px.
 */
package com.prisavan.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
