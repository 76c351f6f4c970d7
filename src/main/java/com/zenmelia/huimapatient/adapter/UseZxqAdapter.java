/*
 * Lists coupons for payment, one row per CouponlistModel, with its name, face value, validity
 * range, a colour swatch and a check box. The adapter only reflects each model's isChecked flag
 * and never changes it, so a caller that toggles selection must update the models and refresh the
 * list.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.CouponlistModel;

import java.util.List;

/**
 * 使用咨询券支付适配器
 */
public class UseZxqAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the caller's list reference, so changes the caller makes appear after a refresh; a
     * null list reads as empty.
     */
    private final List<CouponlistModel> mList;

    public UseZxqAdapter(Context context, List<CouponlistModel> list) {
        this.mContext = context;
        this.mList = list;
    }


    /**
     * 数据的总数
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 每个条目的数据
     */
    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    /**
     * 每个条目要显示的内容
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_item_usezxq, null);
            holder.cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_jine = (TextView) convertView.findViewById(R.id.tv_jine);
            holder.tv_youxiaoqi = (TextView) convertView.findViewById(R.id.tv_youxiaoqi);
            holder.iv_color = (ImageView) convertView.findViewById(R.id.iv_color);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(mList.get(position).couponname);
        // Concatenating with "" hands setText a string, so the face value is shown as written
        // rather than going to the setText overload for its own type.
        holder.tv_jine.setText(mList.get(position).facevalue+"");
        holder.tv_youxiaoqi.setText(mList.get(position).timerange);

        // color must be a string Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException; the same colour tints both the swatch and the coupon name.
        holder.iv_color.setBackgroundColor(Color.parseColor(mList.get(position).color));
        holder.tv_type.setTextColor(Color.parseColor(mList.get(position).color));

        // Set on every bind so a recycled row shows this coupon's check state, not the previous
        // coupon's.
        holder.cb_check.setChecked(mList.get(position).isChecked);

        return convertView;
    }

    /**
     * Public and static, so code outside the adapter can reach the row views through the tag.
     */
    public static class ViewHolder {
        public CheckBox cb_check;
        public TextView tv_type;
        public TextView tv_jine;
        public TextView tv_youxiaoqi;
        public ImageView iv_color;
        public ImageView iv_choose_usezxq;
    }
}
