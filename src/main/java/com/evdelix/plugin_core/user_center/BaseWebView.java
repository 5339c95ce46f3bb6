/*
 * Hosts the user-center pages in a WebView and decides which links leave the app and what happens
 * when a page fails to load. Every constructor runs initWebview. It registers a JavaScript bridge
 * named UnionSDK, turns on scripting and storage, and installs the shared chrome client. It also
 * installs a WebViewClient that hands tel:, weixin: and .apk links to the system. When a load
 * fails, the view hides itself and records the failing URL; if an error image has been supplied,
 * the image and reload button are shown, and the button reloads that URL.
 */
package com.evdelix.plugin_core.user_center;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.plugin_core.utils.LogUtil;

public class BaseWebView extends WebView{
    /**
     * Held only for callers through setUserInfo and getUserInfo; no code in this class reads it.
     */
    private UnionUserInfo userInfo;
    /**
     * Image shown in place of the page after a load failure; while it is null, a failure only
     * hides the page.
     */
    private ImageView noNetIv;
    private Button reloadBtn;
    /**
     * URL of the latest failed load, written by either onReceivedError overload and read when the
     * reload button is clicked; null until a failure happens.
     */
    private String failingUrl;
    private UserCenterChromeClient userCenterChromeClient;

    public Button getReloadBtn() {
        return reloadBtn;
    }

    public void setReloadBtn(Button reloadBtn) {
        this.reloadBtn = reloadBtn;
    }

    public ImageView getNoNetIv() {
        return noNetIv;
    }

    public void setNoNetIv(ImageView noNetIv) {
        this.noNetIv = noNetIv;
    }


    /**
     * Alias for getNoNetIv; the error handlers use this pair.
     */
    public ImageView getImageView() {
        return noNetIv;
    }

    public void setImageView(ImageView imageView) {
        this.noNetIv = imageView;
    }

    public BaseWebView(Context context) {
        super(context);
        initWebview();
    }


    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebview();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebview();
    }

    public void setUserInfo(UnionUserInfo userInfo){
        this.userInfo = userInfo;
    }

    public UnionUserInfo getUserInfo(){
        return userInfo;
    }

    /**
     * Runs once from each constructor, before any page is loaded, so the bridge, settings and
     * clients are in place for the first loadUrl.
     */
    private void initWebview() {
        UserCenterJsInterface jsInterface = new UserCenterJsInterface();
        addJavascriptInterface(jsInterface, "UnionSDK");
        WebSettings settings = getSettings();
        //支持应用缓存
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        //和JS绑定
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用DOM缓存
        settings.setDomStorageEnabled(true);
        //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Local file: URLs may be opened, but scripts in them may not read other file: URLs or
        // content from other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // setWebContentsDebuggingEnabled exists only from KitKat, and remote debugging is enabled
        // only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&//开启H5远程调试功能
                 (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //开启调试
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The chrome client comes from UserCenterChromeClient.getInstance rather than a new
        // object; onActivityResult below forwards to this same instance.
        userCenterChromeClient = UserCenterChromeClient.getInstance(getContext());
        setWebChromeClient(userCenterChromeClient);
        setWebViewClient(new WebViewClient() {
            //tel、微信和apk链接交给系统处理，其余链接继续在本WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading = " + url);
                // Returning true means the URL was handled here and the WebView must not load it;
                // only the final else returns false, so ordinary pages load in place. A tel: link
                // with no dialer is swallowed after logging, while a failing weixin: link shows a
                // toast.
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
                        Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT)
                                 .show();
                        e.printStackTrace();
                    }
                } else if(url.endsWith(".apk")){
                    // A URL ending in .apk is passed to ACTION_VIEW, so the system chooses an app
                    // to handle the download instead of the page.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Same routing as the string overload, but below Lollipop it returns false for
                // every URL and lets the WebView load it.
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
                        return true;
                    } else if (url.startsWith("weixin:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                            // Both the success path and the failure path return true, so a weixin:
                            // link is never loaded inside the page.
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT)
                                    .show();
                            e.printStackTrace();
                            return true;
                        }
                    }else if(url.endsWith(".apk")){
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        getContext().startActivity(intent);
                        return true;
                    }
                }
                return false;
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //只处理页面本身的加载失败，图片等子资源失败不隐藏页面
                if (!request.isForMainFrame()) return;
                // request.getUrl is read only under the Lollipop check; otherwise failingUrl keeps
                // its previous value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.d("request++++++++++++++++++++"+request.getUrl());
                    failingUrl=request.getUrl().toString();
                }
                // Hides the page so the broken load is not shown. The image and button appear only
                // when an image was set, and the reload button must then be set as well, because
                // it is used without a null check.
                BaseWebView.this.setVisibility(GONE);
                if(getImageView()!=null){
                    getImageView().setVisibility(VISIBLE);
                    getReloadBtn().setVisibility(VISIBLE);
                    // Each failure re-registers the click listener, replacing the earlier one; it
                    // reads failingUrl at click time, so it always reloads the latest failure.
                    initListener();
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older overload records failingUrl unconditionally, then performs the same
                // hide-and-show swap.
                LogUtil.d("failingUrl++++++++++++++++++++"+failingUrl);
                BaseWebView.this.failingUrl=failingUrl;
                BaseWebView.this.setVisibility(GONE);
                if(getImageView()!=null){
                    getImageView().setVisibility(VISIBLE);
                    getReloadBtn().setVisibility(VISIBLE);
                    initListener();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }

    /**
     * On click, reloads failingUrl, shows the page again, and sets the image and button to
     * INVISIBLE so they keep their layout space; if the reload fails, onReceivedError repeats the
     * swap.
     */
    private void initListener() {
        getReloadBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUrl(failingUrl);
                BaseWebView.this.setVisibility(VISIBLE);
                getImageView().setVisibility(View.INVISIBLE);
                getReloadBtn().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Relies on initWebview having created the chrome client, which every constructor guarantees.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        userCenterChromeClient.onActivityResult(requestCode,resultCode,data);
    }
}
