/*
 * Callback that reports a clicked view together with its position and group.
 */
package com.zenmelia.huimapatient.adapter;

import android.view.View;

/**
 * 接口
 * 
 */
public interface OnCustom2Listener {
	void onCustomer2Listener(View v, int position, int group);
}
