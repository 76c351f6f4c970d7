/*
 * Binds each RemindModel in the inherited mList to a reminder row, and recycles rows through a
 * ViewHolder kept in the view tag. getView fills in the name, a shortened time, an enabled or
 * not-enabled label taken from status, and a day text built from the flag fields. detelePosition
 * picks the one row whose delete button is shown, and a tap on that button hands the row position
 * to the inherited listener. setDetelePosition only stores the index, so the change appears the
 * next time getView runs.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.RemindModel;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.ArrayList;

/**
 * 我的提醒 适配器
 * 
 */
public class MyRemindListAdapter extends BaseListAdapter<RemindModel> {

	/**
	 * The value -1 matches no row, because list positions start at 0, so no delete button is
	 * shown.
	 */
	private int detelePosition = -1;

	public MyRemindListAdapter(Context context, ArrayList<RemindModel> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Child views are looked up only on a fresh inflate. A recycled row reuses the holder in
		// its tag, so every field below must be reset on each call or it keeps the previous row's
		// value.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_my_remind, null);

			holder.tv_remind_type = (TextView) view
					.findViewById(R.id.tv_remind_type);
			holder.tv_remind_time = (TextView) view
					.findViewById(R.id.tv_remind_time);
			holder.tv_remind_state = (TextView) view
					.findViewById(R.id.tv_remind_state);
			holder.tv_remind_day = (TextView) view
					.findViewById(R.id.tv_remind_day);
			holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_remind_type.setText(mList.get(position).getRemindname());
		// The time text is shortened by passing 0 and 5 to StringUtil.subString.
		holder.tv_remind_time.setText(StringUtil.subString(mList.get(position)
				.getRemindtime(), 0, 5));
		// Only the exact string "1" counts as enabled. Any other value, including null, shows the
		// not-enabled label.
		if ("1".equals(mList.get(position).getStatus())) {
			holder.tv_remind_state.setText("已启用");
		} else {
			holder.tv_remind_state.setText("未启用");
		}
		// A flag8 of "1" overrides the weekday flags and shows every day.
		if ("1".equals(mList.get(position).getFlag8())) {
			holder.tv_remind_day.setText(" 每天");
		} else {
			// Each weekday flag equal to "1" appends its label with a leading space, in
			// Monday-to-Sunday order. For example, flag1 and flag3 give " 周一 周三", and no set flags
			// give an empty text.
			String timeSring = "";
			if ("1".equals(mList.get(position).getFlag1())) {
				timeSring = timeSring + " 周一";
			}
			if ("1".equals(mList.get(position).getFlag2())) {
				timeSring = timeSring + " 周二";
			}
			if ("1".equals(mList.get(position).getFlag3())) {
				timeSring = timeSring + " 周三";
			}
			if ("1".equals(mList.get(position).getFlag4())) {
				timeSring = timeSring + " 周四";
			}
			if ("1".equals(mList.get(position).getFlag5())) {
				timeSring = timeSring + " 周五";
			}
			if ("1".equals(mList.get(position).getFlag6())) {
				timeSring = timeSring + " 周六";
			}
			if ("1".equals(mList.get(position).getFlag7())) {
				timeSring = timeSring + " 周日";
			}
			holder.tv_remind_day.setText(timeSring);
		}
		// Both branches set the visibility, because a recycled view may come from the row that
		// showed the button.
		if (detelePosition == position) {
			holder.tv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a click reports this call's final position
		// and not the position of the row the view was recycled from.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCustomerListener(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * Caches the child views found at inflate time and is stored as the row view's tag.
	 */
	class ViewHolder {
		private TextView tv_remind_type;
		private TextView tv_remind_time;
		private TextView tv_remind_state;
		private TextView tv_remind_day;
		private TextView tv_delete;
	}

	/**
	 * @return the detelePosition
	 */
	public int getDetelePosition() {
		return detelePosition;
	}

	/**
	 * @param detelePosition
	 *            the detelePosition to set
	 */
	public void setDetelePosition(int detelePosition) {
		this.detelePosition = detelePosition;
	}
}
