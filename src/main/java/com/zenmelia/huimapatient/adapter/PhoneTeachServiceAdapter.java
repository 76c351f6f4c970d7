/*
 * Feeds an ExpandableListView with two levels: each DoctorAllPhoneeduuModel in list is a group
 * whose header shows getActive(), and the entries of its getServicelist() are the child rows. Each
 * child row shows title, educationtime, userrealname with hospitalname, and a status badge tinted
 * from the model's colour string. Both row kinds reuse convertView through tagged holders and
 * rebind data on every call. Taps are not reported through the list's own child selection: group
 * headers and child rows forward them to the callbacks set with setListenerGroup and
 * setListenerChild, and a tap is skipped while its callback is null.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduModel;
import com.zenmelia.huimapatient.model.DoctorAllPhoneeduuModel;

import java.util.ArrayList;

public class PhoneTeachServiceAdapter extends BaseExpandableListAdapter {

    protected Context context;
    /**
     * Backing data, held by reference; each element's getServicelist() must be non-null because
     * child counts and lookups call it directly.
     */
    protected ArrayList<DoctorAllPhoneeduuModel> list;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions options;

    /**
     * Optional tap callbacks; a null value means taps on headers or child rows are ignored.
     */
    protected OnCustomListener listenerGroup;
    protected OnCustom2Listener listenerChild;


    public PhoneTeachServiceAdapter(Context context, ArrayList<DoctorAllPhoneeduuModel> data) {
        this.context = context;
        this.list = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Shows the default head drawable while loading, for an empty URI and on failure; caches
        // in memory and on disk, decodes as RGB_565 (2 bytes per pixel, no alpha) and draws with a
        // 100-pixel corner radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head_doctor)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.default_head_doctor)
                .showImageOnFail(R.drawable.default_head_doctor)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup: the group by groupPosition, then the child inside that group's service
        // list; an out-of-range index throws IndexOutOfBoundsException.
        return list.get(groupPosition).getServicelist().get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Child ids restart at 0 in every group, so group 0 child 1 and group 2 child 1 both get
        // id 1; hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolderSon viewHolderSon;

        // Only a new row is inflated and has its views looked up; a recycled row brings its holder
        // back through getTag, so the binding below must overwrite every field.
        if (convertView == null) {
            viewHolderSon = new ViewHolderSon();
            convertView = mInflater.inflate(R.layout.lv_item_phoneteachservice, null);

            viewHolderSon.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolderSon.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolderSon.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolderSon.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolderSon.ll_item= (LinearLayout)convertView.findViewById(R.id.ll_item);

            convertView.setTag(viewHolderSon);
        } else {
            viewHolderSon = (ViewHolderSon) convertView.getTag();
        }
        final DoctorAllPhoneeduModel model = list.get(groupPosition).getServicelist()
                .get(childPosition);
        viewHolderSon.tv_title.setText(model.title);
        viewHolderSon.tv_time.setText(model.educationtime);
        // Joins the two names with two spaces, e.g. "A" and "B" give "A  B".
        viewHolderSon.tv_name.setText(model.userrealname+"  "+model.hospitalname);
        viewHolderSon.tv_status.setText(model.productstatus);
        // model.color must be a string Color.parseColor accepts, such as "#FF8800"; otherwise
        // parseColor throws and the row cannot be bound.
        viewHolderSon.tv_status.setTextColor(Color.parseColor(model.color));
        int color = Color.parseColor(model.color);
        // A new outlined badge per bind: 15-pixel corner radius and a 2-pixel stroke in the status
        // colour with no fill, so the text and its border share one colour.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setCornerRadius(15);
        myGrad.setStroke(2, color);
        viewHolderSon.tv_status.setBackgroundDrawable(myGrad);

        // A fresh listener is attached on each bind so the captured groupPosition and
        // childPosition match the data now shown in a recycled row.
        viewHolderSon.ll_item.setOnClickListener(new View.OnClickListener() {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.elv_item_group_all, null);
            viewHolder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DoctorAllPhoneeduuModel listModel = list.get(groupPosition);
        // The header text comes from getActive() of the group model.
        viewHolder.tv_group_name.setText(listModel.getActive());
        // Reattached on each bind for the same reason as the child listener, so a recycled header
        // reports its current groupPosition.
        viewHolder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerGroup != null) {
                    listenerGroup.onCustomerListener(view, groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because both id methods return plain positions, which change when the data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false stops the list's own child-click handling; child taps reach
        // listenerChild only through the ll_item listener set in getChildView.
        return false;
    }

    public void setListenerGroup(OnCustomListener listenerGroup) {
        this.listenerGroup = listenerGroup;
    }

    public void setListenerChild(OnCustom2Listener listenerChild) {
        this.listenerChild = listenerChild;
    }

    /**
     * Cached lookups for a group header row, stored as the view's tag.
     */
    private class ViewHolder {
        TextView tv_group_name;
        LinearLayout ll_group;
    }

    /**
     * Cached lookups for a child row, stored as the view's tag.
     */
    private class ViewHolderSon {
        TextView tv_name;
        TextView tv_time;
        TextView tv_title;
        TextView tv_status;
        LinearLayout ll_item;

    }

}
