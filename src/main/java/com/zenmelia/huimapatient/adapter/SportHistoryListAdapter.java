/*
 * Binds sport history records to list rows and reuses each recycled row through a ViewHolder kept
 * in the view's tag. getView lays out each record in one of two ways. When the goal equals the
 * pedometer label, the value shows steps and calories and the right arrow is hidden. Otherwise the
 * row shows the goal with an optional meter suffix, minutes and calories, and the arrow is
 * visible. detelePosition is stored and returned by its getter and setter, but getView never reads
 * it.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.SportHistoryModel;

import java.util.ArrayList;

public class SportHistoryListAdapter extends BaseListAdapter<SportHistoryModel> {
    /**
     * Starts at -1 and changes only through setDetelePosition.
     */
    private int detelePosition=-1;
    public SportHistoryListAdapter(Context context, ArrayList<SportHistoryModel> list) {
        super(context, list);
    }


    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Runs only for a brand new row. Inflating with a null parent means the item layout's
            // root layout_* attributes are not applied.
            convertView = mInflater.inflate(R.layout.lv_item_record_history,
                    null);
            holder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
            holder.im_right = (ImageView) convertView.findViewById(R.id.im_right);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_value = (TextView) convertView
                    .findViewById(R.id.tv_value);
            holder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.tv_delete = (TextView) convertView
                    .findViewById(R.id.tv_delete);
            holder.tv_count = (TextView) convertView
                    .findViewById(R.id.tv_count);
            // Storing the holder in the tag lets later binds of this recycled view skip every
            // findViewById call.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, so a recycled row never carries a shown delete label over to
        // another record.
        holder.tv_delete.setVisibility(View.GONE);

        // A null record skips all the setters, so the recycled row keeps whatever text and images
        // it showed before.
        if (mList.get(position)!=null) {
            holder.im_icon.setImageResource(R.drawable.ic_home_exercise_record);
            // The pedometer branch reads exercisetime as a step count; the other branch reads the
            // same field as minutes.
            if (mList.get(position).getGoal().equals("计步器")) {
                holder.tv_name.setText(mList.get(position).getGoal());
                holder.tv_value.setText(mList.get(position).getExercisetime() + "步"+"/"+mList.get(position).getCalorie()+"千卡");
                holder.tv_time.setText(mList.get(position).getStarttime());
                holder.im_right.setVisibility(View.GONE);
            } else{
                // Builds the name from goal and meter. For example, goal "Swim" with meter "1km"
                // becomes "Swim(1km)", while an empty meter shows the goal alone.
                if (mList.get(position).getMeter().isEmpty()||mList.get(position).getMeter().equals("")) {
                    holder.tv_name.setText(mList.get(position).getGoal());
                }else {
                    holder.tv_name.setText(mList.get(position).getGoal()+"("+mList.get(position).getMeter()+")");
                }
                holder.tv_value.setText(mList.get(position).getExercisetime() + "分钟"+"/"+mList.get(position).getCalorie()+"千卡");
                holder.tv_time.setText(mList.get(position).getStarttime());
                // Set explicitly in both branches, because a recycled row may come from the other
                // kind of record.
                holder.im_right.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    class ViewHolder {
        ImageView im_icon;
        ImageView im_right;
        TextView tv_count;
        TextView tv_name;
        TextView tv_value;
        TextView tv_time;
        TextView tv_delete;

    }





    public int getDetelePosition() {
        return detelePosition;
    }

    public void setDetelePosition(int detelePosition) {
        this.detelePosition = detelePosition;
    }

}
