/*
 * Shows each food category from a FoodTypeModel list as a single text row, using the list and
 * inflater supplied by BaseListAdapter.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.FoodTypeModel;

import java.util.ArrayList;

public class FoodBankAdapter extends BaseListAdapter<FoodTypeModel> {

    public FoodBankAdapter(Context context, ArrayList<FoodTypeModel> list) {
        super(context, list);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and their TextView is cached in a holder tag, so recycled views
        // skip findViewById.
        if (convertView == null ) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_food_type, null);
            holder.tv_food_type = (TextView) convertView.findViewById(R.id.tv_food_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FoodTypeModel foodInfo = mList.get(position);

        holder.tv_food_type.setText(foodInfo.getFoodtype());
        return convertView;

    }

    /**
     * Holds the single text view found at inflation time, reused whenever convertView comes back.
     */
    private class ViewHolder {
        TextView tv_food_type;
    }

}
