/*
 * Binds a list of glucometer choices; each row shows the model's info name and a check image whose
 * selected state follows the model.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.GlucometerModel;

import java.util.ArrayList;

public class ChooseGlucometerAdapter extends BaseListAdapter<GlucometerModel> {

    public ChooseGlucometerAdapter(Context mContext, ArrayList<GlucometerModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row only when no recycled view is passed in. A reused view carries its
        // ViewHolder in its tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_choose_glucometer, null);
            holder.iv_cb = (ImageView) convertView
                    .findViewById(R.id.iv_cb);
            holder.tv_text = (TextView) convertView
                    .findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlucometerModel model = mList.get(position);
        // Set on every bind, because a recycled row still holds the previous item's state.
        holder.iv_cb.setSelected(model.isSelected());
        holder.tv_text.setText(model.getInfoname() + "");
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_cb;
        TextView tv_text;
    }

}
