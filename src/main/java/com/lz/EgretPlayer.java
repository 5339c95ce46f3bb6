/*
 * Creates and configures the Egret native player that runs the web game inside MainActivity, and
 * rebuilds it after an error. init tears down any previous player, stores the new one in
 * Global.nativeAndroid, checks OpenGL ES support, applies config, registers the API handlers and
 * the state and error listeners, and loads the URL from the app_url string resource. Only after a
 * successful initialize does it install the player's root layout as the activity content and show
 * the loading screen. The listeners drive the rest: a running state may hide the loading screen,
 * and an error re-enters init.
 */
package com.lz;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretPlayer {
    public static final String TAG = "EgretPlayer";

    private static EgretNativeAndroid player;

    public static void init() {
        // Exiting the old player before replacing it matters because handleError calls init again
        // on every error.
        if (player != null) {
            player.exitGame();
            player = null;
        }
        MainActivity main = Global.main;
        player = Global.nativeAndroid = new EgretNativeAndroid(main);

        if (!player.checkGlEsVersion()) {
            Toast.makeText(main, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        player.config.showFPS = false;
        player.config.fpsLogTime = 30;
        player.config.disableNativeRender = true;
        player.config.clearCache = false;
        player.config.loadingTimeout = 0;
        API.init();
        initEvent();

        // If initialize fails, the content view is never set and the loading screen is not shown.
        if (!initGame()) return;

        Global.rootLayout = player.getRootFrameLayout();
        main.setContentView(Global.rootLayout);
        SDK.showLoading();
    }

    private static boolean initGame() {
        MainActivity main = Global.main;
        String gameUrl = main.getString(main.getResources().
                getIdentifier("app_url", "string", main.getPackageName()));
        boolean ret;
        // A timestamp parameter makes each load a distinct URL: a URL already holding a query such
        // as ?a=1 gets &v= plus the current milliseconds appended, otherwise ?v= starts the query.
        if (gameUrl.indexOf("?") != -1) {
            ret = player.initialize(gameUrl + "&v=" + System.currentTimeMillis());
        } else {
            ret = player.initialize(gameUrl + "?v=" + System.currentTimeMillis());
        }

        return ret;
    }

    private static void initEvent() {
        player.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    handleState(obj.getString("state"));
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }

                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        player.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject obj = new JSONObject(message);
                    handleError(obj.getString("error"));
                } catch (JSONException e) {
                    Log.e(TAG, " onError message failed to analyze");
                }

                Log.e(TAG, "Native get onState message: " + message);
            }
        });
    }

    private static void handleState(String state) {
        MainActivity main = Global.main;
        // Only "running" is handled.
        switch (state) {
            case "running":
                // Hiding is automatic only when the auto_hide_loading string resource equals 1.
                if (main.getString(main.getResources().
                        getIdentifier("auto_hide_loading", "string", main.getPackageName())).equals("1")) {
                    // The 1800 ms wait runs on a new thread so the listener's thread is not
                    // blocked; SDK.hideLoading is therefore called from that background thread.
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1800);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SDK.hideLoading();
                        }
                    };
                    new Thread(run).start();
                }
                break;
        }
    }

    /**
     * Rebuilds the whole player 2 seconds later, without holding the main thread, so repeated
     * errors cause repeated restarts.
     */
    private static void handleError(String error) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 2000);
    }
}
