package com.growingio.android.sdk.collection;

/** Stand-in for GrowingIO's analytics client (not served by any registry): it keeps the user id and sends nothing. */
public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();
    private String userId;

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void track(String event) {
    }
}
