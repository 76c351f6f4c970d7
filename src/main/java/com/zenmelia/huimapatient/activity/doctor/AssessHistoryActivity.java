/*
 * Lists a user's past results for one kind of assessment and lets them start a new one. The
 * AssessModel from the "data" extra supplies the class and method names that, with the user id,
 * select the history. onResume requests it again every time the screen returns, so a newly
 * finished assessment shows up. onTaskSuccess refills the list behind the adapter and switches
 * between the list and the empty-state layout. Tapping a row opens AssessResultWebActivity for
 * that result, and the add button opens AssessWebActivity on the assessment's entry page.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivarix.library.model.AssessModel;
import com.mivarix.library.model.BloodSugarModel;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.AssessListHistoryAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.ArrayList;

public class AssessHistoryActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private AssessListHistoryAdapter adapter_assess_history;
    private AssessModel assessModel;
    private Button bt_add_assess;
    /**
     * The adapter holds this same list. It is only cleared and refilled in place, never replaced,
     * so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<BloodSugarModel> list_blood_sugar;
    private ListView lv_assess_history;
    private UserModel user;
    private LinearLayout ll_assess_history_no_data;

    public AssessHistoryActivity() {
        super(R.layout.act_assess_history);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        ArrayList<BloodSugarModel> list;
        // Replies to other requests are ignored. A result with rows hides the empty-state layout
        // and shows the list. An empty result also clears the old rows, so stale history is not
        // left on screen.
        if ("rq_getListWithClassnameMethodname".equals(model.getRequest_code())) {
                list = (ArrayList<BloodSugarModel>) model.getResult();
                if (list.size() > 0) {
                    ll_assess_history_no_data.setVisibility(View.GONE);

                    list_blood_sugar.clear();
                    list_blood_sugar.addAll(list);
                    adapter_assess_history.notifyDataSetChanged();

                    lv_assess_history.setVisibility(View.VISIBLE);
                } else {
                    ll_assess_history_no_data.setVisibility(View.VISIBLE);
                    list_blood_sugar.clear();
                    adapter_assess_history.notifyDataSetChanged();

                    lv_assess_history.setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        assessModel = (AssessModel) getIntent().getSerializableExtra("data");
        // Without a model there is nothing to query, so the screen closes.
        if (assessModel == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on user, set in initViews, and on assessModel from the intent extra.
        ProtocolBill.getInstance().getListWithClassnameMethodname(this, this,
                user.getUserid(), assessModel.getClassnames(), assessModel.getMethodname());
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_assess_history);
        title.getLeft().setOnClickListener(this);

        lv_assess_history = (ListView) this.findViewById(R.id.lv_assess_history);
        bt_add_assess = (Button) this.findViewById(R.id.bt_add_assess);
        bt_add_assess.setOnClickListener(this);

        ll_assess_history_no_data = (LinearLayout) findViewById(R.id.ll_assess_history_no_data);
    }

    @Override
    public void initViews() {
        user = getNowUser();

        list_blood_sugar = new ArrayList<>();
        adapter_assess_history = new AssessListHistoryAdapter(this, list_blood_sugar);
        lv_assess_history.setAdapter(adapter_assess_history);

        adapter_assess_history.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                BloodSugarModel model = (BloodSugarModel) adapter_assess_history.getItem(position);
                startActivity(AssessResultWebActivity.class, model);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_left :
                finish();
                break;
            case R.id.bt_add_assess :
                AssessModel model = new AssessModel();
                // Copies the entry page URL into htmlurl on this screen's model, because
                // AssessWebActivity loads whatever htmlurl holds. The same model is then passed
                // on.
                assessModel.setHtmlurl(assessModel.getAssesshtmlurl());

                startActivity(AssessWebActivity.class, assessModel);
                break;
        }
    }
}
