/*
 * Base for list adapters. It keeps the context, the caller's list (the same reference, not a
 * copy), a LayoutInflater and the shared ImageLoader. It builds one DisplayImageOptions set from
 * the constructor arguments, which subclasses pass to displayImage in getView. The shorter
 * constructors chain to the four-argument one, and getCount, getItem and getItemId are answered
 * here from the list.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * BaseListAdapter
 * 通用列表适配器，子类只实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * 不显示图片
     */
    protected static final int NO_IMAGE = 0;
    /**
     * 使用默认图片
     */
    protected static final int NO_DEFAULT = -1;

    protected Context mContext;
    protected ArrayList<T> mList;
    protected LayoutInflater mInflater;
    protected ImageLoader imageLoader;
    /**
     * Stays null when the adapter was built with NO_IMAGE; ImageLoader then uses its defaults.
     */
    protected DisplayImageOptions options;
    protected OnCustomListener listener;

    public BaseListAdapter(Context mContext, ArrayList<T> mList) {
        // Defaults to NO_DEFAULT: images are loaded with caching but without a placeholder.
        this(mContext, mList, NO_DEFAULT);
    }

    /**
     * @param imageOptions NO_IMAGE：不显示图片，NO_DEFAULT：无占位图，其他：占位图资源ID
     */
    public BaseListAdapter(Context mContext, ArrayList<T> mList, int imageOptions) {
        // Defaults to a round radius of 0, so corners stay square.
        this(mContext, mList, imageOptions, 0);
    }

    /**
     * @param imageOptions 同上
     * @param roundPixel 图片圆角半径(像素)，0为不做圆角
     */
    public BaseListAdapter(Context mContext, ArrayList<T> mList, int imageOptions, int roundPixel) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
        // 0 is never a valid Android resource ID, so it can safely mean "no images".
        if (imageOptions != NO_IMAGE) {
            // RGB_565 uses half the memory of ARGB_8888 per pixel but drops transparency. Both
            // memory and disk caching are on, and the view is cleared before each load so a
            // recycled row does not show the old picture.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565);
            // One resource serves as the loading, empty-URL and failure image.
            if (imageOptions != NO_DEFAULT) {
                builder.showImageOnLoading(imageOptions)
                        .showImageForEmptyUri(imageOptions)
                        .showImageOnFail(imageOptions);
            }
            if (roundPixel > 0) {
                builder.displayer(new RoundedBitmapDisplayer(roundPixel));
            }
            options = builder.build();
        }
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so IDs are not stable when the list changes.
        return position;
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }
}
