/*
 * The game's static entry for channel work. Init, login, pay, exit, role-data upload and the
 * Activity lifecycle events go to sChannelAPI or to its user and pay halves, so sChannelAPI must
 * be set before any call. init stores sActivity, which getGameName and getGameVersion read. In the
 * withUpdate flavor, init first readies UpdateApi and asks the update server about this game id.
 * It reaches the channel's init only when no update applies, the check fails, or UpdateApi answers
 * false. The ids come from UnionSdkInfo.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.CommonListener;
import com.evdelix.DLConstants;
import com.evdelix.UpdateApi;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.download.DownLoadManager;
import com.evdelix.plugin_core.utils.HttpUtil;
import com.evdelix.union.dl_base.BuildConfig;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's static entry to the union channel layer: it hands each call to the channel API that
 * the Application set, and keeps the Activity.
 */
public class ChannelInterface {
    /**
     * Set by init and read by getGameName and getGameVersion, which fail if init has not run.
     */
    public static Activity sActivity;
    /** The channel API; the Application sets it. */
    public static ChannelAPI sChannelAPI;
    /** Where init asks for this game's update; tests point it at a local server. */
    public static String sUpdateUrl = DLConstants.UPDATE_URL;

    /**
     * In the withUpdate flavor the update comes first: once the downloader is ready, the update
     * server is asked for {"ret":1,"content":{url, md5, updateLevel, sdkVersion}} and UpdateApi runs
     * with it; the channel's init follows when UpdateApi answers false or the request fails.
     */
    public static void init(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        // Stored before either branch, so the game name and version are available while the update
        // check runs.
        sActivity = activity;
        // Builds of any other flavor skip the update check and initialise the channel at once.
        if (!"withUpdate".equals(BuildConfig.FLAVOR)) {
            sChannelAPI.init(activity, isDebug, cb);
            return;
        }
        // The listener goes in before init, so it is in place when the downloader reports ready;
        // its initSuccess starts the check.
        UpdateApi.getInstance().setListener(new UpdateApi.ApiListener() {
            @Override
            public void initSuccess(DownLoadManager downLoadManager) {
                checkUpdate(activity, isDebug, cb);
            }
        });
        UpdateApi.getInstance().init(activity);
    }

    private static void checkUpdate(final Activity activity, final boolean isDebug, final IDispatcherCb cb) {
        // The game id is appended as a query, e.g. game id 123 gives sUpdateUrl + "?gameId=123".
        HttpUtil.getAsyn(activity, sUpdateUrl + "?gameId=" + getGameId(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String rsp) {
                JSONObject update = null;
                try {
                    JSONObject reply = new JSONObject(rsp);
                    // A ret other than 1, a reply that is not JSON, or a missing "content" all
                    // leave update null; the getJSONObject failure is caught and logged.
                    if (reply.optInt("ret") == 1) {
                        update = reply.getJSONObject("content");
                    }
                } catch (Exception e) {
                    LogUtil.w("update check failed: " + e.getMessage());
                }
                // Without update data the channel still initialises, so the game is not held up.
                if (update == null) {
                    sChannelAPI.init(activity, isDebug, cb);
                    return;
                }
                // Missing fields arrive as "" or 0 through the opt getters.
                UpdateApi.getInstance().startUpdate(activity, update.optString("url"), update.optString("md5"),
                        update.optInt("updateLevel"), update.optString("sdkVersion"), new CommonListener() {
                            @Override
                            public void result(Object installPromptOpen) {
                                // When UpdateApi answers true, the channel's init is not called
                                // from here.
                                if (!(Boolean) installPromptOpen) {
                                    sChannelAPI.init(activity, isDebug, cb);
                                }
                            }
                        });
            }

            @Override
            public void onFailure(String msg) {
                // A failed request also falls through to the channel's init.
                sChannelAPI.init(activity, isDebug, cb);
            }
        });
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener listener) {
        // login, onLoginRsp, logout and the lifecycle calls go to the user half, and buy goes to
        // the pay half, with the arguments in the same order.
        sChannelAPI.mUserAPI.login(activity, cb, listener);
    }

    public static boolean onLoginRsp(String loginRsp) {
        return sChannelAPI.mUserAPI.onLoginRsp(loginRsp);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        sChannelAPI.mUserAPI.logout(activity, cb);
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId,
                           String payInfo, int productCount, int realPayMoney, String notifyUrl, String extraInfo,
                           IDispatcherCb cb) {
        sChannelAPI.mPayAPI.buy(activity, orderId, roleId, roleName, roleLevel, serverId, serverName, productName,
                productId, payInfo, productCount, realPayMoney, notifyUrl, extraInfo, cb);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        sChannelAPI.exit(activity, cb);
    }

    /** The channel takes the role data as a JSONObject. */
    public static void uploadUserData(Activity activity, HashMap<String, Object> data) {
        // Each map entry becomes one key of the JSONObject.
        sChannelAPI.mUserAPI.uploadUserData(activity, new JSONObject(data));
    }

    public static String getGameId() {
        return UnionSdkInfo.getInstance().getGameId();
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    /** The app's label. */
    public static String getGameName() {
        // Reads the label through the Activity that init stored.
        return sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()).toString();
    }

    /** The app's version name. */
    public static String getGameVersion() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure gives an empty version name instead of an exception.
            return "";
        }
    }

    public static void onCreate(Activity activity) {
        sChannelAPI.mUserAPI.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sChannelAPI.mUserAPI.onStart(activity);
    }

    /** The channel's onResume also takes a callback, which nothing here needs. */
    public static void onResume(Activity activity) {
        // The user API's onResume is given a null callback, so implementations must accept null.
        sChannelAPI.mUserAPI.onResume(activity, null);
    }

    public static void onPause(Activity activity) {
        sChannelAPI.mUserAPI.onPause(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sChannelAPI.mUserAPI.onNewIntent(activity, intent);
    }

    public static void onStop(Activity activity) {
        sChannelAPI.mUserAPI.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        sChannelAPI.mUserAPI.onRestart(activity);
    }

    /** In the withUpdate flavor UpdateApi's network receiver, registered by init, goes too. */
    public static void onDestroy(Activity activity) {
        // The flavor check matches the one in init, so UpdateApi is only torn down in builds that
        // set it up.
        if ("withUpdate".equals(BuildConfig.FLAVOR)) {
            UpdateApi.getInstance().onDestroy(activity);
        }
        sChannelAPI.mUserAPI.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sChannelAPI.mUserAPI.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** The channel's form also takes a callback, which nothing here needs. */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // As with onResume, the callback passed is null.
        sChannelAPI.mUserAPI.onWindowFocusChanged(activity, hasFocus, null);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        sChannelAPI.mUserAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
