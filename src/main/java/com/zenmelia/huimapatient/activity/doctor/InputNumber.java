/*
 * Edits the phone number used to answer calls: the screen shows the number passed in the "data"
 * extra, and the title's right button validates the text and returns it to the caller under
 * "phonenum" with RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.StringUtil;

public class InputNumber extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {
	private EditText et_add_remarks;
	private String phon;

	public InputNumber() {
		super(R.layout.act_input_number);
	}

	@Override
	public void findIds() {
		et_add_remarks = (EditText) findViewById(R.id.et_add_remarks);
		initTitle("修改接听电话");
		title.getRight().setText("保存");
		title.getRight().setOnClickListener(this);
		phon = getIntent().getStringExtra("data");
	}

	@Override
	public void initViews() {
		if (phon != null) {
			et_add_remarks.setText(phon);
		}
		// Puts the cursor after the last character; with no extra the length is 0 and the cursor
		// sits at the start.
		et_add_remarks.setSelection(et_add_remarks.length());
	}

	@Override
	public void onTaskSuccess(BaseModel bm) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// Needs non-blank text of exactly 11 characters, counted before trimming, which
			// StringUtil.isNO must then accept; a 10-digit entry gets the rule toast, while an
			// 11-character entry that isNO rejects gets the wrong-number toast.
			if (!TextUtils.isEmpty(et_add_remarks.getText().toString().trim())
					&& et_add_remarks.getText().toString().length() == 11) {
				if (!StringUtil.isNO(et_add_remarks.getText().toString())) {
					showToast(R.string.tip_phone_wrong);
					return;
				}
				hideKeyboard();
				Intent intent = new Intent();
				intent.putExtra("phonenum", et_add_remarks.getText().toString()
						.trim());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast(R.string.tip_phone_rule);
			}
			break;
		default:
			break;
		}
	}
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
	}

	@Override
	public void onTaskFail(BaseModel bm) {
	}

}
