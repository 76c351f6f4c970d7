/*
 * Lists the child categories of the category code received in the intent. getIntentData reads the
 * code, findIds titles the screen from the stored row for that code, and initViews shows the
 * stored children and requests fresh ones. onTaskSuccess swaps in a non-empty reply and rewrites
 * the stored children. getIntentData must run before findIds and initViews because both read
 * typecode.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeTypeListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识子分类列表：extra "data" 是上级分类编码。
 * A leaf category opens its article list, any other opens this screen again one level deeper.
 * Cached children (Sugar, by parentcode) are shown before the reply.
 */
public class KnowledgeTypeListActivity extends BaseProtocolActivity implements RequestCodeSet {

    private ListView lv_type;
    private KnowledgeTypeListAdapter adapter_typelist;
    private ArrayList<KnowledgeTypeModel> list_typelist;
    /**
     * Parent code for this screen. It is null or empty when the extra is absent; then no cache is
     * read and the request is sent with that value.
     */
    private String typecode;

    public KnowledgeTypeListActivity() {
        super(R.layout.act_knowledge_type_list);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        typecode = getIntent().getStringExtra("data");
    }

    @Override
    public void findIds() {
        // The title is the category's name when it is cached, else the general one.
        String name = null;
        if (!TextUtils.isEmpty(typecode)) {
            // Looks up the category's own row by its code, and the first match supplies the title.
            List<KnowledgeTypeModel> self = KnowledgeTypeModel.find(KnowledgeTypeModel.class, "typecode = ? ", typecode);
            if (self != null && self.size() != 0) {
                name = self.get(0).getTypename();
            }
        }
        initTitle(TextUtils.isEmpty(name) ? "疾病知识" : name);
        lv_type = (ListView) findViewById(R.id.lv_type);
    }

    @Override
    public void initViews() {
        list_typelist = new ArrayList<>();
        adapter_typelist = new KnowledgeTypeListAdapter(this, list_typelist, R.drawable.default_80, 200);
        lv_type.setAdapter(adapter_typelist);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KnowledgeTypeModel type = list_typelist.get(position);
                // A childcount of "0" means there are no children; any other value, null included,
                // opens another level of this screen.
                if ("0".equals(type.getChildcount())) {
                    Intent intent = new Intent(KnowledgeTypeListActivity.this, KnowledgeListActivity.class);
                    intent.putExtra("data", (Serializable) type.getTypecode());
                    // The article list receives the code under "data" and the category name as its
                    // title.
                    intent.putExtra("title", type.getTypename());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(KnowledgeTypeListActivity.this, KnowledgeTypeListActivity.class);
                    intent.putExtra("data", (Serializable) type.getTypecode());
                    startActivity(intent);
                    // Fades replace the default transition when moving one level deeper.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        if (!TextUtils.isEmpty(typecode)) {
            // These children were stored under this parentcode by an earlier reply.
            List<KnowledgeTypeModel> cache = KnowledgeTypeModel.find(KnowledgeTypeModel.class, "parentcode = ? ", typecode);
            if (cache != null && cache.size() != 0) {
                list_typelist.addAll(cache);
                adapter_typelist.notifyDataSetChanged();
            }
        }
        ProtocolBill.getInstance().getKnowledgeTypeList(this, this, typecode);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Only the category-list reply is handled; it shares this request code with
        // KnowledgePatientActivity.
        if ("rq_getKnowledgeTypeList".equals(baseModel.getRequest_code())) {
            ArrayList<KnowledgeTypeModel> data = (ArrayList<KnowledgeTypeModel>) baseModel.getResult();
            // An empty reply keeps what the cache showed.
            if (data == null || data.size() == 0) {
                if (list_typelist.size() == 0) {
                    showToast("暂无数据");
                }
                return;
            }
            // A non-empty reply replaces whatever the cache showed.
            list_typelist.clear();
            list_typelist.addAll(data);
            adapter_typelist.notifyDataSetChanged();
            if (!TextUtils.isEmpty(typecode)) {
                // Old children are removed only when a parent code is known; the reply is saved in
                // either case.
                KnowledgeTypeModel.deleteInTx(KnowledgeTypeModel.find(KnowledgeTypeModel.class, "parentcode = ? ", typecode));
            }
            KnowledgeTypeModel.saveInTx(data);
        }
    }
}
