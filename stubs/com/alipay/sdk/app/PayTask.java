// Stand-in for Alipay's PayTask (the Alipay SDK is not served here). No payment is made: pay
// answers resultStatus 6001 (not paid) unless a test's own call set `paid`.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};result={" + orderInfo + "};memo={}"
                : "resultStatus={6001};result={};memo={未支付}";
    }
}
