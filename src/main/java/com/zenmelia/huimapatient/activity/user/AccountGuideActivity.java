/*
 * Guide page whose image closes the activity when tapped; it sends no requests and ignores every
 * reply.
 */
package com.zenmelia.huimapatient.activity.user;

import android.view.View;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

/**
 * 
 * 用户中心引导页面
 */
public class AccountGuideActivity extends BaseProtocolActivity implements
		View.OnClickListener {

	private ImageView account_guide;

	public AccountGuideActivity() {
		super(R.layout.act_accountguide);
	}

	@Override
	public void findIds() {
		account_guide = (ImageView) findViewById(R.id.account_guide);
	}

	@Override
	public void initViews() {
		account_guide.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_guide:
			// Finishing returns to whichever activity lies below this one on the back stack.
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		
	}
}
