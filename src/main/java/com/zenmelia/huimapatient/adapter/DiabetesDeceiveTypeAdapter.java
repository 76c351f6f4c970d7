/*
 * Renders a numbered list of DiabetesDeceiveModel entries, each with a thumbnail, a name and its
 * 1-based index, and marks one row with a highlighted background. The marked row is whatever
 * selectpostion holds, 0 by default. setSelectpostion only stores the value, so the new highlight
 * appears when rows are next bound by the list. Views are reused through a ViewHolder kept in each
 * row's tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DiabetesDeceiveModel;

import java.util.ArrayList;

public class DiabetesDeceiveTypeAdapter extends BaseListAdapter<DiabetesDeceiveModel> {
	private int selectpostion = 0;

	/**
	 * Thumbnail options use default_80 for loading, empty URIs and failures; resetting the view
	 * before loading clears a recycled row's old picture first.
	 */
	protected DisplayImageOptions options_top = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_80)
	.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_80)
	.showImageOnFail(R.drawable.default_80).cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public DiabetesDeceiveTypeAdapter(Context context, ArrayList<DiabetesDeceiveModel> list) {
		super(context, list);
	}

	class ViewHolder {
		public ImageView mImg;
		public TextView mText;
		public TextView mNum;
		public TextView tvChoose;
		public LinearLayout ll_choose;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.lv_item_diabetes_deceive, null);
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.id_index_gallery_item_image);
			holder.mText = (TextView) convertView
					.findViewById(R.id.id_index_gallery_item_text);
			holder.mNum = (TextView) convertView
					.findViewById(R.id.id_index_gallery_item_number);

			holder.ll_choose = (LinearLayout) convertView
					.findViewById(R.id.ll_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(
				mList.get(position).getSmallimgurl(),
				holder.mImg, options_top);
		holder.mText.setText(mList.get(position).getCname());
		// Shows the 1-based number, so position 0 displays "1" and position 4 displays "5".
		holder.mNum.setText("" + (position + 1));
		holder.mNum.setVisibility(View.VISIBLE);
		// Both backgrounds are set on every bind so a recycled view that was highlighted loses the
		// mark when it shows another position.
		if (position == selectpostion) {
			holder.ll_choose
					.setBackgroundResource(R.drawable.ic_bloodrecord_mark2);
		} else {
			holder.ll_choose
					.setBackgroundResource(R.drawable.ic_bloodrecord_bg);
		}


		return convertView;
	}

	public int getSelectpostion() {
		return selectpostion;
	}

	public void setSelectpostion(int selectpostion) {
		this.selectpostion = selectpostion;
	}

}
