/*
 * Shows a help page. findIds sets the title and web view, then asks ProtocolBill for app info with
 * code "130", passing this activity as the callback. The reply arrives in onTaskSuccess, which
 * puts its HTML into the web view. The left title button closes the screen.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.view.View;
import android.webkit.WebView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class UseHelpActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private WebView webview;

	public UseHelpActivity() {
		super(R.layout.activity_usehelp);
	}

	@Override
	public void findIds() {
		initTitle("使用说明");
		title.getLeft().setOnClickListener(this);

		webview = (WebView) findViewById(R.id.webview);

		ProtocolBill.getInstance().getAppInfo(this, this, "130");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {
		// Only replies tagged "rq_getappinfo" are handled; a null result leaves the web view
		// blank.
		if ("rq_getappinfo".equals(bm.getRequest_code())) {
			AppInfoModel u = (AppInfoModel) bm.getResult();
			if (u != null) {
				// The content is an HTML string, not a URL, so it is loaded as data with an empty
				// base URL.
				webview.loadDataWithBaseURL("", u.getContent(), "text/html",
						"utf-8", null);
			}
		}
	}

}
