package com.zenmelia.huimapatient.activity.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.SearchDocAndHosActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.adapter.DoctorAllServiceAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.model.DoctorAllServiceModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 所有服务列表
 */
public class DoctorServiceAllListActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ExpandableListView elv;
    private LinearLayout ll_no_data;
    private TextView tv_num_right;
    private ArrayList<DoctorAllServiceModel> doctorServiceModelArrayList;
    private DoctorAllServiceAdapter doctorAllServiceAdapter;
    private long lastEventTime;
    private static int TIME_TO_WAIT = 2000;

    public DoctorServiceAllListActivity() {
        super(R.layout.act_doctor_all_service);
    }

    @Override
    public void findIds() {
        String state = getIntent().getStringExtra("data");
        elv = (ExpandableListView) findViewById(R.id.elv);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        elv.setVisibility(View.VISIBLE);
        tv_num_right = (TextView) findViewById(R.id.tv_num_right);
        if ("showRedPoint".equals(state)) {
            tv_num_right.setVisibility(View.VISIBLE);
        } else {
            tv_num_right.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initViews() {
        initTitle("服务记录");
        title.getLeft().setOnClickListener(this);
        title.getRight().setVisibility(View.INVISIBLE);
        initHeadCommonTwo("医生咨询", "电话患教", "case_left");
        headCommonTwo.getTv_common_head_right().setOnClickListener(this);
        doctorServiceModelArrayList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads both the list and the badge.
        ProtocolBill.getInstance().getPatientAllServiceList(this, this, getNowUser().getUserid());
        ProtocolBill.getInstance().getTodoInfo(this, this, getNowUser().getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if (baseModel.getRequest_code().equals("rq_get_patient_all_service_list")) {
            doctorServiceModelArrayList = (ArrayList<DoctorAllServiceModel>) baseModel.getResult();
            // The result is expected to be non-null; an empty list swaps in the no-data layout.
            if (doctorServiceModelArrayList.size() <= 0) {
                elv.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            } else {
                elv.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                // A new adapter is built for each response rather than updating the old one.
                doctorAllServiceAdapter = new DoctorAllServiceAdapter(this, doctorServiceModelArrayList);
                doctorAllServiceAdapter.notifyDataSetChanged();
                elv.setAdapter(doctorAllServiceAdapter);
                // Expands each group without animation, so every service shows its children
                // straight away.
                for (int i = 0; i < doctorAllServiceAdapter.getGroupCount(); i++) {
                    elv.expandGroup(i, false);
                }
                doctorAllServiceAdapter.setListenerGroup(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, int position) {
                    }
                });
            }
        } else if (baseModel.getRequest_code().equals("rq_gettodoinfo")) {
            TodoInfoModel todoInfoModel = (TodoInfoModel) baseModel.getResult();
            if (null != todoInfoModel) {
                // The badge shows only for a non-empty count other than "0", for example "3".
                // Otherwise it is hidden with GONE, where findIds used INVISIBLE. A null result
                // leaves the badge as it was.
                if (!TextUtils.isEmpty(todoInfoModel.getUnreadeducation()) && !"0".equals(todoInfoModel.getUnreadeducation())) {
                    tv_num_right.setVisibility(View.VISIBLE);
                } else {
                    tv_num_right.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(SearchDocAndHosActivity.class);
                break;
            // Finishing after the start makes switching tabs replace this screen instead of
            // stacking it.
            case R.id.tv_common_head_right:
                startActivity(PhoneTeachServiceActivity.class);
                finish();
                break;
            default:
        }
    }
}
