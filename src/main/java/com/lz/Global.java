package com.lz;

import android.widget.FrameLayout;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * Process-wide state shared by the activity, the player and the SDK adapters.
 */
public class Global {
    /**
     * All three are null until set elsewhere. Loading and NetworkUtils use main without checking
     * it.
     */
    public static MainActivity main;
    public static EgretNativeAndroid nativeAndroid;
    public static FrameLayout rootLayout;
}
