/*
 * A lazily created singleton whose init and onEvent only write the package name, event id and
 * parameters to the log.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;

import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.utils.LogUtil;

import java.util.Map;

/**
 * 友盟打点：本包不带友盟SDK，事件只写入日志
 */
public class UmengProxyImpl implements IUmengProtocol {
    private static UmengProxyImpl mInstance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized UmengProxyImpl newInstance() {
        if (mInstance == null) {
            mInstance = new UmengProxyImpl();
        }
        return mInstance;
    }

    public void init(Context context) {
        LogUtil.d("umeng init " + context.getPackageName());
    }

    public void onEvent(Context context, String eventId, Map<String, String> params) {
        LogUtil.d("umeng onEvent " + eventId + " " + params);
    }
}
