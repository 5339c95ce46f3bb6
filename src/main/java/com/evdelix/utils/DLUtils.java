/*
 * Parses package info, including activities, from an APK file on disk through the context's
 * PackageManager, without installing it.
 */
package com.evdelix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {
    /**
     * 解析APK的包信息，不是APK时为null
     */
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }
}
