/*
 * Shows the top-level knowledge categories as a horizontal tab strip over a ViewPager with one
 * page per category, and keeps the tab highlight and the page in step in both directions.
 * initViews shows any stored level-1 categories and then requests them. onTaskSuccess passes a
 * non-empty reply to setTypes and replaces the stored rows. setTypes is the only place that
 * changes list_type, and it resets both adapters and the current page together because the pager
 * reads its page count from list_type.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.KnowledgeTypeAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医学百科：顶部是一级知识分类，每个分类一页ArticleFragment。
 * A category without children ("childcount" "0") shows its articles, any other shows its
 * sub-categories. The level-1 categories are cached in Sugar and shown before the reply.
 */
public class KnowledgePatientActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {

    private HorizontalListView hl_type;
    private ViewPager viewpager;
    private KnowledgeTypeAdapter adapter_type;
    /**
     * Shared by the tab adapter and TypePagerAdapter; after a change, both must be notified before
     * the pager reads the list.
     */
    private ArrayList<KnowledgeTypeModel> list_type;
    private TypePagerAdapter adapter_pager;
    /**
     * Passed to every page as its "user" argument; may be null.
     */
    private UserModel user;

    public KnowledgePatientActivity() {
        super(R.layout.act_knowledge_patient);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_knowledge_weakness);
        title.getLeft().setOnClickListener(this);
        title.getRight().setBackgroundResource(R.drawable.btn_title_search);
        title.getRight().setOnClickListener(this);
        hl_type = (HorizontalListView) findViewById(R.id.hl_type);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        list_type = new ArrayList<>();
        adapter_type = new KnowledgeTypeAdapter(this, list_type);
        hl_type.setAdapter(adapter_type);
        hl_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a tab turns the page, and if the page changes, the listener below moves
                // the highlight.
                viewpager.setCurrentItem(position);
            }
        });
        adapter_pager = new TypePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter_pager);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The highlight is read when rows are drawn, so the strip is notified after the
                // index is set.
                adapter_type.setSelectpostion(position);
                adapter_type.notifyDataSetChanged();
            }
        });

        List<KnowledgeTypeModel> cache = KnowledgeTypeModel.find(KnowledgeTypeModel.class, "typelevel = ? ", "1");
        // When the table is empty, nothing is shown until the reply arrives.
        if (cache != null && cache.size() != 0) {
            setTypes(cache);
        }
        // A null code asks for the level-1 categories.
        ProtocolBill.getInstance().getKnowledgeTypeList(this, this, null);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getKnowledgeTypeList".equals(baseModel.getRequest_code())) {
            ArrayList<KnowledgeTypeModel> data = (ArrayList<KnowledgeTypeModel>) baseModel.getResult();
            if (data == null || data.size() == 0) {
                // The toast appears only when the cache showed nothing either; otherwise the
                // cached tabs stay.
                if (list_type.size() == 0) {
                    showToast("暂无数据");
                }
                return;
            }
            setTypes(data);
            // After the screen is updated, the stored rows with typelevel "1" are dropped and the
            // reply is saved in their place.
            KnowledgeTypeModel.deleteInTx(KnowledgeTypeModel.find(KnowledgeTypeModel.class, "typelevel = ? ", "1"));
            KnowledgeTypeModel.saveInTx(data);
        }
    }

    /**
     * Shows the given categories as tabs. The pages are rebuilt only when the codes changed, so the
     * reply after the cache does not reload pages that are already the same.
     */
    private void setTypes(List<KnowledgeTypeModel> types) {
        // The list counts as unchanged only if it has the same size and the same typecode at every
        // index. For example, cached [A, B, C] with reply [A, B, C] returns here, while [A, C] or
        // [A, B, D] rebuilds.
        if (types.size() == list_type.size()) {
            boolean same = true;
            for (int i = 0; i < types.size(); i++) {
                String code = types.get(i).getTypecode();
                // A null code in the new list always counts as a change.
                if (code == null || !code.equals(list_type.get(i).getTypecode())) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
        }
        list_type.clear();
        list_type.addAll(types);
        // The selection and the page return to the first category because the old index may not
        // exist in the new list.
        adapter_type.setSelectpostion(0);
        adapter_type.notifyDataSetChanged();
        adapter_pager.notifyDataSetChanged();
        viewpager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(KnowledgeSearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * One ArticleFragment per category.
     */
    class TypePagerAdapter extends FragmentStatePagerAdapter {

        TypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            KnowledgeTypeModel type = list_type.get(position);
            Bundle args = new Bundle();
            // A childcount of "0" maps to page type "0"; any other value, null included, maps to
            // "1".
            args.putString("type", "0".equals(type.getChildcount()) ? "0" : "1");
            args.putString("code", type.getTypecode());
            args.putSerializable("user", user);
            // The fragment gets the activity through its constructor and its category through the
            // arguments.
            ArticleFragment fragment = new ArticleFragment(KnowledgePatientActivity.this);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return list_type.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The categories were replaced, so every page is built again.
            return POSITION_NONE;
        }
    }
}
