package com.evdelix.plugin_common_classes.protocol;

import android.content.Context;

import java.util.Map;

/**
 * 友盟统计协议，核心通过 ISdkProtocol.getUmengAnalysisProtocol() 获取
 */
public interface IUmengProtocol {
    void onEvent(Context context, String eventId, Map<String, String> params);
}
