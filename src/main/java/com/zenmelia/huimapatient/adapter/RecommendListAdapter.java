/*
 * Renders each MyDoctorModel as one centred TextView built in code, showing getAreaname() at 15dp.
 * Selected entries get a white background and others the tdcdcdc grey, and taps go with their
 * position to the listener set through setListener.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.ArrayList;

public class RecommendListAdapter extends BaseListAdapter<MyDoctorModel> {

    private OnCustomListener listener;

    public RecommendListAdapter(Context context, ArrayList<MyDoctorModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new TextView per call that itself serves as the whole row; convertView is not reused.
        TextView tv_name = new TextView(mContext);
        tv_name.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        tv_name.setText(mList.get(position).getAreaname());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tv_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        if (mList.get(position).isSelect()) {
            tv_name.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        } else {
            tv_name.setBackgroundColor(mContext.getResources().getColor(R.color.tdcdcdc));
        }

        // The position is captured per view; while no listener is set the tap is dropped.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        return tv_name;
    }

    public void setListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
