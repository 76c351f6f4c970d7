/*
 * Shows a paged list of sport knowledge articles, with pull-to-refresh, load-more and an inline
 * search box. Two requests fill the same list_data: the paged list request and the search request.
 * showingSearch records which of them filled the list last, and load-more is blocked while search
 * results are shown. Tapping the search bar opens a separate search screen and hides the bar;
 * onResume shows it again. Tapping an item opens the detail screen with that item.
 */
package com.zenmelia.huimapatient.activity.sport;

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
import com.zenmelia.huimapatient.activity.record.SearchKnowledgeActivity;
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

public class SportKnowledgeActivity extends BaseProtocolActivity {

	private LoadMoreListView lv_diet;
	private DietaryKnowledgeAdapter adapter_data;
	private ArrayList<KnowledgeModel> list_data;
	private int page = 1; // 当前页
	/**
	 * Set true by a search response and false by a paged-list response; only load-more reads it.
	 */
	private boolean showingSearch = false;

	private EditText et_search;
	private ImageView iv_search_icon;
	private InputMethodManager imm;
	private LinearLayout ll_search;
	private PtrClassicFrameLayout fragment_rotate_header;

	public SportKnowledgeActivity() {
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
		// Restores the search bar that the bar's click handler hides when it opens the search
		// screen.
		ll_search.setVisibility(View.VISIBLE);
	}

	@Override
	public void initViews() {
		initTitle("运动知识");
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "ydzs" is passed to SearchKnowledgeActivity as it stands.
				startActivity(SearchKnowledgeActivity.class, "ydzs");
				ll_search.setVisibility(View.GONE);
			}
		});
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		iv_search_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text that is empty or only whitespace is not sent and gets a toast instead.
				if (!et_search.getText().toString().isEmpty()
						&& !et_search.getText().toString().trim().equals("")) {
					ProtocolBill.getInstance().getMovementKnowledge(
							SportKnowledgeActivity.this,
							SportKnowledgeActivity.this,
							et_search.getText().toString());

				} else {
					showToast("请输入搜索内容");
				}
			}
		});
		list_data = new ArrayList<KnowledgeModel>();
		adapter_data = new DietaryKnowledgeAdapter(this, list_data,
				R.drawable.default_knowledge);
		lv_diet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int p, long id) {
				Intent it = new Intent(SportKnowledgeActivity.this,
						KnowledgeInfoPatientActivity.class);
				// The item is cast to Serializable to pick the putExtra overload for Serializable
				// values.
				it.putExtra("data", (Serializable) list_data.get(p));
				it.putExtra("title", "运动知识");
				startActivity(it);
			}
		});
		lv_diet.setAdapter(adapter_data);

		et_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus();
                et_search.requestFocusFromTouch();
                showKeyboard();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A search is sent on every text change, with no check for blank text.
                ProtocolBill.getInstance().getMovementKnowledge(
                        SportKnowledgeActivity.this,
                        SportKnowledgeActivity.this, et_search.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		onLoad(0);
		onRefresh();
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
				// The header is closed at once, and the load-more state is reset before page 1 is
				// requested again.
				fragment_rotate_header.refreshComplete();
				lv_diet.complateLoad();
				onLoad(0);
			}
		});

		lv_diet.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Search results are not paged here, so load-more just ends without sending a
				// request.
				if (showingSearch) {
					lv_diet.complateLoad();
					return;
				}
				onLoad(1);
			}
		});
	}

	private void onLoad(int act) {
		// An empty list or act 0 restarts at page 1; otherwise the next page is requested. The
		// page number is sent as a string.
		if (list_data.size() == 0 || act == 0) {
			page = 1;
		} else {
			page++;
		}
		ProtocolBill.getInstance().getSuportKnowledgeList(this, this, page + "");
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_getSuportKnowledgeList" == result.getRequest_code()) {
			@SuppressWarnings("unchecked")
			ArrayList<KnowledgeModel> l = (ArrayList<KnowledgeModel>) result
					.getResult();
			// Leaves search mode. A page-1 response replaces the list, and later pages are
			// appended.
			showingSearch = false;
			if (page == 1) {
				list_data.clear();
			}
			if (l != null && l.size() != 0) {
				list_data.addAll(l);
			}
			adapter_data.notifyDataSetChanged();
			lv_diet.updateLoadMoreViewText(l);
		} else if ("rq_get_move_ment_knowledge" == result.getRequest_code()) {
			@SuppressWarnings("unchecked")
			ArrayList<KnowledgeModel> l = (ArrayList<KnowledgeModel>) result
					.getResult();
			showingSearch = true;
			// Search results always replace the whole list, whatever the current page.
			list_data.clear();
			if (l != null && l.size() != 0) {
				list_data.addAll(l);
			}
			adapter_data.notifyDataSetChanged();
			lv_diet.updateLoadMoreViewText(l);
		}

	}

	private void showKeyboard() {
        imm.showSoftInput(et_search, 0);
    }
}
