package com.bramelio.plugin.manager.a;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    a_2(byte b1) {
        this();
    }

    public static a_2 s() {
        return b.aG;
    }

    /**
     * Returns true only if the native library loaded; any Throwable, including a missing library,
     * is logged and reported as false.
     */
    public static boolean t() {
        boolean isLoad = false;
        try {
            System.loadLibrary("plugin_phone");
            isLoad = true;
        } catch (Throwable e) {
            Log.e("so_error", e.getMessage());
        }
        return isLoad;
    }
}
