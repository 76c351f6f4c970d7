/*
 * Callback that reports a clicked view and its list position, as OrderListAdapter's delete button
 * does.
 */
package com.zenmelia.huimapatient.adapter;

import android.view.View;

/**
 * 接口
 * 
 */
public interface OnCustomListener {
	void onCustomerListener(View v, int position);
}
