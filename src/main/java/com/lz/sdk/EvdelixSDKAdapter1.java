/*
 * Connects the game's SDK calls and the activity lifecycle to the channel SDK behind
 * ChannelInterface. init starts channel setup asynchronously, and its callback sets hasInit, which
 * gates login, onLoginRsp, reportRole and charge. A login requested too early is remembered in
 * waitForLogin and replayed once setup succeeds. Login success sends channel and session data to
 * the game, while login failure, completed logout and channel-side account logout all end in
 * reload. exit lets the channel decide on its exit UI and may reach doExit, which notifies the
 * game and then ends the process.
 */
package com.lz.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.lz.API;
import com.lz.Global;
import com.lz.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixSDKAdapter1 extends DefaultSDKAdapter {
    /**
     * Written only by the init callback: true on result code 0, false on any other code.
     */
    public boolean hasInit;
    /**
     * Set by login when it is called before setup finishes, and cleared after the deferred login
     * runs.
     */
    public boolean waitForLogin = false;
    @Override
    public void init() {
        MainActivity act = Global.main;
        ChannelInterface.init(act, true, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                if (code == 0) {
                    hasInit = true;
                    if(waitForLogin) {
                        // hasInit is already true here, so this login goes straight to the channel
                        // instead of deferring again.
                        login();
                        waitForLogin = false;
                    }
                } else {
                    hasInit = false;
                    Log.d("DLSDK_Init", "SDK接口初始化失败");
                }
            }
        });




    }
    /**
     * Renames the game's snake_case fields to the keys the channel expects. optString returns an
     * empty string for absent keys, so every parsed payload yields all eleven entries, and numbers
     * arrive as text; for example, role_level 30 becomes "30". Unlike login, a call before setup
     * is dropped rather than deferred, and malformed JSON is only logged.
     */
    @Override
    public void reportRole(String data) {
        final MainActivity act = Global.main;
        if(!hasInit) {
            Log.d("DLSDK_Login", "SDK接口未初始化就尝试上报角色信息");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            HashMap<String, Object> map = new HashMap<>();
            String action = json.optString("action");
            map.put("action", action);
            map.put("serverID",json.optString("server_id"));
            map.put("serverName",json.optString("server_name"));
            map.put("roleID",json.optString("role_id"));
            map.put("roleName",json.optString("role_name"));
            map.put("roleLevel",json.optString("role_level"));
            map.put("vipLevel",json.optString("vip_level"));
            map.put("balance",json.optString("balance"));
            map.put("partyName",json.optString("party_name"));//公会

            map.put("role_create_time",json.optString("role_create_time"));
            map.put("role_update_time",json.optString("role_update_time"));
            ChannelInterface.uploadUserData(act, map);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }
    @Override
    public void reload() {

        // Sends the game a reload event with no payload, then shows the loading view.
        API.call("reload", null);

        showLoading();

    }

    @Override
    public void login() {
        final MainActivity act = Global.main;
        if(!hasInit) {
            Log.d("DLSDK_Login", "SDK接口未初始化就尝试登录");
            waitForLogin = true;
            return;
        }
        ChannelInterface.login(act, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {

                // Code 0 is success; any other code goes to reload instead of reporting an error
                // to the game.
                if (code == 0) {
                    try {
                        JSONObject ret = new JSONObject();
                        // Combines static channel identifiers with the session_id and uid from the
                        // login result; missing login fields become empty strings.
                        ret.put("game_id",ChannelInterface.getGameId());
                        ret.put("channel_id",ChannelInterface.getChannelID());
                        ret.put("game_name", ChannelInterface.getGameName());
                        ret.put("game_ver",ChannelInterface.getGameVersion());
                        ret.put("game_channel_id",ChannelInterface.getGameChannelId());
                        ret.put("session_id", jsonObject.optString("session_id"));
                        ret.put("uid", jsonObject.optString("uid"));

                        loginSuccess(ret);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 登录失败时重新加载
                    reload();
                }
            }
        }, new ActionListenerAdapter() {
            @Override
            public void onAccountLogout() {
                // A logout started from the channel side takes the same reload path as an explicit
                // logout.
                Log.d("DLSDK_Logout", "账户注销");
                logoutSuccess();

            }
        });
    }

    public void loginSuccess(JSONObject jsonObject) {
        API.call("loginSuccess", jsonObject.toString());
    }

    @Override
    public void onLoginRsp(String data) {
        // Hands the game's response to the channel's onLoginRsp; before setup it is dropped.
        if(!hasInit) {
            Log.d("DLSDK_Login", "SDK接口未初始化就尝试调用二次登录成功接口");
            return;
        }
        ChannelInterface.onLoginRsp(data);
    }

    @Override
    public void logout() {
        // Unlike login, this call is made whether or not setup has finished.
        ChannelInterface.logout(Global.main, new IDispatcherCb() {
            @Override
            public void onFinished(int iRet, JSONObject object) {
                // Only result code 22 counts as a completed logout; other codes are logged and the
                // game is not reloaded.
                if(22 == iRet){
                    Log.e("DLSDKLogout","退出账户成功");
                    logoutSuccess();

                } else {
                    Log.e("DLSDKLogout","退出账户失败");
                }
            }
        });
    }
    public void logoutSuccess() {
        reload();
    }
    @Override
    public void charge(String data) {
        // Maps the game's order JSON onto the channel's positional buy arguments, so their order
        // must match ChannelInterface.buy. optInt gives 0 for a missing or non-numeric
        // product_count or real_pay_money. Calls made before setup are dropped without notifying
        // the game.
        final MainActivity act = Global.main;
        if(!hasInit) {
            Log.d("DLSDK_Login", "SDK接口未初始化就尝试充值");
            return;
        }
        try {
            JSONObject pay_data = new JSONObject(data);
            ChannelInterface.buy(act, pay_data.optString("order_id"), pay_data.optString("role_uid"),
                    pay_data.optString("role_name"), pay_data.optString("role_level"),
                    pay_data.optString("server_id"), pay_data.optString("server_name"),
                    pay_data.optString("product_name"), pay_data.optString("product_id"),
                    pay_data.optString("pay_info"), pay_data.optInt("product_count"), pay_data.optInt("real_pay_money"),
                    pay_data.optString("notify_url"), pay_data.optString("extra_data"), new IDispatcherCb() {
                @Override
                public void onFinished(int code, JSONObject jsonObject) {
                    // The result code is not inspected, and the game receives no event from this
                    // callback.
                    Log.d("DLSDK_Buy", "充值接口调用成功");
                }
            });
        } catch ( JSONException e ) {
            e.printStackTrace();
        }



    }

    @Override
    public void exit() {
        final Activity act = Global.main;
        ChannelInterface.exit(act, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                switch ( code ) {
                    case 25:
                        Log.d("DLSDK_Exit", "channel has exit ui");

                        // A missing content falls back to 0x21, so the game keeps running unless
                        // the channel supplies a different value, which leads to doExit.
                        int content = jsonObject.optInt("content", 0x21);
                        if(content == 0x21) {
                            // content 为 0x21 时不退出游戏
                        } else {
                            doExit();
                        }
                        break;
					// Code 26 means the channel shows no exit UI of its own, so the game asks for
					// confirmation itself.
					case 26 :
					{
                        // Continue only dismisses the dialog; the exit button dismisses it and
                        // then calls doExit.
                        new AlertDialog.Builder(act).setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doExit();

                            }
                        }).setMessage("确定要退出游戏吗？")
                                .create().show();
					}
                        break;
                    // Any other code leaves the game running.
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Fires onExitGame to the game first, then tears down on a new thread so the 300 ms pause does
     * not block the caller. Teardown calls exitGame on Global.nativeAndroid when it is set,
     * finishes Global.main and ends the process with System.exit(0), so nothing runs after it.
     */
    public void doExit() {
        API.call("onExitGame", null);

        Runnable rd = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
                if(Global.nativeAndroid != null) {
                    Global.nativeAndroid.exitGame();
                }
                Global.main.finish();
                System.exit(0);//最后直接调这个

            }
        };
        new Thread(rd).start();
    }

    @Override
    public void onCreate() {
        // From here on, lifecycle hooks forward Global.main and their arguments to the matching
        // ChannelInterface method. Back press, configuration changes, saved state, exit info and
        // record stay empty.
        ChannelInterface.onCreate(Global.main);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStart() {
        ChannelInterface.onStart(Global.main);
    }

    @Override
    public void onPause() {
        ChannelInterface.onPause(Global.main);
    }

    @Override
    public void onResume() {
        ChannelInterface.onResume(Global.main);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ChannelInterface.onNewIntent(Global.main, intent);
    }

    @Override
    public void onStop() {
        ChannelInterface.onStop(Global.main);
    }

    @Override
    public void onDestroy() {
        ChannelInterface.onDestroy(Global.main);
    }

    @Override
    public void onRestart() {
        ChannelInterface.onRestart(Global.main);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ChannelInterface.onActivityResult(Global.main, requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ChannelInterface.onWindowFocusChanged(Global.main, hasFocus);
    }

    @Override
    public void onRequestPermissionResult( int requestCode, String[] permissions, int[] grantResults) {
        ChannelInterface.onRequestPermissionsResult(Global.main, requestCode, permissions, grantResults);
    }
    @Override
    public void setExitInfo(String data) {
    }
    @Override
    public void record(String s) {
    }
}
