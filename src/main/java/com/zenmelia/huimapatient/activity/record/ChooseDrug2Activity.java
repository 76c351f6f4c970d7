/*
 * Shows a drug list for the record id and search text from the launching intent, and returns
 * either one picked drug or a typed drug name to its caller. getIntentData reads the "data" map
 * before initViews starts the first fetch. onTaskSuccess rebuilds the list adapter from the shared
 * list_drug whenever a "rq_get_drug" response arrives. Tapping the search bar hands the same map
 * to ChooseDrug3Activity; its result, like the one from the name-entry screen, is relayed back
 * through onActivityResult and closes this screen. Tapping a row picks it and finishes at once.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.ChooseDrug2Adapter;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**选择药品
 * 输入框选择*/
public class ChooseDrug2Activity extends BaseProtocolActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {

    private ListView lv_choose_drug;
    private LinearLayout ll_search;
    private LinearLayout ll_add_new_drug_name;//新增药物名称
    private PullToRefreshView pull_refresh_view;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_search;

    private ChooseDrug2Adapter adapter_drug;
    /**
     * Backing list shared by whichever adapter is current. Clearing it and notifying adapter_drug
     * empties the view before new results arrive.
     */
    private ArrayList<DrugModel> list_drug; // 数据源

    /**
     * Set to 1 by every new search and refresh, and raised only by a footer refresh. onTaskSuccess
     * reads it to decide between replacing and appending; getDrugInfoList does not send it.
     */
    private int page = 1; // 当前页
    /**
     * Set by afterTextChanged and cleared by the refresh handlers. A footer refresh uses it to
     * start over with the current text instead of paging on.
     */
    private boolean et_change = false; // 是否搜索框变化
    /**
     * Stays null until the first edit or Enter press, so the fetch started from initViews sends
     * null as the search text.
     */
    private String searchdata = null;
    private String remark=null;
    /**
     * Holds the "remark" extra that ChooseDrug3Activity returns when a name was typed there
     * instead of a row being picked.
     */
    private String addRemarkDrug=null;

    String recordid =null;  //门诊单编号
    String  drugtype=null;//药品分类
    private DrugModel drugModel = null;
    /**
     * Map taken from the intent's "data" extra; it supplies recordid and drugtype and is passed
     * unchanged to ChooseDrug3Activity.
     */
    HashMap<String, String> chooseDrugData;

    /**
     * Request codes that onActivityResult uses to tell the name-entry screen's result from
     * ChooseDrug3Activity's.
     */
    private final int RESULT_NEW_DRUG_NAME=23433;//新增药物
    private final int RESULT_CHOOSE_DRUG=23435;

    public ChooseDrug2Activity() {
        super(R.layout.act_choose_drug2);
    }

    @Override
    public void findIds() {

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        lv_choose_drug = (ListView) findViewById(R.id.lv_choose_drug);
        lv_choose_drug.setFastScrollEnabled(true);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);

        ll_add_new_drug_name = (LinearLayout)findViewById(R.id.ll_add_new_drug_name);
        ll_add_new_drug_name.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search bar is hidden when ChooseDrug3Activity is launched; showing it here brings it
        // back when the user returns, whether or not a result came back.
        ll_search.setVisibility(ll_search.VISIBLE);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        // Unchecked cast of the launch map. If the extras or the "data" entry are missing, the
        // next line throws NullPointerException.
        chooseDrugData = (HashMap<String,String>)bundle.get("data");
        recordid =chooseDrugData.get("recordid");
        drugtype=chooseDrugData.get("drugtype");
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle(R.string.ui_record_choose_drug);
        list_drug = new ArrayList<DrugModel>();

        lv_choose_drug.setOnItemClickListener(this);
        ll_search.setOnClickListener(this);

        pull_refresh_view.disableScroolDown();
        pull_refresh_view.disableScroolUp();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchdata = et_search.getText().toString();
                page = 1;
                list_drug.clear();
                if (adapter_drug != null) {
                    adapter_drug.notifyDataSetChanged();
                }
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
                // Runs for every key event with the Enter code, down and up alike, and does the
                // same reset and fetch as a text change. Returning false lets the EditText process
                // the key as well.
                if (keyCode == keyEvent.KEYCODE_ENTER) {
                    searchdata = et_search.getText().toString();
                    page = 1;
                    list_drug.clear();
                    if (adapter_drug != null) {
                        adapter_drug.notifyDataSetChanged();
                    }
                    getDrugInfoList();
                }
                return false;
            }
        });
        // First load, made before any text has been entered.
        getDrugInfoList();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Only drug-list responses are handled here; other request codes are ignored.
        if ("rq_get_drug".equals(baseModel.getRequest_code())) {
            ArrayList<DrugModel> models = (ArrayList<DrugModel>) baseModel
                    .getResult();
            // Page 1 replaces the list and later pages append to it. For example, 5 rows on page 1
            // leave 5 rows; 5 more after a footer refresh to page 2 leave 10.
            if (page == 1) {
                list_drug.clear();
            }
            // An empty result only shows a toast, but the adapter is still rebuilt, so an empty
            // first page shows an empty list.
            if (models == null || models.size() == 0) {
                showToast("搜索结果为空");
            } else {
                list_drug.addAll(models);
            }
            // A new adapter over the same list replaces the shown one, which keeps adapter_drug
            // pointing at the adapter the ListView actually uses.
            adapter_drug = new ChooseDrug2Adapter(this,list_drug);
            lv_choose_drug.setAdapter(adapter_drug);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing, and this screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Name typed in the remark screen: the intent received from the child, which carries
            // "remark", is handed on as this screen's result.
            case RESULT_NEW_DRUG_NAME:
                remark=data.getStringExtra("remark");
                if (remark !=null) {
                    Intent intent = new Intent();
                    intent.putExtra("remark", remark);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            // ChooseDrug3Activity returns either a DrugModel under "data" (a row tapped there) or
            // a "remark" (a name typed there). A drug is checked first, and in both cases the
            // received intent is relayed unchanged.
            case RESULT_CHOOSE_DRUG:
                drugModel = (DrugModel) data.getSerializableExtra("data");
                addRemarkDrug=data.getStringExtra("remark");
                if (drugModel !=null){
                    Intent intent = new Intent();
                    intent.putExtra("data", drugModel);
                    setResult(RESULT_OK, data);
                    finish();
                }else if (addRemarkDrug !=null){
                    Intent intent = new Intent();
                    intent.putExtra("remark", remark);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                // The child gets the same map, so it searches within the same record. Hiding the
                // bar here pairs with onResume showing it again.
                startActivityForResult(ChooseDrug3Activity.class,chooseDrugData,RESULT_CHOOSE_DRUG);
                ll_search.setVisibility(ll_search.GONE);
                break;
            case R.id.tv_right:
                // Gathers every row marked as selected. If none is marked, a tip is shown and the
                // screen stays open; otherwise the whole list goes back under "data".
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
            case R.id.ll_add_new_drug_name://新增药物名称
                // Opens the free-text entry screen for a new drug name. Its answer comes back
                // under RESULT_NEW_DRUG_NAME.
                startRemarkActivityForResult(RemarksUtil.class,"输入添加药物名称","","","请输入药物名称",32,RESULT_NEW_DRUG_NAME);
                break;

        }

    }

    private void getDrugInfoList() {
        // Sends the current search text and record id. The response is handled in onTaskSuccess
        // under "rq_get_drug".
        ProtocolBill.getInstance().getDrugInfoListWithRecordid(this, this, searchdata,recordid );
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载更多
        view.onFooterRefreshComplete();
        // An empty list restarts at page 1; otherwise paging moves on. If the text changed since
        // the last refresh, paging restarts at 1 with the current text and the list is cleared.
        // For example, with 20 rows on page 2: no edit gives page 3, an edit gives page 1.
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
        // A header refresh always starts over from page 1 with the current text and clears any
        // pending change flag.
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

        for (int j = 0; j < list_drug.size(); j++) {
            if (list_drug.get(j).isSelected()) {
                list_drug.get(position).setSelected(true);
                list_drug.get(j).setSelected(false);
            }else {
                list_drug.get(position).setSelected(true);
            }

        }
        adapter_drug.notifyDataSetChanged();
        // After the selection flags are updated, the tapped model itself goes back to the caller
        // under "data", and the screen closes.
        drugModel = list_drug.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", drugModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
     */
    private void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
