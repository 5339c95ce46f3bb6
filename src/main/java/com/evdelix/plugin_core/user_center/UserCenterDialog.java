/*
 * Full-screen dialog that hosts the user-center web page and its controls. Content is built in
 * show, not onCreate. Each show inflates the layout by resource name, finds the views, loads the
 * user-center URL, wires the callbacks and buttons, then parses user fields from a JSON string.
 * Back moves through page history until none is left, then closes the dialog and restores the
 * floating window. The expand button toggles the web area between its layout size and full size,
 * and on stop a stored play time of zero triggers logout.
 */
package com.evdelix.plugin_core.user_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    个人中心
 */
public class UserCenterDialog extends AlertDialog implements View.OnClickListener,SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Kept as an Activity because setRequestedOrientation is called on it; it also supplies
     * resources for every lookup by name.
     */
    private final Activity context;
    private UnionUserInfo unionUserInfo;
    private LinearLayout ll_evdelix_usercenter_root;
    private View root_view;
    private TextView tv_loading;
    private UserCenterWebView uc_webview;
    private ProgressBar webview_pb;
    private TextView tv_load_error;
    private ImageView iv_title;
    private TextView tv_back;
    private String accessToken;
    private String appId;
    private String userAccount;
    private String userId;
    private final String USER_CANPLAY_TIME = "user_canplay_time";

    /**
     * Replaced by the constructor argument when that argument is non-empty.
     */
    private String USER_CENTER_URL = "https://m.sdkportal.example/sdk/ucenter";

    private final String NEED_USERCENTER_FIRST_GUIDANCE_KEY = "usercenter_first_guidance";
    private final String VIEW_SDK_MENU = "view_sdk_menu";
    private TextView tv_expand;
    /**
     * defaultWidth and defaultHeight are captured once, on the first expand toggle, and restored
     * by recoverScreen.
     */
    private int defaultWidth;
    private int defaultHeight;
    private LinearLayout.LayoutParams params;
    private int orientation;
    private LinearLayout ll_uc_view_root;
    /**
     * rootWidth and rootHeight stay -1 until initView measures the root layout 300 ms later.
     */
    private int rootWidth = -1;
    private int rootHeight = -1;
    /**
     * True while the web area is expanded; it decides the next toggle and hides the back label.
     */
    private boolean isExpand = false;

    public UserCenterDialog(Activity context) {
        super(context);
        this.context = context;
    }

    public UserCenterDialog(Activity context, int theme, String user_center_url) {
        super(context, theme);
        this.context = context;
        if (!TextUtils.isEmpty(user_center_url)) {
            USER_CENTER_URL = user_center_url;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar over the dialog window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applied on every start so the dialog window fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * 获取userInfo
     */
    private void initUnionUserInfo() {
        // On malformed JSON the exception is printed and the four fields keep their earlier
        // values, which are null on the first show.
        String unionUserInfoJson = UserCenterCallback.getUnionUserInfo();
        try {
            JSONObject jsonObject = new JSONObject(unionUserInfoJson);
            accessToken = jsonObject.optString("accessToken");
            appId = jsonObject.optString("appId");
            userAccount = jsonObject.optString("userAccount");
            userId = jsonObject.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ll_evdelix_usercenter_root = root_view.findViewById(context.getResources()
                     .getIdentifier("ll_evdelix_usercenter_root", "id", context.getPackageName()));
        uc_webview = root_view.findViewById(context.getResources()
                     .getIdentifier("uc_webview", "id", context.getPackageName()));
        // setUnionUserInfo must be called before show; otherwise null is passed to the web view
        // and checkCanPlayTime fails later.
        uc_webview.setUserInfo(unionUserInfo);
        // Loading starts here, before initListener installs the progress callback.
        uc_webview.loadUrl(USER_CENTER_URL);
        webview_pb = root_view.findViewById(context.getResources()
                     .getIdentifier("wb_progressbar", "id", context.getPackageName()));
        tv_loading = root_view.findViewById(context.getResources()
                     .getIdentifier("tv_loading", "id", context.getPackageName()));
        tv_load_error = root_view.findViewById(context.getResources()
                     .getIdentifier("tv_load_error", "id", context.getPackageName()));
        iv_title = root_view.findViewById(context.getResources()
                     .getIdentifier("iv_title", "id", context.getPackageName()));
        tv_back = root_view.findViewById(context.getResources()
                     .getIdentifier("tv_back", "id", context.getPackageName()));
        tv_expand = root_view.findViewById(context.getResources()
                                                              .getIdentifier("evdelix_uc_expansion", "id",
                                                                             context.getPackageName()));
        ll_uc_view_root = root_view.findViewById(context.getResources()
                     .getIdentifier("ll_uc_view_root", "id", context.getPackageName()));

        // Sizes are zero until layout runs, so they are read after a 300 ms delay; Handler() binds
        // to the calling thread's Looper, so show must run on a looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootHeight = ll_evdelix_usercenter_root.getHeight();
                rootWidth = ll_evdelix_usercenter_root.getWidth();
            }
        },300);

        // The orientation is recorded once per show; fullScreen and recoverScreen compare against
        // this value, not the current one.
        orientation = context.getResources().getConfiguration().orientation;

    }

    private void initListener() {
        uc_webview.setProgressCallback(new IWebViewProgressCallback() {
            @Override
            public void onProgressFinish() {
                // Only the first finish passes the visibility check; after the bar is hidden,
                // later callbacks do nothing.
                if (webview_pb.getVisibility() == View.VISIBLE) {
                    tv_loading.setVisibility(View.GONE);
                    webview_pb.setVisibility(View.GONE);
                    webview_pb.setProgress(100);
                }

            }

            @Override
            public void onPageFinished(String title) {
                // For example, after moving from the start page to a subpage, canGoBack is true
                // and the label appears unless the view is expanded.
                tv_back.setText("返回");
                if (uc_webview != null && uc_webview.canGoBack()) {
                    if (!isExpand) {//全屏模式不显示返回按钮
                        tv_back.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_back.setVisibility(View.GONE);
                }
            }

            @Override
            public void showWithFullscreenButton(boolean show) {
            }
        });
        uc_webview.setTextView(tv_load_error);
        tv_back.setOnClickListener(this);
        // A click that reaches the root layout itself closes the dialog and restores the floating
        // window, as Back does when there is no history.
        ll_evdelix_usercenter_root.setOnClickListener(this);
        tv_expand.setOnClickListener(this);
        SoftKeyBoardListener.setListener(context,this);
    }

    @Override
    public void onClick(View view) {
        // Each click is dispatched by comparing view ids with the three wired views.
        if (view.getId() == tv_back.getId()) {
            if (uc_webview != null && uc_webview.canGoBack()) {
                uc_webview.goBack();
            }
        } else if(view.getId() == tv_expand.getId()){
            setDialogWindowAttr(this, context);
        }else if(view.getId() == ll_evdelix_usercenter_root.getId()){
            dismiss();
            EvdelixSdkApi.showFloatWindow();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("返回");
        if (uc_webview != null && uc_webview.canGoBack()) {
            uc_webview.goBack();
        } else {
            dismiss();
            EvdelixSdkApi.showFloatWindow();
        }
    }

    /**
     *可玩时间为0时注销登录
     */
    public void checkCanPlayTime(){
        // The key is the union user id plus the suffix; for id "42", the key is
        // "42user_canplay_time". Only a stored 0 triggers logout, and the result callbacks do
        // nothing.
        int canPlayTime = PreferenceUtil.getInt(context,unionUserInfo.getUnion_user_id()+USER_CANPLAY_TIME);
        LogUtil.d("防沉迷canPlayTime = "+canPlayTime);
        if (canPlayTime == 0){
            LogUtil.d("防沉迷退出登录2");
            EvdelixSdkApi.logout(context, new UnionCallBack() {
                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onFailure(String message) {
                }
            });
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    @Override
    public void keyBoardHide(int height) {

    }

    @Override
    public void show() {
        super.show();
        // Clearing ALT_FOCUSABLE_IM lets input fields in the page open the soft keyboard;
        // ADJUST_PAN shifts the window instead of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated again on every show, so each show creates a fresh web view and
        // reloads the page, losing earlier history.
        root_view = inflater.inflate(context.getResources()
                                             .getIdentifier("activity_usercenter", "layout",
                                                            context.getPackageName()), null);
        setContentView(root_view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Closing the dialog once stores the first-guidance flag as false.
                PreferenceUtil.putBoolean(context,NEED_USERCENTER_FIRST_GUIDANCE_KEY,false);
            }
        });
        // initView must run before initListener, which uses its views. User fields are parsed
        // last, after the page load has already started.
        initView();
        initListener();
        initUnionUserInfo();
        UmengProxyImpl.newInstance()
                .onEvent(context, VIEW_SDK_MENU, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (uc_webview != null) {
            uc_webview.onActivityResult(requestCode,resultCode,data);
        }

    }

    public void setUnionUserInfo(UnionUserInfo unionUserInfo) {
        this.unionUserInfo = unionUserInfo;
    }

    public void setDialogWindowAttr(Dialog dlg, Context ctx) {
        // Example: on the first call params are saved and isExpand is false, so the view expands;
        // the second call restores the saved size.
        if (params==null){
            params = (LinearLayout.LayoutParams) ll_uc_view_root.getLayoutParams();
            defaultWidth = params.width;
            defaultHeight = params.height;
        }
        if(isExpand){
            recoverScreen();
        }else {
            fullScreen();
        }
        LogUtil.e("params.width = "+params.width);

    }

    private void fullScreen() {
        // Both branches fill the parent; in landscape the activity is also forced to portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        ll_uc_view_root.setLayoutParams(params);
        tv_expand.setText("退出全屏");
        isExpand = true;
    }

    private void recoverScreen() {
        // Landscape is restored only if the dialog was shown in landscape, undoing the portrait
        // switch in fullScreen.
        if(orientation== Configuration.ORIENTATION_LANDSCAPE){
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        params.width = defaultWidth;
        params.height = defaultHeight;
        tv_expand.setText("全屏");
        ll_uc_view_root.setLayoutParams(params);
        isExpand = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs on every dismiss, so the play-time check follows each close of the dialog.
        checkCanPlayTime();
    }

}
