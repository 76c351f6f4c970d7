/*
 * Fills each row of a sport type list with the type's goal and a calorie-per-duration line,
 * reusing rows through a ViewHolder stored in the view's tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.SportTypeModel;

import java.util.ArrayList;

public class SportTypeAdapter extends BaseListAdapter<SportTypeModel> {
    public SportTypeAdapter(Context context, ArrayList<SportTypeModel> list) {
        super(context, list);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_sporttype,
                    null);
            holder.tv_sport_type = (TextView) convertView.findViewById(R.id.tv_sport_type);
            holder.tv_consumption_heat = (TextView) convertView.findViewById(R.id.tv_consumption_heat);
            // Keeping the holder in the tag lets later binds skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_sport_type.setText(mList.get(position).getGoal().toString());
        // Joins calorie and minute with the kcal and minute labels. For example, calorie 300 and
        // minute 60 give "300千卡/60分钟".
        holder.tv_consumption_heat.setText(mList.get(position).getCalorie()+"千卡"+"/"+mList.get(position).getMinute()+"分钟");
        return convertView;
    }


    class ViewHolder{
        TextView tv_sport_type;
        TextView tv_consumption_heat;

    }
}
