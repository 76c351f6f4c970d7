/*
 * Renders a list of selectable symptoms, each row an image that mirrors the model's selected flag
 * beside the symptom name. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.SymptomModel;

import java.util.ArrayList;

public class SymptomsAdapter extends BaseListAdapter<SymptomModel> {


    public SymptomsAdapter(Context context, ArrayList<SymptomModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_choose_qibing,
                    null);
            holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SymptomModel model = mList.get(position);
        // Sets the view's selected state so a state-based drawable can reflect it; the selection
        // itself lives in the model.
        holder.iv_cb.setSelected(model.isSelected());
        // Concatenating with "" turns a null name into the text "null" rather than passing null to
        // setText.
        holder.tv_text.setText(model.getInfoname() + "");

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_cb;
        TextView tv_text;
    }
}
