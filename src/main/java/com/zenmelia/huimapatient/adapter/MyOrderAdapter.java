/*
 * Binds MyOrderModel entries from the shared library module to order rows, filling the image,
 * title, product name, status, time, price and button text. The model's own getters turn its data
 * into the status, time, price and button strings. The row and its button share one click handler,
 * which forwards the clicked view and the position to the inherited listener. The host can tell a
 * row tap from a button tap only by the view it receives.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.model.MyOrderModel;
import com.zenmelia.huimapatient.R;

import java.util.ArrayList;

/**
 * 服务记录(保险订单)列表：产品图、标题、状态、时间、金额和操作按钮
 */
public class MyOrderAdapter extends BaseListAdapter<MyOrderModel> {

    public MyOrderAdapter(Context context, ArrayList<MyOrderModel> list, int defaultImage) {
        super(context, list, defaultImage);
    }

    /**
     * Caches the seven row views found at inflation; it is stored as the row tag so recycled rows
     * skip the lookups.
     */
    class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_product_name;
        TextView tv_order_status;
        TextView tv_time;
        TextView tv_price;
        TextView tv_btn;
    }

    /**
     * The status helpers of MyOrderModel need orderStatus to be set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_my_order, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderModel model = mList.get(position);
        // The image address is passed as received, unlike the doctor list, which prefixes
        // IMAGE_URL.
        imageLoader.displayImage(model.getImgurl(), holder.iv_image, options);
        holder.tv_title.setText(model.getTitle());
        holder.tv_product_name.setText(model.getProductName());
        // The display strings for status, time, price and button label are built inside
        // MyOrderModel, not in this adapter.
        holder.tv_order_status.setText(model.getOrderStatusString());
        holder.tv_time.setText(model.getDisplayTimeString());
        holder.tv_price.setText(model.getPayPriceString());
        holder.tv_btn.setText(model.getPayStatusString());
        // The whole row and its button both report the position, so either opens the order page.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        };
        // Both listeners are reset on every bind so a recycled row and its button report the
        // current position, not the one from the row's earlier use.
        holder.tv_btn.setOnClickListener(click);
        // Because the row root has its own click listener, a ListView OnItemClickListener does not
        // receive taps on these rows.
        convertView.setOnClickListener(click);
        return convertView;
    }
}
