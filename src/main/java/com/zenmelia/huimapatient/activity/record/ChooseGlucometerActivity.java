/*
 * Lets the user pick one glucometer from a list loaded from the server, then returns and records
 * that choice. getIntentData keeps the caller's previous choice as text, and initViews starts the
 * list request. onTaskSuccess marks the rows that match that text and binds list_glucometer to the
 * adapter. Row taps and the confirm button then work on those same model objects. On confirm, the
 * selected models go back to the caller under "data", and the first one's name and key are
 * submitted as a record before the screen closes.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.ChooseGlucometerAdapter;
import com.zenmelia.huimapatient.model.GlucometerModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;

import java.util.ArrayList;

public class ChooseGlucometerActivity extends BaseProtocolActivity implements View
        .OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_index;
    /**
     * Created empty in initViews and filled by onTaskSuccess; onItemClick indexes it by list
     * position, so it must stay in the same order as the adapter's rows.
     */
    private ArrayList<GlucometerModel> list_glucometer;
    private ChooseGlucometerAdapter adapter_cometer;
    private UserModel user;
    /**
     * acskey, infodiff, infoname and infotype are copied from one selected model on confirm; only
     * acskey and infoname are passed to the submit call.
     */
    private String acskey = null;
    private String infodiff = null;
    private String infoname = null;
    private String infotype = null;
    /**
     * Text the caller passes under "data", or null when no extra is given; when it is null the
     * selection flags stay as the server delivered them.
     */
    String tv_glucometer=null;

    public ChooseGlucometerActivity() {
        super(R.layout.act_choose_glucometer);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_GlucometerList".equals(bm.getRequest_code())) {
            ArrayList<GlucometerModel> list = (ArrayList<GlucometerModel>) bm.getResult();
            for (int i = 0; i < list.size(); i++) {
                if (tv_glucometer != null) {
                    // This is a substring test, not a whole-name match: for example, a row named
                    // "G1" is marked when the incoming text is "G10".
                    if (tv_glucometer.contains((list.get(i).getInfoname().toString()))) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
            }
            // Rows are appended rather than replacing the list, so the adapter shows whatever
            // list_glucometer already held plus this response.
            list_glucometer.addAll(list);
            adapter_cometer = new ChooseGlucometerAdapter(this, list_glucometer);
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
        tv_glucometer = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        user = getNowUser();
        lv_index.setOnItemClickListener(this);
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_choose_glucometer);
        title.getRight().setText(getResources().getString(R.string
                .ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        list_glucometer = new ArrayList<>();
        ProtocolBill.getInstance().getClucometerList(this, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                ArrayList<GlucometerModel> list = new ArrayList<GlucometerModel>();
                for (GlucometerModel model : list_glucometer) {
                    if (model.isSelected()) {
                        list.add(model);
                    }
                }
                // When nothing is selected, the screen stays open and shows a toast; no result is
                // set and nothing is submitted.
                if (list.size() == 0) {
                    showToast("请选择血糖仪");
                } else {
                    intent.putExtra("data", list);
                    setResult(RESULT_OK, intent);
                    // Only the first model fills the fields, because the condition needs all four
                    // to be empty and they hold its values afterwards. Since onItemClick allows a
                    // single selection, there is normally just one model anyway.
                    for (int i = 0; i < list.size(); i++) {
                        if( TextUtils.isEmpty(acskey)&& TextUtils.isEmpty(infodiff)&&
                                TextUtils.isEmpty(infoname)&& TextUtils.isEmpty(infotype)){
                            acskey = list.get(i).getAcskey();
                            infodiff = list.get(i).getInfodiff();
                            infoname = list.get(i).getInfoname();
                            infotype = list.get(i).getInfotype();
                        }
                    }
                    // Submits the choice for the current user and then finishes; setResult was
                    // already called above, so the caller receives the list when this screen
                    // closes.
                    ProtocolBill.getInstance().submitRecordInfo3(this, this, user
                            .getUserid(), "M0000000000023", infoname, acskey, "", "");
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Enforces a single choice: every selected row is cleared and the tapped row is set. If
        // the tapped row was already selected, the loop clears it and the line below sets it
        // again, so a repeat tap keeps it chosen. For example, with rows 0 to 2 and row 1
        // selected, tapping row 2 leaves row 1 false and row 2 true.
        for (int i = 0; i < list_glucometer.size(); i++) {
            if (list_glucometer.get(i).isSelected() == true) {
                list_glucometer.get(position).setSelected(true);
                list_glucometer.get(i).setSelected(false);
            }
        }
        list_glucometer.get(position).setSelected(true);
        adapter_cometer.notifyDataSetChanged();
    }
}
