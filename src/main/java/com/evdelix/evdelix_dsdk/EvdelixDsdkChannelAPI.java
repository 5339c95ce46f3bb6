/*
 * Each operation forwards to EvdelixSdkApi, and each SDK outcome that reaches a callback here
 * becomes a numeric code with optional JSON. Login gives the caller the SDK's account id and
 * authorize code. The string later passed to onLoginRsp supplies the token and uid, which go back
 * to the SDK and become the access token that buy sends, so buy depends on onLoginRsp having run.
 * Logout results arrive through the callback registered in init, not through the one passed to
 * logout. Lifecycle, activity-result, permission, user-data and application-create events are
 * forwarded to the SDK as well as to the superclass.
 */
package com.evdelix.evdelix_dsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.ExitCallBack;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.login.LoginResponse;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the union channel layer to EvdelixSdkApi by translating its callbacks into IDispatcherCb
 * result codes.
 */
public class EvdelixDsdkChannelAPI extends SingleSDKChannelAPI.SingleSDK {

    /**
     * Set by logout and cleared once a logout result is reported. While it is null, a logout the
     * SDK reports on its own goes to accountActionListener instead.
     */
    private IDispatcherCb logoutCb;
    /**
     * Filled by onLoginRsp and null until then; buy sends whatever value it holds.
     */
    private String accessToken;
    private String union_user_id;
    private Activity mActivity;
    /**
     * Reused for every login response; onLoginRsp overwrites its token and uid each time.
     */
    private UnionUserInfo unionUserInfo = new UnionUserInfo();

    /**
     * The logout callback is registered before initSdk so that it is already in place once
     * initialization starts. The init result is 0 on success and 8 on failure.
     */
    @Override
    public void init(Activity activity, boolean isDebug, final IDispatcherCb initCb) {
        LogUtil.d("UnionRebuild init");

        EvdelixSdkApi.init(activity);

        EvdelixSdkApi.setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    // A pending logout() call gets 22 and is then cleared, so a later logout
                    // reported by the SDK goes to the account listener.
                    logoutCb.onFinished(22, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                if (logoutCb != null) {
                    // A failure reaches only a pending logout() call; with none pending it is
                    // dropped.
                    logoutCb.onFinished(23, null);
                    logoutCb = null;
                }
            }
        });

        EvdelixSdkApi.initSdk(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("UnionRebuild init onSuccess");
                initCb.onFinished(0, null);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild init onFailure : " + s);
                initCb.onFinished(8, null);
            }
        });
        // The activity is kept for onLoginRsp, which passes it to EvdelixSdkApi.
        this.mActivity=activity;
    }

    /**
     * super.login runs first. On success, DLUserInfo gets the union account as uid, a blank name
     * and the authorize code as sessionID. These are packed by JsonMaker together with mChannelId
     * and sent with code 0; a failure sends 4 with no data.
     */
    @Override
    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        super.login(activity, cb, accountActionListener);

        LogUtil.d("UnionRebuild  login");
        EvdelixSdkApi.login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                LogUtil.i("UnionRebuild login success");
                String authorizeCode = loginResponse.getAuthorizeCode();
                LogUtil.i("UnionRebuild authorize_code received");
                dLUserInfo = new DLUserInfo();
                dLUserInfo.uid = loginResponse.getUnionUserAccount();
                dLUserInfo.name = "";
                dLUserInfo.sessionID = authorizeCode;
                JSONObject json = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, false, "");
                cb.onFinished(0, json);

                LogUtil.d("userInfo = " + dLUserInfo);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild login onFailure : " + s);
                cb.onFinished(4, null);
            }
        });

    }

    /**
     * Only stores cb, because the SDK callback passed here ignores both outcomes. The result
     * reaches cb later through the logout callback set in init, as code 22 or 23.
     */
    @Override
    public void logout(Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild logout");
        this.logoutCb = cb;
        EvdelixSdkApi.logout(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void openUserCenter(Activity activity, final IDispatcherCb callback) {
    }

    /**
     * The order id fills both the trade number and the extend field, and the access token is the
     * one from the latest onLoginRsp. Success reports 0 and failure reports 11.
     */
    @Override
    public void buy(Activity activity, String orderId, String roleId, String roleName, String roleLevel,
                    String serverId, String serverName, String productName, String productID,
                    String payInfo, int productCount, int realPayMoney, String notifyUrl, String extra_info, final IDispatcherCb cb) {

        PayInfo unionPayInfo = new PayInfo();
        unionPayInfo.setOut_trade_no(orderId);
        unionPayInfo.setTotal_charge(realPayMoney);
        unionPayInfo.setAccess_token(accessToken);
        unionPayInfo.setAsync_callback_url(notifyUrl);
        unionPayInfo.setProduct_id(productID);
        unionPayInfo.setProduct_name(productName);
        unionPayInfo.setProduct_amount(productCount);
        unionPayInfo.setProduct_desc(payInfo);
        // Integer arithmetic: 60 items for 600 gives 60*100/600 = 10, while 1 item for 600 gives
        // 100/600 = 0.
        unionPayInfo.setRate(productCount * 100 / realPayMoney);
        unionPayInfo.setRole_id(roleId);
        unionPayInfo.setRole_name(roleName);
        unionPayInfo.setServer_id(serverId);
        unionPayInfo.setExtend(orderId);

        EvdelixSdkApi.pay(activity, unionPayInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtil.d("UnionRebuild buy onSuccess");
                cb.onFinished(0, null);
            }

            @Override
            public void onFailure(String s) {
                LogUtil.d("UnionRebuild buy onFailure : " + s);
                cb.onFinished(11, null);
            }
        });
    }


    /**
     * Both choices report code 25 and are told apart by the content field of the JSON: 33 for
     * continuing and 32 for exiting.
     */
    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        LogUtil.d("UnionRebuild exit");
        EvdelixSdkApi.exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                LogUtil.d("UnionRebuild exit onContinueGame 继续游戏");
                JSONObject cbJSon = new JSONObject();
                // A JSONException is only printed, so cb still receives the object whether or not
                // a put failed.
                try {
                    cbJSon.put("msg", "继续游戏");
                    cbJSon.put("content", 33);
                    cbJSon.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }

            @Override
            public void onExitGame() {
                LogUtil.d("UnionRebuild exit onExitGame 退出游戏");
                JSONObject cbJSon = new JSONObject();
                try {
                    cbJSon.put("msg", "退出游戏");
                    cbJSon.put("content", 32);
                    cbJSon.put("extra", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cb.onFinished(25, cbJSon);
            }
        });
    }

    /**
     * Expects JSON with a loginInfo object that holds token and uid. Both are stored and passed to
     * the SDK along with the activity saved by init, so init must have run first. Malformed JSON
     * is only printed, and the superclass result is returned in every case.
     */
    @Override
    public boolean onLoginRsp(String loginRsp) {

        LogUtil.d("UnionRebuild loginRsp received");
        try {
            final JSONObject loginInfo = new JSONObject(loginRsp).getJSONObject("loginInfo");
            accessToken = loginInfo.getString("token");
            union_user_id = loginInfo.getString("uid");
            LogUtil.d("token received");
            LogUtil.d("union_user_id = " + union_user_id);
            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);

            EvdelixSdkApi.onLoginRsp(mActivity, unionUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.onLoginRsp(loginRsp);
    }

    /****************************************
     * SDK生命周期的接入
     ****************************************/
    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle hook calls the SDK before the superclass. Here the SDK's second argument
        // is null.
        LogUtil.d("UnionRebuild onCreate");
        EvdelixSdkApi.onCreate(activity, null);
        super.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        EvdelixSdkApi.onResume(activity);
        super.onResume(activity, cb);

    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionRebuild onPause");
        EvdelixSdkApi.onPause(activity);
        super.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionRebuild onStart");
        EvdelixSdkApi.onStart(activity);
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionRebuild onStop");
        EvdelixSdkApi.onStop(activity);
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionRebuild onDestroy");
        EvdelixSdkApi.onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        EvdelixSdkApi.onRestart(activity);
        LogUtil.d("UnionRebuild onRestart");
        super.onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        // The SDK receives only the codes and data, not the activity.
        EvdelixSdkApi.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * For event 2 the first argument must be the Application; any other type makes the cast throw
     * ClassCastException.
     */
    @Override
    public void onApplicationEvent(int event, Object... arguments) {
        super.onApplicationEvent(event, arguments);
        // 2: 应用创建事件
        if (2 == event) {
            Application application = (Application) arguments[0];
            EvdelixSdkApi.onApplicationCreate(application);
        }
    }

    @Override
    public void uploadUserData(Activity context, JSONObject params) {
        // Unlike the lifecycle hooks, the superclass runs first here, and then the SDK gets the
        // same params object.
        super.uploadUserData(context, params);
        EvdelixSdkApi.uploadUserData(context, params);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handles the result first, then the SDK receives the same arrays.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        EvdelixSdkApi.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
