/*
 * Fills a grid with one text cell per AdviseTimeModel, showing getTimeinfo(). It marks a cell
 * selected whenever the model's isSelected() is true. Cells are recycled through a ViewHolder
 * stored in the view tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.AdviseTimeModel;

import java.util.ArrayList;

/**
 * 建议时间 网格适配器
 */
public class OrdertimeGridViewAdapter extends BaseListAdapter<AdviseTimeModel> {
	public OrdertimeGridViewAdapter(Context context,
			ArrayList<AdviseTimeModel> list) {
		// Calls the two-argument superclass constructor, unlike the list adapters here that also
		// pass 0.
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.ll_item_advise_time, null);
			holder.tv_advise_time = (TextView) view
					.findViewById(R.id.tv_advise_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_advise_time.setText(mList.get(position).getTimeinfo());
		// Selection lives in the model, and it is set both ways so a recycled cell never carries
		// over the previous cell's state. A change to a model shows only after a redraw.
		if (mList.get(position).isSelected() ) {
			holder.tv_advise_time.setSelected(true);
		} else {
			holder.tv_advise_time.setSelected(false);
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_advise_time;
	}

}
