/*
 * Edits the "other" record entry for the current user, chosen by its own fixed indicator id, using
 * the same act_medical_history layout as the medical-history editor. initViews asks for the latest
 * records, and onTaskSuccess prefills the box from the record with this id. Saving submits the
 * text under that id, and the screen finishes when the server confirms.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

import java.util.ArrayList;

/**
 * 描述: 填写 其他 指标 的信息.
 */
public class OtherActivity extends BaseProtocolActivity {

    /**
     * Fixed id that both picks the record to prefill and tags the saved text.
     */
    private final String indicatorsid = "55b1f5d80fa61dd616d8c0e1";
    protected CommonTitleBar title;
    private EditText et;
    private UserModel user;

    public OtherActivity() {
        super(R.layout.act_medical_history);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_submit_record".equals(result.getRequest_code())) {
            hideKeyboard();
            finish();
        } else if ("rq_get_record".equals(result.getRequest_code())) {
            // The first record whose id matches fills the box; with no match or no records the box
            // is left unchanged.
            ArrayList<RecordCompleteModel> indicators = (ArrayList<RecordCompleteModel>) result.getResult();
            if (indicators != null && indicators.size() != 0) {
                for (int i = 0; i < indicators.size(); i++) {
                    if (indicatorsid.equals(indicators.get(i).getIndicatorsid())) {
                        et.setText(indicators.get(i).getIndicatorsdata());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void findIds() {
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_other);
        title.getRight().setText(getResources().getString(R.string.ui_save));
        // Reuses the medical-history layout, so the text box keeps that layout's id.
        et = (EditText) findViewById(R.id.et_medical_history);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        title.getLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        et.setSelection(et.getText().length());
        title.getRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text shows tip_data instead; accepted text is sent
                // untrimmed.
                if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                    ProtocolBill.getInstance().submitRecordInfo(OtherActivity.this, OtherActivity.this, user.getUserid(), indicatorsid, et.getText().toString(), null, null, null);
                } else {
                    showToast(R.string.tip_data);
                }
            }
        });
        // Only starts the fetch; prefilling waits for the reply in onTaskSuccess.
        ProtocolBill.getInstance().getLatestRecordInfo(this, OtherActivity.this, user.getUserid());
    }

    /**
     * Hides the keyboard before the editor finishes, both on back and after a save.
     */
    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
