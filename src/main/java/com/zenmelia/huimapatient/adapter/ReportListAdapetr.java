/*
 * Binds each ReportDayModel to one lv_item_blood_record row, showing a date cell and a weekday
 * cell from its adddate and eight record cells from entries 0 to 7 of its dataList. getView reuses
 * rows through a ViewHolder kept in the view tag, then sets every cell on every call. Each record
 * cell gets its text from the entry value, its text colour from the entry type and its background
 * from the entry suggestion. Cells 1, 2, 5 and 6 use the tf9f9f9 family of backgrounds, and cells
 * 3, 4, 7 and 8 use the white family. clearRecord gives the same resting look when there is no
 * dataList.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivarix.library.utils.DateUtil;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.ReportDayModel;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 数据报告适配器
 */
public class ReportListAdapetr extends BaseListAdapter<ReportDayModel> {

    /**
     * The list is handed to BaseListAdapter, and getView later reads it back from there as mList,
     * together with the inherited mInflater and mContext.
     */
    public ReportListAdapetr(Context context, ArrayList<ReportDayModel> list) {
        super(context, list);
    }

    /**
     * Holds the ten TextViews of one inflated row, so a recycled row is bound without calling
     * findViewById again.
     */
    private class ViewHolder {
        TextView tv_date;
        TextView tv_week;
        TextView tv_record_1;
        TextView tv_record_2;
        TextView tv_record_3;
        TextView tv_record_4;
        TextView tv_record_5;
        TextView tv_record_6;
        TextView tv_record_7;
        TextView tv_record_8;

    }

    /**
     * Every cell is written on each call, in both the data branch and the empty branch, so a
     * recycled row never keeps text, colour or background from its previous position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so the ListView attaches it after getView
            // returns it.
            convertView = mInflater.inflate(R.layout.lv_item_blood_record, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            holder.tv_record_1 = (TextView) convertView.findViewById(R.id.tv_record_1);
            holder.tv_record_2 = (TextView) convertView.findViewById(R.id.tv_record_2);
            holder.tv_record_3 = (TextView) convertView.findViewById(R.id.tv_record_3);
            holder.tv_record_4 = (TextView) convertView.findViewById(R.id.tv_record_4);
            holder.tv_record_5 = (TextView) convertView.findViewById(R.id.tv_record_5);
            holder.tv_record_6 = (TextView) convertView.findViewById(R.id.tv_record_6);
            holder.tv_record_7 = (TextView) convertView.findViewById(R.id.tv_record_7);
            holder.tv_record_8 = (TextView) convertView.findViewById(R.id.tv_record_8);
            // The holder is stored as the tag, and the else branch reads it back with a cast, so
            // any convertView passed in must be a row created by this method.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The date cell and the weekday cell both come from the same adddate string, through
        // StringUtil.subString with 5 and through DateUtil.getWeekOfDate.
        holder.tv_date.setText(StringUtil.subString(mList.get(position).getAdddate(), 5));
        holder.tv_week.setText(DateUtil.getWeekOfDate(mList.get(position).getAdddate()));
        // A non-null dataList needs at least eight entries, because indexes 0 to 7 are read
        // without a size check. When it is null, the record cells are blanked with the fallback
        // colour and plain background. Each cell
        // shows its value, or blank text when the value is empty or "0", so a zero reading looks
        // the same as a missing one.
        if (mList.get(position).getDataList() != null) {
            // Logs the bind time to the millisecond at error level, once for each row bound with
            // data.
            Log.e("ReportList", getPrecisionStandardTime());
            //1
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(0).getValue()) && !"0".equals(mList.get(position).getDataList().get(0).getValue()))
                holder.tv_record_1.setText(mList.get(position).getDataList().get(0).getValue());
            else
                holder.tv_record_1.setText("");
            // The type picks the text colour: "0" gives t62ca91, "1" gives te60012, and any other
            // value, null included, gives t00aeef. Because equals is called on the literal, a null
            // type falls to the last branch instead of throwing.
            if ("0".equals(mList.get(position).getDataList().get(0).getType())) {
                holder.tv_record_1.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(0).getType())) {
                holder.tv_record_1.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_1.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            // A suggestion of exactly "1" selects the tv_bg_bloodreport_gray drawable. Anything
            // else, null included, selects the plain tf9f9f9 colour, which is also what
            // clearRecord sets for this cell.
            if ("1".equals(mList.get(position).getDataList().get(0).getSuggestion())) {
                holder.tv_record_1.setBackgroundResource(R.drawable.tv_bg_bloodreport_gray);
            } else {
                holder.tv_record_1.setBackgroundResource(R.color.tf9f9f9);
            }
            //2
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(1).getValue()) && !"0".equals(mList.get(position).getDataList().get(1).getValue()))
                holder.tv_record_2.setText(mList.get(position).getDataList().get(1).getValue());
            else
                holder.tv_record_2.setText("");
            if ("0".equals(mList.get(position).getDataList().get(1).getType())) {
                holder.tv_record_2.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(1).getType())) {
                holder.tv_record_2.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_2.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            if ("1".equals(mList.get(position).getDataList().get(1).getSuggestion())) {
                holder.tv_record_2.setBackgroundResource(R.drawable.tv_bg_bloodreport_gray);
            } else {
                holder.tv_record_2.setBackgroundResource(R.color.tf9f9f9);
            }

            //3
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(2).getValue()) && !"0".equals(mList.get(position).getDataList().get(2).getValue()))
                holder.tv_record_3.setText(mList.get(position).getDataList().get(2).getValue());
            else
                holder.tv_record_3.setText("");
            if ("0".equals(mList.get(position).getDataList().get(2).getType())) {
                holder.tv_record_3.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(2).getType())) {
                holder.tv_record_3.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_3.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            // From cell 3 the background pair changes to tv_bg_bloodreport_white or plain white.
            // The cells therefore alternate in pairs: 1–2 grey family, 3–4 white, 5–6 grey, 7–8
            // white.
            if ("1".equals(mList.get(position).getDataList().get(2).getSuggestion())) {
                holder.tv_record_3.setBackgroundResource(R.drawable.tv_bg_bloodreport_white);

            } else {
                holder.tv_record_3.setBackgroundResource(R.color.white);
            }
            //4
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(3).getValue()) && !"0".equals(mList.get(position).getDataList().get(3).getValue()))
                holder.tv_record_4.setText(mList.get(position).getDataList().get(3).getValue());
            else
                holder.tv_record_4.setText("");
            if ("0".equals(mList.get(position).getDataList().get(3).getType())) {
                holder.tv_record_4.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(3).getType())) {
                holder.tv_record_4.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_4.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            if ("1".equals(mList.get(position).getDataList().get(3).getSuggestion())) {
                holder.tv_record_4.setBackgroundResource(R.drawable.tv_bg_bloodreport_white);

            } else {
                holder.tv_record_4.setBackgroundResource(R.color.white);

            }
            //5
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(4).getValue()) && !"0".equals(mList.get(position).getDataList().get(4).getValue()))
                holder.tv_record_5.setText(mList.get(position).getDataList().get(4).getValue());
            else
                holder.tv_record_5.setText("");
            if ("0".equals(mList.get(position).getDataList().get(4).getType())) {
                holder.tv_record_5.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(4).getType())) {
                holder.tv_record_5.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_5.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            // Cells 5 and 6 go back to the grey family, matching cells 1 and 2.
            if ("1".equals(mList.get(position).getDataList().get(4).getSuggestion())) {
                holder.tv_record_5.setBackgroundResource(R.drawable.tv_bg_bloodreport_gray);

            } else {
                holder.tv_record_5.setBackgroundResource(R.color.tf9f9f9);
            }
            //6
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(5).getValue()) && !"0".equals(mList.get(position).getDataList().get(5).getValue()))
                holder.tv_record_6.setText(mList.get(position).getDataList().get(5).getValue());
            else
                holder.tv_record_6.setText("");
            if ("0".equals(mList.get(position).getDataList().get(5).getType())) {
                holder.tv_record_6.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(5).getType())) {
                holder.tv_record_6.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_6.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            if ("1".equals(mList.get(position).getDataList().get(5).getSuggestion())) {
                holder.tv_record_6.setBackgroundResource(R.drawable.tv_bg_bloodreport_gray);

            } else {
                holder.tv_record_6.setBackgroundResource(R.color.tf9f9f9);
            }
            //7
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(6).getValue()) && !"0".equals(mList.get(position).getDataList().get(6).getValue()))
                holder.tv_record_7.setText(mList.get(position).getDataList().get(6).getValue());
            else
                holder.tv_record_7.setText("");
            if ("0".equals(mList.get(position).getDataList().get(6).getType())) {
                holder.tv_record_7.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(6).getType())) {
                holder.tv_record_7.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_7.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            // Cells 7 and 8 use the white family, matching cells 3 and 4.
            if ("1".equals(mList.get(position).getDataList().get(6).getSuggestion())) {
                holder.tv_record_7.setBackgroundResource(R.drawable.tv_bg_bloodreport_white);

            } else {
                holder.tv_record_7.setBackgroundResource(R.color.white);
            }
            //8
            if (!TextUtils.isEmpty(mList.get(position).getDataList().get(7).getValue()) && !"0".equals(mList.get(position).getDataList().get(7).getValue()))
                holder.tv_record_8.setText(mList.get(position).getDataList().get(7).getValue());
            else
                holder.tv_record_8.setText("");
            if ("0".equals(mList.get(position).getDataList().get(7).getType())) {
                holder.tv_record_8.setTextColor(mContext.getResources().getColor(R.color.t62ca91));

            } else if ("1".equals(mList.get(position).getDataList().get(7).getType())) {
                holder.tv_record_8.setTextColor(mContext.getResources().getColor(R.color.te60012));
            } else {
                holder.tv_record_8.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
            }

            if ("1".equals(mList.get(position).getDataList().get(7).getSuggestion())) {
                holder.tv_record_8.setBackgroundResource(R.drawable.tv_bg_bloodreport_white);

            } else {
                holder.tv_record_8.setBackgroundResource(R.color.white);
            }
        } else {
            // Each background passed here equals the plain background its cell gets when the
            // suggestion is not "1", so an empty day looks like a day with no suggestions.
            clearRecord(holder.tv_record_1, R.color.tf9f9f9);
            clearRecord(holder.tv_record_2, R.color.tf9f9f9);
            clearRecord(holder.tv_record_3, R.color.white);
            clearRecord(holder.tv_record_4, R.color.white);
            clearRecord(holder.tv_record_5, R.color.tf9f9f9);
            clearRecord(holder.tv_record_6, R.color.tf9f9f9);
            clearRecord(holder.tv_record_7, R.color.white);
            clearRecord(holder.tv_record_8, R.color.white);
        }
        // The returned view is either the recycled convertView or the newly inflated row, with its
        // holder tag already set.
        return convertView;
    }

    /**
     * Resets one cell to blank text, the fallback t00aeef text colour and the given background
     * resource, which is a colour resource in every call here.
     */
    private void clearRecord(TextView tv, int background) {
        tv.setText("");
        tv.setTextColor(mContext.getResources().getColor(R.color.t00aeef));
        tv.setBackgroundResource(background);
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss:SSS, with a colon before the milliseconds.
     * The result is only used for the log line in getView.
     */
    private String getPrecisionStandardTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }
}
