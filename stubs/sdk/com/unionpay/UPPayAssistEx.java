package com.unionpay;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the UnionPay SDK's UPPayAssistEx: billing is a service this build does not have.
 * startPay answers as a phone without the UnionPay payment plugin (-1, the app then offers to
 * install it), and there is no plugin to install. Nothing is charged; the order stays unpaid.
 * A test that needs a paid order hands the screen its onActivityResult ("pay_result") itself.
 */
public class UPPayAssistEx {
    /** startPay's answer when the payment plugin is missing (the app compares with -1). */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo,
            String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /** There is no plugin to install in this build: nothing happens. */
    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
