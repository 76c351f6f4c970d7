/*
 * Lists the patient's doctors under a header and over a footer. The header holds the health-news
 * and 糖博士 entries plus an unread badge, and the footer holds search by name or by hospital. Taps
 * are routed to doctor detail, chat, phone consultation or a search screen. findIds inflates the
 * header and footer and finds their views, initViews attaches them with the listeners and fills
 * the list from the local table, and onResume requests the doctor list and the unread count.
 * onTaskSuccess tells the replies apart by request code, replaces list_doctor and the local table,
 * and sets the badge.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.ReserveConsult2Activity;
import com.zenmelia.huimapatient.adapter.MyDoctorListAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部第2个标签"医生"：健康头条和糖博士入口、我的医生列表，以及按姓名/医院找医生。
 * The list shows the Sugar cache at once and is refreshed from getMyDoctorList on every resume,
 * so an added or removed doctor shows up on return.
 */
public class DoctorActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private ListView lv_my_doctor_list;
    private LinearLayout ll_doctor_system;
    private LinearLayout ll_doctor_tang;
    private TextView tv_count;
    private TextView tv_adddoctor_name;
    private TextView tv_adddoctor_hospital;
    private View headerView;
    private View footerView;
    /**
     * The adapter and the screen share list_doctor, so every change to the list must be followed
     * by notifyDataSetChanged.
     */
    private MyDoctorListAdapter adapter_doctor;
    private ArrayList<MyDoctorModel> list_doctor;
    /**
     * Read in initViews and may be null, in which case no request is sent.
     */
    private UserModel user;

    public DoctorActivity() {
        super(R.layout.act_doctor);
    }

    @Override
    public void findIds() {
        initTitle("我的医生");
        title.hideLeft();
        title.getRight().setText("找医生");
        title.getRight().setOnClickListener(this);
        menubar = new CommonMenuBar(this, 2);

        lv_my_doctor_list = (ListView) findViewById(R.id.lv_my_doctor_list);
        // Inflated without a parent because ListView attaches them as header and footer rows.
        headerView = LayoutInflater.from(this).inflate(R.layout.headview_doctor, null);
        ll_doctor_system = (LinearLayout) headerView.findViewById(R.id.ll_doctor_system);
        ll_doctor_tang = (LinearLayout) headerView.findViewById(R.id.ll_doctor_tang);
        tv_count = (TextView) headerView.findViewById(R.id.tv_count);
        footerView = LayoutInflater.from(this).inflate(R.layout.footerview_doctor, null);
        tv_adddoctor_name = (TextView) footerView.findViewById(R.id.tv_adddoctor_name);
        tv_adddoctor_hospital = (TextView) footerView.findViewById(R.id.tv_adddoctor_hospital);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        list_doctor = new ArrayList<>();
        adapter_doctor = new MyDoctorListAdapter(this, list_doctor, R.drawable.default_head_doctor, 200);
        // Header and footer are added before setAdapter, which older platform versions require.
        lv_my_doctor_list.addHeaderView(headerView);
        lv_my_doctor_list.addFooterView(footerView);
        lv_my_doctor_list.setAdapter(adapter_doctor);

        lv_my_doctor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row; header and footer have their own listeners.
                int index = position - lv_my_doctor_list.getHeaderViewsCount();
                // The range check drops taps on the header and footer rows, which give an index
                // below 0 or past the end of the list.
                if (index >= 0 && index < list_doctor.size()) {
                    // The tapped doctor is passed to DoctorInfoActivity with request code 1024, as
                    // with the chat and search screens below.
                    startActivityForResult(DoctorInfoActivity.class, list_doctor.get(index), 1024);
                }
            }
        });
        // Here the position indexes list_doctor directly, with no header count subtracted as in
        // the item click.
        adapter_doctor.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Only an added doctor (type "1") can be consulted.
                if ("1".equals(list_doctor.get(position).getDoctortype())) {
                    startActivityForResult(ChatDetailActivity.class, list_doctor.get(position), 1024);
                }
            }
        });
        adapter_doctor.setListener_phone(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                MyDoctorModel doctor = list_doctor.get(position);
                // A phone consultation is offered only for an added doctor whose advisedisabled
                // flag is "0"; any other value, null included, ignores the tap.
                if ("1".equals(doctor.getDoctortype()) && "0".equals(doctor.getAdvisedisabled())) {
                    // ReserveConsult2Activity receives the doctor's name, price and id as strings.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("doctorname", doctor.getUserrealname());
                    map.put("orderprice", doctor.getAdviseprice());
                    map.put("doctorid", doctor.getDoctorid());
                    startActivity(ReserveConsult2Activity.class, map);
                }
            }
        });
        // The header is shared with AssessmentActivity, which keeps the 健康头条 row hidden.
        ll_doctor_system.setVisibility(View.VISIBLE);
        ll_doctor_system.setOnClickListener(this);
        ll_doctor_tang.setOnClickListener(this);
        tv_adddoctor_name.setOnClickListener(this);
        tv_adddoctor_hospital.setOnClickListener(this);

        List<MyDoctorModel> cache = MyDoctorModel.listAll(MyDoctorModel.class);
        // A null result from the table leaves the list empty.
        if (cache != null) {
            list_doctor.addAll(cache);
        }
        adapter_doctor.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a user id no request goes out, and the cached list stays as it is.
        if (user != null && !TextUtils.isEmpty(user.getUserid())) {
            ProtocolBill.getInstance().getMyDoctorList(this, this, user.getUserid());
            ProtocolBill.getInstance().getCustomerNum(this, this, user.getUserid());
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_get_my_doctor".equals(baseModel.getRequest_code())) {
            ArrayList<MyDoctorModel> list = (ArrayList<MyDoctorModel>) baseModel.getResult();
            // A null reply keeps both the current list and the stored rows.
            if (list == null) {
                return;
            }
            list_doctor.clear();
            list_doctor.addAll(list);
            adapter_doctor.notifyDataSetChanged();
            // The cache always mirrors the last reply, so a removed doctor leaves it too.
            MyDoctorModel.deleteAll(MyDoctorModel.class);
            // An empty reply empties both the screen and the table; saveInTx is skipped because
            // there is nothing to write.
            if (list.size() != 0) {
                MyDoctorModel.saveInTx(list);
            }
        } else if ("rq_getCustomerNum".equals(baseModel.getRequest_code())) {
            // Unread replies of 糖博士.
            MyDoctorModel tang = (MyDoctorModel) baseModel.getResult();
            // A null reply or a null count hides the badge.
            String count = tang == null ? null : tang.getUnreadcount();
            // For example, "3" shows the badge with 3, while "", null or "0" hides it.
            if (!TextUtils.isEmpty(count) && !"0".equals(count)) {
                tv_count.setText(count);
                tv_count.setVisibility(View.VISIBLE);
            } else {
                tv_count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case handles the title's right text "找医生", whose click listener is this
            // activity.
            case R.id.tv_right:
                startActivity(SearchDocAndHosActivity.class);
                break;
            case R.id.ll_doctor_system:
                startActivity(DoctorSystemActivity.class);
                break;
            case R.id.ll_doctor_tang:
                startActivity(DoctorTangActivity.class);
                break;
            case R.id.tv_adddoctor_name:
                // Both search screens are opened for a result, with no payload.
                startActivityForResult(SearchDoctorListActivity.class, null, 1024);
                break;
            case R.id.tv_adddoctor_hospital:
                startActivityForResult(SearchHospitalListActivity.class, null, 1024);
                break;
            default:
                break;
        }
    }
}
