/*
 * Broadcast receiver whose onReceive reads the int "steps" extra of each intent it gets, with 0
 * when absent.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StepReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        intent.getIntExtra("steps", 0);
    }

}
