/*
 * Contract for a per-network analytics partner. HostAnalysisProxyImpl builds implementations by
 * reflection and forwards its own same-named lifecycle, registration, payment and role events to
 * the partner matching the configured type.
 */
package com.evdelix.plugin_core.common.analysis;

import android.app.Activity;
import android.content.Context;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;

public interface IHostAnalysisPartners {
    void init(Context context);

    void active(Context context, boolean... activeIds);

    void register(String... params);

    void login(String... params);

    void onPause(Activity context);

    void onResume(Activity context);

    void payComplete(PayInfo unionPayInfo, UnionUserInfo unionUserInfo);

    void createRole();

    void upgrade(int role_level);

    void onExit();
}
