package com.evdelix.union.dl_common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON answers that the union layer hands the game.
 */
public class JsonMaker {
    /**
     * The login answer; the game reads "uid" and "session_id" from it.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String channelId,
                                               boolean isGuest, String extra) {
        // On Android's org.json a null value removes its key, so a null uid or extra leaves that
        // key out. A failed put is only logged; the object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("name", name);
            json.put("session_id", sessionId);
            json.put("channel_id", channelId);
            json.put("is_guest", isGuest);
            json.put("extra", extra);
        } catch (JSONException e) {
            LogUtil.e("makeLoginResponse: " + e.getMessage());
        }
        return json;
    }
}
