/*
 * Binds labour intensity options as rows with a check image, a title from the strength name and an
 * optional remark line.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.LabourIntensityModel;

import java.util.ArrayList;

public class ChooseLaborIntensityAdapter extends BaseListAdapter<LabourIntensityModel> {

    public ChooseLaborIntensityAdapter(Context mContext, ArrayList<LabourIntensityModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_choose_laborintensity, null);
            holder.iv_cb = (ImageView) convertView
                    .findViewById(R.id.iv_cb);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LabourIntensityModel model = mList.get(position);

        // The selected state is reapplied on each bind so a recycled row does not keep an earlier
        // item's check.
        holder.iv_cb.setSelected(model.isSelected());
        holder.tv_title.setText(model.getStrengthname());
        // An empty remark removes the content line from the layout. Both branches set visibility
        // because a recycled row may carry either state. getRemark() must not return null.
        if (model.getRemark().isEmpty()) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(model.getRemark());
        }
        return convertView;
    }

    /**
     * Caches the row's views so getView looks them up once per inflated row.
     */
    private class ViewHolder {
        ImageView iv_cb;
        TextView tv_title, tv_content;
    }

}
