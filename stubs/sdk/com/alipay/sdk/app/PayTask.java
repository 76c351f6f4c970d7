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

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like a payment would (the app calls it on a worker thread) and answers unpaid. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return NOT_PAID;
    }

    public String getVersion() {
        return "stand-in (no Alipay) for " + activity.getClass().getSimpleName();
    }
}
