/*
 * Supplies banner ad images to an adapter view: the caller fills the public modelList, and each
 * row is a single image loaded from the ad's big-picture URL through the shared ImageLoader.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivarix.library.model.SocialBannerAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;

import java.util.List;

public class SocialBannerAdapter extends BaseAdapter {

    /**
     * Shared by all instances: caching in memory and on disk, RGB_565 bitmaps and no placeholder.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Assigned directly by the caller; null gives an empty adapter, and after a change the caller
     * should call notifyDataSetChanged.
     */
    public List<SocialBannerAd> modelList;

    ImageLoader imageLoader;
    LayoutInflater mInflater;

    public SocialBannerAdapter(Context context) {

        imageLoader = ImageLoader.getInstance();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return modelList == null ? null : modelList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        // A recycled view carries its holder in its tag, so only new rows are inflated; every row
        // uses the same layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.horizontal_image_item_view,
                    null);
            viewHolder.iv_ad_pic = (ImageView) view
                    .findViewById(R.id.iv_ad_pic);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        SocialBannerAd model = modelList.get(position);
        // A null entry starts no load, so a recycled row keeps its previous image.
        if (model != null) {
            imageLoader.displayImage(model.getBpicurl(), viewHolder.iv_ad_pic, options);
        }

        return view;
    }

    class ViewHolder {
        ImageView iv_ad_pic = null;
    }


}
