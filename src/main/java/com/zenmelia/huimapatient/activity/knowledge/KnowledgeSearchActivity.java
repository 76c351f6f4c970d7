/*
 * Searches disease knowledge as the user types. Each text change sends the trimmed text with the
 * user id, onTaskSuccess replaces list_data with the reply, and a tap on a row opens that article
 * in KnowledgeInfoPatientActivity. The result area and the list are first shown by a non-empty
 * reply.
 */
package com.zenmelia.huimapatient.activity.knowledge;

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
import com.zenmelia.huimapatient.adapter.KnowledgeAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索疾病知识。Uses the same search layout as the diet/sport knowledge search; every edit sends
 * the trimmed text as a new search (first page, 20 rows).
 */
public class KnowledgeSearchActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {

    private TextView tv_cancel;
    private LinearLayout ll_result;
    private ListView lv_result;
    private EditText et_search;
    /**
     * Backing list of the result adapter; it is cleared on every search reply.
     */
    private ArrayList<KnowledgeModel> list_data;
    private KnowledgeAdapter adapter_data;
    /**
     * Set in initViews; with no user, no search is sent.
     */
    private UserModel user;

    public KnowledgeSearchActivity() {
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
    public void initViews() {
        user = getNowUser();
        ll_result.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        list_data = new ArrayList<>();
        adapter_data = new KnowledgeAdapter(this, list_data, R.drawable.default_knowledge);
        lv_result.setAdapter(adapter_data);
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KnowledgeSearchActivity.this, KnowledgeInfoPatientActivity.class);
                // The model is passed as a Serializable under "data", so KnowledgeModel must
                // implement Serializable or the cast fails.
                intent.putExtra("data", (Serializable) list_data.get(position));
                intent.putExtra("title", "疾病知识");
                startActivity(intent);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "  糖尿病 " is sent as "糖尿病".
                String key = s.toString().trim();
                // Clearing the field, or typing only spaces, sends nothing and leaves the last
                // results on screen.
                if (!key.isEmpty() && user != null) {
                    // Each edit issues its own request, and replies are handled in onTaskSuccess
                    // as they arrive.
                    ProtocolBill.getInstance().searchKnowledge(KnowledgeSearchActivity.this,
                            KnowledgeSearchActivity.this, key, user.getUserid(), "1");
                }
            }
        });
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Any request code other than rq_searchknowledge is ignored.
        if ("rq_searchknowledge".equals(baseModel.getRequest_code())) {
            ArrayList<KnowledgeModel> models = (ArrayList<KnowledgeModel>) baseModel.getResult();
            // The list is cleared first, so an empty or null reply empties it and shows the
            // no-result toast.
            list_data.clear();
            if (models == null || models.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                // Nothing here hides the result views again, so after one hit they stay visible
                // even when a later search finds nothing.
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
            // Tapping the result area outside the list closes the screen, like cancel.
            case R.id.ll_result:
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
