package com.lz.api;

import android.util.Log;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * A handler that the game calls by name; the message is the JSON text the game sends.
 */
public abstract class APIBase implements INativePlayer.INativeInterface {

    /**
     * The class needs a public no-argument constructor. Any failure is logged and null is
     * returned, so callers must check.
     */
    public static APIBase getInstance(Class<? extends APIBase> _class) {
        try {
            return _class.newInstance();
        } catch (Exception e) {
            Log.e("APIBase", "cannot create " + _class.getName());
            return null;
        }
    }
}
