/*
 * Searches a food library as the user types. Each change that leaves non-empty text sends a
 * searchfood request with the whole text, and the response replaces the contents shown through
 * FoodListAdapter. Tapping a result opens a web page for that food, and tapping cancel or the
 * result area hides the keyboard and closes the screen.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.adapter.FoodListAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.FoodListModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 搜索食物库
 */
public class SearchFoodBank extends BaseProtocolActivity implements View.OnClickListener {

    /**
     * 取消
     */
    private TextView       tv_cancel;
    /**
     * 结果的布局
     */
    private LinearLayout   ll_result;
    /**
     * 结果列表
     */
    private ListView       lv_result;
    private EditText       et_search;
    private FoodListAdapter adapter;
    /**
     * This is the backing list the adapter was built on. It is assigned once, so onTaskSuccess
     * clears and refills this same object and then notifies the adapter.
     */
    private ArrayList<FoodListModel> arrayList;


    public SearchFoodBank() {
        super(R.layout.act_search_food);

    }

    @Override
    public void findIds() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv_result = (ListView) findViewById(R.id.lv_result);
        et_search = (EditText) findViewById(R.id.et_search);


    }

    @Override
    public void initViews() {
        ll_result.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        arrayList = new ArrayList<>();
        adapter = new FoodListAdapter(this, arrayList, R.drawable.default_knowledge);
        lv_result.setAdapter(adapter);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes arrayList directly, which matches because the adapter shows
                // that list. For example, a food whose acskey is "42" opens HMYL_VIEW_OPERATOR +
                // "fooddetail.html?foodid=42".
                startActivity(UrlWebActivity.class, AppConfig.HMYL_VIEW_OPERATOR + "fooddetail.html?foodid=" + arrayList.get(position).getAcskey());
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box sends nothing, so the previous results stay on screen. Every
                // other edit, including each typed character, triggers a new request.
                if (!et_search.getText().toString().isEmpty()) {
                    ProtocolBill.getInstance().searchfood(SearchFoodBank.this, SearchFoodBank.this, et_search.getText().toString());
                }
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel rdata) {
        if ("rq_search_food" == rdata.getRequest_code()) {
            ArrayList<FoodListModel> models = (ArrayList<FoodListModel>) rdata.getResult();
            // Old results are removed before new ones are added, so the list holds only the latest
            // handled response.
            arrayList.clear();
            if (!models.isEmpty()) {
                arrayList.addAll(models);
                // The list is only made visible here. An empty result empties the list and shows a
                // toast without changing its visibility.
                lv_result.setVisibility(View.VISIBLE);
            } else {//没有数据
                showToast("没有数据");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
            // Both the cancel text and the result area close the screen after hiding the keyboard.
            case R.id.ll_result:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

}
