/*
 * Exposes Java methods to page JavaScript under the name "UnionSDK" so an account-center page can
 * read user, device and login data, share or copy text, open links, report events and drive game
 * downloads and installs. Most methods act through the static web view stored by setWebView, so
 * that call must happen before the page calls any bridged method. Work that touches views, dialogs
 * or toasts is posted to the Activity's UI thread, because bridged methods run on a thread owned
 * by the WebView rather than the UI thread. Data lookups are delegated to UserCenterCallback,
 * downloads to DownLoadApi and InstallUtils, and event reporting to UmengProxyImpl.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.filedownloader.download.DownLoadApi;
import com.evdelix.plugin_core.filedownloader.download.install.InstallUtils;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterJsInterface {

    public static final String INTERFACE_NAME = "UnionSDK";
    /**
     * Static, so it is shared by every instance, and each later setWebView call replaces the view
     * used by all of them.
     */
    private static UserCenterWebView mWebView;

    /**
     * Called by UserCenterWebView while it sets itself up, before this object is registered with
     * addJavascriptInterface.
     */
    void setWebView(UserCenterWebView webView) {
        mWebView = webView;
    }
    
    public interface IRealNameCallback {
        void callback(int status);
    }

    private IRealNameCallback realNameCallback;
    void setRealNameCallback(IRealNameCallback callback) {
        realNameCallback = callback;
    }

    //返回给JS的用户信息
    @JavascriptInterface
    public String getUserInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUserInfo");
        // If no user info was set on the view, Gson serializes null and the page receives the
        // string "null".
        UnionUserInfo userInfo = mWebView.getUserInfo();
        String json = new Gson().toJson(userInfo);
        LogUtil.i("getUserInfo =  " + json);
        return json;
    }

    /**
     * 传递debug信息给JS获取
     */
    @JavascriptInterface
    public String getDebugInfo() {
        LogUtil.i("UserCenterJsInterface JS 调起 getDebugInfo");
        String debugJson = UserCenterCallback.getDebugInfo();
        LogUtil.i("UserCenterJsInterface JS 调起 debugJson = " + debugJson);
        return debugJson;
    }

    /**
     * 供H5打点上报，当前为空实现
     * @param event 事件
     */
    @JavascriptInterface
    public void uploadData(String event) {
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout(String msg) {
        LogUtil.i("UserCenterJsInterface JS 调起  logout");
        // Relies on the web view having an Activity context, which UserCenterWebView's constructor
        // also requires.
        Activity activity = (Activity) mWebView.getContext();
        // The dialog is created and shown on the UI thread because this method is entered on the
        // bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogoutDialog logoutDialog = new LogoutDialog(activity);
                DialogManger.showLogoutDialog(logoutDialog);
            }
        });

    }

    @JavascriptInterface
    public void shareGame() {
        LogUtil.i("UserCenterJsInterface JS 调起  shareGame");
        Context context = mWebView.getContext();
        // The share text comes from the preference "share_info"; when it is missing or empty the
        // call does nothing.
        String shareInfo = PreferenceUtil.getString(context, "share_info");
        if (!TextUtils.isEmpty(shareInfo)) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            context.startActivity(Intent.createChooser(shareIntent, "游戏分享"));
        }
    }

    @JavascriptInterface
    public void copyText(String text) {
        LogUtil.i("UserCenterJsInterface JS 调起 copyText");
        // Replaces the current clipboard content with the text, under a fixed label.
        ClipboardManager cm = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(clipData);
    }

    /**
     * 使用系统浏览器打开指定url
     *
     * @param url url
     */
    @JavascriptInterface
    public void jumpToBrowser(String url) {
        LogUtil.i("UserCenterJsInterface JS 调起 jumpToBrowser");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The page supplies the URL as is; whichever app handles ACTION_VIEW for that URI opens
        // it.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mWebView.getContext().startActivity(intent);
    }

    /**
     * 账号中心_实名认证弹窗关闭回调
     */
    @JavascriptInterface
    public void realNameCallback(int status) {
        // Only status 1 closes the open user-center dialog and shows the success toast; other
        // statuses skip straight to forwarding.
        if (status == 1) {
            //实名认证成功后，实名认证弹窗关闭与显示的逻辑
            if (DialogManger.getUserCenterDialog() != null && DialogManger.getUserCenterDialog().isShowing()) {
                DialogManger.getUserCenterDialog().dismiss();
                final Activity context = (Activity) mWebView.getContext();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "实名认证成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
        // Every status, including 1, is forwarded with the web view's context.
        UserCenterCallback.realNameCallback(mWebView.getContext(), status);
    }

    /**
     * 获取附加信息jsonString
     */
    @JavascriptInterface
    public String getAddicaionInfo() {
        return UserCenterCallback.getUnionUserInfo();
    }
    
    /**
     * 获取网络类型
     */
    @JavascriptInterface
    public String getNetType() {
        // The result of this first call is discarded; the network type is read from the
        // device-info map under "net_type" and cast to String.
        UserCenterCallback.getUnionUserInfo();
        String string = (String) UserCenterCallback.getDeviceInfo().get("net_type");
        return string;
    }

    /**
     * 获取联合appid
     */
    @JavascriptInterface
    public String getUnion_app_id() {
        LogUtil.i("UserCenterJsInterface JS 调起 getUnion_app_id");
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        String unionAppId = "";
        try {
            // optString gives "" when "appId" is absent, and malformed JSON is printed and also
            // yields "".
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            unionAppId = jsonObject.optString("appId");
            LogUtil.i("getUnion_app_id =  " + unionAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return unionAppId;
    }

    /**
     * 获取access token
     */
    @JavascriptInterface
    public String getAccess_token() {
        LogUtil.i("UserCenterJsInterface JS 调起 getAccess_token");
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        String access_token = "";
        try {
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            access_token = jsonObject.optString("accessToken");
            // Only whether the token is empty is logged, so the token itself never reaches the
            // log.
            LogUtil.i("getAccess_token done, empty = " + TextUtils.isEmpty(access_token));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return access_token;
    }

    /**
     * 各平台H5 统一打点上报
     * @param eventId 事件id
     */
    @JavascriptInterface
    public void onEvent(String eventId) {
        LogUtil.i("UserCenterJsInterface JS 调起 onEvent");
        // Reports only the event id, with no attribute map.
        UmengProxyImpl.newInstance().onEvent(mWebView.getContext(), eventId, null);
    }

    /**
     * 切换shake状态
     */
    @JavascriptInterface
    public void shakeSwitch(boolean isOpen) {
        LogUtil.i("UserCenterJsInterface JS 调起 shakeSwitch");
        // The "request_shake_switch" preference, true by default, gates the toggle; when it is
        // false the call is ignored.
        boolean request_shake_switch = PreferenceUtil.getBoolean(mWebView.getContext(), "request_shake_switch", true);
        if (request_shake_switch) {
            PgyFeebackManager.getInstance().feebackSwitch(isOpen);
        }
    }

    @JavascriptInterface
    public boolean getShakeState() {
        LogUtil.i("UserCenterJsInterface JS 调起 getShakeState");
        // Reads the "shake_switch" preference, defaulting to true when it has never been written.
        return PreferenceUtil.getBoolean(mWebView.getContext(), "shake_switch", true);
    }

    /**
     * 添加单个游戏下载任务
     */
    @JavascriptInterface
    public void addDownloadTask(String md5, String url) {
        LogUtil.i("UserCenterJsInterface JS 调起 addDownloadTask md5 = " + md5 + " url = " + url);
        // The md5 identifies the task, and stopDownloadTask and getProgress use it to refer to the
        // same download.
        DownLoadApi.getInstance().startDownLoad(mWebView.getContext(), md5, url);
    }

    /**
     * 打点上报，eventJson 不参与上报
     */
    @JavascriptInterface
    public void onEvent(String eventId, String eventJson) {
        // A two-argument overload, so the page can pass an event payload; eventJson is dropped and
        // only eventId is reported.
        UmengProxyImpl.newInstance().onEvent(mWebView.getContext(), eventId, null);
    }
    
    @JavascriptInterface
    public void showWithFullscreenButton(final boolean hasButton) {
        LogUtil.d(": showOutOfFloatWindow");
        final Activity context = (Activity) mWebView.getContext();
        // Switching the fullscreen button changes views, so the request is posted to the UI
        // thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.showWithFullscreenButton(hasButton);
            }
        });
    }

    /**
     * 获取下载进度
     * @param pkgName 包名
     * @return 进度
     */
    @JavascriptInterface
    public int getProgress(String md5, String pkgName, String url) {
        // Progress is queried twice, once for the log and once for the return value, and each
        // query is a separate DownLoadApi call.
        LogUtil.d("UserCenterJsInterface JS 调起 获取进度：pkgName = " + pkgName + "md5 = " + md5 + "进度 = " + DownLoadApi.getInstance().getProgress(mWebView.getContext(), md5, pkgName, url));
        return DownLoadApi.getInstance().getProgress(mWebView.getContext(), md5, pkgName, url);
    }

    @JavascriptInterface
    public void openApk(String md5, String appName) {
        LogUtil.i("UserCenterJsInterface JS 调起 openApk md5 = " + md5+ " appName = " + appName);
        // The app is opened by appName; md5 is only logged.
        InstallUtils.openApp((Activity) mWebView.getContext(), appName);
    }

    @JavascriptInterface
    public void install(final String md5, final String url) {
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        final Activity activity = (Activity) mWebView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Installation runs on the UI thread with the Activity context.
                InstallUtils.install(md5, fileName, activity);
            }
        });
    }

    @JavascriptInterface
    public void stopDownloadTask(String md5) {
        DownLoadApi.getInstance().stop(md5);
    }

    @JavascriptInterface
    public void share(String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        // Unlike shareGame, this shares the text passed in by the page rather than the stored
        // "share_info" value.
        mWebView.getContext().startActivity(Intent.createChooser(shareIntent, "游戏分享"));
    }

    @JavascriptInterface
    public boolean hasDownloaded() {
        // Returns whatever DownLoadApi reports for this context.
        return DownLoadApi.getInstance().getDownloaded(mWebView.getContext());
    }
}
