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
    private static final int LOGIN_TRIES = 3;
    private static final long RETRY_DELAY_MS = 1000;

    public static void reportRoleData(final DLUserInfo info, final int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = report("role", info).appendQueryParameter("action", String.valueOf(action))
                        .appendQueryParameter("zeus_user_id", info.getZeusUserId())
                        .appendQueryParameter("role_id", info.roleId)
                        .appendQueryParameter("role_name", info.roleName)
                        .appendQueryParameter("role_level", info.roleLevel)
                        .appendQueryParameter("server_id", info.serverID)
                        .appendQueryParameter("server_name", info.serverName).build().toString();
                LogUtil.d("reportRoleData " + action + ": " + HttpUtil.get(url));
            }
        }).start();
    }

    /**
     * Tries the login report up to LOGIN_TRIES times; cb gets (0, reply) or, when every try failed,
     * (1, null), on the main thread.
     */
    public static void reportLoginDataRetry(final DLUserInfo info, final IDispatcherCb cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = report("login", info).appendQueryParameter("session_id", info.sessionID).build().toString();
                JSONObject reply = null;
                for (int i = 1; reply == null && i <= LOGIN_TRIES; i++) {
                    try {
                        JSONObject rsp = new JSONObject(HttpUtil.get(url));
                        if (rsp.optInt("ret") == 1) {
                            reply = rsp;
                        }
                    } catch (Exception e) {
                        LogUtil.w("reportLoginData, bad reply: " + e.getMessage());
                    }
                    if (reply == null && i < LOGIN_TRIES) {
                        LogUtil.w("reportLoginData failed, try " + i + " of " + LOGIN_TRIES);
                        try {
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                final JSONObject result = reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFinished(result == null ? 1 : 0, result);
                    }
                });
            }
        }).start();
    }

    private static Uri.Builder report(String kind, DLUserInfo info) {
        UnionSdkInfo ids = UnionSdkInfo.getInstance();
        return Uri.parse(sReportUrl + kind).buildUpon().appendQueryParameter("game_id", ids.getGameId())
                .appendQueryParameter("channel_id", ids.getChannelId())
                .appendQueryParameter("game_channel_id", ids.getGameChannelId())
                .appendQueryParameter("uid", info.uid);
    }
}
