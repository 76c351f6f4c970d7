/*
 * Edits a remark handed in as serializable extra "data" and returns it to the caller instead of
 * storing it. Saving puts the trimmed text under "record_edit_remark" with RESULT_OK and closes
 * the screen. findIds fills the field, and initViews then moves the cursor to the end.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.net.BaseModel;

/**
 * 添加体征备注信息
 * 
 */
public class RecordEditRemarksActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

	private EditText et_add_remarks;

	public RecordEditRemarksActivity() {
		super(R.layout.act_add_remarks);
	}

	@Override
	public void findIds() {
		et_add_remarks = (EditText) findViewById(R.id.et_add_remarks);
		String remrks = (String) getIntent().getSerializableExtra("data");
		et_add_remarks.setText(remrks);
		initTitle(R.string.ui_title_add_remarks);
		title.getRight().setText("保存");
		title.getRight().setOnClickListener(this);
	}

	@Override
	public void initViews(){
		// Places the caret after the pre-filled text so typing continues from the end.
		et_add_remarks.setSelection(et_add_remarks.getText().length());
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		
	}

	@Override
	public void onTaskFail(BaseModel model){

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right: // 保存
			Intent intent = new Intent();
			// The text is trimmed, so "  high after lunch " comes back as "high after lunch", and
			// blank input comes back as an empty string.
			intent.putExtra("record_edit_remark", et_add_remarks.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break; 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning RESULT_OK for request 100 passes RESULT_OK up and closes this
		// screen too.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
