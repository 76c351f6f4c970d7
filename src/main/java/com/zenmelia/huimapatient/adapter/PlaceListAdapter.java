/*
 * Shows place names as rows built in code without a layout file: each row is a vertical
 * LinearLayout holding the name text above a 1-pixel divider. The isSelect() flag of each
 * PlaceModel colours the name and the divider, and taps on the name go with their position to the
 * listener set through setListener.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.PlaceModel;

import java.util.ArrayList;

public class PlaceListAdapter extends BaseListAdapter<PlaceModel> {
    private OnCustomListener listener;
    private boolean isProvince;//是否是省级

    public PlaceListAdapter(Context context, ArrayList<PlaceModel> list, boolean isProvince) {
        super(context, list);
        this.isProvince = isProvince;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New views are built on every call and convertView is not reused, so each bind creates a
        // fresh row from mList.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_name = new TextView(mContext);
        tv_name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tv_name.setText(mList.get(position).getAreaname());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv_name.setGravity(Gravity.LEFT);
        tv_name.setTextColor(mContext.getResources().getColor(R.color.t6f6a6a));
        // Padding is given in pixels, not dp, so its visible size changes with screen density.
        tv_name.setPadding(30, 30, 30, 30);

        TextView tv_line = new TextView(mContext);
        // A 1-pixel height makes this empty TextView serve as the divider line.
        tv_line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        linearLayout.addView(tv_name);
        linearLayout.addView(tv_line);
        // Selected rows get t00a0e9 for both name and line; others keep the t6f6a6a name colour
        // set above and get a t9a9a9a line.
        if (mList.get(position).isSelect()) {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.t00a0e9));
            tv_line.setBackgroundColor(mContext.getResources().getColor(R.color.t00a0e9));
        } else {
            tv_line.setBackgroundColor(mContext.getResources().getColor(R.color.t9a9a9a));
        }
        // Only the name text is clickable, so a tap on the divider does not reach the listener;
        // the final position is captured per row.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        return linearLayout;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
