/*
 * Wraps one SharedPreferences file opened in private mode. Each getInstance call builds a new
 * wrapper over the file named by name.
 */
package com.nortalor.dudu.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one named SharedPreferences file.
 */
public class PreferenceUtil {

    private final SharedPreferences preferences;

    private PreferenceUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceUtil getInstance(Context context, String name) {
        return new PreferenceUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getPrefString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        // apply commits to memory at once and writes to disk in the background, so a read right
        // after this sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
