/*
 * Hosts the game: onCreate keeps the screen on, publishes itself as Global.main, instantiates the
 * SDK adapter named by the sdk_cls string resource, then starts the Egret player once the network
 * is available. Every lifecycle callback is forwarded to SDK, and onPause and onResume also pause
 * and resume the player. If there is no network at creation, tryInit leaves hasInited false and
 * onResume retries, so the player starts on the first resume with connectivity. The system UI is
 * re-hidden on start, resume and focus change.
 */
package com.lz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lz.utils.NetworkUtils;

import java.lang.reflect.Method;

public class MainActivity extends Activity {
    public static final String TAG = "GameActivity";

    private View decorView;
    private boolean hasInited;

    /**
     * Immersive flags are applied only on API 19 and above and only when a navigation bar is
     * detected; decorView is set in onCreate, so a call before that does nothing.
     */
    public void updateSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (checkDeviceHasNavigationBar()) {
                if (decorView != null) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }

        }
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys system property override it: 1 means hardware keys and no bar, 0 forces a
     * bar, and any reflection failure keeps the resource value.
     */
    public boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Global.main = this;
        decorView = getWindow().getDecorView();
        Log.e(TAG, "游戏启动");
        Log.e(TAG, "当前API等级" + Build.VERSION.SDK_INT + "  " + "目标API等级" + Build.VERSION_CODES.M);
        int id = getResources().getIdentifier("sdk_cls", "string", getPackageName());
        String sdkName = this.getResources().getString(id);
        SDKAdapter adapter = null;
        if (sdkName != null && sdkName != "") {
            // A class that is missing, is not an SDKAdapter, or has no public no-argument
            // constructor leaves adapter null, and SDK.init then falls back to the default
            // adapter.
            try {
                adapter = (SDKAdapter) (Class.forName(sdkName)).newInstance();
            } catch (Exception ex) {
                Log.e(TAG, "init sdk error sdk: " + sdkName);
            }
        }
        // SDK.init must precede every other SDK call, because the forwarders dereference the
        // adapter it sets.
        SDK.init(adapter);
        SDK.onCreate();

        tryInit();
    }

    private void tryInit() {
        // Without network, hasInited stays false so that onResume calls tryInit again.
        if (!NetworkUtils.hasNetwork()) {
            Log.e(TAG, "网络不可用");
            NetworkUtils.setNetwork();
            return;
        }
        hasInited = true;
        EgretPlayer.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here routes it to SDK.exit, so that key press never reaches
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SDK.exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDK.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        updateSystemUI();
        SDK.onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        SDK.onPause();
        super.onPause();
        // The player is null until tryInit succeeds, hence the check.
        if (Global.nativeAndroid != null) {
            Global.nativeAndroid.pause();
        }
    }

    @Override
    protected void onResume() {
        updateSystemUI();
        SDK.onResume();
        super.onResume();
        // This retry runs after onCreate's own attempt; if that attempt succeeded, hasInited
        // prevents a second EgretPlayer.init.
        if (!hasInited) tryInit();
        if (Global.nativeAndroid != null) {
            Global.nativeAndroid.resume();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDK.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        SDK.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDK.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        SDK.onRestart();
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        SDK.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDK.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SDK.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
        updateSystemUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
