// Stand-in for ByteDance AppLog (the SDK is not served here): sends nothing, keeps the config.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static InitConfig config;
    public static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }
}
