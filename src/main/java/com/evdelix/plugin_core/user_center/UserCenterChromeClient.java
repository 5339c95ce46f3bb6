/*
 * Bridges a user-center WebView to its host Activity. It tells a progress callback when a page
 * reaches 100 percent. For a page's file input it starts the system file chooser and later hands
 * the chosen Uri back. onShowFileChooser stores the page's pending callback in a field, and
 * onActivityResult answers and clears it, so the Activity must forward its results here for the
 * page to get an answer. getInstance shares one object built with the first Context passed in, and
 * that Context must be an Activity for the cast when a chooser opens.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 用户中心WebView的ChromeClient：页面加载完成通知进度回调，选择文件的结果经 onActivityResult 交回页面
 */
public class UserCenterChromeClient extends WebChromeClient {
    /**
     * Matches the chooser's result in onActivityResult, so it must differ from other request codes
     * the Activity uses.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 10086;
    private static UserCenterChromeClient sInstance;
    private final Context mContext;
    private IWebViewProgressCallback mProgressCallback;
    private ValueCallback<Uri[]> mFilePathCallback;

    public UserCenterChromeClient(Context context) {
        mContext = context;
    }

    /**
     * Once the instance exists, the Context given on later calls is ignored.
     */
    public static synchronized UserCenterChromeClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserCenterChromeClient(context);
        }
        return sInstance;
    }

    public void setProgressCallback(IWebViewProgressCallback callback) {
        mProgressCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The check is for exactly 100, so a page that reports 100 more than once notifies more
        // than once.
        if (newProgress == 100 && mProgressCallback != null) {
            mProgressCallback.onProgressFinish();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // An earlier request that is still pending is answered with null before it is replaced, so
        // each request gets exactly one answer.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        ((Activity) mContext).startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE);
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && mFilePathCallback != null) {
            // A cancel or an empty result gives null, and only the single Uri from getData is
            // passed on.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared so that a later result with the same request code does not answer the page
            // twice.
            mFilePathCallback = null;
        }
    }
}
