/*
 * Hides the ShareSDK logo on the authorize page once the base adapter's onCreate has run.
 */
package com.zenmelia.huimapatient.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		super.onCreate();
		// 隐藏“ShareSDK for XXX”
		hideShareSDKLogo();
	}
}
