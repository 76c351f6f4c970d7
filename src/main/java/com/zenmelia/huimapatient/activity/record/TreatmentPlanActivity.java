/*
 * Shows the server's treatment plan list for single selection and returns the choice to the
 * caller. getIntentData reads a previously chosen plan name. When the list reply arrives,
 * onTaskSuccess marks the item with that name as selected before building the adapter. Each tap
 * clears all marks and selects one row. The confirm button collects the selected models, sets them
 * as the result, submits the plan's name and key to the record service and finishes.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SymptomsAdapter;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

import java.util.ArrayList;

// 现诊治疗方案
public class TreatmentPlanActivity extends BaseProtocolActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView lv_index;

    private UserModel user;

    private SymptomsAdapter adapter_treatmentplan;

    private ArrayList<SymptomModel> list_treatmentplan;
    /**
     * Plan name passed in as "data"; null means nothing is preselected.
     */
    private String tv_treatmentplan = null;
    /**
     * Copied from the confirmed selection; of these, only infoname and acskey are sent by
     * submitRecordInfo3.
     */
    private String acskey = null;
    private String infodiff = null;
    private String infoname = null;
    private String infotype = null;

    public TreatmentPlanActivity() {
        super(R.layout.act_treatment_plan);
    }

    @Override
    public void findIds() {
        lv_index = (ListView) findViewById(R.id.lv_index);
        lv_index.setFastScrollEnabled(true);
        title = new CommonTitleBar(this);
        title.setTitle(getResources().getString(R.string.ui_record_treatment_plan));
        title.getRight().setText(getResources().getString(R.string.ui_doctor_info_confirm));

    }

    @Override
    public void initViews() {
        user = getNowUser();
        lv_index.setOnItemClickListener(this);
        title.getRight().setOnClickListener(this);
        // Created before the request, so the confirm handler finds an empty list rather than null
        // if it is tapped before the reply arrives.
        list_treatmentplan = new ArrayList<SymptomModel>();
        ProtocolBill.getInstance().getPresenttreatmentList(this, this);
    }

    @Override
    public void getIntentData() {
        tv_treatmentplan = (String) getIntent().getSerializableExtra("data");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            Intent intent = new Intent();
            ArrayList<SymptomModel> list_treatmentplanB = new ArrayList<SymptomModel>();
            for (SymptomModel model : list_treatmentplan) {
                if (model.isSelected()) {
                    list_treatmentplanB.add(model);
                }
            }
            // With nothing selected the screen stays open and no result is set.
            if (list_treatmentplanB.size() == 0) {
                showToast("请选择治疗方案");
            } else {
                intent.putExtra("data", list_treatmentplanB);
                setResult(RESULT_OK, intent);
                // The fields start null and are filled only while all four are empty, so the first
                // selected model with any non-empty value supplies them and later ones are
                // ignored.
                for (int i = 0; i < list_treatmentplanB.size(); i++) {
                    if (TextUtils.isEmpty(acskey) && TextUtils.isEmpty(infodiff) && TextUtils.isEmpty(infoname) && TextUtils.isEmpty(infotype)) {
                        acskey = list_treatmentplanB.get(i).getAcskey();
                        infodiff = list_treatmentplanB.get(i).getInfodiff();
                        infoname = list_treatmentplanB.get(i).getInfoname();
                        infotype = list_treatmentplanB.get(i).getInfotype();

                    }
                }
                ProtocolBill.getInstance().submitRecordInfo3(this, this, user.getUserid(),
                        "5593628d0fa65ef0754c8cfa", infoname, acskey, "", "");
                finish();
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps at most one row selected: every mark is cleared before the tapped row is set.
        for (int k = 0; k < list_treatmentplan.size(); k++) {
            list_treatmentplan.get(k).setSelected(false);
        }
        list_treatmentplan.get(position).setSelected(true);
        adapter_treatmentplan.notifyDataSetChanged();


    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_get_treatmentlist".equals(result.getRequest_code())) {
            ArrayList<SymptomModel> datas = (ArrayList<SymptomModel>) result.getResult();
            //现诊治疗方案
            if (tv_treatmentplan != null) {
                // Marks each row whose name equals the passed-in plan and clears the others; with
                // no passed-in name the flags are left as received.
                for (int i = 0; i < datas.size(); i++) {
                    if (tv_treatmentplan.equals(datas.get(i).getInfoname().toString())) {
                        datas.get(i).setSelected(true);

                    } else {
                        datas.get(i).setSelected(false);
                    }
                }

            }

            // Appends to the existing list and builds a fresh adapter over it, so a second reply
            // would add its rows after the first.
            list_treatmentplan.addAll(datas);
            adapter_treatmentplan = new SymptomsAdapter(this, list_treatmentplan);
            lv_index.setAdapter(adapter_treatmentplan);

        }
    }

}
