/*
 * Shows image URIs in a GridView through Universal Image Loader and adjusts the grid's height to
 * the number of items. The constructor records the grid's starting height, and the first inflated
 * cell records the image height. Every later bind of a recycled cell recomputes the grid height
 * from both values. Resizing therefore begins only once cells are being reused.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;

import java.util.List;

public class GridViewAdapter1 extends BaseAdapter{

	private List<String> data;
	private GridView mGridView;
    private int gridViewH;
    private int imageViewH;
    private Context context;
    private LayoutInflater inflater;
    
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    public GridViewAdapter1(Context context, List<String> data, GridView mGridView ) {
    	this.context = context;
        this.data = data;
        this.mGridView = mGridView;
        this.inflater = LayoutInflater.from(this.context);
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        // The grid must sit inside a LinearLayout, or this cast throws ClassCastException; its
        // initial height is kept as the one-row height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
        gridViewH = lp.height;  
        
        imageLoader = ImageLoader.getInstance();  
        // RoundedBitmapDisplayer(0) keeps square corners, and resetViewBeforeLoading(false) leaves
        // the previous image visible while the new one loads.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(false)
				.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0)).build();
    }

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem1, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// The image view must sit inside a RelativeLayout; its layout height becomes the image
			// height that setGridView uses.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			imageViewH = lp.height;
			convertView.setTag(holder);
		} else {
			setGridView();
			holder = (Holder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(data.get(position), holder.imageView,options);
		
		return convertView;
	}
	
	class Holder {
		private ImageView imageView;
	}
	
	/**
	 * 调整高度
	 */
	private void setGridView() {
		android.widget.LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
		// Thresholds of 4 and 8 items select one, two or three row heights, removing half the
		// grid-image gap for two rows and all of it for three. With gridViewH 200 and imageViewH
		// 160: fewer than 4 items keep 200, 4 to 7 give 400 - 20 = 380, and 8 or more give 600 -
		// 40 = 560.
		if (data.size() < 4) {
			lp.height = gridViewH;
		} else if (data.size() < 8) {
			lp.height = gridViewH * 2 - (gridViewH - imageViewH)/2 ;
		} else {
			lp.height = gridViewH * 3 - (gridViewH - imageViewH);
		}
		mGridView.setLayoutParams(lp);
	}
	
}
