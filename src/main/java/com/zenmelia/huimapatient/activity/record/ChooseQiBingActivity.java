/*
 * Lets the user pick onset symptoms from a list loaded from the server, restores earlier choices
 * passed in as a comma-separated "data" extra, and returns the new choice. initViews requests the
 * list, and onTaskSuccess fills list_qibing and only then creates the adapter. onItemClick toggles
 * the selection flags on the shared SymptomModel objects. The title bar's right button collects
 * the flagged items, joins them into comma-separated strings, submits them through
 * submitRecordInfo3 and returns the joined names as the result.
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

public class ChooseQiBingActivity extends BaseProtocolActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_index;
    private SymptomsAdapter adapter_cometer;
    /**
     * Backs the adapter, so the selection flags changed in onItemClick are the same ones read in
     * onClick and drawn by the list.
     */
    private ArrayList<SymptomModel> list_qibing;
    private UserModel user;

    /**
     * Comma-separated names from the caller; when null, the loaded models keep whatever selection
     * state the server result gave them.
     */
    String tv_qibing = null;
    /**
     * Taken from the first selected item only; the other three collect every selected item, each
     * followed by a comma.
     */
    private String acskey = null;
    private String infodiff = null;
    private String infoname = null;
    private String infotype = null;

    public ChooseQiBingActivity() {
        super(R.layout.act_choose_qibing);
    }

    @Override
    public void findIds() {
        lv_index = (ListView) findViewById(R.id.lv_index);
        lv_index.setFastScrollEnabled(true);
    }

    @Override
    public void getIntentData() {
        tv_qibing = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        user = getNowUser();
        lv_index.setOnItemClickListener(this);
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_choose_qibing);
        title.getRight().setText(
                getResources().getString(R.string.ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        list_qibing = new ArrayList<>();
        // This activity is both the context and the callback; the list arrives in onTaskSuccess
        // under its request code.
        ProtocolBill.getInstance().getOnsetSymptomsList(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                ArrayList<SymptomModel> dataList = new ArrayList<>();
                for (SymptomModel life : list_qibing) {
                    if (life.isSelected()) {
                        dataList.add(life);
                    }
                }
                if (dataList.size() == 0) {
                    showToast("请选择您的起病症状");
                } else {
                    // 将所选症状拼接为逗号分隔的字符串
                    for (int i = 0; i < dataList.size(); i++) {
                        // All four strings empty means nothing has been appended yet, so the first
                        // item starts them. For example, selected names A and B build infoname
                        // "A," and then "A,B,".
                        if (TextUtils.isEmpty(acskey) && TextUtils.isEmpty(infodiff)
                                && TextUtils.isEmpty(infoname) && TextUtils.isEmpty(infotype)) {
                            acskey = dataList.get(i).getAcskey();
                            infodiff = dataList.get(i).getInfodiff() + ",";
                            infoname = dataList.get(i).getInfoname() + ",";
                            infotype = dataList.get(i).getInfotype() + ",";
                        } else {
                            infodiff += dataList.get(i).getInfodiff() + ",";
                            infoname += dataList.get(i).getInfoname() + ",";
                            infotype += dataList.get(i).getInfotype() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(infodiff) && !TextUtils.isEmpty(infoname)
                            && !TextUtils.isEmpty(infotype)) {
                        // Drops the trailing comma, so "A,B," becomes "A,B".
                        infodiff = infodiff.substring(0, infodiff.length() - 1);
                        infoname = infoname.substring(0, infoname.length() - 1);
                        infotype = infotype.substring(0, infotype.length() - 1);
                    }
                    // Only the joined names and the first acskey go into this request, with two
                    // empty strings.
                    ProtocolBill.getInstance().submitRecordInfo3(this, this, user.getUserid(),
                            "M0000000000013", infoname, acskey, "", "");
                    // Returns the same comma string the caller can pass back as "data" to restore
                    // these selections.
                    intent.putExtra("data", infoname);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // "无" 与其他症状互斥
        if (list_qibing.get(position).getInfoname().equals("无")) {
            // Clears every item and then selects "无". Tapping it again leaves it selected instead
            // of toggling it off.
            for (int i = 0; i < list_qibing.size(); i++) {
                list_qibing.get(i).setSelected(false);
                list_qibing.get(position).setSelected(true);
            }
        } else {
            // Any other item first deselects "无", then toggles its own flag.
            for (int j = 0; j < list_qibing.size(); j++) {
                if (list_qibing.get(j).getInfoname().equals("无")) {
                    list_qibing.get(j).setSelected(false);
                }
            }
            if (list_qibing.get(position).isSelected()) {
                list_qibing.get(position).setSelected(false);
            } else {
                list_qibing.get(position).setSelected(true);
            }
        }
        adapter_cometer.notifyDataSetChanged();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Responses with other request codes, such as the submit reply, are ignored here.
        if ("rq_get_onsetsymptoms".equals(baseModel.getRequest_code())) {
            ArrayList<SymptomModel> data = (ArrayList<SymptomModel>) baseModel.getResult();
            // Matching is by whole comma-separated name, so only names listed in the earlier
            // string are marked selected.
            if (tv_qibing != null) {
                for (int i = 0; i < data.size(); i++) {
                    // Wrapping both sides in commas makes names match whole. With tv_qibing
                    // "AB,C", ",AB,C," contains ",C," but not ",A,".
                    if (("," + tv_qibing + ",").contains("," + data.get(i).getInfoname().toString() + ",")) {
                        data.get(i).setSelected(true);
                    } else {
                        data.get(i).setSelected(false);
                    }
                }
            }
            list_qibing.addAll(data);
            adapter_cometer = new SymptomsAdapter(this, list_qibing);
            lv_index.setAdapter(adapter_cometer);
        }
    }
}
