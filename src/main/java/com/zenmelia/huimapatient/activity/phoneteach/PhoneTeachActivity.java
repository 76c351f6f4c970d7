/*
 * Shows the user's phone patient-education list and opens an entry's web page when it is tapped.
 * Each onResume asks ProtocolBill for the list, with this screen as the callback. onTaskSuccess
 * matches the reply by its request code, marks which items start a month through setIsShowTimeTag,
 * and refills the list the adapter was built with. In the title bar, the left view closes the
 * screen and the right text opens the phone consultation list.
 */
package com.zenmelia.huimapatient.activity.phoneteach;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.doctor.PhoneConsultListActivity;
import com.zenmelia.huimapatient.adapter.PhoneTeachAdapter;
import com.zenmelia.huimapatient.model.PhoneTeachModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;
import java.util.List;

//电话患教
public class PhoneTeachActivity extends BaseProtocolActivity implements View.OnClickListener {

	private ListView lvTeachPhoneList;
	private ArrayList<PhoneTeachModel> phoneTeachModelArrayList;
	private PhoneTeachAdapter phoneTeachAdapter;

	public PhoneTeachActivity() {
		super(R.layout.act_teach_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}

	@Override
	public void findIds() {
		lvTeachPhoneList = (ListView) findViewById(R.id.lv_teach_phone_list);
	}

	@Override
	public void initViews() {
		initTowTitle("电话患教", "电话咨询", "case_left_title");
		commonTwoTitleBar.getLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commonTwoTitleBar.getTitleRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PhoneConsultListActivity.class);
			}
		});
		// onTaskSuccess clears and refills this same list instance and then notifies the adapter;
		// it never builds a new list.
		phoneTeachModelArrayList = new ArrayList<PhoneTeachModel>();
		phoneTeachAdapter = new PhoneTeachAdapter(this, phoneTeachModelArrayList);
		lvTeachPhoneList.setAdapter(phoneTeachAdapter);
		lvTeachPhoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhoneTeachModel phoneTeachModel = (PhoneTeachModel) phoneTeachAdapter.getItem(position);
				startActivity(TitleWebActivity.class,phoneTeachModel.getEducationurl());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every return to the screen, so the list is reloaded after coming back from
		// a web page or from the consultation list.
		ProtocolBill.getInstance().getUserPhoneEducationList(this, this);
	}

	@Override
	public void onTaskSuccess(BaseModel baseModel) {
		if (baseModel.getRequest_code().equals("rq_get_phone_education_list")) {
			ArrayList<PhoneTeachModel> phoneTeachNewModelArrayList = setIsShowTimeTag((ArrayList<PhoneTeachModel>) baseModel.getResult());
			phoneTeachModelArrayList.clear();
			phoneTeachModelArrayList.addAll(phoneTeachNewModelArrayList);
			phoneTeachAdapter.notifyDataSetChanged();
		}
	}

	//设置是否展示时间标签：每个月份只有第一条显示
	public ArrayList<PhoneTeachModel> setIsShowTimeTag(ArrayList<PhoneTeachModel> phoneTeachModelList) {
		// Items are marked in list order. The first item seen for each month tag gets "YES" and
		// every later item with the same tag gets "NO", even when they are not next to each other:
		// tags A, B, A give YES, YES, NO. The list is changed in place and returned as is.
		List monthArray = new ArrayList(); //已出现的月份
		for (PhoneTeachModel phoneTeachModel : phoneTeachModelList) {
			String month = phoneTeachModel.getMonthtag();
			if (monthArray.contains(month)) {
				phoneTeachModel.setIsShowAddTimeTag("NO");
			} else {
				monthArray.add(month);
				phoneTeachModel.setIsShowAddTimeTag("YES");
			}
		}
		return phoneTeachModelList;
	}
}
