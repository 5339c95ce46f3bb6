/*
 * Loads the game's channel, game channel and game ids on the first getInstance call, from the
 * config JSON that ConfigUtils reads through UnionSDKManager's common context, and then serves
 * them unchanged.
 */
package com.evdelix.union.dl_common.common;

import com.evdelix.plugin_core.utils.ConfigUtils;

import org.json.JSONObject;

/**
 * The union ids of this game (channel, game channel, game), read once from
 * assets/evdelix_chameleon/sdk_config.json.
 */
public class UnionSdkInfo {
    private static UnionSdkInfo instance;
    private final String channelId;
    private final String gameChannelId;
    private final String gameId;

    private UnionSdkInfo(JSONObject config) {
        // optString gives an empty string for a missing key, so an id is never null.
        channelId = config.optString("CHANNEL_ID");
        gameChannelId = config.optString("GAME_CHANNEL_ID");
        gameId = config.optString("GAME_ID");
    }

    public static synchronized UnionSdkInfo getInstance() {
        if (instance == null) {
            // UnionSDKManager.setCommonContext must have run before the first call, and
            // synchronized ensures only one instance is built.
            instance = new UnionSdkInfo(ConfigUtils.getConfigJson(UnionSDKManager.getInstance().getCommonContext()));
        }
        return instance;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getGameId() {
        return gameId;
    }
}
