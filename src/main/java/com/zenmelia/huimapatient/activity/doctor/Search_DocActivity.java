/*
 * Live doctor search that queries as the user types, with pull-down refresh and scroll-to-load
 * paging. Each edit that leaves non-blank text, the Enter key and the pull-down all call
 * onLoad(0), which restarts at page 1. The list's load-more callback calls onLoad(1) for the next
 * page. Requests go to ProtocolBill.getDoctorList with the page and searchdata, and onTaskSuccess
 * fills list_doctor for the adapter and shows or hides the result list. Tapping a doctor opens its
 * detail screen; tapping the result area or cancel hides the keyboard and closes the screen.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SearchDoctorListAdapter;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class Search_DocActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private LoadMoreListView lv_result;
    private EditText et_search;//搜索关键字
    private TextView tv_cancel;//取消
    private LinearLayout ll_result;
    private PtrClassicFrameLayout fragment_rotate_header;
    private SearchDoctorListAdapter adapter_doctor;
    private ArrayList<MyDoctorModel> list_doctor;

    /**
     * 1-based page sent with every request; onLoad alone changes it.
     */
    private int page = 1;
    private String searchdata = null;

    public Search_DocActivity() {
        super(R.layout.act_search);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_doctor_list_info".equals(bm.getRequest_code())) {
            ArrayList<MyDoctorModel> arrayList = (ArrayList<MyDoctorModel>) bm.getResult();
            // A page-1 reply replaces the rows. An empty first page hides the list and shows a
            // toast, while an empty later page leaves the rows as they are.
            if (page == 1) {
                list_doctor.clear();
            }
            if (arrayList==null || arrayList.size() == 0) {
                if(page==1){
                    showToast(R.string.ui_search_toast);
                    lv_result.setVisibility(View.GONE);
                }

            } else {
                // Any non-empty page makes the list visible again and sets the result area's
                // background colour.
                list_doctor.addAll(arrayList);
                lv_result.setVisibility(View.VISIBLE);
                ll_result.setBackgroundColor(this.getResources().getColor(R.color.tf9f9f9));
            }
            // The list's footer is told about every reply, null or empty included.
            lv_result.updateLoadMoreViewText(arrayList);
            adapter_doctor.notifyDataSetChanged();
        }
    }

    @Override
    public void findIds() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv_result = (LoadMoreListView) findViewById(R.id.lv_result);
        et_search = (EditText) findViewById(R.id.et_search);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    public void initViews() {
        tv_cancel.setOnClickListener(this);
        list_doctor = new ArrayList<>();
        adapter_doctor = new SearchDoctorListAdapter(this, list_doctor, R.drawable.default_head_doctor, 200);
        lv_result.setAdapter(adapter_doctor);
        lv_result.setOnItemClickListener(this);
        ll_result.setOnClickListener(this);
        // Returning false lets the EditText still process the key after this listener.
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (checkSearch()) {
                        searchdata = et_search.getText().toString();
                        // Enter always restarts at page 1 through onLoad(0).
                        onLoad(0);
                    }
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves non-blank text starts a new page-1 query. Clearing the
                // field sends nothing and leaves the old rows on screen.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    searchdata = et_search.getText().toString();
                    onLoad(0);
                }
            }
        });

        // This only installs the refresh and load-more handlers. Nothing is requested until the
        // user types, presses Enter or pulls.
        onRefresh();
    }

    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);

        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the content can be pulled down, using the refresh
                // library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The header and load-more states are ended at once, before the request, and the
                // list then reloads from page 1.
                fragment_rotate_header.refreshComplete();
                lv_result.complateLoad();
                onLoad(0);
            }

        });

        lv_result.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoad(1);
            }
        });
    }

    /**
     * what == 0 restarts at page 1; any other value moves to the next page unless the list is
     * empty. Example: with 10 rows shown, onLoad(1) takes page from 1 to 2; with none shown, page
     * stays 1.
     */
    private void onLoad(int what) {

        if (list_doctor.size() == 0 || what == 0) {
            page = 1;
        } else {
            page++;
        }

        // In this getDoctorList overload the page comes first and the keyword third; the remaining
        // arguments are null.
        ProtocolBill.getInstance().getDoctorList(Search_DocActivity.this, Search_DocActivity.this, page + "", null, searchdata, null, null);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivityForResult(DoctorInfoActivity.class, list_doctor.get(position), 1024);
    }

    /**
     * Blank text shows a toast and hides the result list, and the false return keeps Enter from
     * sending anything.
     */
    private boolean checkSearch() {
        if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
            showToast(R.string.ui_search_null_toast);
            lv_result.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The result area and the cancel text both close the screen. The keyboard is hidden
            // first, using the search field's window token.
            case R.id.ll_result:
            case R.id.tv_cancel:
                hideKeyboard();
                finish();
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }
}
