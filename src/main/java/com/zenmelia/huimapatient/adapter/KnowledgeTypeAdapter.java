/*
 * Fills a strip of top-level knowledge categories. Each row shows the category name, and the row
 * at the stored index is drawn highlighted. Rows are reused through a ViewHolder kept in the view
 * tag. Because the index starts at 0, the first category is highlighted until a caller changes the
 * index and refreshes the list.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;

import java.util.ArrayList;

/**
 * 知识顶部一级分类横条，选中项文字变蓝并显示下划线
 */
public class KnowledgeTypeAdapter extends BaseListAdapter<KnowledgeTypeModel> {
    /**
     * Index of the highlighted category. The setter does not notify, so callers refresh the list
     * themselves.
     */
    private int selectpostion = 0;

    public KnowledgeTypeAdapter(Context context, ArrayList<KnowledgeTypeModel> list) {
        // NO_IMAGE leaves the image options null; these rows show text only.
        super(context, list, NO_IMAGE);
    }

    class ViewHolder {
        TextView tv_type;
        ImageView iv_list_select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_knowledge_type, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_list_select = (ImageView) convertView.findViewById(R.id.iv_list_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(mList.get(position).getTypename());
        // Both states are set every time, since a recycled view may come from the other one.
        if (position == selectpostion) {
            // Colours are opaque ARGB: blue for the selected row, dark grey for the rest.
            holder.tv_type.setTextColor(0xFF3A9BF0);
            holder.iv_list_select.setVisibility(View.VISIBLE);
        } else {
            holder.tv_type.setTextColor(0xFF333333);
            holder.iv_list_select.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public int getSelectpostion() {
        return selectpostion;
    }

    public void setSelectpostion(int selectpostion) {
        // The value is not range-checked; an index outside the list highlights no row.
        this.selectpostion = selectpostion;
    }
}
