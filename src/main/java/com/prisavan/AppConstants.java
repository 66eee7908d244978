package com.prisavan;

public class AppConstants {

    /** The WeChat open-platform app id; none is registered for this build. */
    public static String WX_APP_ID = null;
}
