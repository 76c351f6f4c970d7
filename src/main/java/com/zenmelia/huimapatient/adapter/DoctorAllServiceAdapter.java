/*
 * Feeds an ExpandableListView where each DoctorAllServiceModel is a group whose header shows
 * getActive(), and its getServicelist() entries are child rows for one doctor's service (avatar,
 * product image, name, title, hospital, department, time range, status and price). Group and child
 * views are inflated once and reused through ViewHolder tags. Taps are routed through click
 * handlers on the header's ll_group and the child's ll_item to listenerGroup and listenerChild
 * with their positions, each checked for null when tapped. A colour string carried by each child
 * tints its status text, its price text and the outline drawn around the price.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.zenmelia.huimapatient.model.DoctorAllServiceModel;

import java.util.ArrayList;

public class DoctorAllServiceAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected ArrayList<DoctorAllServiceModel> list;

    protected LayoutInflater mInflater;
    protected DisplayImageOptions options;
    protected OnCustomListener listenerGroup;
    protected OnCustom2Listener listenerChild;

    /**
     * Returning false means the list itself does not treat child rows as selectable, so child taps
     * reach callers only through the ll_item click handler.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public DoctorAllServiceAdapter(Context context,
                                   ArrayList<DoctorAllServiceModel> list) {
        this.context = context;
        this.list = list;
        // The inflater is fetched once from the context and reused for every group and child view.
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One option set serves both the avatar and the small product image: default_head_doctor
        // while loading, for an empty URI and on failure, rounded with a radius of 100.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head_doctor).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_head_doctor)
                .showImageOnFail(R.drawable.default_head_doctor).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setListenerGroup(OnCustomListener listenerGroup) {
        this.listenerGroup = listenerGroup;
    }

    /**
     * Holds the cached child-row views so getChildView skips findViewById on recycled rows.
     */
    private class ViewHolderSon {
        ImageView iv_head;
        TextView tv_timerange;
        TextView tv_product_status;
        TextView tv_product_price;
        TextView tv_active;
        TextView tv_userrealname;
        TextView tv_positionname;
        TextView tv_hospitalname;
        ImageView iv_head_small;
        LinearLayout ll_item;
        TextView tv_department;

    }

    private class ViewHolder {
        TextView tv_group_name;
        LinearLayout ll_group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group first, then the service inside it, so both indices must be in range.
        return list.get(groupPosition).getServicelist().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, and hasStableIds reports that they are not
        // stable.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderSon hodler = null;
        if (convertView == null) {
            hodler = new ViewHolderSon();
            convertView = mInflater.inflate(R.layout.elv_item_child_all, null);
            hodler.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            hodler.tv_timerange = (TextView) convertView.findViewById(R.id.tv_timerange);
            hodler.tv_product_status = (TextView) convertView.findViewById(R.id.tv_product_status);
            hodler.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            hodler.tv_active = (TextView) convertView.findViewById(R.id.tv_active);
            hodler.tv_userrealname = (TextView) convertView.findViewById(R.id.tv_userrealname);
            hodler.tv_positionname = (TextView) convertView.findViewById(R.id.tv_positionname);
            hodler.tv_hospitalname = (TextView) convertView.findViewById(R.id.tv_hospitalname);
            hodler.iv_head_small = (ImageView) convertView.findViewById(R.id.iv_head_small);
            hodler.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            hodler.tv_department = (TextView) convertView.findViewById(R.id.tv_department);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolderSon) convertView.getTag();
        }
        DoctorAllServiceModel.ServicelistBean friendModel = list
                .get(groupPosition).getServicelist().get(childPosition);
        String headimg = friendModel.getHeadimg();
        if (TextUtils.isEmpty(headimg)) {
            headimg = "drawable://2131230903";
        }
        ImageLoader.getInstance().displayImage(headimg, hodler.iv_head,
                options);
        ImageLoader.getInstance().displayImage(friendModel.getProductsmallimg(), hodler.iv_head_small,
                options);
        hodler.tv_timerange.setText(friendModel.getTimerange());
        hodler.tv_product_status.setText(friendModel.getProductstatus());
        // The price is shown with a leading yuan sign, for example 30 becomes "￥30".
        hodler.tv_product_price.setText("￥" + friendModel.getProductprice());
        hodler.tv_userrealname.setText(friendModel.getUserrealname());
        hodler.tv_positionname.setText(friendModel.getPositionname());
        // Long hospital names shrink the text: 15 characters gives 10dip, 14 or fewer gives 12dip.
        // Setting the size in both branches resets recycled views.
        if (friendModel.getHospitalname() != null && friendModel.getHospitalname().length() > 14) {
            hodler.tv_hospitalname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            hodler.tv_hospitalname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        hodler.tv_hospitalname.setText(friendModel.getHospitalname());
        hodler.tv_active.setText(friendModel.getProductname());
        hodler.tv_department.setText(friendModel.getDepartmentname());
        // getColor must return a string Color.parseColor accepts, such as #RRGGBB; anything else
        // makes it throw.
        int color = Color.parseColor(friendModel.getColor());
        hodler.tv_product_status.setTextColor(color);
        hodler.tv_product_price.setTextColor(color);
        // A new drawable is built per bind with a 15-pixel corner radius and a 2-pixel stroke in
        // the item's colour and no fill colour set, giving an outlined price tag.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(15);
        background.setStroke(2,color);
        // setBackground exists from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            hodler.tv_product_price.setBackground(background);
        } else {
            hodler.tv_product_price.setBackgroundDrawable(background);
        }
        // The handler captures this bind's final group and child positions, so a recycled row
        // reports what it currently shows.
        hodler.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerChild != null) {
                    listenerChild.onCustomer2Listener(view, groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the service entries of the given group; the service list must not be null.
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.elv_item_group_all, null);
            holder.tv_group_name = (TextView) convertView
                    .findViewById(R.id.tv_group_name);
            holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DoctorAllServiceModel model = list.get(groupPosition);
        holder.tv_group_name.setText(model.getActive());
        // Like child rows, the header gets a fresh listener on each bind carrying its current
        // group position.
        holder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerGroup != null) {
                    listenerGroup.onCustomerListener(view, groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * False matches the position-based ids, which change when groups or services move.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }
}
