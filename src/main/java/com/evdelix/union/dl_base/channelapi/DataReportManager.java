package com.evdelix.union.dl_base.channelapi;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.plugin_core.utils.HttpUtil;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONObject;

/**
 * Reports role and login data to the union's report server, off the main thread. A report is
 * answered {"ret":1, "data":..}; the login report's data is the zeus user id.
 */
public class DataReportManager {
    /** The report server; tests point it at a local one. */
    public static String sReportUrl = "https://union-report.example/v1/report/";
    /**
     * This counts attempts, not retries. Three tries with two sleeps means at least 2 s of waiting
     * before giving up.
     */
    private static final int LOGIN_TRIES = 3;
    private static final long RETRY_DELAY_MS = 1000;

    public static void reportRoleData(DLUserInfo info, final int action) {
        // The url is built on the caller's thread from info's current values. Null values, such as
        // a zeus user id not known yet, are left out.
        final String url = report("role", "uid", info.uid, "action", String.valueOf(action),
                "zeus_user_id", info.getZeusUserId(), "role_id", info.roleId, "role_name", info.roleName,
                "role_level", info.roleLevel, "server_id", info.serverID, "server_name", info.serverName);
        // The reply is only logged, and a failed role report is not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("reportRoleData " + action + ": " + HttpUtil.get(url));
            }
        }).start();
    }

    /**
     * Tries the login report up to LOGIN_TRIES times; cb gets (0, reply) or, when every try failed,
     * (1, null), on the main thread.
     */
    public static void reportLoginDataRetry(DLUserInfo info, final IDispatcherCb cb) {
        final String url = report("login", "uid", info.uid, "session_id", info.sessionID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                // The loop stops at the first reply with ret 1. A different ret, a failed request
                // or bad JSON counts as a failed try.
                for (int i = 1; reply == null && i <= LOGIN_TRIES; i++) {
                    try {
                        JSONObject rsp = new JSONObject(HttpUtil.get(url));
                        if (rsp.optInt("ret") == 1) {
                            reply = rsp;
                        }
                    } catch (Exception e) {
                        LogUtil.w("reportLoginData, bad reply: " + e.getMessage());
                    }
                    // There is no sleep after the last try.
                    if (reply == null && i < LOGIN_TRIES) {
                        LogUtil.w("reportLoginData failed, try " + i + " of " + LOGIN_TRIES);
                        try {
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread without calling cb.
                            return;
                        }
                    }
                }
                final JSONObject result = reply;
                // cb always runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFinished(result == null ? 1 : 0, result);
                    }
                });
            }
        }).start();
    }

    /** The report's url: the game's ids and the given key/value pairs, without the values not known yet. */
    private static String report(String kind, String... params) {
        UnionSdkInfo ids = UnionSdkInfo.getInstance();
        Uri.Builder url = Uri.parse(sReportUrl + kind).buildUpon().appendQueryParameter("game_id", ids.getGameId())
                .appendQueryParameter("channel_id", ids.getChannelId())
                .appendQueryParameter("game_channel_id", ids.getGameChannelId());
        // params must come in key, value pairs, and a null value drops its key. For example, (a,
        // 1, b, null) adds only a=1.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        return url.build().toString();
    }
}
