package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's payment SDK (a payment service, not rebuilt): every payment answers
 * unpaid, the user having left the cashier, unless a test's own call set testAnswer.
 */
public class PayTask {
    public static String testAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * No cashier is shown; the answer comes at once.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (testAnswer != null) {
            return testAnswer;
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
