/*
 * Binds each system message to a list row. A row is inflated from lv_item_message only when no
 * recycled view is offered, and its four child views are cached in a ViewHolder kept as the view's
 * tag. getView then fills in the title, content and add date as plain text and shows or hides the
 * unread dot from isread. The list and inflater come from BaseListAdapter, and this adapter passes
 * NO_IMAGE and loads no pictures.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.MessageModel;

import java.util.ArrayList;

/**
 * 系统通知列表：标题、内容、时间，未读的显示红点
 */
public class MessageListAdapter extends BaseListAdapter<MessageModel> {

    public MessageListAdapter(Context context, ArrayList<MessageModel> list) {
        super(context, list, NO_IMAGE);
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is attached to the row
     * with setTag and read back with getTag.
     */
    class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_new_tip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout_* attributes on the row layout's root are not applied
            // from the ListView.
            convertView = mInflater.inflate(R.layout.lv_item_message, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_new_tip = (ImageView) convertView.findViewById(R.id.iv_new_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageModel model = mList.get(position);
        holder.tv_title.setText(model.getTitle());
        holder.tv_content.setText(model.getContent());
        // adddate is shown as received, with no date formatting. The dot toggle that follows uses
        // INVISIBLE rather than GONE, so a read row keeps the dot's space and stays aligned with
        // unread rows.
        holder.tv_time.setText(model.getAdddate());
        // isread "1" means read; anything else (also null) is shown as unread.
        holder.iv_new_tip.setVisibility("1".equals(model.getIsread()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
