/*
 * First of two guide screens: tapping the confirm area opens RecordGuideSActivity and finishes
 * this one, so pressing back from the second guide does not come back here.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

/**
 * 记录--体征数据指引
 *
 */
public class RecordGuideActivity extends BaseProtocolActivity implements View.OnClickListener {

	private LinearLayout record_guide_s; // 确认按钮

	public RecordGuideActivity() {
		super(R.layout.act_recordguides);
	}

	@Override
	public void findIds() {
		record_guide_s = (LinearLayout) findViewById(R.id.record_guide_s);
	}

	@Override
	public void initViews() {
		// The background image is set here in code rather than left to the layout.
		record_guide_s.setBackgroundResource(R.drawable.ic_record_guide_c);
		record_guide_s.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_guide_s: //  跳转下一页指引
			startActivity(RecordGuideSActivity.class);
			// Finishing after the start removes this screen from the back stack.
			finish();
			break;
		}
	}
}
