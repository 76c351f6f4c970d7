/*
 * Callback that reports a clicked view along with two strings, s and date.
 */
package com.zenmelia.huimapatient.adapter;

import android.view.View;

/**
 * 接口
 * 
 */
public interface OnCustom3Listener {
	void onCustomerListener(View v, String s, String date);
}
