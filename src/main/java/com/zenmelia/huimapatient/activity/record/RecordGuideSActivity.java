/*
 * Second guide screen; tapping the layout area just closes it.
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
public class RecordGuideSActivity extends BaseProtocolActivity implements View.OnClickListener {

	private LinearLayout record_guide; // 确认按钮

	public RecordGuideSActivity() {
		super(R.layout.act_guide_record);
	}

	@Override
	public void findIds() {
		record_guide = (LinearLayout) findViewById(R.id.record_guide);
	}

	@Override
	public void initViews() {
		// The whole LinearLayout is the click target, not a separate button.
		record_guide.setOnClickListener(this);
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_guide: //  关闭指引
			finish();
			break;
		}
	}
}
