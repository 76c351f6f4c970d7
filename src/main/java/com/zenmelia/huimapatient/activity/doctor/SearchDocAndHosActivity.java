/*
 * Shows a paged, pull-to-refresh list of doctors that the user can narrow by province and city and
 * reorder by one of two sort modes. initViews wires the listeners and fires the first
 * province-list and doctor-list requests. Each reply comes back through onTaskSuccess, which
 * routes it by request code into the province, city, hospital or doctor list and refreshes the
 * matching adapter. The fields page, searchsort, provinceId and cityId hold the shared query
 * state: every filter, sort, refresh or load-more path rewrites some of them and then reissues
 * getDoctorList, and page == 1 tells the reply handler to replace rather than append rows. The
 * flags in_display and se_display track which of the two drop-down panels is open, so that opening
 * one closes the other.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.PlaceListAdapter;
import com.zenmelia.huimapatient.adapter.SearchDoctorListAdapter;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.HospitalModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.PlaceModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 查找医生医院
 */
public class SearchDocAndHosActivity extends BaseProtocolActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, RequestCodeSet, AppConstant {

    private TextView tv_left;
    private TextView tv_title;
    private LoadMoreListView lv_search_dochos_list;
    private PtrClassicFrameLayout fragment_rotate_header;
    private UserModel user;

    /**
     * Filled from rq_search_hopsital replies; cleared first whenever page is 1, otherwise appended
     * to.
     */
    private ArrayList<HospitalModel> list_hospital;
    private ArrayList<MyDoctorModel> list_doctor;
    private SearchDoctorListAdapter adapter_doctor;
    /**
     * Backing lists for provinceAdapter and cityAdapter; once provinces load, index 0 of
     * list_province is a synthetic all-regions entry with empty ids.
     */
    private ArrayList<PlaceModel> list_province, list_city;
    private HashMap<String, String> map;
    private LinearLayout ll_province_city, ll_recommend, ll_recommend_value, ll_back, ll_gone, ll_searchcity,
            ll_search;
    private TextView tv_searchcity, tv_recommend, tv_searchcity_back, tv_recommend_back, tv_intelligence, tv_praise;
    private ListView lv_province, lv_city;
    private PlaceListAdapter provinceAdapter, cityAdapter;
    /**
     * Current area filter passed straight to getDoctorList; null means no filter, and choosing a
     * new province resets cityId to null because the old city belongs to the old province.
     */
    private String provinceId, cityId, provincename, cityname;
    /**
     * One-based page number, sent as a string; a reply that arrives while page is 1 replaces
     * list_doctor instead of extending it.
     */
    private int page = 1;

    /**
     * Hands the layout resource to BaseProtocolActivity.
     */
    public SearchDocAndHosActivity() {
        super(R.layout.act_search_doc_hos);
    }

    /**
     * Binds every view field that initViews and onClick later dereference.
     */
    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_intelligence = (TextView) findViewById(R.id.tv_intelligence);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        ll_searchcity = (LinearLayout) findViewById(R.id.ll_searchcity);
        lv_search_dochos_list = (LoadMoreListView) findViewById(R.id.lv_search_dochos_list);
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_city = (ListView) findViewById(R.id.lv_city);
        ll_province_city = (LinearLayout) findViewById(R.id.ll_province_city);
        tv_searchcity_back = (TextView) findViewById(R.id.tv_searchcity_back);
        tv_recommend_back = (TextView) findViewById(R.id.tv_recommend_back);
        tv_searchcity = (TextView) findViewById(R.id.tv_searchcity);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_recommend_value = (LinearLayout) findViewById(R.id.ll_recommend_value);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_gone = (LinearLayout) findViewById(R.id.ll_gone);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        tv_title = (TextView) findViewById(R.id.tv_title);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the search bar again, because opening Search_DocActivity in onClick hides it;
        // returning from that screen makes it visible once more.
        ll_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        tv_left.setOnClickListener(this);

        tv_title.setText("添加医生");

        ll_searchcity.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_gone.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);

        tv_intelligence.setOnClickListener(this);
        tv_praise.setOnClickListener(this);

        list_hospital = new ArrayList<>();
        list_province = new ArrayList<>();
        list_city = new ArrayList<>();
        map = new HashMap<>();

        list_doctor = new ArrayList<>();
        // The adapter holds list_doctor itself, so the code changes that list in place and then
        // calls notifyDataSetChanged rather than building a new adapter.
        adapter_doctor = new SearchDoctorListAdapter(this, list_doctor, R.drawable.default_head_doctor, 200);
        // searchsort starts as "1", so the smart-recommendation option is highlighted from the
        // start to match.
        tv_intelligence.setTextColor(Color.rgb(98, 168, 219));
        lv_search_dochos_list.setAdapter(adapter_doctor);
        lv_search_dochos_list.setOnItemClickListener(this);
        lv_search_dochos_list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only asks for the next page when the list says it can load more; onLoad(1) then
                // moves page forward unless the list is empty.
                if (lv_search_dochos_list.getcanLoadMoreComplete()) {
                    onLoad(1);
                }
            }
        });

        provinceAdapter = new PlaceListAdapter(this, list_province, true);
        lv_province.setAdapter(provinceAdapter);
        // Single-choice province picker: positions past the end and taps on the already selected
        // province are ignored, otherwise every flag is cleared and only the tapped one is set.
        provinceAdapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if (position < list_province.size()) {
                    if (!list_province.get(position).isSelect()) {
                        for (int i = 0; i < list_province.size(); i++) {
                            list_province.get(i).setSelect(false);
                        }
                        list_province.get(position).setSelect(true);
                        provinceAdapter.notifyDataSetChanged();
                        // cityAdapter is assigned further down in initViews, but this callback
                        // only runs on a later tap, so the reference is set by then.
                        list_city.clear();
                        cityId = null;
                        cityAdapter.notifyDataSetChanged();
                        page = 1;
                        provinceId = list_province.get(position).getAreaid();
                        // The city fetch is asynchronous; its reply refills list_city in the
                        // rq_select_city branch of onTaskSuccess.
                        ProtocolBill.getInstance().getCityList(SearchDocAndHosActivity.this,
                                SearchDocAndHosActivity.this, provinceId);
                        provincename = list_province.get(position).getAreaname();
                        tv_searchcity.setText(provincename);
                        // Requests page 1 filtered by the new province only, with null for both
                        // the sort and city arguments.
                        ProtocolBill
                                .getInstance()
                                .getDoctorList(SearchDocAndHosActivity.this, SearchDocAndHosActivity.this,
                                        page + "", null, null, provinceId, null);
                        // Closes the panel and resets the arrow and se_display together, so the
                        // next ll_searchcity tap reopens it instead of toggling it shut.
                        ll_province_city.setVisibility(View.GONE);
                        tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                        // Resets the sort to the first mode and its highlight, so later refresh
                        // and load-more calls use sort "1" with the new area.
                        searchsort = "1";
                        tv_intelligence.setTextColor(Color.rgb(98, 168, 219));
                        tv_praise.setTextColor(Color.rgb(111, 106, 106));
                        tv_recommend.setText("智能推荐");
                        se_display = false;
                    }
                }
            }

        });
        cityAdapter = new PlaceListAdapter(this, list_city, false);
        lv_city.setAdapter(cityAdapter);
        // Same single-choice pattern as the province picker, but it keeps provinceId and adds
        // cityId to the query.
        cityAdapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                if (position < list_city.size()) {
                    if (!list_city.get(position).isSelect()) {
                        for (int i = 0; i < list_city.size(); i++) {
                            list_city.get(i).setSelect(false);
                        }
                        list_city.get(position).setSelect(true);
                        cityId = list_city.get(position).getAreaid();
                        cityname = list_city.get(position).getAreaname();
                        cityAdapter.notifyDataSetChanged();
                        page = 1;
                        tv_searchcity.setText(cityname);
                        ProtocolBill
                                .getInstance()
                                .getDoctorList(SearchDocAndHosActivity.this, SearchDocAndHosActivity.this,
                                        page + "", null, null, provinceId, cityId);
                        ll_province_city.setVisibility(View.GONE);
                        searchsort = "1";
                        tv_intelligence.setTextColor(Color.rgb(98, 168, 219));
                        tv_praise.setTextColor(Color.rgb(111, 106, 106));
                        tv_recommend.setText("智能推荐");
                        tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                        se_display = false;
                    }
                }
            }

        });

        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets the pull start only when the library helper reports that the list content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The header is retracted at once rather than when the reply arrives; page is
                // reset to 1 so that the reply replaces the list.
                fragment_rotate_header.refreshComplete();
                page = 1;
                lv_search_dochos_list.complateLoad();
                // Refresh reuses the current sort and area filter, so pulling down keeps whatever
                // the user has chosen.
                ProtocolBill
                        .getInstance()
                        .getDoctorList(SearchDocAndHosActivity.this, SearchDocAndHosActivity.this, page + "",
                                searchsort, null, provinceId,
                                cityId);
            }
        });

        // Two independent first requests: the province list for the picker and page 1 of doctors
        // with sort "1" and no area filter.
        ProtocolBill.getInstance().getProviceList(SearchDocAndHosActivity.this, SearchDocAndHosActivity.this);
        ProtocolBill.getInstance().getDoctorList(SearchDocAndHosActivity.this, SearchDocAndHosActivity.this, page + "",
                searchsort, null, null, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes list_doctor directly and that doctor model is handed to
        // DoctorInfoActivity under request code 1024.
        startActivityForResult(DoctorInfoActivity.class, list_doctor.get(position), 1024);

    }

    /**
     * Dispatches on the request code string; a reply whose code matches none of the four branches
     * is ignored.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {

        if ("rq_select_province".equals(result.getRequest_code())) {
            // Synthetic all-regions entry; it is prepended only when the server returns at least
            // one province, so an empty or null reply leaves the picker empty.
            PlaceModel m = new PlaceModel();
            m.setAreaid("");
            m.setPid("");
            m.setSelect(false);
            m.setAreaname("全国");
            // Unchecked cast: the reply result must be an ArrayList of PlaceModel, or a
            // ClassCastException is thrown here.
            ArrayList<PlaceModel> data = (ArrayList<PlaceModel>) result.getResult();
            list_province.clear();
            if (data != null && data.size() != 0) {
                data.add(0, m);
                list_province.addAll(data);
            }
            provinceAdapter.notifyDataSetChanged();
        } else if ("rq_select_city".equals(result.getRequest_code())) {

            ArrayList<PlaceModel> data = (ArrayList<PlaceModel>) result.getResult();
            // Cities are always replaced, never appended, since each reply belongs to a single
            // province.
            list_city.clear();
            if (data != null && data.size() != 0) {
                list_city.addAll(data);
            }
            cityAdapter.notifyDataSetChanged();
        } else if ("rq_search_hopsital".equals(result.getRequest_code())) {
            ArrayList<HospitalModel> data = (ArrayList<HospitalModel>) result.getResult();
            if (page == 1)
                list_hospital.clear();
            if (data != null && data.size() != 0) {
                list_hospital.addAll(data);
            }
        } else if ("rq_get_doctor_list_info".equals(result.getRequest_code())) {
            ArrayList<MyDoctorModel> data = (ArrayList<MyDoctorModel>) result.getResult();
            // Example: a refresh sets page to 1, so its reply clears the old rows; a load-more
            // that moved page to 3 appends after the existing ones.
            if (page == 1)
                list_doctor.clear();
            if (data != null && data.size() != 0) {

                list_doctor.addAll(data);
            }
            adapter_doctor.notifyDataSetChanged();
            // Passes this page's data, which may be null or empty, to the load-more list so it can
            // update its footer text.
            lv_search_dochos_list.updateLoadMoreViewText(data);
        }
    }

    /**
     * Open state of the sort panel (in_display) and the province/city panel (se_display); each
     * open path closes the other panel first.
     */
    private boolean in_display = false, se_display = false;
    /**
     * Sort code sent with doctor queries: onClick sets "1" for smart recommendation and "2" for
     * most likes.
     */
    private String searchsort = "1";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_intelligence:
                // Clears the rows right away so the old ordering is gone before the reply for the
                // new sort arrives.
                list_doctor.clear();
                adapter_doctor.notifyDataSetChanged();
                page = 1;
                searchsort = "1";
                tv_intelligence.setTextColor(Color.rgb(98, 168, 219));
                tv_praise.setTextColor(Color.rgb(111, 106, 106));
                tv_recommend.setText("智能推荐");
                // Page 1 with the new sort but the same province and city filter.
                ProtocolBill.getInstance()
                        .getDoctorList(SearchDocAndHosActivity.this, this, page + "", searchsort, null, provinceId,
                                cityId);
                tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                ll_recommend_value.setVisibility(View.GONE);
                in_display = false;
                break;
            case R.id.tv_praise:
                list_doctor.clear();
                adapter_doctor.notifyDataSetChanged();
                page = 1;
                // Switches to the second sort mode and moves the highlight to tv_praise.
                searchsort = "2";
                tv_praise.setTextColor(Color.rgb(98, 168, 219));
                tv_intelligence.setTextColor(Color.rgb(111, 106, 106));

                tv_recommend.setText("点赞最多");
                ProtocolBill.getInstance()
                        .getDoctorList(SearchDocAndHosActivity.this, this, page + "", searchsort, null, provinceId,
                                cityId);
                tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                ll_recommend_value.setVisibility(View.GONE);
                in_display = false;
                break;
            // Toggles the sort panel and first closes the area panel if it is open, so at most one
            // drop-down shows at a time.
            case R.id.ll_recommend:
                if (se_display) {
                    tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                    ll_province_city.setVisibility(View.GONE);
                    se_display = false;
                }
                if (!in_display) {
                    tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_up);
                    ll_recommend_value.setVisibility(View.VISIBLE);
                    in_display = true;
                } else {
                    if (in_display) {
                        tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                        ll_recommend_value.setVisibility(View.GONE);
                        in_display = false;
                    }
                }
                break;
            case R.id.ll_search:
                // Opens the separate search screen and hides the bar until onResume shows it
                // again.
                startActivity(Search_DocActivity.class);
                ll_search.setVisibility(View.GONE);
                break;
            // Mirror of the ll_recommend case: closes the sort panel, then toggles the area panel.
            case R.id.ll_searchcity:
                if (in_display) {
                    tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                    ll_recommend_value.setVisibility(View.GONE);
                    in_display = false;
                }
                if (!se_display) {
                    tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_up);
                    ll_province_city.setVisibility(View.VISIBLE);
                    se_display = true;
                } else {
                    if (se_display) {
                        tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                        ll_province_city.setVisibility(View.GONE);
                        se_display = false;
                    }
                }
                break;
            // ll_back closes the sort panel and then runs on into ll_gone, so it closes both
            // panels, while ll_gone closes only the area panel.
            case R.id.ll_back:
                tv_recommend_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                ll_recommend_value.setVisibility(View.GONE);
                in_display = false;
                // falls through: also closes the province/city panel
            case R.id.ll_gone:
                tv_searchcity_back.setBackgroundResource(R.drawable.ic_bt_data_down);
                ll_province_city.setVisibility(View.GONE);
                se_display = false;
                break;
            case R.id.tv_left:
                // tv_left is the title bar's back control and ends this screen.
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Computes the next page: pull 0 or an empty list restarts at 1, anything else advances; for
     * example page 2 with rows shown and pull 1 gives page 3.
     */
    public void onLoad(int pull) {
        if (list_doctor.size() == 0 || pull == 0) {
            page = 1;
        } else {
            page = page + 1;
        }

        // Uses the current sort and area filter, so extra pages stay consistent with the first
        // page the user saw.
        ProtocolBill.getInstance()
                .getDoctorList(SearchDocAndHosActivity.this, this, page + "", searchsort, null, provinceId, cityId);
    }

}
