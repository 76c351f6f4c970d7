/*
 * Binds each PhoneTeachModel to a row with a title, an education time, a sign-up status text and
 * an optional month tag header. A status of "0" or "1" picks the label and its color. An
 * isShowAddTimeTag of "YES" shows the month tag layout and its text together, and "NO" hides both.
 * Views are cached in a ViewHolder stored in the row tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.PhoneTeachModel;

import java.util.ArrayList;

/**
 * 电话教育 listview 适配器
 * 
 */
public class PhoneTeachAdapter extends BaseListAdapter<PhoneTeachModel> {

	public PhoneTeachAdapter(Context context, ArrayList<PhoneTeachModel> list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_phone_teach, null);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
			holder.llAddTimeFlag = (LinearLayout) view
					.findViewById(R.id.ll_add_time_flag);
			holder.tvAddTimeFlag = (TextView) view
					.findViewById(R.id.tv_add_time_flag);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The model is fetched once and reused for every field below.
		PhoneTeachModel model = mList.get(position);
		holder.tvTitle.setText(model.getTitle());

		// getSignupstatus() is the receiver of equals, so it must not be null. Only "0" and "1"
		// are handled, and any other value changes neither the text nor the color.
		if (model.getSignupstatus().equals("0")) {
			holder.tvStatus.setText("未报名");
			holder.tvStatus
					.setTextColor(mContext.getResources().getColor(R.color.teb6100));
		} else if (model.getSignupstatus().equals("1")) {
			holder.tvStatus.setText("预计参加人数");
			holder.tvStatus
					.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
		}

		// getIsShowAddTimeTag() must not be null here. The tag text is set only when the tag is
		// shown, so a hidden tag keeps whatever text it had before.
		if (model.getIsShowAddTimeTag().equals("YES")) {
			holder.llAddTimeFlag.setVisibility(View.VISIBLE);
			holder.tvAddTimeFlag.setVisibility(View.VISIBLE);
			holder.tvAddTimeFlag.setText(model.getMonthtag());
		} else if (model.getIsShowAddTimeTag().equals("NO")) {
			holder.llAddTimeFlag.setVisibility(View.GONE);
			holder.tvAddTimeFlag.setVisibility(View.GONE);
		}

		holder.tvTime.setText(model.getEducationtime());

		return view;
	}

	/**
	 * Caches the row's child views, including the month tag layout and its text, found at inflate
	 * time.
	 */
	private class ViewHolder {

		TextView tvTitle;
		TextView tvTime;
		TextView tvStatus;

		LinearLayout llAddTimeFlag;
		TextView tvAddTimeFlag;
	}

}
