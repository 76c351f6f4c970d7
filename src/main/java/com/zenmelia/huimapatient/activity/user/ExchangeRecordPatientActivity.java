/*
 * Lists the current user's gift exchanges in a pull-to-refresh list. initViews creates the adapter
 * over list_data, requests the records with getGift and installs the pull handler. Each pull
 * closes the indicator at once and requests the records again. Every "rq_getExchange_Gift"
 * response replaces the list contents, toggles the empty-state text and notifies the adapter.
 */
package com.zenmelia.huimapatient.activity.user;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.CommodityAdapter;
import com.zenmelia.huimapatient.model.CommodityModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 兑换记录
 */
public class ExchangeRecordPatientActivity extends BaseProtocolActivity {
    private LoadMoreListView lv_record;
    private PtrClassicFrameLayout fragment_rotate_header;
    private TextView tv_no_exchange_record;
    private ArrayList<CommodityModel> list_data;
    private CommodityAdapter adapter;
    /**
     * Nothing in this class changes page, so each response takes the clear branch and replaces the
     * list.
     */
    private int page = 1;


    public ExchangeRecordPatientActivity() {
        super(R.layout.act_exchange_record);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_exchange_record);
        lv_record = (LoadMoreListView) findViewById(R.id.lv_record);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
        tv_no_exchange_record = (TextView) findViewById(R.id.tv_no_exchange_record);
    }

    @Override
    public void initViews() {
        list_data = new ArrayList<CommodityModel>();
        // The adapter is given list_data itself, so updates mutate that list and then call
        // notifyDataSetChanged.
        adapter = new CommodityAdapter(ExchangeRecordPatientActivity.this, list_data, R.drawable.ic_point_gift);
        lv_record.setAdapter(adapter);
        onLoad();
        onRefresh();
    }

    /**
     * This only installs the pull handler; data is reloaded later, when the user pulls down.
     */
    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is released and the load-more footer reset before the request is
                // sent, so the indicator does not wait for the data.
                fragment_rotate_header.refreshComplete();
                lv_record.complateLoad();
                onLoad();
            }
        });

    }


    private void onLoad() {
        ProtocolBill.getInstance().getGift(
                ExchangeRecordPatientActivity.this,
                this, getNowUser().getUserid());
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_getExchange_Gift".equals(data.getRequest_code())) {
            ArrayList<CommodityModel> lData = (ArrayList<CommodityModel>) data.getResult();
            // Clearing first keeps a refresh from appending duplicates of records already shown.
            if (page == 1) {
                list_data.clear();
            }
            // A null result adds nothing, so an empty list leads to the empty-state text below.
            if (lData != null) {
                list_data.addAll(lData);
            }
            if (list_data.size() > 0) {
                tv_no_exchange_record.setVisibility(View.GONE);
            } else {
                tv_no_exchange_record.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }

    }


}
