/*
 * Binds each OrderModel to an order row showing the doctor's photo, the name followed by "医生", the
 * order time and a status. The status string is parsed to a number that selects a label, a text
 * color and an icon. A delete button appears only on the row at detelePosition, and only while
 * that order's status is "0". Its clicks go to listener_delete with the row position, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.OrderModel;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.ArrayList;

/**
 * 订单列表 适配器
 * 
 */
public class OrderListAdapter extends BaseListAdapter<OrderModel> implements
		AppConfig {
	/**
	 * The delete callback stays null until setListener_delete is called, and until then taps on
	 * the button do nothing.
	 */
	private OnCustomListener listener_delete;
	/**
	 * The value -1 matches no row, so no delete button is shown.
	 */
	private int detelePosition = -1;

	/**
	 * rightbtnvis and leftbtnvis are passed straight to the superclass, and this class never reads
	 * them.
	 */
	public OrderListAdapter(Context context, ArrayList<OrderModel> list,
			int rightbtnvis, int leftbtnvis) {
		super(context, list, rightbtnvis, leftbtnvis);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Child views are looked up only on a fresh inflate. Recycled rows reuse the tagged
		// holder, so every field below is set again on each call.
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.lv_item_order, null);
			holder.iv_doctor_photo = (ImageView) view
					.findViewById(R.id.iv_doctor_photo);
			holder.tv_doctor_name = (TextView) view
					.findViewById(R.id.tv_doctor_name);
			holder.tv_order_date = (TextView) view
					.findViewById(R.id.tv_order_date);
			holder.im_order_status = (ImageView) view
					.findViewById(R.id.im_order_status);
			holder.tv_order_status = (TextView) view
					.findViewById(R.id.tv_order_status);
			holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The photo URL is IMAGE_URL concatenated with getHeadimg(), so the stored path must be
		// relative to that base.
		imageLoader.displayImage(IMAGE_URL + mList.get(position).getHeadimg(),
				holder.iv_doctor_photo, options);
		holder.tv_doctor_name.setText(mList.get(position).getUserrealname()
				+ "医生");
		holder.tv_order_date.setText(mList.get(position).getOrdertime());
		// StringUtil.parseInt turns the status into the switch key. Statuses 1, 3 and 4 share the
		// cancelled look, and status 7 reuses the cancel icon and red color but with the
		// out-of-date label.
		switch (StringUtil.parseInt(mList.get(position).getStatus())) {
		case 0:
			holder.tv_order_status.setText(R.string.ui_order_list_wait_pay);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.t00a0e9));
			holder.im_order_status.setImageResource(R.drawable.ic_order_unpay);
			break;
		case 1:
		case 3:
		case 4:
			holder.tv_order_status.setText(R.string.ui_order_list_cancel);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.tff0000));
			holder.im_order_status.setImageResource(R.drawable.ic_order_cancel);
			break;
		case 2:
			holder.tv_order_status
					.setText(R.string.ui_order_list_wait_confirm);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.teb6100));
			holder.im_order_status
					.setImageResource(R.drawable.ic_order_wait_confirm);
			break;
		case 5:
			holder.tv_order_status.setText(R.string.ui_order_list_wait_call);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.t5de053));
			holder.im_order_status
					.setImageResource(R.drawable.ic_order_wait_call);
			break;
		case 6:
			holder.tv_order_status.setText(R.string.ui_order_list_complete);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.t313131));
			holder.im_order_status.setImageResource(R.drawable.ic_order_complete);
			break;
		case 7:
			holder.tv_order_status.setText(R.string.ui_order_list_out_date);
			holder.tv_order_status.setTextColor(mContext.getResources()
					.getColor(R.color.tff0000));
			holder.im_order_status.setImageResource(R.drawable.ic_order_cancel);
			break;
		}

		// Both conditions must hold: the row must be the chosen one, and its status must be "0",
		// the value case 0 shows as waiting for payment. For example, a detelePosition of 2 on an
		// order with status 6 still hides the button.
		if (detelePosition == position
				&& "0".equals(mList.get(position).getStatus())) {
			holder.tv_del.setVisibility(View.VISIBLE);
		} else {
			holder.tv_del.setVisibility(View.GONE);
		}
		// The listener is bound again on every call, so the click reports this call's final
		// position and not the position the recycled view showed last.
		holder.tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener_delete != null) {
					listener_delete.onCustomerListener(v, position);
				}
			}
		});
		return view;
	}

	/**
	 * @param listener_delete
	 *            the listener_delete to set
	 */
	public void setListener_delete(OnCustomListener listener_delete) {
		this.listener_delete = listener_delete;
	}

	/**
	 * Caches the row's child views found at inflate time.
	 */
	private class ViewHolder {
		ImageView iv_doctor_photo = null, im_order_status = null;
		TextView tv_doctor_name = null, tv_order_date = null,
				tv_order_status = null, tv_del;
	}

	/**
	 * @return the detelePosition
	 */
	public int getDetelePosition() {
		return detelePosition;
	}

	/**
	 * @param detelePosition
	 *            the detelePosition to set
	 */
	public void setDetelePosition(int detelePosition) {
		// Only stores the index, so the delete button changes on the next getView.
		this.detelePosition = detelePosition;
	}

}
