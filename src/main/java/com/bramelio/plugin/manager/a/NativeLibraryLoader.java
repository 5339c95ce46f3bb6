/*
 * Loads the plugin_phone native library on request and reports success as a boolean instead of
 * letting a load failure propagate.
 */
package com.bramelio.plugin.manager.a;

import android.util.Log;

public final class NativeLibraryLoader {

    NativeLibraryLoader() {
    }

    public static NativeLibraryLoader getInstance() {
        return NativeLibraryLoaderHolder.INSTANCE;
    }

    public static boolean loadLibrary() {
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
