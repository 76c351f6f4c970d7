/*
 * Lists drug templates, showing each DrugTemplateModel's drug name and description in an
 * lv_item_template row whose two text views are cached in a ViewHolder tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.DrugTemplateModel;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseListAdapter<DrugTemplateModel> implements AppConfig {


    public TemplateListAdapter(Context context, ArrayList<DrugTemplateModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_template, null);

            holder.tv_drug_name = (TextView) convertView.findViewById(R.id.tv_drug_name);
            holder.tv_drug_desc = (TextView) convertView.findViewById(R.id.tv_drug_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind, so a recycled row never keeps the previous template's
        // values.
        DrugTemplateModel model = mList.get(position);
        holder.tv_drug_desc.setText(model.getDesc());
        holder.tv_drug_name.setText(model.getDrugname());

        return convertView;
    }

    class ViewHolder {

        TextView tv_drug_name;
        TextView tv_drug_desc;

    }

}
