/*
 * Lets the user pick several entries from a list loaded from the server (the empty-confirm prompt
 * asks for combined diseases) and returns them as one comma-joined string. initViews starts the
 * list request. onTaskSuccess restores the earlier choice from the "data" text that getIntentData
 * keeps, and binds list_hebing to the adapter. Row taps toggle flags on those shared models, and
 * the row named "无" is kept exclusive of all others. Confirm joins the selected names, submits
 * them for the current user, and hands the same string back to the caller under "data".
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
import java.util.Arrays;

public class ChooseHeBingActivity extends BaseProtocolActivity implements View
        .OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_index;
    /**
     * Shared by onTaskSuccess, onItemClick and onClick; taps index it by position, so its order
     * must match the adapter's rows.
     */
    private ArrayList<SymptomModel> list_hebing;
    private SymptomsAdapter adapter_cometer;
    private UserModel user;
    /**
     * These fields accumulate values on confirm: acskey comes from the first selected item only,
     * while the other three collect each selected item's value with commas between them.
     */
    private String acskey = null;
    private String infodiff = null;
    private String infoname = null;
    private String infotype = null;
    /**
     * Comma-joined names from the caller, or null when no extra was passed.
     */
    String tv_hebing=null;
    public ChooseHeBingActivity() {
        super(R.layout.act_choose_now);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_condisease".equals(bm.getRequest_code())) {
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) bm.getResult();
            for (int i = 0; i < list.size(); i++) {
                // Preselect rows whose name occurs in the incoming string. That string has the
                // same comma-joined form this screen returns, so a previous choice is restored.
                // Names are matched whole against the comma-separated parts; without a string the
                // flags stay as delivered.
                if(tv_hebing!=null){
                    if(Arrays.asList(tv_hebing.split(",")).contains(list.get(i).getInfoname().toString())){
                        list.get(i).setSelected(true);

                    }else {
                        list.get(i).setSelected(false);
                    }
                }
            }
            // Rows are appended to whatever list_hebing already held, and the adapter is only
            // created here, once data exists.
            list_hebing.addAll(list);
            adapter_cometer = new SymptomsAdapter(this, list_hebing);
            lv_index.setAdapter(adapter_cometer);
        }
    }

    @Override
    public void findIds() {
        lv_index = (ListView) findViewById(R.id.lv_index);
        lv_index.setFastScrollEnabled(true);
    }

    @Override
    public void getIntentData() {
        tv_hebing = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        user = getNowUser();
        lv_index.setOnItemClickListener(this);
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_hebing);
        title.getRight().setText(getResources().getString(R.string
                .ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        list_hebing = new ArrayList<>();
        ProtocolBill.getInstance().getConDiseaseList(this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                ArrayList<SymptomModel> list = new ArrayList<SymptomModel>();
                for (SymptomModel model : list_hebing) {
                    if (model.isSelected()) {
                        list.add(model);
                    }
                }
                // With no selection, only a toast is shown; the screen stays open and sets no
                // result.
                if (list.size() == 0) {
                    showToast("请选择您的合并疾病");
                } else {
                    // The first item starts each string and later items append to it, each
                    // followed by a comma. For example, selecting A and then B gives infoname "A,"
                    // and then "A,B,", which is trimmed below to "A,B". The first branch relies on
                    // all four fields still being empty, which holds on the first successful
                    // confirm.
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(acskey) && TextUtils.isEmpty(infodiff) &&
                                TextUtils.isEmpty(infoname) && TextUtils.isEmpty(infotype)) {
                            acskey = list.get(i).getAcskey();
                            infodiff = list.get(i).getInfodiff()+",";
                            infoname = list.get(i).getInfoname()+",";
                            infotype = list.get(i).getInfotype()+",";
                        }else{
                            infodiff = infodiff + list.get(i).getInfodiff()+",";
                            infoname = infoname + list.get(i).getInfoname()+",";
                            infotype = infotype + list.get(i).getInfotype()+",";
                        }
                    }
                    // drop the trailing separator
                    if(!TextUtils.isEmpty(infodiff)&& !TextUtils.isEmpty(infoname)
                            && !TextUtils.isEmpty(infotype)){
                            // Each item adds exactly one comma, so cutting one character leaves
                            // commas only between items; the guard skips the cut when any string
                            // is empty or null.
                            infodiff = infodiff.substring(0, infodiff.length() - 1);
                            infoname =  infoname.substring(0, infoname.length() - 1);
                            infotype =  infotype.substring(0, infotype.length() - 1);
                    }

                    // Only the joined names and the first item's key are submitted. The returned
                    // names use the same comma form that onTaskSuccess splits, so passing them
                    // back in as "data" restores this choice.
                    ProtocolBill.getInstance().submitRecordInfo3(this, this, user
                            .getUserid(), "M0000000000019", infoname, acskey
                            , "", "");
                    intent.putExtra("data", infoname);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Tapping the row named "无" clears every row and selects only that one; it stays selected
        // on a repeat tap rather than toggling off.
        if (list_hebing.get(position).getInfoname().equals("无")) {
            for (int i = 0; i < list_hebing.size(); i++) {
                list_hebing.get(i).setSelected(false);
                // This runs on each pass, but only the end state matters: after the loop, the
                // tapped row is the sole selection.
                list_hebing.get(position).setSelected(true);
            }
        } else {
            // Tapping any other row first clears "无" and then toggles the tapped row, so several
            // other rows can be selected together.
            for (int i = 0; i < list_hebing.size(); i++) {
                if (list_hebing.get(i).getInfoname().equals("无")) {
                    list_hebing.get(i).setSelected(false);
                }
            }
            if (list_hebing.get(position).isSelected()) {
                list_hebing.get(position).setSelected(false);
            } else {
                list_hebing.get(position).setSelected(true);
            }
        }
        // Redraws the rows from the changed flags.
        adapter_cometer.notifyDataSetChanged();
    }
}
