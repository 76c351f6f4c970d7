/*
 * Shows the knowledge section: a horizontal strip of top-level categories, a vertical list of
 * subcategories that appears only when the selected category has children, and a paged,
 * pull-to-refresh list of articles. Requests go out through ProtocolBill with this activity as the
 * callback, and every reply comes back through onTaskSuccess, which tells the two kinds apart by
 * request code. type_select_code is shared state. While it is empty, a type-list reply is treated
 * as the top-level categories; once it is set, later type-list replies fill the subcategory list
 * and article requests are filtered by it. page and list_data together decide which article page
 * is asked for next.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeAdapter;
import com.zenmelia.huimapatient.adapter.KnowledgeTypeAdapter;
import com.zenmelia.huimapatient.adapter.KnowledgeTypeListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;
import com.zenmelia.huimapatient.utils.widget.HorizontalListView;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowledgeActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {

    /**
     * Adapter for the top-level category strip; its selected position is the index into list_type
     * that checkHasChild and the type-list reply read back.
     */
    private KnowledgeTypeAdapter adapter_type;
    private HorizontalListView hl_type;
    private ArrayList<KnowledgeTypeModel> list_type;
    private ListView lv_type;
    private KnowledgeTypeListAdapter adapter_typelist;
    /**
     * Subcategories of the selected top-level category, refilled by each type-list reply that
     * arrives after type_select_code has been set.
     */
    private ArrayList<KnowledgeTypeModel> list_typelist;

    private PtrClassicFrameLayout fragment_rotate_header;
    private LoadMoreListView lv_knowledge;
    private KnowledgeAdapter adapter_data;
    private ArrayList<KnowledgeModel> list_data;
    /**
     * Code of the selected top-level category; it is empty until the first type-list reply, and
     * that emptiness is what makes that reply fill list_type instead of list_typelist.
     */
    private String type_select_code;
    /**
     * One-based number of the article page last requested; reset to 1 on refresh or category
     * change and incremented by load-more.
     */
    private int page = 1;
    private UserModel user;

    public KnowledgeActivity() {
        super(R.layout.act_knowledge);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Category reply: the branch is chosen by whether a category has been selected yet, not by
        // anything in the reply itself.
        if ("rq_getKnowledgeTypeList" == baseModel.getRequest_code()) {
            ArrayList<KnowledgeTypeModel> data = (ArrayList<KnowledgeTypeModel>) baseModel.getResult();
            if (data == null || data.size() == 0) {
                showToast("暂无数据");
            } else {
                // First reply: select the first category and let checkHasChild decide whether to
                // fetch its articles or its subcategories.
                if (TextUtils.isEmpty(type_select_code)) {
                    list_type.clear();
                    list_type.addAll(data);
                    type_select_code = list_type.get(0).getTypecode();
                    adapter_type.setSelectpostion(0);
                    adapter_type.notifyDataSetChanged();
                    checkHasChild();
                } else {
                    list_typelist.clear();
                    list_typelist.addAll(data);
                    // Keeps the article filter on the selected top-level category's code;
                    // subcategory codes are only passed on to the next screen when a row is
                    // tapped.
                    type_select_code = list_type.get(adapter_type.getSelectpostion()).getTypecode();
                    adapter_typelist.notifyDataSetChanged();
                }
            }
        } else if ("rq_getKnowledgeList" == baseModel.getRequest_code()) {
            ArrayList<KnowledgeModel> data = (ArrayList<KnowledgeModel>) baseModel.getResult();
            // Page 1 replaces the list and any later page is appended, so a load-more reply of 20
            // items on top of 20 shown leaves 40.
            if (page == 1) {
                list_data.clear();
            }
            if (data == null || data.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                list_data.addAll(data);
            }
            // Runs for both empty and non-empty article replies.
            lv_knowledge.updateLoadMoreViewText(data);
            adapter_data.notifyDataSetChanged();
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_knowledge_weakness);
        title.getLeft().setBackgroundResource(R.drawable.btn_title_collect);
        title.getLeft().setOnClickListener(this);
        title.getRight().setBackgroundResource(R.drawable.btn_title_search);
        title.getRight().setOnClickListener(this);

        menubar = new CommonMenuBar(this, 3);

        hl_type = (HorizontalListView) findViewById(R.id.hl_type);
        lv_type = (ListView) findViewById(R.id.lv_type);

        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
        lv_knowledge = (LoadMoreListView) findViewById(R.id.lv_knowledge);
    }

    @Override
    public void initViews() {
        // The current user is needed by getDataList, which sends the user id with every article
        // request.
        user = getNowUser();
        list_type = new ArrayList<KnowledgeTypeModel>();
        adapter_type = new KnowledgeTypeAdapter(KnowledgeActivity.this, list_type);
        hl_type.setAdapter(adapter_type);
        hl_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The highlight is updated first because checkHasChild reads the selected position
                // back from the adapter.
                adapter_type.setSelectpostion(position);
                adapter_type.notifyDataSetChanged();
                type_select_code = list_type.get(position).getTypecode();
                checkHasChild();
            }
        });

        list_typelist = new ArrayList<>();
        adapter_typelist = new KnowledgeTypeListAdapter(this, list_typelist, R.drawable.default_80, 200);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A subcategory whose child count is "0" opens its article list, passing its code
                // and name as the data and title extras; otherwise it opens a further category
                // screen with only the code.
                if ("0".equals(list_typelist.get(position).getChildcount())) {
                    Intent intent = new Intent(KnowledgeActivity.this, KnowledgeListActivity.class);
                    intent.putExtra("data", list_typelist.get(position).getTypecode());
                    intent.putExtra("title", list_typelist.get(position).getTypename());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(KnowledgeActivity.this, KnowledgeTypeListActivity.class);
                    intent.putExtra(
                            "data", (Serializable) list_typelist.get(position)
                                    .getTypecode());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in,
                            R.anim.fade_out);
                }
            }
        });
        lv_type.setAdapter(adapter_typelist);

        list_data = new ArrayList<KnowledgeModel>();
        adapter_data = new KnowledgeAdapter(KnowledgeActivity.this, list_data, R.drawable.default_knowledge);
        lv_knowledge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(
                        KnowledgeActivity.this, KnowledgeInfoPatientActivity.class);
                // The whole article model is passed serialized, together with a fixed title for
                // the detail screen.
                intent.putExtra("data", (Serializable) list_data.get(position));
                intent.putExtra("title", "疾病知识");
                startActivity(intent);
            }
        });
        lv_knowledge.setAdapter(adapter_data);
        // onRefresh only wires the pull and load-more handlers. The first network request is the
        // category list, and articles are requested only after that reply picks a category.
        onRefresh();
        getTypeList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                startActivity(KnowledgeCollectionPatientActivity.class);
                break;

            case R.id.tv_right:
                startActivity(KnowledgeSearchActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Installs handlers without loading anything itself. A pull ends the refresh animation at once
     * and reloads page 1 of articles for the current type_select_code; reaching the end of the
     * list asks for the next page.
     */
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
     * Chooses the page to request: i == 0 means refresh and any other value means load more. If 2
     * pages are shown, load-more asks for page 3, but with an empty list it asks for page 1.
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
     * 分类
     */
    private void getTypeList() {
        // Sends type_select_code as the parent code, so it fetches the top-level categories while
        // that code is empty and the selected category's children after that.
        ProtocolBill.getInstance().getKnowledgeTypeList(this, this, type_select_code);
    }

    /**
     * 信息列表
     */
    private void getDataList() {
        ProtocolBill.getInstance().getKnowledgeList(this, this, type_select_code, page + "", user.getUserid());
    }

    /**
     * 根据是否有子类进行处理
     */
    private void checkHasChild() {
        // Articles and subcategories are shown one at a time. A category whose child count is "0"
        // hides the subcategory list and reloads its articles from page 1. Any other count shows
        // the list, empties it and fetches the children, without touching the article list.
        int select = adapter_type.getSelectpostion();
        if ("0".equals(list_type.get(select).getChildcount())) {
            lv_type.setVisibility(View.GONE);
            page = 1;
            list_data.clear();
            adapter_data.notifyDataSetChanged();
            getDataList();
        } else {
            lv_type.setVisibility(View.VISIBLE);
            list_typelist.clear();
            adapter_typelist.notifyDataSetChanged();
            getTypeList();// 请求类型子类列表
        }
    }
}
