/*
 * Shows KnowledgeModel articles in one list, where an item with istop "1" uses a banner layout
 * with a big picture and title and every other item uses a compact row with a small picture and
 * title. Both layouts sit in the same inflated lv_item_diet_knowledge view, and getView switches
 * between them by toggling visibility, so any recycled view can serve either kind. Image URLs are
 * built by prefixing AppConfig.IMAGE_URL to the relative path held by the model. The constructor
 * hands target_screen_width on to the base class.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.KnowledgeModel;

import java.util.ArrayList;

public class DietaryKnowledgeAdapter extends BaseListAdapter<KnowledgeModel> {

    /**
     * Banner options use default_big for loading, empty URIs and failures, respect EXIF
     * orientation and clear the recycled image before loading.
     */
    protected DisplayImageOptions options_top = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_big)
            .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_big)
            .considerExifParams(true)
            .showImageOnFail(R.drawable.default_big).cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public DietaryKnowledgeAdapter(Context context,
                                   ArrayList<KnowledgeModel> mList, int target_screen_width) {
        super(context, mList, target_screen_width);
    }

    class ViewHolder {
        private LinearLayout ll_normal;
        private TextView tv_knowledge = null;
        private ImageView iv_knowledge = null;
        private RelativeLayout rl_top;
        private ImageView im_top;
        private TextView tv_top_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_diet_knowledge,
                    null);
            holder.ll_normal = (LinearLayout) convertView.findViewById(R.id.ll_normal);
            holder.tv_knowledge = (TextView) convertView
                    .findViewById(R.id.tv_knowledge);
            holder.iv_knowledge = (ImageView) convertView
                    .findViewById(R.id.iv_knowledge);
            holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            holder.im_top = (ImageView) convertView.findViewById(R.id.im_top);
            holder.tv_top_title = (TextView) convertView.findViewById(R.id.tv_top_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "1".equals is null-safe: a null or any other istop value takes the compact branch.
        if ("1".equals(mList.get(position).getIstop())) {
            // Both visibilities are set in each branch because a recycled view may still show the
            // other layout.
            holder.ll_normal.setVisibility(View.GONE);
            holder.rl_top.setVisibility(View.VISIBLE);
            holder.tv_top_title.setText(mList.get(position).getTitle());
            imageLoader.displayImage(
                    AppConfig.IMAGE_URL + mList.get(position).getBpicurl(),
                    holder.im_top, options_top);
        } else {
            holder.ll_normal.setVisibility(View.VISIBLE);
            holder.rl_top.setVisibility(View.GONE);
            holder.tv_knowledge.setText(mList.get(position).getTitle());
            // The compact thumbnail uses the inherited options rather than options_top.
            imageLoader.displayImage(
                    AppConfig.IMAGE_URL + mList.get(position).getSpicurl(),
                    holder.iv_knowledge, options);
        }


        return convertView;
    }

}
