package com.prisavan.utils;

import com.prisavan.App;

/** The GrowingIO analytics switch. */
public class GrowingUtil {

    /** Whether analytics are on: the same flag MainActivity reads. */
    public static boolean isEnabled() {
        // The flag is read on every call, so a change takes effect at once.
        return App.getInstance().gioEnabled;
    }
}
