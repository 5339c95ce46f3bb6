/*
 * Calls static methods, by reflection, on a class loaded through the stored plugin class loader,
 * and casts the results to the expected types. setDexClassLoader must be called before any
 * wrapper.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * 用户中心调用插件核心 com.evdelix.core.UnionSdkInner 的静态方法（反射，经插件的类加载器）。
 * 调用失败时打印异常，返回null。
 */
public class UserCenterCallback {
    private static DexClassLoader mDexClassLoader;

    public static void setDexClassLoader(DexClassLoader dexClassLoader) {
        mDexClassLoader = dexClassLoader;
    }

    /**
     * Looks the class up again on every call. Any reflection or target exception is printed and
     * turned into null, so getters return null and the void wrappers fail silently.
     */
    private static Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> aClass = Class.forName("com.evdelix.core.UnionSdkInner", true, mDexClassLoader);
            return aClass.getMethod(name, types).invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return JSON：accessToken, appId, userAccount, userId
     */
    public static String getUnionUserInfo() {
        return (String) invoke("getUnionUserInfo", new Class<?>[0]);
    }

    public static String getDebugInfo() {
        return (String) invoke("getDebugInfo", new Class<?>[0]);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getDeviceInfo() {
        return (Map<String, ?>) invoke("getDeviceInfo", new Class<?>[0]);
    }

    public static void logout(Activity activity, String msg) {
        invoke("logout", new Class<?>[]{Activity.class, String.class}, activity, msg);
    }

    public static void realNameCallback(Context context, int status) {
        // int.class, not Integer.class, so the method is found by its primitive parameter;
        // reflection unboxes the boxed status.
        invoke("realNameCallback", new Class<?>[]{Context.class, int.class}, context, status);
    }
}
