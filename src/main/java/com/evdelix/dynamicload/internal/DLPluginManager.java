/*
 * A process-wide singleton that turns a plugin APK path into a DexClassLoader whose parent is the
 * host's class loader. It first checks that the path parses as a package.
 */
package com.evdelix.dynamicload.internal;

import android.content.Context;

import com.evdelix.utils.DLUtils;

import dalvik.system.DexClassLoader;

/**
 * 加载插件APK，插件类的父加载器是宿主的类加载器
 */
public class DLPluginManager {
    private static DLPluginManager sInstance;
    private final Context mContext;

    private DLPluginManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * @return 插件不是合法的APK时为null
     */
    public DLPluginPackage loadApk(String apkPath) {
        if (DLUtils.getPackageInfo(mContext, apkPath) == null) {
            return null;
        }
        // Optimized dex goes into the app's private "dex" folder, which getDir creates if it is
        // missing; no native library path is given.
        String dexOutputPath = mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        return new DLPluginPackage(new DexClassLoader(apkPath, dexOutputPath, null, mContext.getClassLoader()));
    }
}
