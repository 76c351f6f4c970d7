/*
 * Shows a single guide image and finishes when the image is tapped. It sends no requests, so the
 * task callback is empty.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

public class AnalysisReportGuideActivity extends BaseProtocolActivity implements View.OnClickListener {
	private ImageView analysisreportguide;
	public AnalysisReportGuideActivity() {
		super(R.layout.act_analysisreportguide);
	}

	@Override public void findIds() {
		analysisreportguide = (ImageView) findViewById(R.id.analysisreportguide);

	}

	@Override public void initViews() {
		analysisreportguide.setOnClickListener(this);
	}
	@Override public void onTaskSuccess(BaseModel bm) {
	}

	/**
	 * Tapping the image is the only in-screen way to close the guide.
	 */
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.analysisreportguide:
				finish();
				break;
			default:
				break;
		}
	}
}
