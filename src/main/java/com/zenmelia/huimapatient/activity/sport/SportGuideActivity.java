/*
 * Shows a two-step sport guide: the first tap on the layout swaps in the second guide image, and
 * the second tap closes the screen.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.view.View;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

/**
 * 运动引导页
 *
 */
public class SportGuideActivity extends BaseProtocolActivity implements View.OnClickListener {
	private LinearLayout ll_sport_guide;

	int count = 1;

	/**
	 * 一个新的运动引导页
	 */
	public SportGuideActivity() {
		super(R.layout.act_sport_guides);
	}

	/**
	 * 查找界面上的控件id
	 */
	@Override
	public void findIds() {
		ll_sport_guide = (LinearLayout) findViewById(R.id.ll_sport_guide);
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		ll_sport_guide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ll_sport_guide:
				// count starts at 1, so the first tap makes it 2 and only changes the image; the
				// second makes it 3, which is above 2 and finishes.
				count++;
				ll_sport_guide.setBackgroundResource(R.drawable.im_sport_guide_add);
				if (count > 2) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel baseModel) {

	}

}
