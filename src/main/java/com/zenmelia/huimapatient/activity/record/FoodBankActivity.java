/*
 * Food-category picker. initViews requests the category list, and onTaskSuccess copies a non-empty
 * reply into arrayList and builds a new FoodBankAdapter over it. Tapping a row opens
 * FoodListActivity with that category, and the search bar opens SearchFoodBank and hides itself
 * until the next resume.
 */
package com.zenmelia.huimapatient.activity.record;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.FoodBankAdapter;
import com.zenmelia.huimapatient.model.FoodTypeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

/**
 * 食物库
 */
public class FoodBankActivity extends BaseProtocolActivity {

    private LinearLayout ll_search;
    private ListView lv_food_type;
    private FoodBankAdapter adapter;
    private ArrayList<FoodTypeModel> arrayList;

    public FoodBankActivity() {
        super(R.layout.act_food_bank);
    }

    @Override
    public void findIds() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_food_type = (ListView) findViewById(R.id.lv_food_type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows again the search bar that was hidden when SearchFoodBank was opened.
        ll_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        initTitle("选择食物种类");
        arrayList = new ArrayList<FoodTypeModel>();
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchFoodBank.class);
                ll_search.setVisibility(View.GONE);
            }
        });
        lv_food_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayList, the same list the adapter displays.
                startActivity(FoodListActivity.class, (Object) arrayList.get(position));
            }
        });
        ProtocolBill.getInstance().getfoodtype(this,this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTaskSuccess(BaseModel resultModel) {
        if ("rq_get_food_type" == resultModel.getRequest_code()) {
            ArrayList<FoodTypeModel> temp = (ArrayList<FoodTypeModel>) resultModel.getResult();
            // The list is cleared before the emptiness check, so an empty reply leaves arrayList
            // empty, and an adapter from an earlier reply is then notified of that.
            arrayList.clear();
            if (!temp.isEmpty()) {
                arrayList.addAll(temp);
                adapter = new FoodBankAdapter(this, arrayList);
                lv_food_type.setAdapter(adapter);
            }
            // the adapter only exists once a non-empty list has arrived
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
