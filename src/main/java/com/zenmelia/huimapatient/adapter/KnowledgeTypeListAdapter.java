/*
 * Shows knowledge subcategories as a picture and a name per row. Views are reused through a
 * ViewHolder, and the placeholder image and corner rounding chosen at construction apply to every
 * picture through the inherited options.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;

import java.util.ArrayList;

/**
 * 知识子分类列表：分类小图 + 分类名称
 */
public class KnowledgeTypeListAdapter extends BaseListAdapter<KnowledgeTypeModel> {

    public KnowledgeTypeListAdapter(Context context, ArrayList<KnowledgeTypeModel> list, int defaultImage, int roundPixel) {
        // defaultImage follows BaseListAdapter's codes (NO_IMAGE, NO_DEFAULT or a placeholder
        // resource). roundPixel sets the corner radius, with 0 meaning square corners.
        super(context, list, defaultImage, roundPixel);
    }

    class ViewHolder {
        ImageView iv_image;
        TextView tv_name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_knowledge_typelist, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read fresh for every call, since a recycled row may have shown a different category.
        KnowledgeTypeModel model = mList.get(position);
        holder.tv_name.setText(model.getTypename());
        // Image paths from the server are relative to AppConfig.IMAGE_URL, like the article images.
        imageLoader.displayImage(AppConfig.IMAGE_URL + model.getSpicurl(), holder.iv_image, options);
        return convertView;
    }
}
