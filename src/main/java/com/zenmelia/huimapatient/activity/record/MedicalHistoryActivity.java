/*
 * Edits one free-text record entry for the current user, chosen by a fixed indicator id. initViews
 * asks for the user's latest records, and onTaskSuccess fills the text box from the record whose
 * id matches. The save button submits the text under the same id, and the screen closes once the
 * server confirms. Both replies arrive through onTaskSuccess and are told apart by request code.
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
 * 描述: 填写病历 or 指标 的信息.
 */
public class MedicalHistoryActivity extends BaseProtocolActivity {

    /**
     * Fixed id that both picks the record used to prefill the box and tags the text when it is
     * saved.
     */
    private final String indicatorsid = "559360d00fa6d1243979546c";
    protected CommonTitleBar title;
    private EditText et;
    private UserModel user;

    public MedicalHistoryActivity() {
        super(R.layout.act_medical_history);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_submit_record".equals(result.getRequest_code())) {
            hideKeyboard();
            finish();
        } else if ("rq_get_record".equals(result.getRequest_code())) {
            // Stops at the first record with a matching id; if the list is null, empty or has no
            // match, the box keeps what it holds.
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
        // Builds the title bar in findIds so initViews can attach listeners to its left and right
        // views.
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_medical_history);
        title.getRight().setText(getResources().getString(R.string.ui_save));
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
        // Puts the cursor at the end of the current text; the server's text has not arrived yet at
        // this point.
        et.setSelection(et.getText().length());
        title.getRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input is refused with a tip, but accepted input is sent
                // untrimmed.
                if (!TextUtils.isEmpty(et.getText().toString().trim())) {
                    ProtocolBill.getInstance().submitRecordInfo(MedicalHistoryActivity.this, MedicalHistoryActivity.this, user.getUserid(), indicatorsid, et.getText().toString(), null, null, null);
                } else {
                    showToast(R.string.tip_remark);
                }
            }
        });
        // Only starts the request; the box is filled later, when the reply reaches onTaskSuccess.
        ProtocolBill.getInstance().getLatestRecordInfo(this, MedicalHistoryActivity.this, user.getUserid());
    }

    /**
     * Called before each finish so the soft keyboard does not stay on screen after the editor
     * closes.
     */
    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
