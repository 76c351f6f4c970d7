/*
 * Lists the current user's service orders with pull to refresh, and shows a marker on the center
 * header tab when there is unread education content. initViews builds the adapter over list_data,
 * requests the order list, installs the pull handler and requests the to-do info. Both replies
 * come back through onTaskSuccess and are told apart by request code. Tapping a row opens
 * ADActivity with the order and a URL built from its fields. The left and center header tabs open
 * other activities and close this one.
 */
package com.zenmelia.huimapatient.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.model.MyOrderModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.DoctorServiceAllListActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.adapter.MyOrderAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.HostURL;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MyOrderActivity extends BaseProtocolActivity implements View.OnClickListener {
    private LoadMoreListView lv_record;
    private MyOrderAdapter adapter;
    /**
     * The same list instance is held by the adapter, so it is cleared and refilled in place.
     */
    private ArrayList<MyOrderModel> list_data;
    private PtrClassicFrameLayout fragment_rotate_header;
    /**
     * page is not changed anywhere in this class, so each order reply clears the list before
     * adding its rows.
     */
    private int page = 1;
    private TextView tv_no_record;
    private TextView tv_num_center;

    public MyOrderActivity() {
        super(R.layout.act_my_order);
    }

    @Override
    public void findIds() {
        initTitle("服务记录");
        lv_record = (LoadMoreListView) findViewById(R.id.lv_record);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        // The right tab is shown as selected; only the left and center tabs get click listeners
        // here.
        initHeadCommonThree("医生咨询", "电话患教", "保险服务", "case_right");
        headCommonThree.getTv_common_head_left().setOnClickListener(this);
        headCommonThree.getTv_common_head_center().setOnClickListener(this);

        tv_num_center = (TextView) findViewById(R.id.tv_num_center);

    }

    @Override
    public void initViews() {
        list_data = new ArrayList<>();
        adapter = new MyOrderAdapter(this, list_data, R.drawable.ic_point_gift);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                MyOrderModel model = (MyOrderModel) adapter.getItem(position);
                // The detail URL is built from the order's id, status, product id and order
                // number.
                String url = HostURL.getOrderShowURL(model.getOrderID(), model.getOrderStatus(), model.getProductID(), model.getOrdernum());
                ADModel adModel = new ADModel(model, url);
                startActivity(ADActivity.class, adModel);
            }
        });
        lv_record.setAdapter(adapter);
        // onLoad sends the order request, and onRefresh only installs the pull handler; the list
        // fills in when the reply arrives.
        onLoad();
        onRefresh();
        ProtocolBill.getInstance().getTodoInfo(this, this, getNowUser().getUserid());
    }

    public void onRefresh() {
        // The pull header's last-update time is keyed to this activity.
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header animation and the list's load state are ended at once, then the
                // orders are requested again; the rows change only when that reply comes in.
                fragment_rotate_header.refreshComplete();
                lv_record.complateLoad();
                onLoad();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void onLoad() {
        ProtocolBill.getInstance().getOrderList(this, this, getNowUser().getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel base) {
        if ("rq_getMyOrderList".equals(base.getRequest_code())) {
            ArrayList<MyOrderModel> orders = (ArrayList<MyOrderModel>) base.getResult();
            if (page == 1) {
                list_data.clear();
            }
            // A null order list adds nothing, so the list stays empty after the clear and the
            // empty-state text is shown.
            if (orders != null) {
                list_data.addAll(orders);
            }
            if (list_data.size() > 0) {
                tv_no_record.setVisibility(View.GONE);
            } else {
                tv_no_record.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else if (base.getRequest_code().equals("rq_gettodoinfo")) {
            TodoInfoModel toDoModel = (TodoInfoModel) base.getResult();
            if (toDoModel != null) {
                // The marker shows for a non-empty count other than "0". For example, "3" shows
                // it, while "" or "0" hides it; a null model leaves it as it was.
                if (!TextUtils.isEmpty(toDoModel.getUnreadeducation()) && !"0".equals(toDoModel.getUnreadeducation())) {
                    tv_num_center.setVisibility(View.VISIBLE);
                } else {
                    tv_num_center.setVisibility(View.GONE);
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
            case R.id.tv_common_head_left3:
                // finish() removes this screen, so Back from the new screen does not return here.
                startActivity(DoctorServiceAllListActivity.class);
                finish();
                break;
            case R.id.tv_common_head_center3:
                startActivity(PhoneTeachServiceActivity.class);
                finish();
                break;
        }
    }
}
