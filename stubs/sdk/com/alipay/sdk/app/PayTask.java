package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: billing is a service this build does not have, so a
 * payment is never made. pay() answers, in the result format the app's PayResult reads, as a
 * phone without the Alipay app: resultStatus 4000 (the app then asks to install Alipay). Nothing
 * is charged and the order stays unpaid.
 */
public class PayTask {
    /** The answer of every pay() in this build. */
    static final String NOT_PAID = "resultStatus={4000};memo={未安装支付宝，订单未支付};result={}";

    /**
     * FOR TESTS ONLY: when not null, pay() returns this string instead of NOT_PAID (for instance
     * "resultStatus={9000};memo={};result={...}" to follow the app's paid path). The app's code
     * never sets it; reset it to null after the test.
     */
    public static volatile String testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like a payment would (the app calls it on a worker thread) and answers unpaid. */
    public String pay(String orderInfo, boolean showPayLoading) {
        String result = testResult;
        return result != null ? result : NOT_PAID;
    }

    public String getVersion() {
        return "stand-in (no Alipay) for " + activity.getClass().getSimpleName();
    }
}
