package com.prisavan.utils;

/** Page types of the ad requests and the page names MainActivity keeps its ad flags under. */
public class PageTypeUtils {

    /**
     * Codes "1", "10" and "12" become page names and any other code is returned as it is. A null
     * tab throws.
     */
    public static String toPageName(String tab) {
        switch (tab) {
            case "1":
                return "首页";
            case "10":
                return "我的";
            case "12":
                return "题库";
            default:
                return tab;
        }
    }
}
