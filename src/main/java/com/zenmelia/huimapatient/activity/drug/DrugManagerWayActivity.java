/*
 * Lists the user's saved drug templates and lets the user open, add or delete them. Each onResume
 * requests the template list, and onTaskSuccess then rebuilds the adapter and switches between the
 * list and the empty placeholder. A tap requests that template's details and opens DrugAddActivity
 * with the result. A long press asks for confirmation and sends a delete request, and a successful
 * delete triggers a fresh list request.
 */
package com.zenmelia.huimapatient.activity.drug;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.TemplateListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugTemplateModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.ArrayList;

public class DrugManagerWayActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title;
    private ListView lv;
    /**
     * Replaced by the server result on every list response; the click handlers read from this
     * field, so positions follow the list most recently received.
     */
    private ArrayList<DrugTemplateModel> list;
    private LinearLayout ll_no_data;
    private TemplateListAdapter adapter;


    public DrugManagerWayActivity() {
        super(R.layout.act_drug_manager_way);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than once at creation reloads the templates whenever the user
        // comes back from DrugAddActivity or any other screen.
        ProtocolBill.getInstance().getTemplateList(this, this);
    }

    /**
     * Returns true only on the first call for this stored key: an empty value counts as unset, so
     * it writes "YES" and reports true, and every later call finds the value and returns false.
     */
    public boolean isHomeGuideFirst() {
        String string = SPUtil.getString("key_guide_changedrug_is_first");
        if (TextUtils.isEmpty(string)) {
            SPUtil.saveString("key_guide_changedrug_is_first", "YES");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTaskSuccess(BaseModel msg) {
        // Dispatches on the request code echoed back with each response; the three codes match the
        // three requests this screen sends.
        if ("rq_templateList".equals(msg.getRequest_code())) {
            list = (ArrayList<DrugTemplateModel>) msg.getResult();
            adapter = new TemplateListAdapter(this, list);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // An empty result hides the ListView and shows ll_no_data instead, so the user sees a
            // placeholder rather than a blank area.
            if (list.size() > 0) {
                lv.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
            } else {
                lv.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }

        } else if ("rq_templateInfo".equalsIgnoreCase(msg.getRequest_code())) {
            startActivity(DrugAddActivity.class, (ArrayList) msg.getResult());
        } else if ("rq_deleteTemplateInfo".equalsIgnoreCase(msg.getRequest_code())) {
            // After a delete the list is fetched again instead of removing the row locally, so the
            // display follows the server's list.
            ProtocolBill.getInstance().getTemplateList(this, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(DrugAddActivity.class);
                break;
        }
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);

        lv = (ListView) findViewById(R.id.lv_list);
        // Starts empty so the item listeners have a non-null list before the first response
        // arrives.
        list = new ArrayList<>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProtocolBill.getInstance().getTemplateInfo(DrugManagerWayActivity.this, DrugManagerWayActivity.this, list.get(position).getDrugname());
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
                DialogUtil.getAlertDialog(DrugManagerWayActivity.this, null, "是否删除", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the confirm button is pressed; the template is identified
                        // to the server by both its drug id and its drug name.
                        ProtocolBill.getInstance().getDeleteTemplateInfo(DrugManagerWayActivity.this,
                                DrugManagerWayActivity.this,
                                list.get(position).getDrugid(),
                                list.get(position).getDrugname());
                    }
                }).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire and request the template details.
                return true;
            }
        });
        adapter = new TemplateListAdapter(this, list);
    }

    @Override
    public void initViews() {

    }
}
