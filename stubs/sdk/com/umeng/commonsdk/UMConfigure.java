package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng SDK's UMConfigure: this build has no analytics service, so there is
 * nothing to set up.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
