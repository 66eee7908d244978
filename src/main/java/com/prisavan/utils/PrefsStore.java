/*
 * Wraps one SharedPreferences instance chosen at construction: reads pass straight through with
 * the caller's default, and writes go through the nested editor, whose put calls chain and take
 * effect only once apply is called.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** SharedPreferences by name; a null name is the app's default preferences. */
public class PrefsStore {

    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name, int mode) {
        // The mode only matters for a named file; the default preferences ignore it.
        prefs = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public PrefsEditor edit() {
        return new PrefsEditor(prefs.edit());
    }

    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            // Returns the same editor so that puts can be chained.
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        /**
         * The in-memory values are visible to later reads at once, and the disk write happens in
         * the background; puts on an editor that never reaches apply are dropped.
         */
        public void apply() {
            editor.apply();
        }
    }
}
