/*
 * Shows the user's medication check-in entries with a progress bar of how many have been signed,
 * and lets the user check in an entry that is not yet signed. onResume requests the sign-in info.
 * Both that response and a successful check-in response carry a full DrugSignInfoModel, which
 * onTaskSuccess stores before rebuilding the adapter and calling setView to update the progress
 * text and bar. Tapping an entry whose status is "0" opens a NumberPickFive2 picker whose callback
 * sends the check-in request; any other status only shows a toast. The header links open the plan
 * manager and the history screen.
 */
package com.zenmelia.huimapatient.activity.drug;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.adapter.DrugVeryDayAdapter;
import com.zenmelia.huimapatient.adapter.OnCustom3Listener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugSignInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DrugVeryDayActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_title;
    private TextView tv_choose_drug_time;
    private ProgressBar pbar;
    private LinearLayout ll_choose_drug_way;
    private ListView lv_drug_sing_info;
    /**
     * Rows of the latest DrugSignInfoModel; the item click handler indexes into this field, so it
     * is replaced together with the adapter on each response.
     */
    private ArrayList<DrugSignInfoModel.ListBean> list;
    /**
     * Holds the last response; setView reads its list size, rate and counts from here.
     */
    private DrugSignInfoModel drugSignInfoModel;
    private NumberPickFive2 number_five;
    private DrugVeryDayAdapter drugVeryDayAdapter;
    private TextView tv_progress;

    public DrugVeryDayActivity() {
        super(R.layout.act_drug_very_day);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the entries after returning from
        // DrugManagerWayActivity, where the plan may have changed.
        ProtocolBill.getInstance().getDrugSignInfo(this, this);
    }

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
        if ("rq_drugSignInfo".equals(msg.getRequest_code())) {
            drugSignInfoModel = (DrugSignInfoModel) msg.getResult();
            list = (ArrayList<DrugSignInfoModel.ListBean>) drugSignInfoModel.getList();
            drugVeryDayAdapter = new DrugVeryDayAdapter(this, list);
            lv_drug_sing_info.setAdapter(drugVeryDayAdapter);
            setView();
        } else if ("rq_drugSign".equals(msg.getRequest_code())) {
            showToast("打卡成功");
            drugSignInfoModel = (DrugSignInfoModel) msg.getResult();
            list = (ArrayList<DrugSignInfoModel.ListBean>) drugSignInfoModel.getList();
            drugVeryDayAdapter = new DrugVeryDayAdapter(this, list);
            lv_drug_sing_info.setAdapter(drugVeryDayAdapter);
            setView();
        }
    }

    /**
     * Requires drugSignInfoModel to be set; an empty list shows a fixed message and zero progress
     * instead of computing a ratio.
     */
    public void setView() {
        if (drugSignInfoModel.getList().size() == 0) {
            tv_progress.setText("当前未设置用药方案");
            pbar.setProgress(0);
        } else {
            tv_progress.setText(drugSignInfoModel.getRate());
            // Casting the signed count to float avoids integer division: signedcount "3" and
            // totalcount "4" give 3f / 4 = 0.75, times 100 = 75. Both counts must be numeric
            // strings, since Integer.parseInt throws NumberFormatException otherwise.
            int progress = (int) ((float) Integer.parseInt(drugSignInfoModel.getSignedcount()) / Integer.parseInt(drugSignInfoModel.getTotalcount()) * 100);
            pbar.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_choose_drug_way:
                // Records an analytics event before each navigation.
                MobclickAgent.onEvent(this, "v1_Medicine_Manage");
                startActivity(DrugManagerWayActivity.class);
                break;
            case R.id.tv_right:
                MobclickAgent.onEvent(this, "v1_Medicine_History");
                startActivity(HistoryRecordActivity.class,"2");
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
        tv_choose_drug_time = (TextView) findViewById(R.id.tv_choose_drug_time);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        ll_choose_drug_way = (LinearLayout) findViewById(R.id.ll_choose_drug_way);
        ll_choose_drug_way.setOnClickListener(this);
        lv_drug_sing_info = (ListView) findViewById(R.id.lv_drug_sing_info);
        tv_progress = (TextView) findViewById(R.id.tv_progress);

        // Start with an empty model and list so these fields are non-null before the first
        // response.
        drugSignInfoModel = new DrugSignInfoModel();
        list = new ArrayList<>();
        drugVeryDayAdapter = new DrugVeryDayAdapter(this, list);

        lv_drug_sing_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MobclickAgent.onEvent(DrugVeryDayActivity.this, "v1_Medicine_Sign");
                // Only status "0" is treated as not yet checked in; every other value falls to the
                // toast branch.
                if (list.get(position).getSignstatus().equalsIgnoreCase("0")) {
                    // A new picker is built for each tap, and its callback sends only the chosen
                    // date and time; the tapped row supplies just the acskey used to open it.
                    number_five = new NumberPickFive2(DrugVeryDayActivity.this);
                    number_five.setCustomListener(new OnCustom3Listener() {
                        @Override
                        public void onCustomerListener(View view, String date, String time) {
                            ProtocolBill.getInstance().getDrugSign(DrugVeryDayActivity.this, DrugVeryDayActivity.this, date, time);
                        }
                    });
                    number_five.show(list.get(position).getAcskey());
                } else {
                    ToastUtil.toastShortShow(DrugVeryDayActivity.this, "该条已经打卡了！");
                }
            }
        });
    }

    @Override
    public void initViews() {
        // Records the screen-open analytics event once the views are set up.
        MobclickAgent.onEvent(this, "v1_Medicine");
    }
}
