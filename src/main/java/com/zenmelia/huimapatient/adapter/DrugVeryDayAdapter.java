/*
 * Binds each daily medication entry to a list row, showing drug name, time range, unit and count.
 * The sign-in icon is marked selected or not from the entry's sign status. Inflation, data storage
 * and recycling come from BaseListAdapter; this class only builds and fills the row holder.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DrugSignInfoModel;

import java.util.ArrayList;

/**
 * 每日药部 appadapter
 */
public class DrugVeryDayAdapter extends BaseListAdapter<DrugSignInfoModel.ListBean> {

    public DrugVeryDayAdapter(Context context, ArrayList<DrugSignInfoModel.ListBean> list) {
        super(context, list);
    }

    class ViewHolder {
        private LinearLayout ll_item;
        private ImageView iv_sign_status;
        private TextView tv_drug_name;
        private TextView tv_time_range;
        private TextView tv_drug_dw;
        private TextView tv_drug_count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Lookups run once per inflated row and are cached in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_drug_very_day, null);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.iv_sign_status = (ImageView) convertView.findViewById(R.id.iv_sign_status);
            holder.tv_drug_name = (TextView) convertView.findViewById(R.id.tv_drug_name);
            holder.tv_time_range = (TextView) convertView.findViewById(R.id.tv_time_range);
            holder.tv_drug_dw = (TextView) convertView.findViewById(R.id.tv_drug_dw);
            holder.tv_drug_count = (TextView) convertView.findViewById(R.id.tv_drug_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrugSignInfoModel.ListBean item = mList.get(position);
        // Only the exact status "0" leaves the icon unselected. Any other value, including an
        // empty string, selects it, and a null status throws before the row is filled.
        if(item.getSignstatus().equalsIgnoreCase("0")){
            holder.iv_sign_status.setSelected(false);
        } else {
            holder.iv_sign_status.setSelected(true);
        }
        holder.tv_drug_name.setText(item.getDrugname());
        holder.tv_time_range.setText(item.getTimerange());
        // Each entry carries its own time color; a string Color.parseColor cannot read throws
        // IllegalArgumentException and aborts the bind.
        holder.tv_time_range.setTextColor(Color.parseColor(item.getTimecolor()));
        holder.tv_drug_dw.setText(item.getDrugdw());
        holder.tv_drug_count.setText(item.getDrugcount());
        return convertView;
    }
}
