/*
 * A WebView that hosts the account-center page and wires it to the app. At construction it sets up
 * the page settings, registers the UnionSDK bridge pointing back at itself and installs a chrome
 * client. It also installs a WebViewClient that hands tel:, weixin: and .apk links to other apps
 * through system intents. On a page load failure it hides itself and shows an optional retry
 * TextView, whose click reloads the recorded failing URL. Page titles and fullscreen-button
 * requests go to an IWebViewProgressCallback set by the host, and the user info the host sets is
 * what the bridge returns to the page.
 */
package com.evdelix.plugin_core.user_center;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.utils.LogUtil;

/**
 * function: 账号中心以及悬浮窗拓展
 */
public class UserCenterWebView extends WebView {
    /**
     * Only stored and returned through getmTitle and setmTitle.
     */
    private String mTitle;
    private UnionUserInfo mUserinfo;
    private TextView mTextView;
    private TextView tv_title;
    private Activity mActivity;
    /**
     * The URL of the last page load that failed, reloaded when the retry view is clicked.
     */
    private String failingUrl;
    private IWebViewProgressCallback mIWebViewProgressCallback;
    private UserCenterChromeClient evdelixChromeClient;


    public UserCenterWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity or this cast throws; the bridge's own Activity casts
        // depend on the same rule.
        mActivity = (Activity) context;
        initWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        // 隐藏滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // 添加JS调起和SDK交互的桥梁
        UserCenterJsInterface userCenterJsInterface = new UserCenterJsInterface();
        // The view is stored before the interface is registered, so it is already set when the
        // page makes its first call.
        userCenterJsInterface.setWebView(this);
        addJavascriptInterface(userCenterJsInterface, UserCenterJsInterface.INTERFACE_NAME);
        WebSettings settings = getSettings();
        // The app cache is off, while LOAD_DEFAULT keeps normal HTTP cache rules for other
        // requests.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File URLs may be loaded, but with setAllowFileAccessFromFileURLs(false) their scripts
        // cannot read other file URLs.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        // Text zoom is fixed at 100 percent so the system font size does not rescale the page
        // layout.
        settings.setTextZoom(100);

        // The debug info is fetched once here only to log it.
        LogUtil.e("debuginfo = " + userCenterJsInterface.getDebugInfo());

        // 可调试的应用开启WebView远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is switched on only when the FLAG_DEBUGGABLE bit is set in the
            // application flags.
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
                WebView.setWebContentsDebuggingEnabled(true);
        }

        evdelixChromeClient = new UserCenterChromeClient(getContext());
        setWebChromeClient(evdelixChromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the link was handed to another app and the WebView does not
                // load it; returning false lets the WebView load it itself.
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // tel: links open the dialer; if no app can handle them the exception is printed
                // and the link is still consumed.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("weixin:")) {
                    // Any failure to launch a weixin: link is taken to mean the app is missing,
                    // and a toast asks the user to install it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else if (url.endsWith(".apk")) {
                    // A URL ending in ".apk" is passed to an outside app through ACTION_VIEW; no
                    // exception is caught on this branch.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    getContext().startActivity(intent);

                } else {
                    return false;
                }
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Uses the same routing as the string overload, with the URL taken from the
                // request; below Lollipop it always returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.d("shouldOverrideUrlLoading = " + request.getUrl().toString());
                    String url = request.getUrl().toString();
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else if (url.endsWith(".apk")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                    } else {
                        return false;
                    }
                    return true;
                }

                return false;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 只处理页面本身的加载失败，图片等子资源失败不隐藏页面
                if (!request.isForMainFrame()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.d("request++++++++++++++++++++" + request.getUrl());
                    // Records the failing URL so that a retry click reloads the same page.
                    failingUrl = request.getUrl().toString();
                }
                setVisibility(GONE);
                // The retry view appears only if the host supplied one with setTextView; each
                // failure sets its click listener again.
                if (mTextView != null) {
                    mTextView.setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d("failingUrl++++++++++++++++++++" + failingUrl);
                // The outer failingUrl field is named explicitly because this method's parameter
                // has the same name.
                UserCenterWebView.this.failingUrl = failingUrl;
                setVisibility(GONE);
                if (mTextView != null) {
                    mTextView.setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载结束
                if (mIWebViewProgressCallback != null) {
                    // The fixed title is used when the page title is empty or contains the loaded
                    // URL; otherwise the page's own title is reported.
                    String title = "示例乐园";
                    if (view != null && !TextUtils.isEmpty(view.getTitle()) && !view.getTitle().contains(url)) {
                        title = view.getTitle();
                    }
                    // For a URL containing "sobot", "--goneback" is appended, e.g. a page titled
                    // "Help" is reported as "Help--goneback".
                    if (url.contains("sobot")) {
                        title += "--goneback";
                    }
                    mIWebViewProgressCallback.onPageFinished(title);
                }
            }
        });
    }

    /**
     * 设置用户信息
     * @param userInfo 用户信息
     */
    public void setUserInfo(UnionUserInfo userInfo) {
        mUserinfo = userInfo;
    }

    public UnionUserInfo getUserInfo() {
        return mUserinfo;
    }

    private void initListener() {
        // A click reloads failingUrl and swaps the web view back in; if that load fails too, the
        // error callbacks hide it again.
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(failingUrl);
                setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
            }
        });
    }

    public void setProgressCallback(IWebViewProgressCallback callback) {
        mIWebViewProgressCallback = callback;
        // The chrome client is created in initWebview during construction, so it already exists
        // when this forwards the callback to it.
        evdelixChromeClient.setProgressCallback(callback);

    }

    /**
     * 设置加载失败时显示的控件，点击后重新加载
     *
     * @param textView 控件
     */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * Returns the same field as getUserInfo.
     */
    public UnionUserInfo getUserinfo() {
        return mUserinfo;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host Activity must pass its results here for the chrome client to receive them.
        evdelixChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void showWithFullscreenButton(boolean visibility) {
        LogUtil.d("showWithFullscreenButton");
        // Has no effect until the host has set a progress callback.
        if (mIWebViewProgressCallback != null){
            mIWebViewProgressCallback.showWithFullscreenButton(visibility);
        }
    }
}
