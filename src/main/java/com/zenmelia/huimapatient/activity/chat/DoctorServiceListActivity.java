/*
 * Shows the service records between the current patient and one doctor, passed as a Serializable
 * "data" extra. The "whoActivity" extra holds the name of the screen that opened this one. Each
 * onResume requests the service list and the service status for that doctor and patient pair, and
 * onTaskSuccess routes the results by request code. A non-empty list fills an expandable list with
 * all groups expanded; otherwise the no-data view shows. The left header tab switches to
 * ChatDetailActivity, and both back and the left button leave through finishByLeft.
 */
package com.zenmelia.huimapatient.activity.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.record.HealthInformationActivity;
import com.zenmelia.huimapatient.adapter.DoctorServiceAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.model.DoctorServiceModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.ServiceStatusModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 服务记录
 */
public class DoctorServiceListActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ExpandableListView elv;
    private LinearLayout ll_no_data;
    private RelativeLayout rl_right;
    private ArrayList<DoctorServiceModel> doctorServiceModelArrayList;
    private DoctorServiceAdapter doctorServiceAdapter;
    private MyDoctorModel doctor;
    private String whoActivity;

    public DoctorServiceListActivity() {
        super(R.layout.act_doctor_service);
    }

    @Override
    public void findIds() {
        elv = (ExpandableListView) findViewById(R.id.elv);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        // The doctor extra must be present; initViews and onResume dereference it straight away.
        doctor = (MyDoctorModel) getIntent().getSerializableExtra("data");
        whoActivity = getIntent().getStringExtra("whoActivity");
    }

    @Override
    public void initViews() {
        // The title is the doctor's real name, and the second header tab is highlighted.
        initTitle(doctor.getUserrealname());
        initHeadCommonTwo("医生消息", "服务情况", "case_right");
        headCommonTwo.getTv_common_head_left().setOnClickListener(this);
        doctorServiceModelArrayList = new ArrayList<>();
        rl_right = (RelativeLayout) findViewById(R.id.rl_right);
        rl_right.setOnClickListener(this);
        elv.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests use the doctor's id and the logged-in user's id and report back to
        // onTaskSuccess.
        ProtocolBill.getInstance().getPatientServiceList(this, this, doctor.getDoctorid(), getNowUser().getUserid());
        ProtocolBill.getInstance().getPatientServiceStatus(this, this, doctor.getDoctorid(), getNowUser().getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if (baseModel.getRequest_code().equals("rq_get_patient_service_list")) {
            doctorServiceModelArrayList = (ArrayList<DoctorServiceModel>) baseModel.getResult();
            // The result is expected to be non-null; a fresh adapter replaces the old one on each
            // response.
            if (doctorServiceModelArrayList.size() > 0) {
                elv.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                doctorServiceAdapter = new DoctorServiceAdapter(this, doctorServiceModelArrayList);
                doctorServiceAdapter.notifyDataSetChanged();
                elv.setAdapter(doctorServiceAdapter);

                // Expands each group without animation so every record is visible.
                for (int i = 0; i < doctorServiceAdapter.getGroupCount(); i++) {
                    elv.expandGroup(i, false);
                }

                doctorServiceAdapter.setListenerGroup(new OnCustomListener() {
                    @Override
                    public void onCustomerListener(View v, int position) {
                    }
                });
            } else {
                elv.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        } else if (baseModel.getRequest_code().equals("rq_get_patient_service_status")) {
            // The status result is cast and its grouptype is read with equalsIgnoreCase, so
            // getGrouptype must not return null.
            ServiceStatusModel serviceStatusModel = (ServiceStatusModel) baseModel.getResult();
            if (serviceStatusModel.getGrouptype().equalsIgnoreCase("40")) {
            } else if (serviceStatusModel.getGrouptype().equalsIgnoreCase("41")) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; finishByLeft then may also open DoctorActivity.
        super.onBackPressed();
        finishByLeft();
    }

    /**
     * With no caller recorded, the screen just closes. A caller name containing
     * "DoctorInfoActivity" opens DoctorActivity first. Any other non-empty caller also just
     * closes the screen.
     */
    private void finishByLeft() {
        if (TextUtils.isEmpty(whoActivity)) {
            finish();
        } else if (whoActivity.contains("DoctorInfoActivity")) {
            startActivity(DoctorActivity.class);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finishByLeft();
                break;
            case R.id.rl_right:
                startActivity(HealthInformationActivity.class);
                break;
            case R.id.tv_common_head_left:
                // Forwards both the doctor and the caller name to the chat screen, then closes
                // this one so the two tabs swap rather than stack.
                startActivity(ChatDetailActivity.class, doctor, whoActivity);
                finish();
                break;
            default:
        }
    }
}
