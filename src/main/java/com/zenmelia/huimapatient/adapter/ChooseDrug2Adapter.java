/*
 * Lists candidate drugs as rows with a check image and the drug name, and each row's checked look
 * comes from the model's selected flag. Row views are reused through a ViewHolder kept in the
 * view's tag.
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
 * 开药备选药品列表adapter
 *
 */
public class ChooseDrug2Adapter extends BaseListAdapter<DrugModel> {

    public ChooseDrug2Adapter(Context context, ArrayList<DrugModel> mList) {
        super(context, mList);
        this.mList = mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_choose_drug, null);
            viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
            viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DrugModel model = mList.get(position);
        // The selected state is reapplied from the model on every bind, so a recycled row never
        // keeps the previous row's check state.
        viewHolder.iv_cb.setSelected(model.isSelected());
        // Concatenating "" makes a null drug name show as the text "null".
        viewHolder.tv_text.setText(model.getDrugname() + "");
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_cb;
        TextView tv_text;
    }

}
