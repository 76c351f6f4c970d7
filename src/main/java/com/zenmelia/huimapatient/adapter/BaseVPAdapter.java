/*
 * Base class for ViewPager adapters that holds the data list, context, inflater and an optional
 * click listener. It builds the ImageLoader options once in the constructor. Subclasses supply
 * instantiateItem, and that method must return the page View itself, because isViewFromObject
 * compares by identity and destroyItem casts the object to View.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * BaseVPAdapter
 * 通用ViewPager适配器
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {
    /**
     * 不显示图片
     */
    protected static final int NO_IMAGE = 0;
    /**
     * 使用默认图片
     */
    protected static final int NO_DEFAULT = -1;

    protected DisplayImageOptions options;
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected ArrayList<T> mList;
    protected OnCustomListener listener;

    /**
     * 创建BaseVPAdapter
     * @param imageOptions ImageLoader图片配置(NO_IMAGE：不显示图片，NO_DEFAULT:使用默认图片，其他：图片资源ID)
     * @param mContext 上下文
     * @param mList 数据列表
     */
    protected BaseVPAdapter(ArrayList<T> mList, Context mContext, int imageOptions) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // NO_IMAGE (0) leaves options null. NO_DEFAULT (-1) builds caching options without
        // placeholders. Any other value is used as a drawable id for the loading, empty and
        // failure images, so passing R.drawable.default_125 shows that drawable in all three
        // cases.
        if (imageOptions != NO_IMAGE) {
            if (imageOptions == NO_DEFAULT) {
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                options = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .showImageOnLoading(imageOptions)
                        .showImageForEmptyUri(imageOptions)
                        .showImageOnFail(imageOptions).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
            }
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        return mList == null? 0 : mList.size();
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
