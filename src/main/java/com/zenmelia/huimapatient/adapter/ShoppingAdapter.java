/*
 * Binds GiftModel entries to lv_item_points_gift rows and enables the exchange button only when
 * the user's point total covers the gift's cost. The cost is read from remark and compared with
 * totalpoint, both parsed as integers. An enabled button reports clicks with the row position to
 * the inherited listener.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.GiftModel;

import java.util.ArrayList;

/**
 * 商店、礼品适配器
 * 
 */
public class ShoppingAdapter extends BaseListAdapter<GiftModel> {
	private Context mContext;
	/**
	 * totalpoint is kept as text and parsed with Integer.valueOf in every rows branch that
	 * compares costs, so it must be plain decimal digits or those rows throw
	 * NumberFormatException.
	 */
	private String totalpoint;
	protected DisplayImageOptions options_top;

	public ShoppingAdapter(Context context, String totalpoint, ArrayList<GiftModel> list, int resource) {
		super(context, list, resource);
		mContext = context;
		this.totalpoint = totalpoint;
		// Builds image options that show ic_point_gift while loading, for an empty URI and on
		// failure. Images are cached in memory and on disk and decoded as RGB_565.
		options_top = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_point_gift).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_point_gift).showImageOnFail(R.drawable.ic_point_gift).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. As a result, a row whose
		// button gets no click listener never inherits one from a recycled row.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.lv_item_points_gift, null);
		holder.iv_point_gift = (ImageView) convertView.findViewById(R.id.iv_point_gift);
		holder.tv_point_title = (TextView) convertView.findViewById(R.id.tv_point_title);
		holder.tv_point_content = (TextView) convertView.findViewById(R.id.tv_point_content);
		holder.tv_point_cent = (TextView) convertView.findViewById(R.id.tv_point_cent);
		holder.tv_point_change = (TextView) convertView.findViewById(R.id.tv_point_change);

		GiftModel model = mList.get(position);
		holder.tv_point_title.setText(model.getTitle());
		holder.tv_point_content.setText(model.getDescr());

		// The gift image loads with the inherited options.
		imageLoader.displayImage(AppConfig.IMAGE_URL + model.getBpicurl(), holder.iv_point_gift, options);
		// Gifts whose title contains 电话咨询 always show their cost. For them, remark must be
		// non-null digits, because it is parsed without an empty check.
		if (model.getTitle().contains("电话咨询")){
			holder.tv_point_cent.setText(model.getRemark()+" 分");
			holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_00aeef);
			// The button is enabled only if totalpoint is at least remark. For example, totalpoint
			// "120" with remark "100" gets the 00aeef background and a click listener, while
			// remark "150" gets the a0a0a0 background and no listener.
			if (Integer.valueOf(totalpoint)>=Integer.valueOf(model.getRemark().toString())){
				holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_00aeef);
				holder.tv_point_change.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// position is final, so each listener reports the position of the row
							// it was created for.
							listener.onCustomerListener(v, position);
						}
					}
				});
			}else{

				holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_a0a0a0);
			}
		}else {
			// The emptiness check uses the trimmed remark, but the comparison parses the untrimmed
			// one, so a non-blank remark must be digits with no surrounding spaces.
			if (model.getRemark().toString().trim().length()>0){
				if (Integer.valueOf(totalpoint)>=Integer.valueOf(model.getRemark().toString())){
					holder.tv_point_cent.setText(model.getRemark()+" 分");
					holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_00aeef);
					holder.tv_point_change.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listener != null) {
								listener.onCustomerListener(v, position);
							}
						}
					});
				}else{
					holder.tv_point_cent.setText(model.getRemark()+" 分");
					holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_a0a0a0);
				}
			}else {
				// A blank remark shows no cost and leaves the button enabled without any point
				// comparison.
				holder.tv_point_cent.setText("");
				holder.tv_point_change.setBackgroundResource(R.drawable.shape_round_00aeef);
				holder.tv_point_change.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCustomerListener(v, position);
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Groups the five views of one row only inside getView, and is never stored as a tag.
	 */
	class ViewHolder {
		private ImageView iv_point_gift;
		private TextView tv_point_title;
		private TextView tv_point_content;
		private TextView tv_point_cent;
		private TextView tv_point_change;
	}

}
