/*
 * Binds MyDoctorModel entries to lv_item_doctor rows showing photo, name, job title, hospital and
 * department. Rows are recycled through a ViewHolder tag, and the photo is loaded asynchronously
 * by the inherited imageLoader.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.ArrayList;

/**
 * 我的医生适配器
 *
 */
public class SearchDoctorListAdapter extends BaseListAdapter<MyDoctorModel> implements AppConfig {

	/**
	 * resource and fmSource are only forwarded to BaseListAdapter, and nothing in this class reads
	 * them.
	 */
	public SearchDoctorListAdapter(Context context, ArrayList<MyDoctorModel> list, int resource, int fmSource) {
		super(context, list, resource, fmSource);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_doctor, null);
			holder.iv_doctor_photo = (ImageView) convertView.findViewById(R.id.iv_doctor_photo);
			holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			holder.tv_doctor_job = (TextView) convertView.findViewById(R.id.tv_doctor_job);
			holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The photo URL is the AppConfig IMAGE_URL constant with headimg appended. imageLoader and
		// options come from the base class.
		String url = IMAGE_URL + mList.get(position).getHeadimg();
		imageLoader.displayImage(url, holder.iv_doctor_photo, options);
		// The name is trimmed before display, so userrealname must be non-null or this line throws
		// a NullPointerException.
		holder.tv_doctor_name.setText(mList.get(position).getUserrealname().trim());
		// A trimmed name longer than 8 characters blanks the job cell. For example, a 9-character
		// name shows no job, and an 8-character name still shows the trimmed positionname, which
		// then must also be non-null.
		if (mList.get(position).getUserrealname().trim().length()>8){
			holder.tv_doctor_job.setText("");
		}else {
			holder.tv_doctor_job.setText(mList.get(position).getPositionname().trim());
		}

		// Department and hospital are set untrimmed, and a null value simply shows empty text.
		holder.tv_department_name.setText(mList.get(position).getDepartmentname());
		holder.tv_hospital_name.setText(mList.get(position).getHospitalname());

		return convertView;
	}

	/**
	 * Caches the five views of one lv_item_doctor row and is stored as its tag.
	 */
	class ViewHolder {
		ImageView iv_doctor_photo = null;
		TextView tv_doctor_name = null;
		TextView tv_doctor_job = null;
		TextView tv_hospital_name = null;
		TextView tv_department_name = null;
	}
}
