/*
 * Lists past blood-sugar assessments, with each row showing whose record it is and the date it was
 * added. Records for the user themselves show the user's name and head image. Other people's
 * records show their name, plus a gender-specific placeholder when they have no image. Clicks are
 * passed to the shared listener together with the row's position.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.model.BloodSugarModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;

import java.util.ArrayList;

public class AssessListHistoryAdapter extends BaseListAdapter<BloodSugarModel> {

    public AssessListHistoryAdapter(Context mContext, ArrayList<BloodSugarModel> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_assess_history, null);
            viewHolder.iv_imgurl = (ImageView) convertView
                    .findViewById(R.id.iv_imgurl);
            viewHolder.tv_assessname = (TextView) convertView
                    .findViewById(R.id.tv_assessname);
            viewHolder.tv_assessremark = (TextView) convertView
                    .findViewById(R.id.tv_assessremark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A oneself value of "0" selects the user's own name and head image. Any other value
        // selects othername and the placeholder logic below.
        if(mList.get(position).getOneself().equals("0")){
            imageLoader.displayImage(mList.get(position).getHeadimg(),
                    viewHolder.iv_imgurl, displayImageOptions);
            viewHolder.tv_assessname.setText(mList.get(position).getUsername());
        }else {
            viewHolder.tv_assessname.setText(mList.get(position).getOthername());
            // A gender value of "1" selects the male placeholder, and every other value selects
            // the female one.
            if (mList.get(position).getGender().equals("1")) {
                if (TextUtils.isEmpty(mList.get(position).getHeadimg())) {
                    // Cancelling any pending load for this recycled ImageView stops a late
                    // download from overwriting the placeholder set on the next line.
                    imageLoader.cancelDisplayTask(viewHolder.iv_imgurl);
                    viewHolder.iv_imgurl.setImageResource(R.drawable.ic_mark_man);
                } else {
                    imageLoader.displayImage(mList.get(position).getHeadimg(),
                            viewHolder.iv_imgurl, displayImageOptions);
                }
            } else {
                if (TextUtils.isEmpty(mList.get(position).getHeadimg())) {
                    imageLoader.cancelDisplayTask(viewHolder.iv_imgurl);
                    viewHolder.iv_imgurl.setImageResource(R.drawable.ic_mark_woman);
                } else {
                    imageLoader.displayImage(mList.get(position).getHeadimg(),
                            viewHolder.iv_imgurl, displayImageOptions);
                }
            }
        }

        // The remark view shows the record's add date instead of a remark.
        viewHolder.tv_assessremark.setText(mList.get(position).getAdddate());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (null != listener)
                    listener.onCustomerListener(clickedView, position);
            }
        });
        return convertView;
    }
    /**
     * Shows default_125 when the URI is empty or loading fails, caches in memory and on disk, and
     * rounds corners with radius 300. It is created during construction, before getView first
     * runs.
     */
    protected DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_125)
            .showImageOnFail(R.drawable.default_125).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(300))
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    class ViewHolder {
        ImageView iv_imgurl = null;
        TextView tv_assessname = null;
        TextView tv_assessremark = null;
    }
}
