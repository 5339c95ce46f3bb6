/*
 * Reads the host app's versionCode from the PackageManager, and gives 0 when the app's own package
 * is not found.
 */
package com.evdelix.plugin_core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {
    /**
     * 宿主的versionCode，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
