/*
 * Feeds an ExpandableListView with doctor service data. Each DoctorServiceModel in the list is a
 * group titled from getActive, and each entry of its getServicelist is a child row showing an
 * image, name, time range, status and price. Group and child views are recycled through view
 * holders stored as view tags. Every bind attaches fresh click listeners that forward the row's
 * current positions to the group or child callback. The adapter reads the list it was given
 * directly, so after changing that list the caller must call notifyDataSetChanged.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DoctorServiceModel;

import java.util.ArrayList;

/**
 * 预约服务适配器
 */
public class DoctorServiceAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected ArrayList<DoctorServiceModel> list;
    protected LayoutInflater mInflater;
    /**
     * Callbacks are read when the click happens, not when the row is bound, so setting or
     * replacing one later also affects rows already on screen; a null callback turns the click
     * into a no-op.
     */
    protected OnCustomListener listenerGroup;
    protected OnCustom2Listener listenerChild;

    /**
     * Shared by every child row: the doctor placeholder shows while loading, for an empty URI and
     * on failure; resetViewBeforeLoading clears a recycled image first;
     * RoundedBitmapDisplayer(100) rounds corners with a 100-pixel radius; RGB_565 uses two bytes
     * per pixel instead of four.
     */
    protected DisplayImageOptions options;
    private class ViewHolder {
        TextView tv_group_name;
        LinearLayout ll_group;
    }

    private class ViewHolderSon {
        ImageView iv_head;
        TextView tv_product_name;
        TextView tv_product_timerange;
        TextView tv_product_status;
        TextView tv_product_price;
        LinearLayout ll_item;
    }

    public DoctorServiceAdapter(Context context,ArrayList<DoctorServiceModel> list){
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head_doctor)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_head_doctor)
                .showImageOnFail(R.drawable.default_head_doctor)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the data changes, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getServicelist().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolderSon holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // lookups cached in a holder tag; otherwise the holder is reused and findViewById runs
        // only once per row view.
        if (convertView == null ) {
            holder = new ViewHolderSon();
            convertView = mInflater.inflate(R.layout.elv_item_child, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_timerange = (TextView) convertView.findViewById(R.id.tv_product_timerange);
            holder.tv_product_status = (TextView) convertView.findViewById(R.id.tv_product_status);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSon) convertView.getTag();
        }

        DoctorServiceModel.ServicelistBean serInfo = list.get(groupPosition).getServicelist().get(childPosition);

        String uri = TextUtils.isEmpty(serInfo.getProductimg()) ? "drawable://2131230903"
                : serInfo.getProductimg();
        ImageLoader.getInstance().displayImage(uri, holder.iv_head, options);
        holder.tv_product_name.setText(serInfo.getProductname());
        holder.tv_product_timerange.setText(serInfo.getTimerange());
        holder.tv_product_status.setText(serInfo.getProductstatus());
        holder.tv_product_price.setText("￥" + serInfo.getProductprice());
        // The service's color string drives the status text, the price text and the price border;
        // Color.parseColor accepts forms like "#FF8800" and throws IllegalArgumentException on
        // anything else, including null.
        int color = Color.parseColor(serInfo.getColor());
        holder.tv_product_status.setTextColor(color);
        holder.tv_product_price.setTextColor(color);

        // A new outlined shape is built on each bind, so every price label gets a border in its
        // own row's color; the radius of 15 and stroke of 2 are in pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(15);
        gd.setStroke(2, color);
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.tv_product_price.setBackground(gd);
        } else {
            holder.tv_product_price.setBackgroundDrawable(gd);
        }

        // The listener is replaced on every bind so a recycled row reports its current group and
        // child positions, not those of the row it showed before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerChild != null)
                    listenerChild.onCustomer2Listener(v, groupPosition, childPosition);
            }

        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself; taps are handled by the ll_item
        // listener instead.
        return false;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes getServicelist is non-null for every group; a group with an empty list shows no
        // children.
        return list.get(groupPosition).getServicelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null ) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.elv_item_group, null);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoctorServiceModel serInfo = list.get(groupPosition);
        holder.tv_group_name.setText(serInfo.getActive());

        // As with children, a new listener on each bind captures the current group position.
        holder.ll_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listenerGroup != null)
                    listenerGroup.onCustomerListener(v, groupPosition);
            }
        });

        return convertView;
    }

    /**
     * Passing null stops forwarding group clicks without detaching the row listeners.
     */
    public void setListenerGroup(OnCustomListener listener) {
        this.listenerGroup = listener;
    }

}
