/*
 * Edits a free-text remark. The previous text arrives as the serializable extra "data" and is
 * prefilled with the cursor at the end. The title bar's right button returns the text under "data"
 * with RESULT_OK. The left button finishes without setting a result, so the caller gets
 * RESULT_CANCELED. Both buttons hide the soft keyboard before closing.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

public class BPRemarkActivity extends BaseProtocolActivity implements
		android.view.View.OnClickListener {
	private EditText et_remark;
	String Historyremark;
	/**
	 * Declared here, this field hides the inherited title; initViews builds it with this screen's
	 * own left and right handlers.
	 */
	protected CommonTitleBar title;

	public BPRemarkActivity() {
		super(R.layout.act_remark);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// Null when the caller passed no remark, and then the field starts empty.
		Historyremark = (String) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		et_remark = (EditText) findViewById(R.id.et_remark);
	}

	@Override
	public void initViews() {
		title = new CommonTitleBar(BPRemarkActivity.this);
		title.setTitle(getResources().getString(R.string.ui_record_remark));
		title.getLeft().setOnClickListener(BPRemarkActivity.this);
		title.getRight().setText(
				getResources().getString(R.string.ui_doctor_info_confirm));
		title.getRight().setOnClickListener(BPRemarkActivity.this);
		if (Historyremark != null) {
			et_remark.setText(Historyremark);
			// Places the cursor after the prefilled text so typing continues at the end.
			et_remark.setSelection(et_remark.length());
		}

	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit field's window token; it runs before finish so the keyboard does not stay
		// on screen over the previous activity.
		imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			hideKeyboard();
			finish();
			break;

		case R.id.tv_right:
			hideKeyboard();
			Intent intent = new Intent();
			// The text is returned even when empty, so confirming an empty field clears the
			// caller's remark.
			intent.putExtra("data", et_remark.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {

	}
}
