/*
 * Lists recorded health entries, choosing each row's icon, label and value format from its
 * getRecordtype() code "1" to "9". Blood-sugar rows ("1") also take a label prefix from
 * getPeriod() and an icon variant from getAae011(), and medicine rows ("2") are the only ones that
 * show the count view. One row, chosen with setDetelePosition, shows its delete button, whose taps
 * go to listener with that row's position. A change of that position appears only once rows are
 * bound again.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.RecordHistoryModel;

import java.util.ArrayList;

public class RecordHistoryListAdapter extends BaseListAdapter<RecordHistoryModel> {

    /**
     * Position of the row whose delete button is shown; the default -1 matches no row because
     * positions start at 0, so no button shows until setDetelePosition is called.
     */
    private int detelePosition = -1;

    public RecordHistoryListAdapter(Context context, ArrayList<RecordHistoryModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are looked up only for a new row; a recycled row brings its holder back through
        // getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_record_history, null);

            viewHolder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The literal comes first, so a null code matches nothing instead of throwing; a code
        // outside "1" to "9" matches no branch and sets none of these views.
        if ("1".equals(mList.get(position).getRecordtype())) {
            // Only "1" selects im_blood_sugar1; any other value, null included, selects
            // im_blood_sugar.
            if ("1".equals(mList.get(position).getAae011())) {
                viewHolder.im_icon.setImageResource(R.drawable.im_blood_sugar1);
            }else {
                viewHolder.im_icon.setImageResource(R.drawable.im_blood_sugar);
            }

            viewHolder.tv_name.setText("血糖");
            // Period codes "0" to "8" each put a fixed label and four spaces before the value,
            // e.g. period "0" with value 5.6 gives "空腹    5.6mmol/L"; any other period, null
            // included, shows the bare value with mmol/L.
            if ("0".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("空腹    "+mList.get(position).getValue() + "mmol/L");
            }else if ("1".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("早餐后两小时    "+mList.get(position).getValue() + "mmol/L");
            }else if ("2".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("午餐前    "+mList.get(position).getValue() + "mmol/L");
            }else if ("3".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("午餐后两小时    "+mList.get(position).getValue() + "mmol/L");
            }else if ("4".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("晚餐前    "+mList.get(position).getValue() + "mmol/L");
            }else if ("5".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("晚餐后两小时    "+mList.get(position).getValue() + "mmol/L");
            }else if ("6".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("睡前    "+mList.get(position).getValue() + "mmol/L");
            }else if ("7".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("凌晨    "+mList.get(position).getValue() + "mmol/L");
            }else if ("8".equals(mList.get(position).getPeriod())){
                viewHolder.tv_value.setText("随机    "+mList.get(position).getValue() + "mmol/L");
            }else {
                viewHolder.tv_value.setText(mList.get(position).getValue() + "mmol/L");
            }

            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            // Every branch sets tv_count visibility, since a recycled row may carry a medicine
            // row's visible count.
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("2".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_medicine);
            viewHolder.tv_name.setText("药物");
            // Appending "" turns the value into a String, so setText treats it as text whatever
            // type getValue returns.
            viewHolder.tv_value.setText(mList.get(position).getValue()+"");
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            // Medicine rows are the only ones that fill and show tv_count, taking the text from
            // getCount().
            viewHolder.tv_count.setText(mList.get(position).getCount());
            viewHolder.tv_count.setVisibility(View.VISIBLE);
        } else if ("3".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_hba1c);
            viewHolder.tv_name.setText("糖化");
            // Values of this type are shown with a "%" suffix.
            viewHolder.tv_value.setText(mList.get(position).getValue() + "%");
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("4".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_bmi);
            viewHolder.tv_name.setText("BMI");
            viewHolder.tv_value.setText(mList.get(position).getValue()+"");
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("5".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_blood_pressure);
            viewHolder.tv_name.setText("血压");
            viewHolder.tv_value.setText(mList.get(position).getValue() + "mmHg");
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("6".equals(mList.get(position).getRecordtype())) {
            // Types "6" to "9" share the im_blood_lipid icon and differ only in the string
            // resource used as the name; their unit comes from getRemark1(), appended right after
            // the value with no space.
            viewHolder.im_icon.setImageResource(R.drawable.im_blood_lipid);
            viewHolder.tv_name.setText(R.string.ui_total_cholesterol);
            viewHolder.tv_value.setText(mList.get(position).getValue() + mList.get(position).getRemark1());
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("7".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_blood_lipid);
            viewHolder.tv_name.setText(R.string.ui_bloodfat_hdl);
            viewHolder.tv_value.setText(mList.get(position).getValue() + mList.get(position).getRemark1());
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("8".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_blood_lipid);
            viewHolder.tv_name.setText(R.string.ui_triglyceride);
            viewHolder.tv_value.setText(mList.get(position).getValue() + mList.get(position).getRemark1());
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        } else if ("9".equals(mList.get(position).getRecordtype())) {
            viewHolder.im_icon.setImageResource(R.drawable.im_blood_lipid);
            viewHolder.tv_name.setText(R.string.ui_low_density_lipoprotein_cholesterol);
            viewHolder.tv_value.setText(mList.get(position).getValue() + mList.get(position).getRemark1());
            viewHolder.tv_time.setText(mList.get(position).getAdddate());
            viewHolder.tv_count.setVisibility(View.GONE);
        }

        // Exactly the row equal to detelePosition shows delete; every other row hides it, so a
        // recycled row does not keep a stale button.
        if (detelePosition == position) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }

        // Reattached on each bind with this row's position; listener is not declared in this
        // class, so it comes from BaseListAdapter, and while it is null the tap is ignored.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onCustomerListener(view,position);
                }
            }
        });

        return convertView;
    }

    public int getDetelePosition() {
        return detelePosition;
    }

    /**
     * A new position takes effect only after rows are bound again; -1 or any position past the end
     * hides the button on every row.
     */
    public void setDetelePosition(int detelePosition) {
        this.detelePosition = detelePosition;
    }

    /**
     * Cached lookups for one history row, stored as the view's tag.
     */
    class ViewHolder {
        ImageView im_icon;
        TextView tv_name;
        TextView tv_value;
        TextView tv_time;
        TextView tv_delete;
        TextView tv_count;
    }
}
