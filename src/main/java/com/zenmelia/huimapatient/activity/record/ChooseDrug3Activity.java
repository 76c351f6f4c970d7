/*
 * Lets the user type a drug name, searches drugs for the record id in the launching "data" map,
 * and returns either the tapped drug or a newly typed drug name to its caller. Nothing is fetched
 * on start: a request goes out only when the keyboard's search or Enter action fires with
 * non-blank text. onTaskSuccess rebuilds the adapter over the shared list_drug and makes the
 * refresh view visible. onItemClick and onActivityResult close the screen with a result; the back
 * area, the cancel text and the search area close it without one, which the caller ignores.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.ChooseDrug2Adapter;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**选择药物 取消：finish  查找：按输入搜索药品
 * */
public class ChooseDrug3Activity extends BaseProtocolActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {

    private ListView lv_choose_drug;
    private LinearLayout ll_left;
    private LinearLayout ll_add_new_drug_name;//新增药物名称
    private RelativeLayout rl_search;
    private PullToRefreshView pull_refresh_view;
    private EditText et_search;
    private TextView tv_cancel;
    private ImageView iv_search;

    private ChooseDrug2Adapter adapter_drug;
    private ArrayList<DrugModel> list_drug; // 数据源

    /**
     * Only compared in onTaskSuccess, where 1 means replace rather than append. A search from the
     * editor leaves it unchanged; only the refresh handlers change it.
     */
    private int page = 1; // 当前页
    private boolean et_change = false; // 是否搜索框变化
    /**
     * Trimmed text from the last accepted search, or the raw field text after a refresh.
     */
    private String searchdata = null;
    private String remark=null;

    String recordid =null;  //门诊单编号
    String  drugtype=null;//药品分类
    private DrugModel drugModel = null;
    /**
     * Launch map holding recordid and drugtype, read in getIntentData.
     */
    HashMap<String, String> data;

    /**
     * Same value the parent uses for its own name-entry request. Here it only matches this
     * screen's own remark request.
     */
    private final int RESULT_NEW_DRUG_NAME=23433;//新增药物


    public ChooseDrug3Activity() {
        super(R.layout.act_choose_drug3);
    }

    @Override
    public void findIds() {
        et_search = (EditText) findViewById(R.id.et_search);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        lv_choose_drug = (ListView) findViewById(R.id.lv_choose_drug);
        lv_choose_drug.setFastScrollEnabled(true);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        pull_refresh_view = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        pull_refresh_view.setOnHeaderRefreshListener(this);
        pull_refresh_view.setOnFooterRefreshListener(this);

        ll_add_new_drug_name = (LinearLayout)findViewById(R.id.ll_add_new_drug_name);
        ll_add_new_drug_name.setOnClickListener(this);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Bundle bundle = getIntent().getExtras();
        data = (HashMap<String,String>)bundle.get("data");
        recordid =data.get("recordid");
        drugtype=data.get("drugtype");
    }

    @Override
    public void initViews() {
        list_drug = new ArrayList<DrugModel>();

        lv_choose_drug.setOnItemClickListener(this);
        rl_search.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        pull_refresh_view.disableScroolDown();
        pull_refresh_view.disableScroolUp();
        pull_refresh_view.setOnClickListener(this);

        // IME search actions arrive with a null event, so the key code is checked only when an
        // event exists. Both paths are consumed by returning true.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){//回车时
                    // The keyboard is hidden before validation so the toast or the results are not
                    // covered.
                    hideKeyboard();
                    // Whitespace-only input such as "   " trims to empty: it shows a prompt and
                    // sends no request.
                    if(TextUtils.isEmpty(et_search.getText().toString().trim())){
                        showToast("请输入药物名称");
                    }else {
                        searchdata=et_search.getText().toString().trim();
                        getDrugInfoList();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Page 1 replaces the list and later pages append to it; an empty result shows a toast but
        // still rebuilds an empty adapter.
        if ("rq_get_drug".equals(baseModel.getRequest_code())) {
            ArrayList<DrugModel> models = (ArrayList<DrugModel>) baseModel
                    .getResult();
            if (page == 1) {
                list_drug.clear();
            }
            if (models == null || models.size() == 0) {
                showToast("搜索结果为空");
            } else {
                list_drug.addAll(models);
            }
            // The list area is shown once any response arrives, including an empty one.
            pull_refresh_view.setVisibility(View.VISIBLE);
            adapter_drug = new ChooseDrug2Adapter(this,list_drug);
            lv_choose_drug.setAdapter(adapter_drug);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The name typed in the remark screen comes back inside the child's own intent, which
            // is passed to setResult. The parent then reads "remark" from it under its own request
            // code.
            case RESULT_NEW_DRUG_NAME:
                remark=data.getStringExtra("remark");
                if (remark !=null) {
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
            // finish without setResult returns RESULT_CANCELED, which the parent ignores.
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_search:
            // Both close the screen after dropping the keyboard, so it does not stay up over the
            // parent.
            case R.id.tv_cancel:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_right:
                // Returns every marked row under "data", or shows a tip and stays open when none
                // is marked.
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
                // Opens the free-text entry screen; its result is handled under
                // RESULT_NEW_DRUG_NAME.
                startRemarkActivityForResult(RemarksUtil.class,"输入添加药物名称","","",32,RESULT_NEW_DRUG_NAME);
                break;
        }

    }

    private void getDrugInfoList() {
        // Sends the trimmed search text with the record id; the response reaches onTaskSuccess.
        ProtocolBill.getInstance().getDrugInfoListWithRecordid(this, this, searchdata,recordid );
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // 加载更多
        view.onFooterRefreshComplete();
        // An empty list restarts at page 1; otherwise paging moves on. A pending text change
        // resets to page 1 with the current field text.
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
        // Restarts from page 1 with the untrimmed current text and clears the change flag.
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
        // The tapped model goes back under "data" and the screen closes, so only one drug is ever
        // returned from a tap.
        drugModel = list_drug.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", drugModel);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Uses the focused view's window token. If no view has focus, getCurrentFocus returns null and
     * this throws.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(),
                0);
    }
    /**
     * toggleSoftInput flips the keyboard between shown and hidden.
     */
    private void showInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
