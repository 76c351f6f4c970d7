/*
 * Shows the list of assessments alongside the user's doctors. The assessment list is requested
 * again on every onResume. The doctor list is first filled from locally stored doctors in
 * initViews, and is requested from the server only when a screen started with request code 1024
 * returns RESULT_OK. onTaskSuccess tells the two replies apart by request code and refills the
 * matching adapter's list in place. Rows lead to AssessWebActivity, DoctorInfoActivity, the chat
 * or ReserveConsult2Activity, and the search entries open doctor and hospital searches.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarix.library.model.AssessModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.ReserveConsult2Activity;
import com.zenmelia.huimapatient.adapter.AssessListAdapter;
import com.zenmelia.huimapatient.adapter.MyDoctorListAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssessmentActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

	private ExpandableHeightListView lv_doctor, lv_assess;
	private MyDoctorListAdapter adapter_my_doctor;
	private AssessListAdapter adapter_assess;
	/**
	 * Both lists are shared with their adapters, so after initViews they are cleared and refilled,
	 * never reassigned.
	 */
	private ArrayList<MyDoctorModel> list_my_doctor;
	private ArrayList<AssessModel> list_assess;
	private UserModel user;
	private View headerView, footerView;
	private LinearLayout ll_doctor_tang;

	private TextView tv_count;
	private TextView tv_adddoctor_name;
	private TextView tv_adddoctor_hospital;

	public AssessmentActivity() {
		super(R.layout.act_assessment_list);
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		if ("rq_getAssesList".equals(model.getRequest_code())) {
			ArrayList<AssessModel> list = (ArrayList<AssessModel>) model.getResult();
			// An empty result clears the previous assessments rather than keeping them.
			if (list.size() > 0) {
				list_assess.clear();
				list_assess.addAll(list);
				adapter_assess.notifyDataSetChanged();
			} else {
				list_assess.clear();
				adapter_assess.notifyDataSetChanged();
			}
		} else if ("rq_get_my_doctor".equals(model.getRequest_code())) {
			ArrayList<MyDoctorModel> list = (ArrayList<MyDoctorModel>) model.getResult();
			// A null doctor result leaves the list empty rather than throwing.
			list_my_doctor.clear();
			if (list != null) {
				list_my_doctor.addAll(list);
			}
			adapter_my_doctor.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Needs user, which initViews sets.
		ProtocolBill.getInstance().getAssessList(this, this, user.getUserid());
	}

	@Override
	public void findIds() {
		initTitle("智能评估");
		title.getLeft().setBackgroundResource(R.drawable.btn_title_left);
		title.getLeft().setOnClickListener(this);

		lv_doctor = (ExpandableHeightListView) findViewById(R.id.lv_my_doctor_list);
		lv_assess = (ExpandableHeightListView) findViewById(R.id.lv_assess);

		headerView = LayoutInflater.from(this).inflate(R.layout.headview_doctor, null);
		ll_doctor_tang = (LinearLayout) headerView.findViewById(R.id.ll_doctor_tang);
		tv_count = (TextView) headerView.findViewById(R.id.tv_count);

		footerView = LayoutInflater.from(this).inflate(R.layout.footerview_doctor, null);
		tv_adddoctor_name = (TextView) footerView.findViewById(R.id.tv_adddoctor_name);
		tv_adddoctor_hospital = (TextView) footerView.findViewById(R.id.tv_adddoctor_hospital);
	}

	@Override
	public void initViews() {
		user = getNowUser();

		list_my_doctor = new ArrayList<>();
		list_assess = new ArrayList<>();

		adapter_my_doctor = new MyDoctorListAdapter(this, list_my_doctor, R.drawable.default_head_doctor, 200);
		adapter_assess = new AssessListAdapter(this, list_assess);

		// headerView, which holds ll_doctor_tang, is added as a footer below the doctor rows. It
		// is added before setAdapter, as older Android ListView versions require for header and
		// footer views.
		lv_doctor.addFooterView(headerView);
		lv_doctor.setAdapter(adapter_my_doctor);
		lv_assess.setAdapter(adapter_assess);

		adapter_assess.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				AssessModel model = (AssessModel) adapter_assess.getItem(position);
				startActivity(AssessWebActivity.class, model);
			}
		});

		adapter_my_doctor.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// Only doctors with doctortype "1" open a chat, and taps on others are ignored.
				// Request code 1024 makes a RESULT_OK return refresh the doctor list.
				if (list_my_doctor.get(position).getDoctortype().equals("1")) {
					startActivityForResult(ChatDetailActivity.class, list_my_doctor.get(position), 1024);
				}
			}
		});
		adapter_my_doctor.setListener_phone(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				// ReserveConsult2Activity opens only for doctortype "1" with advisedisabled "0".
				// It receives a map with the doctor's name, adviseprice as orderprice, and the
				// doctor id.
				if (list_my_doctor.get(position).getDoctortype().equals("1") && list_my_doctor.get(position).getAdvisedisabled().equals("0")) {
					HashMap<String, String> map = new HashMap<>();
					map.put("doctorname", list_my_doctor.get(position).getUserrealname());
					map.put("orderprice", list_my_doctor.get(position).getAdviseprice());
					map.put("doctorid", list_my_doctor.get(position).getDoctorid());
					startActivity(ReserveConsult2Activity.class, map);
				}
			}
		});

		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row comes after the doctors, so its position equals the list size.
				// With two doctors, positions 0 and 1 open DoctorInfoActivity, and position 2, the
				// footer, is ignored here, because ll_doctor_tang has its own click listener.
				if (position < list_my_doctor.size()) {
					startActivityForResult(DoctorInfoActivity.class, list_my_doctor.get(position), 1024);
				}
			}
		});

		tv_adddoctor_name.setOnClickListener(this);
		tv_adddoctor_hospital.setOnClickListener(this);
		ll_doctor_tang.setOnClickListener(this);

		// Seeds the doctor list from local storage so doctors show before any server reply. A null
		// or empty store leaves the list empty.
		List<MyDoctorModel> list = MyDoctorModel.listAll(MyDoctorModel.class);
		if (list != null && list.size() != 0) {
			list_my_doctor.clear();
			list_my_doctor.addAll(list);
		} else {
			list_my_doctor.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_adddoctor_name:
			// The search screens use 1024, so a RESULT_OK return refreshes the doctor list. The
			// 256 used below is not handled by onActivityResult.
			startActivityForResult(SearchDoctorListActivity.class, null, 1024);
			break;
		case R.id.tv_adddoctor_hospital:
			startActivityForResult(SearchHospitalListActivity.class, null, 1024);
			break;
		case R.id.ll_doctor_system:
			startActivityForResult(DoctorSystemActivity.class, null, 256);
			break;
		case R.id.ll_doctor_tang:
			startActivityForResult(DoctorTangActivity.class, null, 256);
			break;
		case R.id.tv_right:
			startActivity(SearchDocAndHosActivity.class);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1024 request returning RESULT_OK refreshes the list. Other codes such as 256, and
		// cancelled results, change nothing.
		if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
			ProtocolBill.getInstance().getMyDoctorList(this, this, user.getUserid());
		}
	}

	// 设置ListView高度
	private void setListViewHeight(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
		// params.height最后得到整个ListView完整显示需要的高度
		lv.setLayoutParams(params);
		lv.requestLayout();
	}

}
