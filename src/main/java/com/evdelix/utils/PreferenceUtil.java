/*
 * Keeps string settings in one private SharedPreferences file; a missing key reads as an empty
 * string, and putString saves with apply, so the value is visible in memory at once and reaches
 * disk later.
 */
package com.evdelix.utils;

import android.content.Context;

/** The SDK's own small settings (SharedPreferences "evdelix_sdk"). */
public class PreferenceUtil {

    private static final String NAME = "evdelix_sdk";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
