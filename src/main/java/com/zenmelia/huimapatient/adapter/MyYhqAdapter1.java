/*
 * Lists UserCouponlistModel entries as coupon rows that all carry the same ic_coupon_staledr
 * badge. A null convertView leads to inflating lv_item_myyhq1 and caching its views in a
 * ViewHolder tag. Every call then rebinds the name, the time range and the face value. Unlike
 * MyYhqAdapter, it applies no per-coupon color. A null list counts as empty, and item ids are
 * positions.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.UserCouponlistModel;

import java.util.List;

/**
 * 我的优惠券适配器，显示过期标记
 */
public class MyYhqAdapter1 extends BaseAdapter {
    private final Context mContext;
    private final List<UserCouponlistModel> mList;

    public MyYhqAdapter1(Context mContext, List<UserCouponlistModel> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no position is ever requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated only when there is no row to recycle, and the new view replaces
        // convertView as the return value.
        if (convertView == null) {
            holder = new ViewHolder();
            View view = View.inflate(mContext, R.layout.lv_item_myyhq1, null);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_youxiaoqi = (TextView) view.findViewById(R.id.tv_youxiaoqi);
            holder.tv_jine = (TextView) view.findViewById(R.id.tv_jine);
            holder.iv_color = (ImageView) view.findViewById(R.id.iv_color);
            holder.iv_usetype = (ImageView) view.findViewById(R.id.iv_usetype);

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_type.setText(mList.get(position).couponname);
        holder.tv_youxiaoqi.setText(mList.get(position).timerange);
        // Concatenating with "" passes the string form of facevalue to setText.
        holder.tv_jine.setText("" + mList.get(position).facevalue);
        // The badge is fixed for every row, and nothing in the coupon's data decides it.
        holder.iv_usetype.setBackgroundResource(R.drawable.ic_coupon_staledr);
        return convertView;
    }

    /**
     * Holds the child views found at inflate time and is stored in the row's tag.
     */
    static class ViewHolder {
        ImageView iv_color;
        ImageView iv_usetype;
        TextView tv_type;
        TextView tv_leixing;
        TextView tv_miaoshu;
        TextView tv_youxiaoqi;
        TextView tv_jine;
    }

}
