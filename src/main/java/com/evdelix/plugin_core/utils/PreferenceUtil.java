/*
 * Wraps one private SharedPreferences file, which sp reopens by name on each call. The put methods
 * use apply, so the new value is in memory at once and reaches disk in the background, and a get
 * right after a put sees it.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件与核心共用的配置文件
 */
public class PreferenceUtil {
    private static final String NAME = "evdelix_plugin_core";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未写过的键为 -1，0 是有含义的值（如可玩时间为0）
     */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, -1);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A string key that was never written comes back as an empty string, not null.
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * def is returned only when the key was never written.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
