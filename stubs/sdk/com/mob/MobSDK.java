package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK's MobSDK (set-up of the ShareSDK share service): this build has no
 * share service, so there is nothing to set up; shares fail (see
 * cn.sharesdk.onekeyshare.OnekeyShare).
 */
public class MobSDK {

    public static void init(Context context) {
    }

    /** The user's privacy consent; there is no service to pass it to. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
