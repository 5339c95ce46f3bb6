/*
 * A lazily created singleton that records an application context and a user id, and stores the
 * shake switch in preferences. register reads the switch, defaulting to on, only to log it;
 * feebackSwitch writes it.
 */
package com.evdelix.plugin_core.common.analysis;

import android.content.Context;

import com.evdelix.plugin_core.utils.LogUtil;
import com.evdelix.plugin_core.utils.PreferenceUtil;

/**
 * 摇一摇反馈：登录后按用户登记，开关保存在 "shake_switch"
 */
public class PgyFeebackManager {
    private static final String SHAKE_SWITCH = "shake_switch";
    private static PgyFeebackManager mInstance;
    private Context mContext;
    private String mUserId;

    public static synchronized PgyFeebackManager getInstance() {
        if (mInstance == null) {
            mInstance = new PgyFeebackManager();
        }
        return mInstance;
    }

    public void register(Context context) {
        mContext = context.getApplicationContext();
        LogUtil.d("pgy register, shake = " + PreferenceUtil.getBoolean(mContext, SHAKE_SWITCH, true));
    }

    public void feebackByActivity(Context context, String unionUserId) {
        mContext = context.getApplicationContext();
        mUserId = unionUserId;
        LogUtil.d("pgy feedback user = " + mUserId);
    }

    /**
     * 切换shake状态
     */
    public void feebackSwitch(boolean open) {
        // Needs a context from register or feebackByActivity first; before either call, mContext
        // is null.
        PreferenceUtil.putBoolean(mContext, SHAKE_SWITCH, open);
        LogUtil.d("pgy shake " + open + " user = " + mUserId);
    }
}
