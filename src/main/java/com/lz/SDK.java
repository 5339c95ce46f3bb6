/*
 * Static facade that forwards game requests and activity lifecycle events to a single SDKAdapter
 * chosen by init. Every other method dereferences the adapter, so init must run first;
 * MainActivity does this in onCreate before forwarding anything else. Passing null to init
 * installs DefaultSDKAdapter, so once init has run the adapter is never null.
 */
package com.lz;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lz.sdk.DefaultSDKAdapter;

public class SDK {
    /**
     * Shared by all static methods and replaced whenever init runs again.
     */
    private static SDKAdapter adapter;

    public static void init(SDKAdapter _adapter) {
        adapter = _adapter;
        if (adapter == null) {
            adapter = new DefaultSDKAdapter();
        }
        // adapter.init runs on whichever adapter was chosen, including the default one, before
        // MainActivity forwards onCreate.
        adapter.init();
    }

    public static void reportRole(String jsonString) {
        adapter.reportRole(jsonString);
    }

    public static void reload() {
        adapter.reload();
    }

    public static void setExitInfo(String jsonString) {
        adapter.setExitInfo(jsonString);
    }

    public static void login() {
        adapter.login();
    }

    public static void logout() {
        adapter.logout();
    }

    public static void onLoginRsp(String jsonString) {
        adapter.onLoginRsp(jsonString);
    }

    public static void charge(String jsonString) {
        adapter.charge(jsonString);
    }

    public static void record(String jsonString) {
        adapter.record(jsonString);
    }

    public static void exit() {
        adapter.exit();
    }

    /**
     * EgretPlayer also calls this after installing the player's layout as the content view.
     */
    public static void showLoading() {
        adapter.showLoading();
    }

    public static void hideLoading() {
        adapter.hideLoading();
    }

    /**
     * Nothing is returned here, so any result has to come back through the adapter itself.
     */
    public static void getSysInfo() {
        adapter.getSysInfo();
    }

    public static void httpRequest(String jsonString) {
        adapter.httpRequest(jsonString);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    public static void onCreate() {
        adapter.onCreate();
    }

    public static void onStart() {
        adapter.onStart();
    }

    public static void onPause() {
        adapter.onPause();
    }

    public static void onResume() {
        adapter.onResume();
    }

    public static void onNewIntent(Intent newIntent) {
        adapter.onNewIntent(newIntent);
    }

    public static void onStop() {
        adapter.onStop();
    }

    public static void onDestroy() {
        adapter.onDestroy();
    }

    public static void onRestart() {
        adapter.onRestart();
    }

    public static void onBackPressed() {
        adapter.onBackPressed();
    }

    public static void onSaveInstanceState(Bundle outState) {
        adapter.onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        adapter.onConfigurationChanged(newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        adapter.onWindowFocusChanged(hasFocus);
    }

    public static void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The adapter method is named onRequestPermissionResult, singular, unlike this forwarder.
        adapter.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
