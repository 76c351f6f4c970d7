/*
 * Confirmation shown after paying for a doctor consultation. initViews reads order details from a
 * Map in the "data" extra, fills the summary, and asks ProtocolBill whether the user's basic
 * health information is complete. onTaskSuccess sets isComplete and the tip text from that reply.
 * Tapping the tip then either fetches doctor info to reach ChatDetailActivity or opens
 * HealthInformationActivity, whose RESULT_OK under request code 1024 switches the tip to its
 * complete state. The confirm button also fetches doctor info.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.record.HealthInformationActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付成功
 */
public class PaySuccessActivity extends BaseProtocolActivity implements
		View.OnClickListener, RequestCodeSet {
	private TextView tv_confirm, tv_doctor, tv_time_consult, tv_phone,
			tv_price, tv_time_reserve, tv_tip;
	private UserModel user;
	private HashMap<String, String> map;
	private String doctorname;
	private String orderprice;
	private String doctorid;
	private String orderdate;
	private String tempTime;
	private String phone;
	/**
	 * Decides what tapping the tip does; false until the server reply or the health form reports
	 * completion.
	 */
	private boolean isComplete = false;

	public PaySuccessActivity() {
		super(R.layout.act_pay_success);
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {
		// Replies are told apart by request code; "rq_get_doctor_info2" opens the doctor profile
		// and keeps this screen open.
		if ("rq_get_doctor_info2".equals(bm.getRequest_code())) {
			startActivity(DoctorInfoActivity.class, (MyDoctorModel) bm.getResult());
		} else if ("rq_get_doctor_info".equals(bm.getRequest_code())) {
			// "rq_get_doctor_info" opens the chat with the "DoctorInfoActivity" tag and finishes
			// this screen, so going back does not return here.
			startActivity(ChatDetailActivity.class, (MyDoctorModel) bm.getResult(),"DoctorInfoActivity");
			finish();
		} else if("rq_getBasicinfoFinishIsOK".equals(bm.getRequest_code())){
			LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) bm.getResult();
			// The Gson result is a LinkedTreeMap; status "1" sets isComplete, and any other value
			// clears it and offers the health form instead.
			if(map.get("status").toString().equalsIgnoreCase("1")){
				isComplete = true;
				tv_tip.setText(Html.fromHtml("<font color='#00aeff'>系统提示：</font>"
						+ "为了让医生更好地了解您的情况，提供更好的咨询服务。"
						+ "您可以进入图文咨询，向医生详细描述您的病情和想要咨询的问题。"
						+ "<font color='#00aeff'><u>点击进入图文咨询&gt;&gt;&gt;</font></u>"));
			}else{
				isComplete = false;
				tv_tip.setText(Html.fromHtml("<font color='#00aeff'>系统提示：</font>"
						+ "为了让医生更好地了解您的情况，提供更好的咨询服务，请您先填写基本健康信息。<font color='#00aeff'><u>点击填写&gt;&gt;&gt;</font></u>"));
			}
		}
	}

	@Override
	public void findIds() {
		initTitle("支付成功");
		title.hideLeft();

		tv_doctor = (TextView) findViewById(R.id.tv_doctor);
		tv_time_consult = (TextView) findViewById(R.id.tv_time_consult);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time_reserve = (TextView) findViewById(R.id.tv_time_reserve);

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	public void initViews() {
		user = getNowUser();

		// orderdate and tempTime must be present in "y-m-d" and "hh:mm" form, since both are split
		// and indexed directly below.
		Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("data");
		doctorname = data.get("doctorname");
		orderprice = data.get("orderprice");
		doctorid = data.get("doctorid");
		orderdate = data.get("orderdate");
		tempTime = data.get("tempTime");
		phone = data.get("phone");
		tv_doctor.setText(doctorname);
		tv_price.setText(orderprice + "元");

		String date[] = orderdate.split("-");
		String times[] = tempTime.split(":");
		String s = "00";
		// The slot end comes from the start's minutes: "14:00" shows "14:00-14:10", while any
		// other minute, such as "14:30", shows "14:30-14:40", keeping the hour from times[0].
		if (s.equals(times[1])) {
			tv_time_consult.setText(date[0] + "年" + date[1] + "月" + date[2]
					+ "日 " + tempTime + "-" + times[0] + ":10");
		} else {
			tv_time_consult.setText(date[0] + "年" + date[1] + "月" + date[2]
					+ "日 " + tempTime + "-" + times[0] + ":40");
		}
		tv_phone.setText(phone);
		// The reservation time shown is the device clock when the screen opens, not a value from
		// the order.
		String nowTime = DateUtil.dateToStr(new Date(),
				"yyyy年MM月dd日 HH:mm");
		tv_time_reserve.setText(nowTime);

		tv_tip.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		ProtocolBill.getInstance().getBasicinfoFinishIsOK(this, this, user.getUserid());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tip:
			if(isComplete){
				ProtocolBill.getInstance().getDoctorInfo(this, this, getNowUser().getUserid(), doctorid);
			}else{
				// Request code 1024 matches the check in onActivityResult.
				startActivityForResult(HealthInformationActivity.class, null, 1024);
			}
			break;
		case R.id.tv_confirm:
			ProtocolBill.getInstance().getDoctorInfo(this, this, getNowUser().getUserid(),doctorid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the health form marks completion; any other result leaves the tip
		// and isComplete as they were.
		if (requestCode == 1024) {
			if (resultCode == RESULT_OK) {
				isComplete = true;
				tv_tip.setText(Html.fromHtml("<font color='#00aeff'>系统提示：</font>"
						+ "为了让医生更好地了解您的情况，提供更好的咨询服务。"
						+ "您可以进入图文咨询，向医生详细描述您的病情和想要咨询的问题。"
						+ "<font color='#00aeff'><u>点击进入图文咨询&gt;&gt;&gt;</font></u>"));
			}
		}
	}
}
