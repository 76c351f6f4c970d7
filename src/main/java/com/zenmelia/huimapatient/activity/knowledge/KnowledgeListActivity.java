/*
 * Shows the paged, pull-to-refresh article list for one category, whose code and title arrive as
 * the data and title intent extras. Each request goes through ProtocolBill with this activity as
 * the callback, and onTaskSuccess merges the reply into list_data according to page. onRefresh
 * installs the pull and load-more handlers, and onLoad picks the page before getDataList sends it
 * with the category code and the user id.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.view.View;
import android.widget.AdapterView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class KnowledgeListActivity extends BaseProtocolActivity implements
        RequestCodeSet {

    private PtrClassicFrameLayout fragment_rotate_header;
    private LoadMoreListView lv_knowledge;
    private KnowledgeAdapter adapter_data;
    private ArrayList<KnowledgeModel> list_data;
    /**
     * Category code from the starting intent; every article request is filtered by it.
     */
    private String typecode;
    private int page = 1;
    private UserModel user;

    public KnowledgeListActivity() {
        super(R.layout.act_knowledge_list);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getKnowledgeList" == baseModel.getRequest_code()) {
            ArrayList<KnowledgeModel> data = (ArrayList<KnowledgeModel>) baseModel.getResult();
            // A page 1 reply replaces the list and later pages append, so a refresh never
            // duplicates rows.
            if (page == 1) {
                list_data.clear();
            }
            if (data != null && data.size() != 0) {
                list_data.addAll(data);
            }
            adapter_data.notifyDataSetChanged();
            lv_knowledge.updateLoadMoreViewText(data);
        }
    }

    @Override
    public void findIds() {
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
        lv_knowledge = (LoadMoreListView) findViewById(R.id.lv_knowledge);
    }

    @Override
    public void initViews() {
        typecode = getIntent().getStringExtra("data");
        initTitle(getIntent().getStringExtra("title"));
        user = getNowUser();
        list_data = new ArrayList<KnowledgeModel>();
        adapter_data = new KnowledgeAdapter(KnowledgeListActivity.this, list_data, R.drawable.default_knowledge);
        lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the tapped article model to the detail screen.
                startActivity(KnowledgeInfoPatientActivity.class, (Object) list_data.get(position));
            }
        });
        lv_knowledge.setAdapter(adapter_data);
        onRefresh();
        // The first load runs after the handlers are installed and starts at page 1.
        onLoad(0);
    }

    public void onRefresh() {

        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                fragment_rotate_header.refreshComplete();
                lv_knowledge.complateLoad();
                onLoad(0);
            }
        });

        lv_knowledge.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoad(1);
            }
        });

    }

    /**
     * i == 0 resets to page 1. Otherwise the page advances, so 3 loaded pages lead to a request
     * for page 4, except that an empty list restarts at page 1.
     */
    private void onLoad(int i) {
        if (list_data.size() == 0 || i == 0) {
            page = 1;
        } else {
            page++;
        }
        getDataList();
    }

    /**
     * 信息列表
     */
    private void getDataList() {
        ProtocolBill.getInstance().getKnowledgeList(this, this, typecode, page + "", user.getUserid());
    }
}
