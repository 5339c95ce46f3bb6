/*
 * Logs at debug, info or error under one fixed tag, and String.valueOf turns a null message into
 * the text "null".
 */
package com.evdelix.plugin_core.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "evdelix_plugin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
