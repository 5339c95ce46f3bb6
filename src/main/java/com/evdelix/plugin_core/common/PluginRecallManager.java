/*
 * Asks a server whether the plugin version pair stored under
 * EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW should be withdrawn, and calls the caller's onSuccess
 * only when the reply says so. Nothing is requested while that preference is empty, and the
 * caller's onFailure is never invoked here.
 */
package com.evdelix.plugin_core.common;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.utils.HttpUtil;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * @Description 插件撤回
 */
public class PluginRecallManager {

    // 撤回接口
    static String recallUrl = "https://auth.plugin-host.example/v1/game/replacePlanRecall";
    /**
     * Holds the versions as "old&new"; PluginManager.clearCachePlugin empties it.
     */
    public static final String EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW = "evdelix_sdk_plugin_version_old_and_new";

    /**
     * @params callBack 回调
     * @Description 请求撤回，成功回掉OnSuccess
     */
    public static void requestRecall(final Context context, final UnionCallBack callBack) {
        String versions = PreferenceUtil.getString(context, EVDELIX_SDK_PLUGIN_VERSION_OLD_AND_NEW);
        if (!TextUtils.isEmpty(versions)) {
            String[] versionsArray = versions.split("&");
            // A value without exactly one "&" is only logged, and no request is made.
            if (versionsArray.length != 2) {
                LogUtil.d("requestRecall:" + versionsArray.length);
            } else {
                String sdk_version = versionsArray[0];
                String sdk_version_new = versionsArray[1];
                String sdk_type = "1";
                String game_id = SdkUtils.getAppId(context);

                // For a stored "1.2&1.3" the query sends sdk_version=1.3 and old_sdk_version=1.2.
                String recallRequestUrl = recallUrl + "?sdk_version=" + sdk_version_new + "&old_sdk_version=" + sdk_version + "&game_id=" + game_id + "&sdk_type=" + sdk_type;
                HttpUtil.getAsyn(recallRequestUrl, new UnionCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int ret = jsonObject.optInt("ret");
                                LogUtil.d("检查插件是否需要撤回:" + result);
                                // Only ret 1 with content.status true triggers the recall; a
                                // missing content object throws a NullPointerException that the
                                // catch below absorbs, so nothing is recalled.
                                if (ret == 1) {
                                    boolean status = jsonObject.optJSONObject("content").optBoolean("status");
                                    if (status) {
                                        // 撤回插件
                                        callBack.onSuccess(null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtil.d("onSuccess:" + result);
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.d("onFailure:" + msg);
                    }
                });

            }
        }
    }
}
