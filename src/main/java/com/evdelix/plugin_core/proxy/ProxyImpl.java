/*
 * Implements the SDK protocol for the host. It starts Alipay and mini-program payments, shows and
 * hides the user-center dialog, and initializes ByteDance AppLog, reporting register, login and
 * purchase events through GameReportHelper. Both payment paths keep the caller's callback in
 * mUnionCallBack and report onSuccess or onFailure through it when the payment ends. Starting
 * another payment first replaces the stored callback. Alipay runs its blocking PayTask on a new
 * thread and hands the result string back through payHandler. The mini-program plugin delivers its
 * result to an inline receiver.
 */
package com.evdelix.plugin_core.proxy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.evdelix.core.common.bean.PayInfo;
import com.evdelix.core.common.bean.UnionUserInfo;
import com.evdelix.core.interfaces.UnionCallBack;
import com.evdelix.core.server.pay.PayResult;
import com.evdelix.plugin_common_classes.protocol.IHostAnalysisProtocol;
import com.evdelix.plugin_common_classes.protocol.ISdkProtocol;
import com.evdelix.plugin_common_classes.protocol.IUmengProtocol;
import com.evdelix.plugin_core.EvdelixSdkApi;
import com.evdelix.plugin_core.common.analysis.HostAnalysisProxyImpl;
import com.evdelix.plugin_core.common.analysis.PgyFeebackManager;
import com.evdelix.plugin_core.common.analysis.UmengProxyImpl;
import com.evdelix.plugin_core.user_center.DialogManger;
import com.evdelix.plugin_core.user_center.UserCenterDialog;
import com.evdelix.plugin_core.utils.LogUtil;
import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

import org.json.JSONObject;

public class ProxyImpl implements ISdkProtocol {

    @Override
    public void startAlipay(Activity context, String payInfo, UnionCallBack payCallback) {
        // Stored before the call because the result arrives later in payHandler; a second payment
        // started before this one ends overwrites it.
        mUnionCallBack = payCallback;
        LogUtil.e(getClass().getSimpleName() + " startAlipay, payInfo: " + payInfo);
        invokeAlipay(context, payInfo);
    }

    @Override
    public void startMiniProgram(Activity context, String payInfo, UnionCallBack payCallback) {
        // Same shared callback field as Alipay; the plugin's result receiver reads it when the
        // payment ends.
        mUnionCallBack = payCallback;
        invokeMiniProgramPay(context, payInfo);
    }

    @Override
    public void showUsercenter(Activity context, UnionUserInfo unionUserInfo, String
            produceInfo, String powerUrl, String accountUrl) {
        // The dialog theme is looked up by name in the host package at runtime; if no style named
        // inputDialog exists, getIdentifier yields 0.
        UserCenterDialog dialog = new UserCenterDialog(
                context,
                context.getResources().getIdentifier("inputDialog", "style",
                        context.getPackageName()), accountUrl);
        // Registered so dismissUsercenter can find and close this dialog later.
        DialogManger.setUserCenterDialog(dialog);
        dialog.setUnionUserInfo(unionUserInfo);
        dialog.show();
    }

    @Override
    public void dismissUsercenter(Activity context) {
        // Acts only on the most recently registered dialog and does nothing when none exists or it
        // is already hidden.
        UserCenterDialog dialog = DialogManger.getUserCenterDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void invokeMiniProgramPay(Activity context, String payInfo) {
        // The plugin is initialized even when payInfo turns out to be empty below.
        BramelioPlugin plugin = BramelioPlugin.getInstance().init(context);
        LogUtil.d(payInfo);
        //商户正式支付动作
        if (!TextUtils.isEmpty(payInfo)) {
            try {
                plugin
                        .setMiniProgramEnv(0)
                        .setCustomLoading(plugin.getDefaultLoading())
                        .setCallResultReceiver(new ReceivePayResult() {
                            @Override
                            public void onBramelioTransResult(ResponseParams responseParams) {
                                String respCode = responseParams.respCode;
                                String errorCode = responseParams.errorCode;

                                // The PE007 case only adds a toast; because respCode is not "00",
                                // the failure callback below still fires.
                                if (respCode.equals("01") && errorCode.equals("PE007")) {
                                    Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
                                }
                                // Only respCode "00" is a completed payment.
                                if ("00".equals(respCode)) {
                                    mUnionCallBack.onSuccess(null);
                                } else {
                                    mUnionCallBack.onFailure(null);
                                }
                                // Called after the callback on both outcomes, ending this plugin
                                // session.
                                plugin.onActivityDestroy();
                            }
                        }).pay(payInfo);

            } catch (Exception e) {
                // Any exception while starting the payment is reported as a failed payment.
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                mUnionCallBack.onFailure(null);
            }
        } else {
            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
            mUnionCallBack.onFailure(null);
        }

    }

    /**
     * Message code the pay thread attaches; the handler treats any other code as log-only.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    private UnionCallBack mUnionCallBack;

    private Context mContext;

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new worker thread. The result
     * string is posted to payHandler, so the callback runs on the handler's thread rather than on
     * the worker.
     */
    private void invokeAlipay(final Activity context, final String payInfo) {
        LogUtil.i(getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        LogUtil.e(getClass().getSimpleName() + " invokeAlipay, payInfo: " + payInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        new Thread(payRunnable).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
	                PayResult payResult = new PayResult((String) msg.obj);
	                LogUtil.d("alipay payResult: " + payResult);
	                // Only status 9000 is a success. 8000, 6001 and any other status all end in
	                // onFailure and differ only in the log line; for example, a resultStatus of
	                // 6001 logs "cancel" and then calls onFailure(null).
	                String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
	                    LogUtil.d("alipay success");
                        mUnionCallBack.onSuccess(null);
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
	                        LogUtil.d("alipay in process");
                            mUnionCallBack.onFailure(null);
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
	                            LogUtil.d("cancel");
                                mUnionCallBack.onFailure(null);
                            } else {
	                            LogUtil.d("alipay fail");
                                mUnionCallBack.onFailure(null);
                            }
                        }
                    }
                    break;
                // Logs only; no callback is invoked for this code or for the default branch.
                case SDK_CHECK_FLAG:
                    LogUtil.d("alipay, check result");
                    break;
                default:
                    LogUtil.d("alipay fail.");
                    break;
            }
        }
    };

    @Override
    public void initAnalysis(Context context, JSONObject jsonObject) {

        // optString and optInt return an empty string and 0 when a key is absent; channel is read
        // only for the log line below.
        String channel = jsonObject.optString("appName");
        String channelId = jsonObject.optString("unionChannel");
        int bytedanceAppId = jsonObject.optInt("aid");

        LogUtil.d("ProxyImpl initAnalysis:" + channel + "," + channelId+","+bytedanceAppId);
        // The int app id becomes text by concatenation, so aid 123456 gives "123456" and a missing
        // aid gives "0".
        InitConfig config = new InitConfig("" + bytedanceAppId, channelId);
        config.setUriConfig(0);
        AppLog.setEnableLog(false);
        config.setEnablePlay(true);
        // Init comes last so the config settings made above take effect.
        AppLog.init(context, config);
    }

    @Override
    public void activeAnalysis(Context context) {

    }



    @Override
    public void register(String... params) {
        LogUtil.d("ProxyImpl register:" + params);
        // Needs at least one parameter, since an empty call throws ArrayIndexOutOfBoundsException;
        // only the first value is reported.
        GameReportHelper.onEventRegister(params[0], true);
    }

    @Override
    public void login(String... params) {
        LogUtil.d("ProxyImpl login:" + params);
        // Same rule as register: params[0] must exist and later values are ignored.
        GameReportHelper.onEventLogin(params[0], true);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("ProxyImpl onPause");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("ProxyImpl onResume:");
    }


    @Override
    public void payComplete(JSONObject jsonObject, PayInfo unionPayInfo) {
        LogUtil.d("头条jrtt ProxyImpl payComplete");

        // Taken from the passed JSON; empty when payType is absent.
        String channel = jsonObject.optString("payType");
        // The product name fills two argument slots, the currency is fixed to ¥, and
        // getTotal_charge() is divided by 100, so a total charge of 600 is reported as 6.
        GameReportHelper.onEventPurchase(unionPayInfo.getProduct_name(), unionPayInfo.getProduct_name(),
                unionPayInfo.getProduct_id(), unionPayInfo.getProduct_amount(), channel, "¥", true,
                unionPayInfo.getTotal_charge() / 100);
    }

    @Override
    public IHostAnalysisProtocol getHostAnalysisProtocol() {
        // Returns HostAnalysisProxyImpl's shared instance, so the type set by its init applies to
        // every caller.
        return HostAnalysisProxyImpl.newInstance();
    }

    @Override
    public IUmengProtocol getUmengAnalysisProtocol() {
        return UmengProxyImpl.newInstance();
    }

    @Override
    public void pgyFeedbackReigster(Context context) {
        PgyFeebackManager.getInstance().register(context);
    }

    @Override
    public String getOaid(Context context) {
        // Ignores context and returns whatever EvdelixSdkApi.oaid currently holds.
        return EvdelixSdkApi.oaid;
    }

    @Override
    public void setUserRealNameType(int typeId) {
        LogUtil.d("setUserRealNameType = " + typeId);
        // The type is stored on the shared user info before the callback fires, so the listener
        // sees the new value; with no callback registered, the value is only stored.
        EvdelixSdkApi.mUnionUserInfo.setUnion_realname_type(typeId);
        if (EvdelixSdkApi.getRealNameCallback() != null) {
            EvdelixSdkApi.getRealNameCallback().onRealNameCallback(typeId);
        }

    }


}
