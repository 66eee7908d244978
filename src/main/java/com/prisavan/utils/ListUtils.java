/*
 * Null-tolerant emptiness checks: a null list or string counts as empty, like an empty one.
 */
package com.prisavan.utils;

import android.text.TextUtils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
