// Stand-in for the SDK core inside the plugin APK (assets/evdelix_sdk.apk, built from
// stubs/plugin/AndroidManifest.xml), a sign-in and billing service that EvdelixSdkApi and
// UserCenterCallback call by reflection. It signs in a local account (or answers the failure a
// test set in `loginFailure`), answers a payment UNPAID
// unless a test's own call set `paid`, answers a logout through the logout callback, asks
// "继续游戏"/"退出游戏" in a plain dialog, and keeps the ISdkProtocol it is given.
// `calls` lists what reached it, in order.
package com.evdelix.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_core.common.SdkUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UnionSdkInner {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static ISdkProtocol sdkProtocol;
    public static boolean paid;
    /** Set by a test: the next logins answer this failure. */
    public static String loginFailure;
    /** The last order that reached pay. */
    public static PayInfo lastPay;
    private static UnionCallBack logoutCallBack;
    private static Context appContext;
    private static String channel;
    private static String packageName;
    private static LoginResponse account;
    private static UnionUserInfo userInfo;
    private static int accounts;

    public static void registerSdkProtocol(ISdkProtocol protocol) {
        calls.add("registerSdkProtocol");
        sdkProtocol = protocol;
    }

    public static void setLogoutCallBack(UnionCallBack callBack) {
        logoutCallBack = callBack;
    }

    public static void init(Context context, String channelName, UnionCallBack callBack) {
        calls.add("init " + channelName);
        appContext = context.getApplicationContext();
        channel = channelName;
        callBack.onSuccess(null);
    }

    public static void onCreate(Activity activity, Bundle bundle) {
        calls.add("onCreate");
    }

    public static void login(Context context, UnionCallBack callBack) {
        calls.add("login");
        if (loginFailure != null) {
            callBack.onFailure(loginFailure);
            return;
        }
        account = new LoginResponse(UUID.randomUUID().toString(), "local_" + (++accounts));
        callBack.onSuccess(account);
    }

    public static void showFloatWindow() {
        calls.add("showFloatWindow");
    }

    public static void setPackageName(String name) {
        calls.add("setPackageName " + name);
        packageName = name;
    }

    public static void logout(Context context, UnionCallBack callBack) {
        calls.add("logout");
        signOut();
    }

    public static void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        calls.add("pay " + payInfo.getProduct_name() + " " + payInfo.getTotal_charge());
        lastPay = payInfo;
        if (paid) {
            callBack.onSuccess(null);
        } else {
            callBack.onFailure("未支付");
        }
    }

    public static void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        calls.add("onLoginRsp " + unionUserInfo.getUnion_user_id());
        userInfo = unionUserInfo;
    }

    public static void uploadUserData(Activity activity, JSONObject jsonObject) {
        calls.add("uploadUserData " + jsonObject);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode);
    }

    public static void exit(Context context, final ExitCallBack exitCallBack) {
        calls.add("exit");
        new AlertDialog.Builder(context).setMessage("退出游戏？")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onExitGame();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallBack.onContinueGame();
                    }
                }).show();
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode + " " + permissions.length + " " + grantResults.length);
    }

    // 用户中心 (UserCenterCallback)

    public static String getUnionUserInfo() throws Exception {
        JSONObject user = new JSONObject(userInfo == null ? "{}" : new Gson().toJson(userInfo));
        JSONObject json = new JSONObject();
        json.put("accessToken", user.optString("access_token"));
        json.put("appId", SdkUtils.getAppId(appContext));
        json.put("userAccount", account == null ? "" : account.getUnionUserAccount());
        json.put("userId", user.optString("union_user_id"));
        return json.toString();
    }

    public static String getDebugInfo() throws Exception {
        return new JSONObject().put("channel", channel).put("packageName", packageName).toString();
    }

    public static Map<String, String> getDeviceInfo() {
        NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        Map<String, String> map = new HashMap<>();
        map.put("net_type", info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        return map;
    }

    public static void logout(Activity activity, String msg) {
        calls.add("logout " + msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        signOut();
    }

    public static void realNameCallback(Context context, int status) {
        calls.add("realNameCallback " + status);
        sdkProtocol.setUserRealNameType(status);
    }

    private static void signOut() {
        account = null;
        userInfo = null;
        if (logoutCallBack != null) {
            logoutCallBack.onSuccess(null);
        }
    }
}
