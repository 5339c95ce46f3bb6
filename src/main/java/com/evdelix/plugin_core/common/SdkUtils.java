/*
 * Reads GAME_ID from the config JSON. A missing config gives an empty string, as does a missing
 * key through optString.
 */
package com.evdelix.plugin_core.common;

import android.content.Context;

import com.evdelix.plugin_core.utils.ConfigUtils;

import org.json.JSONObject;

public class SdkUtils {
    /**
     * 游戏id，取自 sdk_config.json 的 GAME_ID
     */
    public static String getAppId(Context context) {
        JSONObject json = ConfigUtils.getConfigJson(context);
        return json == null ? "" : json.optString("GAME_ID");
    }
}
