/*
 * Shows a paged, pull-to-refresh list of the foods in one food category and opens each food's
 * detail page in a web view. getIntentData must run before initViews, because the title and every
 * page request read foodtype. onLoad picks a page number and asks ProtocolBill for that page.
 * onTaskSuccess then clears or extends arrayList, the list the adapter also holds, depending on
 * whether page is 1. The search bar hides itself when it opens the search screen and reappears in
 * onResume.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.adapter.FoodListAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.FoodListModel;
import com.zenmelia.huimapatient.model.FoodTypeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * Description ：food list
 */

public class FoodListActivity extends BaseProtocolActivity {


    /**
     * Category read from the "data" extra; its title names the screen and its type id keys every
     * page request.
     */
    private FoodTypeModel foodtype;

    private LinearLayout ll_search;

    private LoadMoreListView lv_food_list;

    private PtrClassicFrameLayout fragment_rotate_header;

    private FoodListAdapter adapter;

    /**
     * Same list object the adapter was built with, so edits here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<FoodListModel> arrayList;

    /**
     * Page last requested; onTaskSuccess reads it to decide between replacing and appending rows.
     */
    private int page = 1;

    public FoodListActivity() {
        super(R.layout.act_food_list);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        foodtype = (FoodTypeModel) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings back the search bar that its own click handler hid before opening the search
        // screen.
        ll_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void findIds() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_food_list = (LoadMoreListView) findViewById(R.id.lv_food_list);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    public void initViews() {
        initTitle(foodtype.getFoodtype());
        arrayList = new ArrayList<>();
        adapter = new FoodListAdapter(this, arrayList, R.drawable.default_knowledge);
        lv_food_list.setAdapter(adapter);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchFoodBank.class);
                ll_search.setVisibility(View.GONE);
            }
        });

        lv_food_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the detail URL from the clicked row's acskey, e.g. a key K gives
                // HMYL_VIEW_OPERATOR + "fooddetail.html?foodid=K".
                startActivity(UrlWebActivity.class, AppConfig.HMYL_VIEW_OPERATOR + "fooddetail.html?foodid=" + arrayList.get(position).getAcskey());
            }
        });

        // Requests page 1 first; onRefresh only installs the pull and load-more handlers.
        onLoad(0);
        onRefresh();
    }

    public void onRefresh() {

        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Ends the pull animation and resets the load-more footer at once, before the
                // reload starts; onLoad(0) then requests page 1 again.
                fragment_rotate_header.refreshComplete();
                lv_food_list.complateLoad();
                onLoad(0);
            }
        });

        lv_food_list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoad(1);
            }
        });
    }

    private void onLoad(int type) {
        // Type 0 (first load or pull) or an empty list restarts at page 1; otherwise the page
        // advances. E.g. with pages 1 and 2 shown, load-more requests page 3, but load-more on an
        // empty list requests page 1.
        if (0 == arrayList.size() || 0 == type) {
            page = 1;
        } else {
            page++;
        }

        ProtocolBill.getInstance().getfoodlist(this, this, foodtype.getTypeid(), page + "");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_search_food_list" == result.getRequest_code()) {
            ArrayList<FoodListModel> foodlists = (ArrayList<FoodListModel>) result.getResult();
            // Page 1 replaces the existing rows so a refresh does not duplicate them; later pages
            // are appended.
            if (page == 1) {
                arrayList.clear();
            }
            if (!foodlists.isEmpty()) {
                arrayList.addAll(foodlists);
            }
            adapter.notifyDataSetChanged();
            // Gives the list view only the batch just fetched, not the whole list.
            lv_food_list.updateLoadMoreViewText(foodlists);
        }

    }
}
