/*
 * Two-level province and city picker that saves the choice to the user's profile on the server.
 * initViews loads the provinces. Tapping a province marks it, clears the city list and cityId, and
 * requests that province's cities. Tapping a city marks it and, when both ids are set, sends
 * editUserInfo3 with the other profile fields copied from the current user; the title's right
 * button sends the same request. When the server returns the updated user, it is cached under
 * key_userinfo, and the chosen names and ids are returned as a HashMap extra "data" with
 * RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.PlaceListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.PlaceModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPlaceActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    private ListView lv_province;
    private ListView lv_city;

    /**
     * Backing lists shared with the adapters; they are cleared and refilled in place so each
     * adapter keeps seeing the same list object.
     */
    private ArrayList<PlaceModel> list_province;
    private ArrayList<PlaceModel> list_city;
    private PlaceListAdapter provinceAdapter;
    private PlaceListAdapter cityAdapter;

    private String area;
    /**
     * Current selection: province and city names with their ids, filled in by the list click
     * handlers.
     */
    private String province;
    private String city;
    private String provinceId;
    private String cityId;

    /**
     * Taken from getNowUser in initViews; it supplies the profile fields that this screen does not
     * change.
     */
    private UserModel user;

    public SelectPlaceActivity() {
        super(R.layout.act_select_place);

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // A null or empty result leaves the list empty, but the adapter is still notified, so the
        // old rows disappear.
        if ("rq_select_province".equals(model.getRequest_code())) {
            ArrayList<PlaceModel> list = (ArrayList<PlaceModel>) model.getResult();
            list_province.clear();
            if (list != null && list.size() != 0) {
                list_province.addAll(list);
            }
            provinceAdapter.notifyDataSetChanged();
        } else if ("rq_select_city".equals(model.getRequest_code())) {
            ArrayList<PlaceModel> list = (ArrayList<PlaceModel>) model.getResult();
            list_city.clear();
            if (list != null && list.size() != 0) {
                list_city.addAll(list);
            }
            cityAdapter.notifyDataSetChanged();
        } else if ("rq_edit_user".equals(model.getRequest_code())) {
            UserModel userNew = (UserModel) model.getResult();
            // A null user means nothing is saved and the screen stays open, so the user can retry.
            if (userNew != null) {
                SPUtil.saveObjectToShare("key_userinfo", userNew);
                // the callers (PersonInfo, SearchHospitalList) wait for the place in "data"
                HashMap<String, String> place = new HashMap<>();
                place.put("province", province);
                place.put("provinceId", provinceId);
                place.put("city", city);
                place.put("cityId", cityId);
                // areaId carries the cityId, the same value that is sent as both city and area in
                // editUserInfo3.
                place.put("areaId", cityId);
                setResult(RESULT_OK, new Intent().putExtra("data", place));
                finish();
            }
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_select_place);
        title.getRight().setOnClickListener(this);
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_city = (ListView) findViewById(R.id.lv_city);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        list_province = new ArrayList<PlaceModel>();
        list_city = new ArrayList<PlaceModel>();

        provinceAdapter = new PlaceListAdapter(this, list_province, true);
        lv_province.setAdapter(provinceAdapter);
        provinceAdapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int tag) {
                // Skips indexes past the end of the list, which can happen once the list has been
                // refilled.
                if (tag >= list_province.size()) return;
                // Tapping the province that is already selected does nothing, so its cities are
                // not cleared and requested again.
                if (list_province.get(tag).isSelect()) return;
                for (int i = 0; i < list_province.size(); i++) {
                    list_province.get(i).setSelect(false);
                }
                list_province.get(tag).setSelect(true);
                province = list_province.get(tag).getAreaname();
                provinceId = list_province.get(tag).getAreaid();
                provinceAdapter.notifyDataSetChanged();
                // Old cities are cleared and cityId reset right away, so a city from the previous
                // province can't be chosen or sent while the new list loads.
                list_city.clear();
                cityAdapter.notifyDataSetChanged();
                cityId = null;
                ProtocolBill.getInstance().getCityList(SelectPlaceActivity.this,
                        SelectPlaceActivity.this, list_province.get(tag).getAreaid());
            }
        });

        cityAdapter = new PlaceListAdapter(this, list_city, false);
        lv_city.setAdapter(cityAdapter);
        cityAdapter.setListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int tag) {
                if (tag >= list_city.size()) return;
                // Tapping the city that is already selected does not send the request again; the
                // title button does that.
                if (list_city.get(tag).isSelect()) return;
                for (int i = 0; i < list_city.size(); i++) {
                    list_city.get(i).setSelect(false);
                }
                list_city.get(tag).setSelect(true);
                city = list_city.get(tag).getAreaname();
                cityId = list_city.get(tag).getAreaid();
                cityAdapter.notifyDataSetChanged();
                // Selecting a city saves at once, with no separate confirm step.
                if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId)) {
                    ProtocolBill.getInstance().editUserInfo3(SelectPlaceActivity.this, SelectPlaceActivity.this,
                            user.getUserid(), user.getUsersex(), provinceId, cityId, cityId, user.getAddress(), user.getUserrealname(),
                            user.getBirthday());
                } else {
                    showToast(R.string.ui_select_place_toast);
                }

            }
        });
        // First request of the screen; cities are loaded only after a province is tapped.
        ProtocolBill.getInstance().getProviceList(SelectPlaceActivity.this, SelectPlaceActivity.this);
    }

    @Override
    public void onClick(View v) {
        // Manual save, for example to retry after a failed request, using the same check that both
        // ids are set.
        if (v.getId() == R.id.tv_right) {
            if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId)) {
                ProtocolBill.getInstance().editUserInfo3(SelectPlaceActivity.this, SelectPlaceActivity.this,
                        user.getUserid(), user.getUsersex(), provinceId, cityId, cityId, user.getAddress(), user.getUserrealname(),
                        user.getBirthday());
            } else {
                showToast(R.string.ui_select_place_toast);
            }
        }
    }
}
