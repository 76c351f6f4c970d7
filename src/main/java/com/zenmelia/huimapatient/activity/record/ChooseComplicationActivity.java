/*
 * Shows the complication symptoms loaded from the server as a multi-select list and returns the
 * chosen names to the caller. Names passed in under "data" as a comma-separated string are
 * preselected once the list arrives. Tapping the entry named "无" leaves it as the only selected
 * entry, and tapping any other entry deselects "无". Confirming joins the selected names with
 * commas, submits them through ProtocolBill, and returns the same string to the caller before the
 * server replies.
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

public class ChooseComplicationActivity extends BaseProtocolActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView lv_index;
    private ArrayList<SymptomModel> list_bingfa;
    private SymptomsAdapter adapter_cometer;
    private UserModel user;
    /**
     * Holds the acskey of the first selected symptom; the three info fields build up comma-joined
     * values across all selected symptoms.
     */
    private String acskey = null;
    private String infodiff = null;
    private String infoname = null;
    private String infotype = null;
    /**
     * Comma-separated names from the caller, used only to preselect list entries; null leaves each
     * entry's selected flag as the server returned it.
     */
    String tv_bingfa = null;


    public ChooseComplicationActivity() {
        super(R.layout.act_choose_now);
    }

    @Override
    public void findIds() {
        lv_index = (ListView) findViewById(R.id.lv_index);
        lv_index.setFastScrollEnabled(true);
    }

    @Override
    public void getIntentData() {
        tv_bingfa = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        user = this.getNowUser();
        lv_index.setOnItemClickListener(this);
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_bingfa);
        title.getRight().setText(getResources().getString(R.string.ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        list_bingfa = new ArrayList<>();
        // The list arrives asynchronously in onTaskSuccess, which also creates adapter_cometer, so
        // rows exist only after that reply.
        ProtocolBill.getInstance().getConSymptomsList(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                ArrayList<SymptomModel> list = new ArrayList<SymptomModel>();
                for (SymptomModel model : list_bingfa) {
                    if (model.isSelected()) {
                        list.add(model);
                    }
                }
                // Confirm needs at least one selected symptom; otherwise a toast asks for a choice
                // and the screen stays open.
                if (list.size() == 0) {
                    showToast("请选择您的并发症状");
                } else {
                    // The first pass, when all four fields are still empty, takes that symptom's
                    // acskey and starts each string; each later pass appends, so names A and B
                    // give "A,B,".
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(acskey)
                                && TextUtils.isEmpty(infodiff)
                                && TextUtils.isEmpty(infoname)
                                && TextUtils.isEmpty(infotype)) {
                            acskey = list.get(i).getAcskey();
                            infodiff = list.get(i).getInfodiff() + ",";
                            infoname = list.get(i).getInfoname() + ",";
                            infotype = list.get(i).getInfotype() + ",";
                        } else {
                            infodiff = infodiff + list.get(i).getInfodiff() + ",";
                            infoname = infoname + list.get(i).getInfoname() + ",";
                            infotype = infotype + list.get(i).getInfotype() + ",";
                        }
                    }

                    if (!TextUtils.isEmpty(infodiff)
                            && !TextUtils.isEmpty(infoname)
                            && !TextUtils.isEmpty(infotype)) {
                        // Drops the trailing comma, turning "A,B," into "A,B".
                        infodiff = infodiff.substring(0, infodiff.length() - 1);
                        infoname = infoname.substring(0, infoname.length() - 1);
                        infotype = infotype.substring(0, infotype.length() - 1);
                    }
                    // Submits the joined names with a fixed indicator id and the first symptom's
                    // acskey, then returns the names under "data" and finishes without waiting for
                    // the reply.
                    ProtocolBill.getInstance().submitRecordInfo3(this, this, user.getUserid(), "M0000000000017", infoname, acskey, "", "");
                    intent.putExtra("data", infoname);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The loop clears every entry and sets the tapped one again on each pass, so "无" ends up
        // as the only selection.
        if (list_bingfa.get(position).getInfoname().equals("无")) {
            for (int i = 0; i < list_bingfa.size(); i++) {
                list_bingfa.get(i).setSelected(false);
                list_bingfa.get(position).setSelected(true);
            }
        } else {
            // Any other tap first clears "无", then toggles the tapped entry, so several ordinary
            // symptoms can be selected together.
            for (int i = 0; i < list_bingfa.size(); i++) {
                if (list_bingfa.get(i).getInfoname().equals("无")) {
                    list_bingfa.get(i).setSelected(false);
                }
            }
            if (list_bingfa.get(position).isSelected()) {
                list_bingfa.get(position).setSelected(false);
            } else {
                list_bingfa.get(position).setSelected(true);
            }

        }
        adapter_cometer.notifyDataSetChanged();
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_get_consymptoms".equals(model
                .getRequest_code())) {
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) model.getResult();
            // Matching compares whole comma-separated entries, so only names listed in tv_bingfa
            // are preselected.
            if (tv_bingfa!=null) {
                for (int i = 0; i < list.size(); i++) {
                    if (("," + tv_bingfa + ",").contains("," + list.get(i).getInfoname().toString() + ",")) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }

                }
            }

            // Appends the loaded symptoms and builds a new adapter over list_bingfa, which
            // onItemClick and confirm both read.
            list_bingfa.addAll(list);
            adapter_cometer = new SymptomsAdapter(
                    ChooseComplicationActivity.this, list_bingfa);
            lv_index.setAdapter(adapter_cometer);
        }
    }
}
