/*
 * Lists doctors found by a keyword search, one page at a time, narrowed by the hospital id passed
 * in through the intent. Every query goes through ProtocolBill.getDoctorList with the current
 * searchdata, hospitalid and page, and onTaskSuccess fills list_doctor, the list the adapter
 * shows. The search icon, the Enter key and the header pull all restart at page 1 on an emptied
 * list. The footer pull asks for the next page, unless the text changed since the last search;
 * et_change records that. Picking a doctor opens DoctorInfoActivity, and an OK result from it is
 * passed back to this screen's caller.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SearchDoctorListAdapter;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import java.util.ArrayList;

/**
 * 搜索医生列表
 */
public class SearchDoctorListActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RequestCodeSet, AppConstant, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ListView lv_search_doctor_list;// 搜索医生列表
    private EditText et_search_doctor;// 搜索医生关键字
    private ImageView iv_search_icon;// 搜索按钮
    private PullToRefreshView pull;
    private TextView tv_left;

    /**
     * 1-based page number sent with every request. Any new search resets it to 1, and only the
     * footer refresh moves it forward.
     */
    private int page = 1;
    private SearchDoctorListAdapter adapter_doctor;
    private ArrayList<MyDoctorModel> list_doctor;

    /**
     * The text watcher sets this on any edit, and every path that starts a search clears it. The
     * footer refresh uses it to tell that the shown results no longer match the typed text.
     */
    private boolean et_change = false;
    /**
     * Filled from the intent's "data" extra in getIntentData; it stays null when the extra is
     * absent and is sent unchanged with every request.
     */
    private String hospitalid = null;
    /**
     * Keyword behind the rows on screen. It is null for the first load from initViews, so that
     * request carries no keyword.
     */
    private String searchdata = null;

    public SearchDoctorListActivity() {
        super(R.layout.act_search_doctor_list);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_search_doctor".equals(bm.getRequest_code())) {
            ArrayList<MyDoctorModel> arrayList = (ArrayList<MyDoctorModel>) bm.getResult();
            // A page-1 reply replaces what is shown, whichever path sent the request; any later
            // page is appended after the existing rows.
            if (page == 1) {
                list_doctor.clear();
            }
            // A null or empty page leaves the list as it is and only shows the ui_search_toast
            // message.
            if (arrayList == null || arrayList.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                list_doctor.addAll(arrayList);

            }
            adapter_doctor.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the tapped MyDoctorModel to DoctorInfoActivity under request code 1024, the code
        // onActivityResult checks.
        startActivityForResult(DoctorInfoActivity.class, list_doctor.get(position), 1024);
    }

    @Override
    public void findIds() {
        iv_search_icon = (ImageView) findViewById(R.id.iv_search_icon);
        tv_left = (TextView) findViewById(R.id.tv_left);
        et_search_doctor = (EditText) findViewById(R.id.et_search_doctor);
        pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        lv_search_doctor_list = (ListView) findViewById(R.id.lv_search_doctor_list);
    }

    @Override
    public void initViews() {
        iv_search_icon.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        et_search_doctor.setOnClickListener(this);
        // Only afterTextChanged does anything: it marks the keyword as edited.
        et_search_doctor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                et_change = true;
            }
        });
        et_search_doctor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the same blank check and reset-and-search as the search icon.
                // Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (checkSearch()) {
                        searchdata = et_search_doctor.getText().toString();
                        // Order matters. The page goes back to 1 and the list is emptied before
                        // the request, so the adapter shows nothing stale while the reply is
                        // pending.
                        page = 1;
                        list_doctor.clear();
                        adapter_doctor.notifyDataSetChanged();
                        et_change = false;
                        ProtocolBill.getInstance().getDoctorList(SearchDoctorListActivity.this, SearchDoctorListActivity.this, searchdata, hospitalid, page+"");
                    }
                }
                return false;
            }
        });
        // The adapter is built on this same list object, so clear/addAll on list_doctor followed
        // by notifyDataSetChanged is what updates the screen. The list must exist before the first
        // request below is sent.
        list_doctor = new ArrayList<>();
        adapter_doctor = new SearchDoctorListAdapter(this, list_doctor, R.drawable.default_head_doctor, 200);
        lv_search_doctor_list.setAdapter(adapter_doctor);
        lv_search_doctor_list.setOnItemClickListener(this);
        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);

        // First load: page 1 with searchdata still null, so only hospitalid is sent as a filter.
        ProtocolBill.getInstance().getDoctorList(SearchDoctorListActivity.this, SearchDoctorListActivity.this, searchdata, hospitalid, page+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_icon:
                // A blank or whitespace-only keyword shows a toast and sends nothing; otherwise
                // the untrimmed text becomes the new keyword.
                if (TextUtils.isEmpty(et_search_doctor.getText().toString().trim())) {
                    showToast(R.string.ui_search_null_toast);
                } else {
                    searchdata = et_search_doctor.getText().toString();
                    page = 1;
                    list_doctor.clear();
                    adapter_doctor.notifyDataSetChanged();
                    et_change = false;
                    ProtocolBill.getInstance().getDoctorList(SearchDoctorListActivity.this, SearchDoctorListActivity.this, searchdata, hospitalid, page+"");
                }
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.et_search_doctor:
                // Makes the field focusable, in touch mode too, so it can take input after the
                // tap.
                et_search_doctor.setFocusable(true);
                et_search_doctor.setFocusableInTouchMode(true);
                break;
        }

    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The extra is cast to String. A missing extra leaves hospitalid null, and null is then
        // what every request sends.
        hospitalid = (String) getIntent().getSerializableExtra(
                "data");
    }

    /**
     * Same blank-keyword rule as the search icon. It returns whether the Enter key may start a
     * search.
     */
    private boolean checkSearch() {
        if (TextUtils.isEmpty(et_search_doctor.getText().toString().trim())) {
            showToast(R.string.ui_search_null_toast);
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1024 is handled. An OK result is forwarded with setResult, so the screen
        // that opened this one also sees RESULT_OK; the returned Intent is not passed on.
        switch (requestCode) {
            case 1024:
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                }
                break;

        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // The footer animation is ended at once, before the request, not when the reply arrives.
        view.onFooterRefreshComplete();
        // Example: with 20 rows shown from page 1, page becomes 2. With no rows, page stays 1 and
        // the first page is asked for again.
        if (list_doctor.size() == 0) {
            page = 1;
        } else {
            page++;
        }
        // If the text was edited since the last search, the next-page step is dropped and a fresh
        // page-1 search for the new text is sent instead.
        if (et_change) {
            searchdata = et_search_doctor.getText().toString();
            page = 1;
            list_doctor.clear();
            adapter_doctor.notifyDataSetChanged();
            et_change = false;
        }
        ProtocolBill.getInstance().getDoctorList(SearchDoctorListActivity.this, SearchDoctorListActivity.this, searchdata, hospitalid, page+"");
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        // Always reloads page 1 with whatever is typed now, even an empty field; the icon and
        // Enter paths refuse blank input.
        page = 1;
        list_doctor.clear();
        adapter_doctor.notifyDataSetChanged();
        searchdata = et_search_doctor.getText().toString();
        if (et_change) {
            et_change = false;
        }
        ProtocolBill.getInstance().getDoctorList(SearchDoctorListActivity.this, SearchDoctorListActivity.this, searchdata, hospitalid, page+"");

    }
}
