/*
 * Lets the user enter a text remark and upload it as a record under a fixed indicator id.
 * initViews requests the current user's latest record info. When that list returns, onTaskSuccess
 * copies the value of the first entry with this indicator id into the edit box. Saving submits the
 * text, and the submit response shows a toast, hides the keyboard and closes the screen.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

public class RemarkActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private EditText et_remark;
    private TextView tv_save;
    private UserModel user;
    /**
     * This indicator id tags remark entries both when reading the latest records and when
     * submitting a new one.
     */
    private final String indicatorsid = "M0000000000100";


    public RemarkActivity() {
        super(R.layout.act_record_remark);
    }

    @Override
    public void onTaskSuccess(BaseModel rdata) {
        if ("rq_submit_record".equals(rdata.getRequest_code())) {
            showToast("上传成功");
            hideKeyboard();
            finish();
        } else if ("rq_get_record".equals(rdata.getRequest_code())) {
            ArrayList<RecordCompleteModel> models = (ArrayList<RecordCompleteModel>) rdata.getResult();
            // A null or empty list leaves the edit box unchanged.
            if (models == null || models.size() == 0) {
                return;
            }
            for (int i = 0; i < models.size(); i++) {
                // The loop stops at the first matching entry, so a later entry with the same id is
                // ignored.
                if (indicatorsid.equals(models.get(i).getIndicatorsid())) {
                    et_remark.setText(models.get(i).getIndicatorsdata());
                    return;
                }
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_remark.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_save:
                // Only the trimmed text is checked, but the untrimmed text is sent, so "  note "
                // is uploaded with its spaces. The last three submit arguments are passed as null.
                if (!TextUtils.isEmpty(et_remark.getText().toString().trim())) {
                    ProtocolBill.getInstance().submitRecordInfo(this, this, user.getUserid(), indicatorsid, et_remark.getText().toString(), null, null, null);
                } else {
                    showToast(R.string.tip_remark);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_record_remark);
        title.getLeft().setOnClickListener(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void initViews() {
        tv_save.setOnClickListener(this);
        // user is set here and later read by the save branch of onClick for its user id.
        user = getNowUser();
        ProtocolBill.getInstance().getLatestRecordInfo(this, this, user.getUserid());
    }

}
