package com.prisavan.bean;

import com.google.gson.Gson;

/** Where an ad or banner tap should go, read from its push. */
public class JumpParam {

    private ADMData.Push push;

    public JumpParam() {
    }

    /**
     * The banner must not be null, but its push may be.
     */
    public JumpParam(ViewPagerBanner banner) {
        push = banner.getPush();
    }

    /** Takes the push as JSON (ADMData.Push.toString()). */
    public JumpParam setGtPush(String pushJson) {
        // Replaces any earlier push. A null string leaves it null.
        push = new Gson().fromJson(pushJson, ADMData.Push.class);
        return this;
    }

    public ADMData.Push getPush() {
        return push;
    }

    public String getPageId() {
        // Null when there is no push.
        return push == null ? null : push.getSpecifiedPageId();
    }
}
