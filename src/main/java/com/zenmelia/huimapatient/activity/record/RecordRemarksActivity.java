/*
 * Edits a remark kept in SPUtil under "key_add_record_remarks" instead of one passed through the
 * intent. The stored text is shown on open, and saving writes the trimmed text back under the same
 * key and closes without setting a result, so the value stays between openings.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.SPUtil;

/**
 * 添加体征备注信息
 *
 *
 */
public class RecordRemarksActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

	private EditText et_add_remarks;

	public RecordRemarksActivity() {
		super(R.layout.act_add_remarks);
	}

	@Override
	public void findIds() {
		et_add_remarks = (EditText) findViewById(R.id.et_add_remarks);
		// The same key is written in onClick, so the field shows the last saved remark.
		et_add_remarks.setText(SPUtil.getString("key_add_record_remarks"));

		initTitle(R.string.ui_title_add_remarks);
		title.getRight().setText("保存");
		title.getRight().setOnClickListener(this);
	}

	@Override
	public void initViews(){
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
			// Trimmed before saving; blank input stores an empty string and so clears the earlier
			// remark.
			SPUtil.saveString("key_add_record_remarks", et_add_remarks.getText().toString().trim());
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning RESULT_OK for request 100 passes RESULT_OK up and closes this
		// screen as well.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

}
