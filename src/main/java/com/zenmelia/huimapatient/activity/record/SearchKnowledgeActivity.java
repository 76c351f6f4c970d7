/*
 * Searches diet or exercise knowledge articles as the user types, based on the type code passed as
 * the "data" extra. "yszs" calls getDietKnowledge and "ydzs" calls getMovementKnowledge. Both
 * responses are handled the same way: they replace list_data, which backs DietaryKnowledgeAdapter,
 * and reveal the result area. Tapping an entry opens KnowledgeInfoPatientActivity with the model
 * and a title matching the type, and tapping cancel or the result area closes the screen.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.adapter.DietaryKnowledgeAdapter;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchKnowledgeActivity extends BaseProtocolActivity implements View.OnClickListener {


    private TextView tv_cancel;
    private LinearLayout ll_result;
    private ListView lv_result;
    private EditText et_search;
    private ArrayList<KnowledgeModel> list_data;
    private DietaryKnowledgeAdapter adapter_data;
    /**
     * The type code is read in getIntentData. The click and text listeners call methods on it, so
     * it must be set before they fire.
     */
    private String knowledgetype;

    public SearchKnowledgeActivity() {
        super(R.layout.act_search);

    }

    @Override
    public void findIds() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        lv_result = (ListView) findViewById(R.id.lv_result);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        knowledgetype = getIntent().getStringExtra("data");
    }

    @Override
    public void initViews() {
        ll_result.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        list_data = new ArrayList<>();
        adapter_data = new DietaryKnowledgeAdapter(this, list_data, R.drawable.default_knowledge);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchKnowledgeActivity.this,
                        KnowledgeInfoPatientActivity.class);
                // The cast requires the KnowledgeModel at this position to be Serializable. A type
                // other than "yszs" or "ydzs" sends no title extra.
                intent.putExtra("data", (Serializable) list_data.get(position));
                if (knowledgetype.equals("yszs")) {
                    intent.putExtra("title", "饮食知识");
                } else if (knowledgetype.equals("ydzs")) {
                    intent.putExtra("title", "运动知识");
                }
                startActivity(intent);
            }
        });

        lv_result.setAdapter(adapter_data);


        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, an empty type or an unknown type sends no request. Otherwise the
                // trimmed text is the query, so input of only spaces passes the check and searches
                // with an empty query.
                if (!et_search.getText().toString().isEmpty() && !knowledgetype.isEmpty()) {
                    if (knowledgetype.equals("yszs")) {
                        ProtocolBill.getInstance().getDietKnowledge(SearchKnowledgeActivity.this, SearchKnowledgeActivity.this, et_search.getText().toString().trim());
                    } else if (knowledgetype.equals("ydzs")) {
                        ProtocolBill.getInstance().getMovementKnowledge(SearchKnowledgeActivity.this, SearchKnowledgeActivity.this, et_search.getText().toString().trim());
                    }

                }
            }
        });
    }


    @Override
    public void onTaskSuccess(BaseModel rdata) {
        // Both knowledge response codes share this handling, since either search fills the same
        // list.
        if ("rq_getDietKnowledgeList" == rdata.getRequest_code() || "rq_get_move_ment_knowledge" == rdata.getRequest_code()) {
            ArrayList<KnowledgeModel> models = (ArrayList<KnowledgeModel>) rdata.getResult();
            list_data.clear();
            // A null or empty result clears the old entries and shows a toast. It leaves the
            // result views visible if an earlier search showed them.
            if (models == null || models.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                ll_result.setVisibility(View.VISIBLE);
                lv_result.setVisibility(View.VISIBLE);
                list_data.addAll(models);

            }
            adapter_data.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The result area and the cancel text both close the screen; neither hides the
            // keyboard first.
            case R.id.ll_result:
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }

    }


}
