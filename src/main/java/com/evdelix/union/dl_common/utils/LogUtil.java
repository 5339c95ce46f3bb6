/*
 * Writes union-layer log lines at debug, info, warn or error under one tag, passing each message
 * to Log as given.
 */
package com.evdelix.union.dl_common.utils;

import android.util.Log;

/**
 * The union layer's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "UnionSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
