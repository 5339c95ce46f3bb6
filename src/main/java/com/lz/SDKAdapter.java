/*
 * Contract a platform SDK implements to receive game requests and activity lifecycle events
 * forwarded by SDK. MainActivity creates implementations by reflection from the sdk_cls resource,
 * so they need a public no-argument constructor. init is called once the adapter is installed,
 * before onCreate is forwarded.
 */
package com.lz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SDKAdapter {
    /**
     * 初始化sdk
     */
    void init();

    void reportRole(String jsonString);

    void reload();

    void setExitInfo(String jsonString);

    void login();

    void logout();

    void onLoginRsp(String jsonString);

    void charge(String jsonString);

    void record(String jsonString);

    void exit();

    void showLoading();

    void hideLoading();

    void getSysInfo();

    void httpRequest(String jsonString);

    void onActivityResult(int request_code, int result_code, Intent data);

    /**
     * SDK.onRequestPermissionsResult calls this with its arguments unchanged.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);
}
