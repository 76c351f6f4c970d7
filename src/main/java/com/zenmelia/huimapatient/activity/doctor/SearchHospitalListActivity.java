/*
 * Searches hospitals by keyword and region, page by page, and lets the user go on to a hospital's
 * doctors. Requests go through ProtocolBill.getHospitalList with map.get("areaId"), searchdata and
 * the page, and onTaskSuccess fills list_hospital for the adapter. The region comes back from
 * SelectPlaceActivity and replaces map as a whole, which reloads the list. Keyword edits are
 * tracked by et_change, so a footer pull after an edit restarts at page 1. Tapping a hospital
 * opens SearchDoctorListActivity with its id, and an OK result from there is passed on to this
 * screen's caller.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.SelectPlaceActivity;
import com.zenmelia.huimapatient.adapter.SearchHospitalListAdapter;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.HospitalModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索医院
 */
public class SearchHospitalListActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RequestCodeSet, AppConstant, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private LinearLayout ll_select_place;// 选择地区
    private EditText et_search_hospital;// 搜索关键字
    /**
     * The three region labels show the "province", "city" and "area" values of the chosen region.
     */
    private TextView tv_province, tv_city, tv_area, tv_left;
    private ImageView iv_search_icon;
    private ListView lv_search_hospital_list;// 搜索列表
    private PullToRefreshView pull;

    private SearchHospitalListAdapter adapter_hospital;
    private ArrayList<HospitalModel> list_hospital;
    private String searchdata = null;
    /**
     * 1-based page sent with each request. Every new search, region change or header pull resets
     * it to 1, and only the footer pull moves it forward.
     */
    private int page = 1;
    /**
     * True after any edit of the keyword field, until the next search starts.
     */
    private boolean et_change = false;
    /**
     * Region chosen in SelectPlaceActivity, read by key: "province", "city" and "area" for
     * display, and "areaId" for every request. initViews creates it empty, so map.get("areaId")
     * gives null until a region is chosen.
     */
    private HashMap<String, String> map;

    public SearchHospitalListActivity() {
        super(R.layout.act_search_hospital_list);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {

        // Replies with any other request code are ignored here.
        if ("rq_search_hopsital".equals(bm.getRequest_code())) {
            ArrayList<HospitalModel> arrayList = (ArrayList<HospitalModel>) bm.getResult();
            // A page-1 reply replaces the rows, and later pages are appended. An empty or null
            // page only shows the ui_search_toast message and leaves the rows as they are.
            if (page == 1) {
                list_hospital.clear();
            }
            if (arrayList == null || arrayList.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                list_hospital.addAll(arrayList);

            }
            adapter_hospital.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_icon:
                // Blank or whitespace-only text shows a toast and sends nothing. Otherwise the
                // untrimmed text becomes the keyword and the search restarts at page 1 on an
                // emptied list.
                if (TextUtils.isEmpty(et_search_hospital.getText().toString().trim())) {
                    showToast(R.string.ui_search_null_toast);
                } else {
                    searchdata = et_search_hospital.getText().toString();
                    page = 1;
                    list_hospital.clear();
                    adapter_hospital.notifyDataSetChanged();
                    et_change = false;
                    ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);
                }
                break;
            case R.id.ll_select_place:
                // Opens the region picker with no payload under request code 1. The chosen region
                // comes back through onActivityResult.
                startActivityForResult(SelectPlaceActivity.class, null, 1);
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.et_search_hospital:
                et_search_hospital.setFocusable(true);
                et_search_hospital.setFocusableInTouchMode(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends only the tapped hospital's id to SearchDoctorListActivity, which reads its
        // hospitalid from the intent, under request code 1024.
        startActivityForResult(SearchDoctorListActivity.class, list_hospital.get(position).getHospitalid(), 1024);

    }

    @Override
    public void findIds() {
        ll_select_place = (LinearLayout) findViewById(R.id.ll_select_place);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_left = (TextView) findViewById(R.id.tv_left);
        et_search_hospital = (EditText) findViewById(R.id.et_search_hospital);
        iv_search_icon = (ImageView) findViewById(R.id.iv_search_icon);
        lv_search_hospital_list = (ListView) findViewById(R.id.lv_search_hospital_list);
        pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
    }

    @Override
    public void initViews() {
        // The map must exist before the first request at the end of this method, because every
        // request reads map.get("areaId").
        map = new HashMap<>();
        ll_select_place.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        iv_search_icon.setOnClickListener(this);
        et_search_hospital.setOnClickListener(this);
        et_search_hospital.addTextChangedListener(new TextWatcher() {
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
        // Enter applies the same blank check and reset-and-search as the search icon. Returning
        // false lets the EditText process the key too.
        et_search_hospital.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (TextUtils.isEmpty(et_search_hospital.getText().toString().trim())) {
                        showToast(R.string.ui_search_null_toast);
                    } else {
                        searchdata = et_search_hospital.getText().toString();
                        page = 1;
                        list_hospital.clear();
                        adapter_hospital.notifyDataSetChanged();
                        et_change = false;
                        ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);
                    }
                }
                return false;
            }
        });
        // The adapter is built on this same list, so changing list_hospital and calling
        // notifyDataSetChanged is what redraws the rows.
        list_hospital = new ArrayList<>();
        adapter_hospital = new SearchHospitalListAdapter(this, list_hospital, R.drawable.ic_launcher);
        lv_search_hospital_list.setAdapter(adapter_hospital);
        lv_search_hospital_list.setOnItemClickListener(this);
        pull.setOnHeaderRefreshListener(this);
        pull.setOnFooterRefreshListener(this);
        // First load: page 1, with no area id and no keyword yet.
        ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, so a cancelled region pick or doctor screen changes
        // nothing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // The picker's result replaces the whole map. The new names are then shown
                        // and the list reloads from page 1 with the current keyword, which may
                        // still be null.
                        map = (HashMap<String, String>) data
                                .getSerializableExtra("data");
                        tv_province.setText(map.get("province"));
                        tv_city.setText(map.get("city"));
                        tv_area.setText(map.get("area"));
                        page = 1;
                        list_hospital.clear();
                        adapter_hospital.notifyDataSetChanged();
                        ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);
                        break;
                    // An OK result from the doctor list is forwarded, so the caller of this screen
                    // also gets RESULT_OK.
                    case 1024:
                        if(resultCode==RESULT_OK){
                            setResult(RESULT_OK);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Ends the footer animation right away, before the request is sent.
        view.onFooterRefreshComplete();
        // Example: with 15 rows shown from page 1, page becomes 2. With an empty list, page stays
        // 1.
        if (list_hospital.size() == 0) {
            page = 1;
        } else {
            page++;
        }
        // An edit since the last search turns this next-page request into a page-1 search for the
        // new text.
        if (et_change) {
            searchdata = et_search_hospital.getText().toString();
            page = 1;
            list_hospital.clear();
            adapter_hospital.notifyDataSetChanged();
            et_change = false;
        }
        ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        // Always reloads page 1 with the current text, blank included; only the icon and Enter
        // paths reject a blank keyword.
        page = 1;
        list_hospital.clear();
        adapter_hospital.notifyDataSetChanged();
        searchdata = et_search_hospital.getText().toString();
        if (et_change) {
            et_change = false;
        }
        ProtocolBill.getInstance().getHospitalList(SearchHospitalListActivity.this, SearchHospitalListActivity.this, map.get("areaId"), searchdata, "" + page);

    }
}
