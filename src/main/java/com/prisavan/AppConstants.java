package com.prisavan;

/**
 * All fields are static and not final, so they can be replaced at run time.
 */
public class AppConstants {

    /** The WeChat open-platform app id; none is registered for this build. */
    public static String WX_APP_ID = null;

    /** 打卡小程序的原始 id，首页没给 miniOriginId 时用；本版没有登记，留作占位。 */
    public static String DEFAULT_MINI_ORIGIN_ID = "gh_placeholder";

    /** 打卡小程序的页面路径，后面接 "categoryId =" 与考试 id。 */
    public static String MINI_PROGRAM_PATH = "pages/index/index?";
}
