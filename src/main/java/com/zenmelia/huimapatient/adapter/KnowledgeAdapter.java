/*
 * Passes the context, knowledge list and placeholder image straight to DietaryKnowledgeAdapter,
 * adding no behaviour of its own.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;

import com.zenmelia.huimapatient.model.KnowledgeModel;

import java.util.ArrayList;

/**
 * 疾病知识列表适配器。行布局和置顶大图的处理与饮食知识列表相同，所以直接沿用DietaryKnowledgeAdapter。
 */
public class KnowledgeAdapter extends DietaryKnowledgeAdapter {

    public KnowledgeAdapter(Context context, ArrayList<KnowledgeModel> mList, int defaultImage) {
        super(context, mList, defaultImage);
    }
}
