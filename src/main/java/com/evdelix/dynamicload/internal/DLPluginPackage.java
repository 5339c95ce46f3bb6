/*
 * Wraps the class loader of one loaded plugin APK.
 */
package com.evdelix.dynamicload.internal;

import dalvik.system.DexClassLoader;

/**
 * 已加载的插件
 */
public class DLPluginPackage {
    public DexClassLoader classLoader;

    public DLPluginPackage(DexClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
