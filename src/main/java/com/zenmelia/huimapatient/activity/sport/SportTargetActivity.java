/*
 * Edits the user's step target. The current value arrives as the "data" extra and is shown in the
 * edit box. Saving sends the trimmed text, and restoring the default sends "8000" and also writes
 * it into the box. A successful response shows a toast and closes the screen.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

public class SportTargetActivity extends BaseProtocolActivity implements
		View.OnClickListener {
	private EditText et_sport_target;
	private TextView tv_sport_target_save;
	private TextView tv_recovery_default;
	private String target;

	public SportTargetActivity() {
		super(R.layout.act_sport_target);
	}

	@Override
	public void findIds() {
		et_sport_target = (EditText) findViewById(R.id.et_sport_target);
		tv_sport_target_save = (TextView) findViewById(R.id.tv_sport_target_save);
		tv_recovery_default = (TextView) findViewById(R.id.tv_recovery_default);

	}

	@Override
	public void initViews() {
		title = new CommonTitleBar(this);
		title.setTitle("设置运动目标步数");
		et_sport_target.setOnClickListener(this);
		tv_sport_target_save.setOnClickListener(this);
		tv_recovery_default.setOnClickListener(this);

		// Relies on getIntentData having already stored a non-null extra. The box is only filled
		// when that extra is non-empty.
		if (!target.isEmpty() && !target.toString().equals("")) {
			et_sport_target.setText(target);
		}
		// Puts the cursor after the last character so that typing extends the value.
		et_sport_target.setSelection(et_sport_target.getText().length());
	}

	@Override
	public void getIntentData() {
		target = getIntent().getStringExtra("data");
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_suport_target" == result.getRequest_code()) {
			showToast("设置成功");
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_sport_target:
			et_sport_target.setSelection(et_sport_target.getText().length());
			break;
		case R.id.tv_sport_target_save:
			// Empty input only shows a toast; otherwise the trimmed text is sent as the new
			// target.
			if (!et_sport_target.getText().toString().isEmpty()
					&& !et_sport_target.getText().toString().equals("")) {
				ProtocolBill.getInstance().addTarget(this, this,
						getNowUser().getUserid(),
						et_sport_target.getText().toString().trim());
			} else {
				showToast("请输入目标值");
			}
			break;
		case R.id.tv_recovery_default:
			// The default is sent at once and shown in the box as well, so the screen closes on
			// success like a normal save.
			ProtocolBill.getInstance().addTarget(this, this,
					getNowUser().getUserid(), "8000");
			et_sport_target.setText("8000");
			et_sport_target.setSelection(et_sport_target.getText().length());
			break;
		case R.id.tv_left:
			// Hides the keyboard tied to the edit box's window before closing.
			hideKeyboard();
			this.finish();
			break;
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) SportTargetActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_sport_target.getWindowToken(), 0);
	}
}
