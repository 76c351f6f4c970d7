/*
 * Shows the price, unit and description of a consultation product before purchase. findIds reads a
 * string map from the "data" extra and a doctor model, then fills the title, price and unit views.
 * initViews picks an app-info code from words in the title and requests it, and onTaskSuccess
 * renders the returned HTML. Tapping buy forwards the same map and doctor model to a payment
 * screen, chosen by the same title words.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.io.Serializable;
import java.util.Map;

public class PayInfoActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private WebView webview;
	private TextView tv_price, tv_unit_name, tv_buy;

	private String title = null, doctorname = null, orderprice = null;
	private String doctorid = null, productid = null;
	private String productunit = null;

	/**
	 * Holds the order fields passed in. The keys read are doctorname, orderprice, doctorid,
	 * productid, productunit and title.
	 */
	private Map<String, String> map = null;

	private UserModel user;
	private MyDoctorModel doctorinfo;

	public PayInfoActivity() {
		super(R.layout.act_pay_info);
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {
		// Renders the HTML content of the info reply as data with an empty base URL.
		if ("rq_getappinfo".equals(bm.getRequest_code())) {
			AppInfoModel u = (AppInfoModel) bm.getResult();
			webview.loadDataWithBaseURL("", u.getContent(), "text/html",
					"utf-8", null);
		}

	}

	@Override
	public void findIds() {
		// The cast is unchecked. The map needs a "title" entry because initViews and onClick call
		// contains on it.
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		
		doctorinfo = (MyDoctorModel)getIntent().getSerializableExtra("doctorinfo");

		doctorname = map.get("doctorname");
		orderprice = map.get("orderprice");
		doctorid = map.get("doctorid");
		productid = map.get("productid");
		productunit = map.get("productunit");
		title = map.get("title");

		initTitle(title);
		webview = (WebView) findViewById(R.id.webview);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(orderprice);

		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		tv_unit_name.setText(productunit);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		user = getNowUser();

		// This local code picks the info page to fetch and is separate from the productid read
		// from the map. If no title word matches, an empty code is sent.
		String productid = "";
		if (title.contains("图文咨询")) {
			productid = "120";
		} else if (title.contains("电话咨询")) {
			productid = "121";
		} else if (title.contains("包月咨询")) {
			productid = "122";
		}
		ProtocolBill.getInstance().getAppInfo(this, this, productid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			// The title words pick the next screen, and each gets the same two extras. A title
			// that matches none of the three starts nothing.
			if (title.contains("图文咨询")) {
				Intent intent = new Intent(this, PayTWZXActivity.class);	
				intent.putExtra("doctorinfo", doctorinfo);
				intent.putExtra("data", (Serializable)map);
				startActivity(intent);
			} else if (title.contains("电话咨询")) {
				Intent intent = new Intent(this, ReserveConsult2Activity.class);
				intent.putExtra("doctorinfo", doctorinfo);
				intent.putExtra("data", (Serializable)map);
				startActivity(intent);
			}else if (title.contains("包月咨询")) {
				Intent intent = new Intent(this, PayBYZXActivity.class);
				intent.putExtra("doctorinfo", doctorinfo);
				intent.putExtra("data", (Serializable)map);
				startActivity(intent);
			}

			break;

		}
	}
}
