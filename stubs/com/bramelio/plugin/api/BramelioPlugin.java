// Stand-in for the WeChat mini-program payment plugin (not served here). Nothing is paid: pay
// answers the receiver with respCode "01", errorCode "PE007" (WeChat is not installed).
package com.bramelio.plugin.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

public class BramelioPlugin {
    private static BramelioPlugin sInstance;
    private Context mContext;
    private ReceivePayResult mReceiver;

    public static synchronized BramelioPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new BramelioPlugin();
        }
        return sInstance;
    }

    public BramelioPlugin init(Context context) {
        mContext = context;
        return this;
    }

    public BramelioPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public Dialog getDefaultLoading() {
        return new ProgressDialog(mContext);
    }

    public BramelioPlugin setCustomLoading(Dialog loading) {
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String payInfo) {
        ResponseParams params = new ResponseParams();
        params.respCode = "01";
        params.errorCode = "PE007";
        mReceiver.onBramelioTransResult(params);
    }

    public void onActivityDestroy() {
        mReceiver = null;
    }
}
