/*
 * Binds each MyDoctorModel to a doctor row: a photo loaded from IMAGE_URL plus the head image
 * path, the trimmed name, job, hospital and department, an unread badge, and two action buttons.
 * doctortype decides which of the pending label and buttons show, and advisedisabled also gates
 * the phone button. Chat taps go to the inherited listener and phone taps go to listener_phone,
 * each with the row position. An unset listener makes its button do nothing. Recycled rows reuse
 * the ViewHolder stored in the view tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.MyDoctorModel;

import java.util.ArrayList;

/**
 * 我的医生列表：头像、姓名职称、医院科室、未读数，已添加的医生可图文咨询和电话咨询
 */
public class MyDoctorListAdapter extends BaseListAdapter<MyDoctorModel> implements AppConfig {
    /**
     * Reports a tap on the phone-consult button. The chat button reports through listener.
     */
    private OnCustomListener listener_phone;

    public MyDoctorListAdapter(Context context, ArrayList<MyDoctorModel> list, int defaultImage, int roundPixel) {
        super(context, list, defaultImage, roundPixel);
    }

    /**
     * Caches the nine row views found once at inflation; it is kept as the row tag and reused on
     * every later bind of that row.
     */
    class ViewHolder {
        ImageView iv_doctor_photo;
        TextView tv_doctor_name;
        TextView tv_doctor_job;
        TextView tv_hospital_name;
        TextView tv_department_name;
        TextView tv_doctor_type;
        TextView tv_msg_count;
        TextView tv_talk;
        TextView tv_phone;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_my_doctor, null);
            holder.iv_doctor_photo = (ImageView) convertView.findViewById(R.id.iv_doctor_photo);
            holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tv_doctor_job = (TextView) convertView.findViewById(R.id.tv_doctor_job);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
            holder.tv_doctor_type = (TextView) convertView.findViewById(R.id.tv_doctor_type);
            holder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);
            holder.tv_talk = (TextView) convertView.findViewById(R.id.tv_talk);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyDoctorModel doctor = mList.get(position);
        // headimg is a path relative to IMAGE_URL from AppConfig, so the two are joined by plain
        // concatenation.
        imageLoader.displayImage(IMAGE_URL + doctor.getHeadimg(), holder.iv_doctor_photo, options);
        // The name is trimmed of surrounding whitespace, so userrealname must be non-null here;
        // the other text fields are set as given.
        holder.tv_doctor_name.setText(doctor.getUserrealname().trim());
        holder.tv_doctor_job.setText(doctor.getPositionname());
        holder.tv_hospital_name.setText(doctor.getHospitalname());
        holder.tv_department_name.setText(doctor.getDepartmentname());

        // doctortype "1": my doctor; "2": the application is still waiting for the doctor.
        boolean added = "1".equals(doctor.getDoctortype());
        // Example: doctortype "2" shows only the pending label. "1" shows chat, and shows phone
        // too when advisedisabled is "0". Any other value, including null, hides the label and
        // both buttons.
        holder.tv_doctor_type.setVisibility("2".equals(doctor.getDoctortype()) ? View.VISIBLE : View.GONE);
        holder.tv_talk.setVisibility(added ? View.VISIBLE : View.GONE);
        // The phone button needs both an added doctor and advisedisabled exactly "0"; a null or
        // "1" value hides it.
        holder.tv_phone.setVisibility(added && "0".equals(doctor.getAdvisedisabled()) ? View.VISIBLE : View.GONE);

        // The badge shows only for a non-empty count that is not exactly "0". For example "3"
        // shows 3, while "" or null hides it. The text is used as given, so "00" would still show.
        String unread = doctor.getUnreadcount();
        if (!TextUtils.isEmpty(unread) && !"0".equals(unread)) {
            holder.tv_msg_count.setText(unread);
            holder.tv_msg_count.setVisibility(View.VISIBLE);
        } else {
            // Hiding the badge explicitly matters because a recycled row may still show the badge
            // from the doctor it held before.
            holder.tv_msg_count.setVisibility(View.GONE);
        }

        // Set on every bind so a recycled row reports its current position.
        holder.tv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        // This is reset on every bind for the same reason as the chat button, so it reports the
        // row's current position.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener_phone != null) {
                    listener_phone.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Rows read this field when tapped, not when bound, so setting or replacing it also affects
     * rows already on screen.
     */
    public void setListener_phone(OnCustomListener listener_phone) {
        this.listener_phone = listener_phone;
    }
}
