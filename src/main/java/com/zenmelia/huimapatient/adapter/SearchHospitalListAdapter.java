/*
 * Binds HospitalModel entries to lv_item_hospital rows with a photo, a name and a doctor count. It
 * recycles rows through a ViewHolder tag and hides the divider above the first row only.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.HospitalModel;

import java.util.ArrayList;

/**
 * 医院列表适配器
 */
public class SearchHospitalListAdapter extends BaseListAdapter<HospitalModel> implements AppConfig {
	/**
	 * resource is only forwarded to BaseListAdapter.
	 */
	public SearchHospitalListAdapter(Context context, ArrayList<HospitalModel> list, int resource) {
		super(context, list, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_hospital, null);
			holder.iv_hospital_photo = (ImageView) convertView.findViewById(R.id.iv_hospital_photo);
			holder.tv_doctor_num = (TextView) convertView.findViewById(R.id.tv_doctor_num);
			holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The divider is hidden only at position 0 and shown again for every other position, which
		// matters because a recycled row may come from the top. INVISIBLE keeps its space, so
		// every row keeps the same height.
		if (position == 0) {
			holder.tv_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_divider.setVisibility(View.VISIBLE);
		}
		// The image URL is IMAGE_URL followed by spicurl, loaded with the inherited options.
		String url = IMAGE_URL + mList.get(position).getSpicurl();
		imageLoader.displayImage(url, holder.iv_hospital_photo, options);
		holder.tv_hospital_name.setText(mList.get(position).getName());
		// The count is concatenated with the 位医生 suffix, so a doctornum of 12 displays as 12位医生.
		holder.tv_doctor_num.setText(mList.get(position).getDoctornum() + "位医生");

		return convertView;
	}

	/**
	 * Caches the four views of one lv_item_hospital row and is stored as its tag.
	 */
	class ViewHolder {
		ImageView iv_hospital_photo = null;
		TextView tv_hospital_name = null;
		TextView tv_doctor_num = null;
		TextView tv_divider = null;
	}
}
