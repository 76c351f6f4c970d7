/*
 * Paged list of diet-knowledge articles with pull-to-refresh, load-more and an inline keyword
 * search. onLoad works out which page to request and turns search mode off, while the typing
 * watcher and the search icon turn it on and send a keyword query instead. onTaskSuccess reacts
 * only to the list request code, and there a first page or an active search clears list_data
 * before the new items are added. A tapped row opens KnowledgeInfoPatientActivity with its model,
 * and the search bar opens SearchKnowledgeActivity and stays hidden until the next resume.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.adapter.DietaryKnowledgeAdapter;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class DietaryKnowledgeActivity extends BaseProtocolActivity {

    private PtrClassicFrameLayout fragment_rotate_header;
    private LoadMoreListView lv_diet;
    private ArrayList<KnowledgeModel> list_data;
    private DietaryKnowledgeAdapter adapter_data;
    private EditText et_search;
    private InputMethodManager imm;
    /**
     * page is the last page shown and loadingPage is the one in flight; loadingPage is copied into
     * page when its reply arrives.
     */
    private int page = 1;
    private int loadingPage = 1;
    /**
     * Set from a keyword query until the next onLoad; while it is true, load-more is skipped and a
     * list reply replaces the items instead of appending.
     */
    private boolean showingSearch = false;
    private LinearLayout ll_search;
    private ImageView iv_search_icon;

    public DietaryKnowledgeActivity() {
        super(R.layout.act_diet_knowledge);
    }

    @Override
    public void findIds() {
        lv_diet = (LoadMoreListView) findViewById(R.id.lv_diet);
        iv_search_icon = (ImageView) findViewById(R.id.iv_search_icon);
        et_search = (EditText) findViewById(R.id.et_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows again the search bar that was hidden when SearchKnowledgeActivity was opened.
        ll_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        initTitle("饮食知识");
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchKnowledgeActivity.class, "yszs");
                ll_search.setVisibility(View.GONE);
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        list_data = new ArrayList<>();
        // The adapter shares list_data, so later changes to the list appear after
        // notifyDataSetChanged.
        adapter_data = new DietaryKnowledgeAdapter(this, list_data, R.drawable.default_knowledge);
        lv_diet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DietaryKnowledgeActivity.this, KnowledgeInfoPatientActivity.class);
                intent.putExtra("data", (Serializable) list_data.get(position));
                intent.putExtra("title", "饮食知识");
                startActivity(intent);
            }
        });
        lv_diet.setAdapter(adapter_data);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the field focusable and focuses it before asking for the soft keyboard, so
                // showSoftInput has a focused view to target.
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.requestFocusFromTouch();
                showKeyboard();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change sends a keyword request with the trimmed text, including an
                // empty string once the field is cleared.
                showingSearch = true;
                ProtocolBill.getInstance().getDietKnowledge(DietaryKnowledgeActivity.this, DietaryKnowledgeActivity.this, et_search.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showingSearch = true;
                ProtocolBill.getInstance().getDietKnowledge(DietaryKnowledgeActivity.this, DietaryKnowledgeActivity.this, et_search.getText().toString().trim());
            }
        });
        // The first page is requested before the refresh and load-more handlers are installed.
        onLoad(0);
        onRefresh();
    }

    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list content can be pulled down, i.e.
                // it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh header closes at once rather than after the reply, and pending
                // load-more state is reset before page 1 is reloaded.
                fragment_rotate_header.refreshComplete();
                lv_diet.complateLoad();
                onLoad(0);
            }
        });
        lv_diet.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging applies only to the plain list; during a search, load-more just ends.
                if (showingSearch) {
                    lv_diet.complateLoad();
                    return;
                }
                onLoad(1);
            }
        });
    }

    /**
     * 大加载方法
     */
    private void onLoad(int type) {
        showingSearch = false;
        // Type 0 or an empty list restarts at page 1; otherwise the next page is requested, e.g.
        // with page 3 shown, loadingPage becomes 4.
        if (list_data.size() == 0 || type == 0) {
            loadingPage = 1;
        } else {
            loadingPage = page + 1;
        }
        ProtocolBill.getInstance().getDietKnowledgeList(DietaryKnowledgeActivity.this, this, "" + loadingPage);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel resultModel) {
        if ("rq_getDietKnowledgeList" == resultModel.getRequest_code()) {
            ArrayList<KnowledgeModel> temp = (ArrayList<KnowledgeModel>) resultModel.getResult();
            // page changes only when a reply arrives, so if a request fails, the next load-more
            // computes the same page again.
            page = loadingPage;
            if (page == 1 || showingSearch) {
                list_data.clear();
            }
            if (temp != null && temp.size() != 0) {
                list_data.addAll(temp);
            }
            adapter_data.notifyDataSetChanged();
            // Passes the raw reply, which may be null or empty, so the list can update its
            // load-more footer.
            lv_diet.updateLoadMoreViewText(temp);
        }
    }

    /***
     * 显示软键盘
     */
    private void showKeyboard() {
        // Flag 0 requests the keyboard with no extra options.
        imm.showSoftInput(et_search, 0);
    }
}
