/*
 * Lists redeemed point-shop items with title, description, points cost, update time, delivery
 * status and delivery details, plus a picture loaded through the inherited imageLoader and
 * options. Items whose title contains one of four keywords show a fixed shipped status and an
 * empty delivery line. Other items show the model's status and its delivery type with the delivery
 * number.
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
import com.zenmelia.huimapatient.model.CommodityModel;

import java.util.ArrayList;

public class CommodityAdapter extends BaseListAdapter<CommodityModel> {
	private Context mContext;
	protected DisplayImageOptions options_top;

	/**
	 * Stores the context and builds options_top. These options use the gift drawable for loading,
	 * empty and failed images and reset the view before each load.
	 */
	public CommodityAdapter(Context mContext, ArrayList<CommodityModel> list,
			int mType) {
		super(mContext, list, mType);
		this.mContext = mContext;
		options_top = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_point_gift)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_point_gift)
				.showImageOnFail(R.drawable.ic_point_gift).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_commodity, null);
			holder.iv_point_gift = (ImageView) convertView
					.findViewById(R.id.iv_point_gift);
			holder.tv_point_title = (TextView) convertView
					.findViewById(R.id.tv_point_title);
			holder.tv_point_content = (TextView) convertView
					.findViewById(R.id.tv_point_content);
			holder.tv_point_cent = (TextView) convertView
					.findViewById(R.id.tv_point_cent);
			holder.tv_delivery_timer = (TextView) convertView
					.findViewById(R.id.tv_delivery_timer);
			holder.tv_delivery_status = (TextView) convertView
					.findViewById(R.id.tv_delivery_status);
			holder.tv_delivery_data = (TextView) convertView
					.findViewById(R.id.tv_delivery_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_point_title.setText(mList.get(position).getTitle());
		holder.tv_point_content.setText(mList.get(position).getDescr());
		// Points value with a unit suffix, e.g. 200 becomes "200分".
		holder.tv_point_cent.setText(mList.get(position).getPorint() + "分");
		holder.tv_delivery_timer.setText(mList.get(position).getUpdatetime());
		// Titles containing any of these keywords show a fixed shipped label instead of the model
		// status, and tv_delivery_data is cleared for them. getTitle() must not be null.
		if (mList.get(position).getTitle().contains("图文咨询")
				|| mList.get(position).getTitle().contains("电话咨询券")
				|| mList.get(position).getTitle().contains("包月")
				|| mList.get(position).getTitle().contains("通用")) {
			holder.tv_delivery_status.setText("已发货");
			holder.tv_delivery_data.setText("");
		} else {
			// Both text views are rewritten in each branch so a recycled row never keeps another
			// item's delivery details.
			holder.tv_delivery_status.setText(mList.get(position).getStatus());
			// Delivery type and number are joined by one space.
			holder.tv_delivery_data.setText(mList.get(position)
					.getDeliverytype()
					+ " "
					+ mList.get(position).getDeliverynumber());
		}
		// Loads the item's picture with the inherited imageLoader and options.
		imageLoader.displayImage(mList.get(position).getBpicurl(),
				holder.iv_point_gift, options);

		return convertView;
	}

	/**
	 * Holds the row's seven views, found once per inflated row.
	 */
	class ViewHolder {
		private ImageView iv_point_gift;
		private TextView tv_point_title, tv_point_content, tv_point_cent,
				tv_delivery_timer, tv_delivery_status, tv_delivery_data;

	}

}
