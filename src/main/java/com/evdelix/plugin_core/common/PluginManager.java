/*
 * Prepares the SDK plugin APK in the app cache directory, loads it and hands its class loader to
 * the rest of the SDK. loadPluginApk runs syncPluginApk, which builds the file paths and clears
 * cached plugin files when the host version code or configured SDK version changes. It then either
 * promotes a verified update file over the current plugin or unpacks the bundled asset when none
 * is cached, and finally calls requestRecall and initPlugin. The static path fields are filled
 * only by syncPluginApk, so clearCachePlugin and deletePlugin depend on it having run first.
 */
package com.evdelix.plugin_core.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.dynamicload.internal.DLPluginManager;
import com.evdelix.dynamicload.internal.DLPluginPackage;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.user_center.UserCenterCallback;
import com.evdelix.plugin_core.utils.ApkUtils;
import com.evdelix.plugin_core.utils.ConfigUtils;
import com.evdelix.plugin_core.utils.FileUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.evdelix.utils.DLUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    /**
     * Preference keys: the host version code and SDK version seen on the last sync, and the stored
     * update config whose fileMd5 field must match a downloaded update file before that file is
     * used.
     */
    private static final String EVDELIX_APP_CACHE_VERSION_CODE = "evdelix_app_cache_version_code";
    private static final String EVDELIX_SDK_CACHE_VERSION_CODE = "evdelix_sdk_cache_version_code";
    private static final String EVDELIX_SDK_PLUGIN_UPDATE_CONFIG = "evdelix_sdk_plugin_update_config";

    private static final String SDK_PLUGIN_IN_ASSETS = "evdelix_sdk.apk";
    private static final String updatePluginName = "evdelix_update_plugin.apk";

    /**
     * Set by syncPluginApk on each load; until then these paths are empty strings.
     */
    private static String sPluginApkDir = "";
    private static String sCacheApkName = "evdelix_app_plugin.apk";
    private static String sPluginApk = "";
    private static String sUpdatePluginApk = "";

    public static boolean loadPluginApk(Context context) {
        return syncPluginApk(context);
    }

    private static boolean syncPluginApk(Context context) {
        try {
            // Paths are rebuilt on every call because they depend on the Context's cache
            // directory.
            sPluginApkDir = context.getCacheDir().getAbsolutePath() + File.separator + "evdelix";
            sPluginApk = sPluginApkDir + File.separator + sCacheApkName;
            sUpdatePluginApk = sPluginApkDir + File.separator + updatePluginName;
            File fileDir = new File(sPluginApkDir);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }

            File pluginApkFile = new File(sPluginApk);
            File pluginUpdateFile = new File(sUpdatePluginApk);
            //检查宿主版本更换
            int nowVersionCode = ApkUtils.getVersionCode(context);
            int cacheVersionCode = PreferenceUtil.getInt(context, EVDELIX_APP_CACHE_VERSION_CODE);

            //新的Sdk版本信息 宿主更新后 sdk版本也会随着更新
            String cache_sdk_version = PreferenceUtil.getString(context, EVDELIX_SDK_CACHE_VERSION_CODE);
            String now_sdk_version = getPluginVersion(context);
            // A change in either value wipes the cached plugin and update files; because
            // clearCachePlugin deletes the file pluginApkFile refers to, the exists() check below
            // then fails and the bundled asset is unpacked again.
            if (nowVersionCode != cacheVersionCode || isUseNewPlugin(now_sdk_version, cache_sdk_version)) {
                //删除宿主切换安装 sdk插件
                LogUtil.d("版本更新 删除插件，用包里默认的插件");
                clearCachePlugin(context);
                // Stored only after the wipe, so the same versions do not trigger it again on the
                // next start.
                PreferenceUtil.putInt(context, EVDELIX_APP_CACHE_VERSION_CODE, nowVersionCode);
                PreferenceUtil.putString(context, EVDELIX_SDK_CACHE_VERSION_CODE, now_sdk_version);
            }

            if (pluginApkFile.exists()) {
                LogUtil.d("宿主.......插件已存在");
                //检查插件更新
                String pluginUpdateConfig = PreferenceUtil.getString(context, EVDELIX_SDK_PLUGIN_UPDATE_CONFIG);
                // Stays empty when no config was stored or it failed to parse; a non-empty local
                // md5 then never matches, so the update file is deleted.
                String serverPluginMd5 = "";
                try {
                    if (!TextUtils.isEmpty(pluginUpdateConfig)) {
                        serverPluginMd5 = new JSONObject(pluginUpdateConfig).optString("fileMd5");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (pluginUpdateFile.exists()) {
                    LogUtil.d("宿主.......更新插件也存在");
                    String localPluginMd5 = FileUtils.getMd5ByFile(pluginUpdateFile);
                    LogUtil.d("更新 md5 匹配：localPluginMd5=" + localPluginMd5 + ",serverPluginMd5=" + serverPluginMd5);
                    if (serverPluginMd5.equals(localPluginMd5)) {
                        LogUtil.d("本地md5 与服务器md5 匹配，插件合法");
                        //md5一致  更新插件存在
                        if (!FileUtils.compareMd5(pluginApkFile, pluginUpdateFile)) {
                            LogUtil.d("宿主.......开始同步更新插件");
                            //同步插件
                            FileUtils.copyFile(pluginUpdateFile, pluginApkFile);
                        } else {
                            LogUtil.d("宿主.......更新插件已经同步过了");
                        }
                    } else {
                        //删除更新插件
                        pluginUpdateFile.delete();
                        LogUtil.d("插件不合法，本地插件与服务器的md5不匹配");
                    }
                }
            } else {
                //插件不存在
                //释放文件插件
                InputStream inputStream = context.getAssets().open(SDK_PLUGIN_IN_ASSETS);
                FileUtils.copyFile(inputStream, sPluginApk);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        //请求撤回
        requestRecall(context);
        return initPlugin(context);
    }

    // 判断是否使用新插件
    private static boolean isUseNewPlugin(String nowSdkversion, String cacheSdkversion) {
        // Compares the first two dot-separated numbers: "2.3" against cached "2.1" gives true,
        // "2.3" against "2.5" gives false, and "3.0" against "2.9" gives true because any change
        // in the first number counts. Missing parts or non-numbers, such as an empty cached value
        // on first run, throw and are treated as true.
        boolean useNew = false;

        try {
            String[] nowSdkversionSplit = nowSdkversion.split("\\.");
            String[] cacheSdkversionSplit = cacheSdkversion.split("\\.");

            int hotVersion = Integer.parseInt(nowSdkversionSplit[0]);
            int pluginVersion = Integer.parseInt(nowSdkversionSplit[1]);
            int cacheHotVersion = Integer.parseInt(cacheSdkversionSplit[0]);
            int cachePluginVersion = Integer.parseInt(cacheSdkversionSplit[1]);

            LogUtil.d("插件判断 pluginVersion =" + pluginVersion + " cachePluginVersion = " + cachePluginVersion);

            if (hotVersion != cacheHotVersion || (hotVersion == cacheHotVersion && pluginVersion > cachePluginVersion)) {
                LogUtil.d("使用新插件 nowSdkversion =" + nowSdkversion + " cacheSdkversion = " + cacheSdkversion);
                useNew = true;
            }
        } catch (Exception e) {
            LogUtil.d("版本号错误使用新插件 nowSdkversion =" + nowSdkversion + " cacheSdkversion = " + cacheSdkversion);
            useNew = true;
        }

        return useNew;
    }

    /**
     * @Description 是否撤回插件
     */
    private static void requestRecall(final Context context) {
        // A positive recall answer deletes the plugin and update files, so the next load finds no
        // cached plugin and unpacks the bundled asset.
        PluginRecallManager.requestRecall(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("撤回插件");
                PluginManager.clearCachePlugin(context);
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * @param context
     * @Description 初始化插件信息
     */
    private static boolean initPlugin(Context context) {
        // 解析插件
        File plugin = new File(sPluginApk);
        // Only pluginPath and packageInfo are filled here; the package name is passed on below.
        PluginItem item = new PluginItem();
        item.pluginPath = plugin.getAbsolutePath();
        // 解析包名
        item.packageInfo = DLUtils.getPackageInfo(context, item.pluginPath);
        // 加载插件
        DLPluginPackage pluginPackage = DLPluginManager.getInstance(context).loadApk(item.pluginPath);

        // A null package makes the load fail hard: cached files are cleared so the next start
        // unpacks the asset again, and a RuntimeException is thrown instead of returning false.
        if (pluginPackage == null) {
            LogUtil.d("加载的插件不合法, 清除插件");
            clearCachePlugin(context);
            throw new RuntimeException("sdk plugin not legal");
        }

        // The same class loader goes to both EvdelixSdkApi and UserCenterCallback, so both resolve
        // plugin classes from this APK.
        EvdelixSdkApi.setDexClassLoader(pluginPackage.classLoader);
        EvdelixSdkApi.setPackageName(item.packageInfo.packageName);
        UserCenterCallback.setDexClassLoader(pluginPackage.classLoader);

        LogUtil.d("plugin init end time:" + System.currentTimeMillis());
        return true;
    }

    public static class PluginItem {
        public PackageInfo packageInfo;
        public String pluginPath;
        public String launcherActivityName;
        public String launcherServiceName;
    }

    /**
     * @param context
     * @Description 清理缓存插件
     */
    private static void clearCachePlugin(Context context) {
        // Resets the update config and the recall version pair along with the files, so a stale
        // fileMd5 cannot validate a later update and no recall request is sent until the pair is
        // stored again.
        LogUtil.d("clearCachePlugin");
        FileUtils.deleteFile(sPluginApk);
        FileUtils.deleteFile(sUpdatePluginApk);
        PreferenceUtil.putString(context, EVDELIX_SDK_PLUGIN_UPDATE_CONFIG, "");
        PreferenceUtil.putString(context, PluginRecallManager.EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW, "");
    }

    /**
     * @Description 删除插件
     */
    public static void deletePlugin() {
        // Unlike clearCachePlugin, leaves every stored preference as it is.
        FileUtils.deleteFile(sUpdatePluginApk);
        FileUtils.deleteFile(sPluginApk);
    }

    private static String getPluginVersion(Context context) {
        String pluginVersion = "";
        // Returns "" when no config JSON is available; isUseNewPlugin then fails to parse it and
        // reports true.
        JSONObject json = ConfigUtils.getConfigJson(context);
        if (json != null) {
            pluginVersion = json.optString("SDK_VERSION");
        }
        return pluginVersion;
    }
}
