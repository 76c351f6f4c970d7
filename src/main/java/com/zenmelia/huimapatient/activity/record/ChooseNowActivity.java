/*
 * Shows the current-symptom list fetched from the server, lets the user tick entries, and on
 * confirm saves the selection as a record and returns the chosen names. The "data" extra, a
 * comma-separated list of names, preselects matching entries when the list arrives in
 * onTaskSuccess. onItemClick keeps the entry named "无" apart from all others. The title bar's
 * right button collects the ticked entries, submits them and finishes with the names in the "data"
 * result extra.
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

public class ChooseNowActivity extends BaseProtocolActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private UserModel user;
    private ListView lv_index;
    private SymptomsAdapter adapter_cometer;
    private ArrayList<SymptomModel> list_now;
    /**
     * Filled on confirm: acskey is taken from the first ticked symptom only, while the three info
     * strings gather every ticked symptom, joined by commas.
     */
    private String acskey=null;
    private String infodiff=null;
    private String infoname=null;
    private String infotype=null;
    /**
     * Names passed in by the caller, comma-separated; when null, the selection flags are kept as
     * the server returned them.
     */
    String tv_now=null;
    public ChooseNowActivity() {
        super(R.layout.act_choose_now);
    }

    @Override
    public void findIds() {
        lv_index = (ListView) findViewById(R.id.lv_index);
        lv_index.setFastScrollEnabled(true);
    }

    @Override
    public void getIntentData() {
        tv_now=(String)this.getIntent().getSerializableExtra("data");

    }

    @Override
    public void initViews() {
        user = getNowUser();
        lv_index.setOnItemClickListener(this);
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_choose_now);
        title.getRight().setText(getResources().getString(R.string.ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        // Starts empty; onTaskSuccess fills it and creates the adapter that onItemClick refreshes.
        list_now = new ArrayList<SymptomModel>();
        ProtocolBill.getInstance().getCurSymptomsList(this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                ArrayList<SymptomModel> listtemp = new ArrayList<SymptomModel>();
                for (SymptomModel symptomModel : list_now) {
                    if (symptomModel.isSelected()) {
                        listtemp.add(symptomModel);
                    }
                }
                // Confirming with nothing ticked stops here with a message and keeps the screen
                // open.
                if (listtemp.size() == 0) {
                    showToast("请选择您的目前症状");
                    return;
                } else {
                    for (int i = 0; i < listtemp.size(); i++) {
                        // The fields are all empty only on the first pass, which also stores that
                        // symptom's acskey. Later passes append, so ticking A and B gives infoname
                        // "A,B," before the trailing comma is cut.
                        if (TextUtils.isEmpty(acskey)&&TextUtils.isEmpty(infodiff)&&TextUtils.isEmpty(infoname)&&TextUtils.isEmpty(infotype)){
                            acskey=listtemp.get(i).getAcskey();
                            infodiff=listtemp.get(i).getInfodiff()+",";
                            infoname=listtemp.get(i).getInfoname()+",";
                            infotype=listtemp.get(i).getInfotype()+",";
                        }else {
                            infodiff=infodiff+listtemp.get(i).getInfodiff()+",";
                            infoname=infoname+listtemp.get(i).getInfoname()+",";
                            infotype=infotype+listtemp.get(i).getInfotype()+",";
                        }

                    }
                    // 去掉末尾的逗号
                    if(!TextUtils.isEmpty(infodiff)&&!TextUtils.isEmpty(infoname)&&!TextUtils.isEmpty(infotype)){
                        infodiff=infodiff.substring(0,infodiff.length()-1);
                        infoname=infoname.substring(0,infoname.length()-1);
                        infotype=infotype.substring(0,infotype.length()-1);
                    }
                }

                // Saves under the fixed record id with the joined names and the first symptom's
                // acskey. It then returns the names to the caller and finishes without waiting for
                // the server's reply.
                ProtocolBill.getInstance().submitRecordInfo3(this, this, user.getUserid(), "M0000000000015", infoname, acskey, "", "");
                intent.putExtra("data", infoname);
                setResult(RESULT_OK, intent);
                finish();
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View Item, int psotion, long l) {
        // Tapping "无" clears every entry and leaves only that one ticked.
        if (list_now.get(psotion).getInfoname().equals("无")) {
            for (int i = 0; i < list_now.size(); i++) {
                list_now.get(i).setSelected(false);
                list_now.get(psotion).setSelected(true);
            }
        } else {
            // Tapping any other entry unticks "无" and toggles the tapped one, so several symptoms
            // can be ticked together.
            for (int j = 0; j < list_now.size(); j++) {
                if ((list_now.get(j).getInfoname().equals("无"))) {
                    list_now.get(j).setSelected(false);
                }
            }
            if (list_now.get(psotion).isSelected()) {
                list_now.get(psotion).setSelected(false);
            } else {
                list_now.get(psotion).setSelected(true);
            }
        }
        adapter_cometer.notifyDataSetChanged();
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_cursymptoms".equals(bm.getRequest_code())) {
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) bm.getResult();
            // Matching is by whole comma-separated name, so only names listed in tv_now are
            // selected.
            if (tv_now!=null){
                for (int i = 0; i < list.size(); i++) {
                    // For example, tv_now "A,BC" becomes ",A,BC,", which contains ",BC," but not
                    // ",B,", so an entry named B stays unticked.
                    if (("," + tv_now + ",").contains("," + list.get(i).getInfoname().toString() + ",")){
                        list.get(i).setSelected(true);
                    }else {
                        list.get(i).setSelected(false);
                    }
                }
            }

            // The fetched items go into list_now, which the new adapter shows and onItemClick and
            // the confirm button read.
            list_now.addAll(list);
            adapter_cometer = new SymptomsAdapter(ChooseNowActivity.this, list_now);
            lv_index.setAdapter(adapter_cometer);
        }
    }
}
