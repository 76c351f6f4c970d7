/*
 * Multi-select drug picker: loads drugs filtered only by search text into an indexable list, lets
 * rows be toggled on and off, and returns every marked drug when the title bar's confirm button is
 * tapped. The adapter is created in initViews before the first fetch, so the listeners can notify
 * it at any time. onTaskSuccess later swaps in a new adapter over the same list_drug. Tapping the
 * search area hides its label and icon, shows and focuses the text field, and raises the keyboard.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.ChooseDrugAdapter;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.IndexableListView;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import java.util.ArrayList;

/**选择药品*/
public class ChooseDrugActivity extends BaseProtocolActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {

    private IndexableListView indexlv;
    private RelativeLayout rl_search;
    private PullToRefreshView pull_refresh_view;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_search;

    /**
     * Always set once initViews has run, so notifyDataSetChanged calls in this file never find it
     * null.
     */
    private ChooseDrugAdapter adapter_drug;
    private ArrayList<DrugModel> list_drug; // 数据源

    /**
     * Reset to 1 by searches and header refreshes and raised by footer refreshes; onTaskSuccess
     * uses 1 to mean replace rather than append.
     */
    private int page = 1; // 当前页
    /**
     * Set after any edit and consumed by the next refresh, which then restarts from the first
     * page.
     */
    private boolean et_change = false; // 是否搜索框变化
    private String searchdata = null;

    public ChooseDrugActivity() {
        super(R.layout.act_choose_drug);
    }

    @Override
    public void findIds() {

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        indexlv = (IndexableListView) findViewById(R.id.indexlv);
        indexlv.setFastScrollEnabled(true);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_choose_drug);
        // The right-hand title button becomes the confirm action; onClick collects the result
        // under R.id.tv_right.
        title.getRight().setText(getResources().getString(R.string.ui_doctor_info_confirm));
        title.getRight().setOnClickListener(this);
        list_drug = new ArrayList<DrugModel>();
        // Created before any fetch so the text and key listeners below can notify it at once.
        adapter_drug = new ChooseDrugAdapter(this, list_drug);
        indexlv.setAdapter(adapter_drug);

        indexlv.setOnItemClickListener(this);
        rl_search.setOnClickListener(this);

        pull_refresh_view.disableScroolDown();
        pull_refresh_view.disableScroolUp();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke clears the list and fetches again with the full field text.
                searchdata = et_search.getText().toString();
                page = 1;
                list_drug.clear();
                adapter_drug.notifyDataSetChanged();
                getDrugInfoList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                et_change = true;
            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter repeats the same reset and fetch; returning false leaves the key to the
                // EditText too.
                if (keyCode == keyEvent.KEYCODE_ENTER) {
                    searchdata = et_search.getText().toString();
                    page = 1;
                    list_drug.clear();
                    adapter_drug.notifyDataSetChanged();
                    getDrugInfoList();
                }
                return false;
            }
        });
        getDrugInfoList();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_get_drug".equals(baseModel.getRequest_code())) {
            ArrayList<DrugModel> models = (ArrayList<DrugModel>) baseModel
                    .getResult();
            // Page 1 replaces the list and later pages append; an empty response shows a toast but
            // still rebuilds the adapter.
            if (page == 1) {
                list_drug.clear();
            }
            if (models == null || models.size() == 0) {
                showToast("搜索结果为空");
            } else {
                list_drug.addAll(models);
            }
            adapter_drug = new ChooseDrugAdapter(this,list_drug);
            indexlv.setAdapter(adapter_drug);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_search:
                tv_search.setVisibility(View.GONE);
                iv_search.setVisibility(View.GONE);
                et_search.setVisibility(View.VISIBLE);
                et_search.requestFocus();
                // Toggles the soft keyboard so the newly focused field can be typed into.
                showInput();
                break;
            case R.id.tv_right:
                // Collects all marked rows. With none marked, a tip is shown and the screen stays
                // open.
                Intent intent = new Intent();
                ArrayList<DrugModel> result = new ArrayList<DrugModel>();
                for (DrugModel model : list_drug) {
                    if (model.isSelected()) {
                        result.add(model);
                    }
                }
                if (result.size() == 0) {
                    showToast(R.string.tip_select_drug);
                    break;
                }
                intent.putExtra("data", result);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    private void getDrugInfoList() {
        // Unlike the other pickers, no record id is sent, only the search text.
        ProtocolBill.getInstance().getDrugInfoList(this, this, searchdata);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载更多
        view.onFooterRefreshComplete();
        // An empty list restarts at page 1; otherwise paging moves on. A pending text change
        // restarts at 1 with the current text.
        if (list_drug.size() == 0) {
            page = 1;
        } else {
            page++;
        }
        if (et_change) {
            searchdata = et_search.getText().toString();
            page = 1;
            list_drug.clear();
            adapter_drug.notifyDataSetChanged();
            et_change = false;
        }
        getDrugInfoList();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // 下拉刷新
        view.onHeaderRefreshComplete();
        // Always restarts at page 1 with the current text and clears the change flag.
        page = 1;
        list_drug.clear();
        adapter_drug.notifyDataSetChanged();
        searchdata = et_search.getText().toString();
        if (et_change) {
            et_change = false;
        }
        getDrugInfoList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Flips only the tapped row and keeps the screen open, so any number of rows can be
        // marked. Tapping row 0 twice leaves it unmarked.
        if (list_drug.get(position).isSelected()) {
            list_drug.get(position).setSelected(false);
        }else {
            list_drug.get(position).setSelected(true);
        }
        adapter_drug.notifyDataSetChanged();
    }

    /**
     * toggleSoftInput shows the keyboard when hidden and hides it when shown.
     */
    private void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
