/*
 * Lists the user operations a channel implements: config and init, the login variants, guest
 * accounts, logout, account switching, the user center and exit, user-info getters, role-data
 * upload, and the Activity lifecycle callbacks. ChannelInterface forwards most of its calls here,
 * and results go through the IDispatcherCb passed in.
 */
package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;

import org.json.JSONObject;

/**
 * The user half of a channel API: account, role data and the Activity lifecycle.
 */
public interface IChannelUserAPI {
    void initCfg();

    void init(Activity activity, boolean isDebug, IDispatcherCb initCb);

    void login(Activity context, IDispatcherCb dispatcherCb, IAccountActionListener listener);

    void login(Activity context, String type, IDispatcherCb dispatcherCb, IAccountActionListener listener);

    void loginGuest(Activity context, IDispatcherCb loginCallback, IAccountActionListener listener);

    boolean registGuest(Activity context, String account, IDispatcherCb dispatcherCb);

    /**
     * Receives the game server's login reply string, as ChannelInterface.onLoginRsp passes it on.
     */
    boolean onLoginRsp(String loginResponse);

    void logout(Activity activity, IDispatcherCb cb);

    boolean isSupportSwitchAccount();

    boolean switchAccount(Activity context, IDispatcherCb dispatcherCb);

    void openUserCenter(Activity activity, IDispatcherCb callback);

    String hasUserCenter();

    void exit(Activity activity, IDispatcherCb cb);

    DLUserInfo getUserInfo();

    String getUid();

    String getToken();

    boolean isLogined();

    String getZeusUserId();

    String getGameChannelId();

    /**
     * ChannelInterface builds params from the game's role-data map, one key for each entry.
     */
    void uploadUserData(Activity context, JSONObject params);

    void onApplicationEvent(int eventType, Object... params);

    void onCreate(Activity context);

    void onStart(Activity activity);

    /**
     * ChannelInterface passes null for dispatcherCb, so implementations must accept null.
     */
    void onResume(Activity context, IDispatcherCb dispatcherCb);

    void onPause(Activity context);

    void onStop(Activity context);

    void onRestart(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity context);

    /**
     * ChannelInterface passes null for callback here too.
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
