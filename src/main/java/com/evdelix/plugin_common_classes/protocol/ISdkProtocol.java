package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;

import org.json.JSONObject;

/**
 * Callbacks from the loaded core into this plugin. EvdelixSdkApi.initSdk registers a ProxyImpl
 * through registerSdkProtocol before the core's init runs, so an implementation must be in place
 * before any core call.
 */
public interface ISdkProtocol {
    void activeAnalysis(Context context);

    void dismissUsercenter(Activity activity);

    IHostAnalysisProtocol getHostAnalysisProtocol();

    String getOaid(Context context);

    IUmengProtocol getUmengAnalysisProtocol();

    void initAnalysis(Context context, JSONObject config);

    void login(String... args);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(JSONObject result, PayInfo payInfo);

    void pgyFeedbackReigster(Context context);

    void register(String... args);

    void setUserRealNameType(int type);

    void showUsercenter(Activity activity, UnionUserInfo unionUserInfo, String extra1, String extra2, String extra3);

    void startAlipay(Activity activity, String params, UnionCallBack unionCallBack);

    void startMiniProgram(Activity activity, String params, UnionCallBack unionCallBack);
}
