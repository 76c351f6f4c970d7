/*
 * Opens a web page through UrlWebActivity; each override here only calls the parent's version, so
 * click handling, view lookup, intent reading, title and URL all behave as in UrlWebActivity.
 */
package com.zenmelia.huimapatient.activity.phoneteach;

import android.view.View;

import com.zenmelia.huimapatient.activity.UrlWebActivity;

public class PhoneTeachUrlWebActivity extends UrlWebActivity {

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void findIds() {
		super.findIds();
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
	}

	@Override
	public void setTitleTextView() {
		super.setTitleTextView();
	}

	@Override
	public void setUrlString() {
		super.setUrlString();
	}
}
