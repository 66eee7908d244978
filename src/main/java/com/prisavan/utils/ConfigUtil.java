package com.prisavan.utils;

import com.prisavan.App;

/** Switches of the app, kept in the default preferences as "config_" + flag. */
public class ConfigUtil {

    public static boolean getBoolean(int flag, boolean def) {
        return new PrefsStore(App.getInstance(), null, 0).getBoolean("config_" + flag, def);
    }
}
