/*
 * Lists recommended recipes; each row shows a picture, the dish name, its description and its
 * calories in kilocalories.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.RecommendFoodModel;

import java.util.ArrayList;

public class CookBookAdapter extends BaseListAdapter<RecommendFoodModel> {
	/**
	 * Uses the large default image for loading, empty and failed loads and resets the view before
	 * loading; built once per adapter.
	 */
	protected DisplayImageOptions options_top = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_big)
			.resetViewBeforeLoading(true)
			.showImageForEmptyUri(R.drawable.default_big)
			.showImageOnFail(R.drawable.default_big).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public CookBookAdapter(Context context, ArrayList<RecommendFoodModel> list,
			int mType) {
		super(context, list, mType);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_cookbook, null);
			holder.iv_cookimage = (ImageView) convertView
					.findViewById(R.id.iv_cookimage);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_gi = (TextView) convertView.findViewById(R.id.tv_gi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(mList.get(position).getMenuname());
		holder.tv_content.setText(mList.get(position).getMenudescribe());
		// Calorie text with a unit suffix, e.g. 320 becomes "320千卡".
		holder.tv_gi.setText(mList.get(position).getCalorie() + "千卡");
		// Applied on every bind, giving the label gray text (RGB 160,160,160) on a white
		// background.
		holder.tv_gi.setTextColor(Color.rgb(160, 160, 160));
		holder.tv_gi.setBackgroundResource(R.color.white);
		// The picture is loaded through the inherited imageLoader with the inherited options.
		imageLoader.displayImage(mList.get(position).getImgurl(),
				holder.iv_cookimage, options);
		return convertView;
	}

	/**
	 * Caches the row's four views so the lookup happens once per inflated row.
	 */
	class ViewHolder {

		private TextView tv_title = null;
		private TextView tv_content = null;
		private ImageView iv_cookimage = null;
		private TextView tv_gi;

	}
}
