package com.evdelix.union.dl_common.common;

import android.content.Context;

/**
 * Holds the application Context that the union layer reads its assets through.
 */
public class UnionSDKManager {
    private static final UnionSDKManager instance = new UnionSDKManager();
    private Context commonContext;

    public static UnionSDKManager getInstance() {
        return instance;
    }

    public void setCommonContext(Context context) {
        // The application Context is kept instead of the one given, so a passed Activity is not
        // held past its life.
        commonContext = context.getApplicationContext();
    }

    public Context getCommonContext() {
        // Null until setCommonContext runs.
        return commonContext;
    }
}
