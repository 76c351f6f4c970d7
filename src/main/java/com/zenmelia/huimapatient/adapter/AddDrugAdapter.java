/*
 * Renders each DrugModel as a list row showing a delete icon, the drug name and its quantity with
 * unit. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DrugModel;

import java.util.ArrayList;

/**
 * 开药现有药品
 *
 */
public class AddDrugAdapter extends BaseListAdapter<DrugModel> {
    public AddDrugAdapter(Context context, ArrayList<DrugModel> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given, and its holder is stored as the
        // tag that the else branch reads back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.lv_item_add_drug, null);
            viewHolder.iv_delete = (ImageView) convertView
                    .findViewById(R.id.iv_delete);
            viewHolder.tv_drug_name = (TextView) convertView
                    .findViewById(R.id.tv_drug_name);
            viewHolder.tv_drug_num = (TextView) convertView
                    .findViewById(R.id.tv_drug_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a row
        // is in delete mode.
        if (mList.get(position).isDelete()) {
            viewHolder.iv_delete
                    .setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_delete
                    .setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_drug_name.setText(mList.get(position)
                .getDrugname());
        // Count and unit are joined with no separator, so "2" and "box" show as "2box". An empty
        // count clears the text, so a recycled row never keeps the previous quantity.
        if (!mList.get(position).getDrugcount().isEmpty()) {
            viewHolder.tv_drug_num.setText(mList.get(position)
                    .getDrugcount() + mList.get(position).getDrugdw());
        } else {
            viewHolder.tv_drug_num.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_delete = null;
        TextView tv_drug_name = null;
        TextView tv_drug_num = null;
    }
}
