/*
 * Host-side analytics hooks for app start, account events, activity lifecycle, payment completion,
 * role creation, level-up and exit. active, register and login take variable argument lists whose
 * meaning the interface does not fix.
 */
package com.evdelix.plugin_common_classes.protocol;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

/**
 * 宿主侧统计协议，核心通过 ISdkProtocol.getHostAnalysisProtocol() 获取
 */
public interface IHostAnalysisProtocol {
    void init(Context context);

    void active(Context context, boolean... activeIds);

    void register(String... params);

    void login(String... params);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void payComplete(PayInfo payInfo, UnionUserInfo unionUserInfo);

    void createRole();

    void upgrade(int level);

    void onExit();
}
