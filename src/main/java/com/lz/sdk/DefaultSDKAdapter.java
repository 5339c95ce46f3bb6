/*
 * Provides the base SDK adapter. Almost every account, payment and activity lifecycle hook is an
 * empty body that a channel-specific subclass overrides, while the game-facing helpers here do
 * real work. Loading calls go straight to Loading, HTTP requests are unpacked from a JSON command
 * and sent through HttpUtils, and device details are read from Settings and Build. Results never
 * return directly: httpRequest and getSysInfo each hand a JSON string back to the game through
 * API.call with a named event.
 */
package com.lz.sdk;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.lz.API;
import com.lz.Global;
import com.lz.Loading;
import com.lz.SDKAdapter;
import com.lz.utils.HttpUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class DefaultSDKAdapter implements SDKAdapter {
    @Override
    public void init() {
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onLoginRsp(String data) {

    }

    @Override public void reload() {

    }


    @Override
    public void reportRole( String data ) {
        /*
         {
            action : <角色行为>
            server_id : <游戏服唯一ID>
            server_name : <区服名称>
            role_id : <角色ID>
            role_name : <昵称>
            role_level : 30
            vip_level : 6
            balance : 10000// 充值余额
            party_name : 口口口
         }
         */

    }
    @Override
    public void charge(String data) {

    }

    @Override
    public void exit() {



    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {

    }

    @Override
    public void onSaveInstanceState(Bundle outData) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void setExitInfo( String data ) {

    }
    @Override
    public void record( String data ) {

    }
// 以下是提供给游戏端调用的方法

    /**
     * 显示Loading界面
     */
    @Override
    public void showLoading() {
        Loading.showLoadingView();
    }

    /**
     * 隐藏Loading界面
     */
    @Override
    public void hideLoading() {
        Loading.hideLoadingView();
    }

    /**
     * Expects a JSON command whose __url, __method and __rid fields steer the request; getString
     * throws if any of them is missing, which lands in the catch and reports an empty result.
     * Example: {"__url":"u","__method":"POST","__rid":"7","a":1} sends the body {"a":1} and later
     * reports rid 7.
     */
    @Override
    public void httpRequest( String jsonStr ) {
        // Declared outside the try so the catch can still name the request; it stays null when
        // parsing fails before __rid is read.
        String reqId = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            String url = json.getString("__url");
            String method = json.getString("__method");
            reqId = json.getString("__rid");
            // 去掉以 "__" 开头的控制字段，剩余内容作为请求体
            for ( Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if(key.startsWith("__")) {
                    // Removing through the iterator keeps the key walk valid while the object
                    // shrinks, so only non-control fields reach the request body.
                    iterator.remove();
                }
            }

            // reqId is assigned inside the try, so a separate final copy is needed for the
            // anonymous callback to capture.
            final String rid = reqId;
            HttpUtils.requestAsyn(url, json.toString(), method, new HttpUtils.CallBack() {
                @Override
                public void onRequestComplete( String result ) {
                    httpRequestComplete(rid, result);
                }
            });

        } catch ( Exception e ) {
            e.printStackTrace();
            httpRequestComplete(reqId, "");
        }

    }

    /**
     * Packs the request id and response text as {rid, result} and fires the game's
     * httpRequestComplete event, for both success and failure. With org.json, putting a null rid
     * drops the key, so a command that failed before __rid was read arrives as {"result":""}.
     */
    public void httpRequestComplete( String rid, String result ) {
        JSONObject json = new JSONObject();
        try {
            json.put("rid",rid);
            json.put("result",result);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        Log.e("httpRequestComplete", result );
        API.call("httpRequestComplete", json.toString());

    }

    public JSONObject exitInfo;

    /**
     * Needs Global.main to be set, since the content resolver comes from it. The os field is
     * always the literal Android, while version carries the release string from Build.
     */
    @Override
    public void getSysInfo() {
        ContentResolver contentResolver = Global.main.getContentResolver();
        String uid = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID);
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String os = Build.VERSION.RELEASE;//version

        JSONObject json = new JSONObject();
        try {
            json.put( "model",model ); // 手机型号
            json.put( "os", "Android" );   // 操作系统
            json.put( "version", os );   // 操作系统版本
            json.put( "uid", uid);   // 设备唯一识别码
            json.put( "brand", brand); // 品牌
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        API.call("getSysInfoSuccess", json.toString());
    }
}
