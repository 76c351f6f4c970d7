/*
 * Fills food list rows with a name, calorie text, a GI label and a picture loaded by the inherited
 * image loader. The background color of the GI label is chosen from the food's index category. The
 * width passed to the constructor is handed on to BaseListAdapter.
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
import com.zenmelia.huimapatient.model.FoodListModel;

import java.util.ArrayList;

/**
 * 食物列表界面的list数据填充
 *
 */

public class FoodListAdapter extends BaseListAdapter<FoodListModel> {

    public FoodListAdapter(Context context, ArrayList<FoodListModel> list,
                           int width) {
        super(context, list, width);

    }

    class ViewHolder {
        private TextView tv_title = null;
        private TextView tv_content = null;
        private ImageView iv_cookimage = null;
        private TextView tv_gi;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated only when no recycled row is offered; the holder tag keeps the four
        // child views for reuse.
        if (convertView == null ) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_cookbook, null);
            holder.iv_cookimage = (ImageView) convertView.findViewById(R.id.iv_cookimage);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_gi = (TextView) convertView.findViewById(R.id.tv_gi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(mList.get(position).getFoodname());
        holder.tv_content.setText(mList.get(position).getCalories());
        // The GI value is shown after a "GI " prefix, so a value of 55 reads "GI 55".
        holder.tv_gi.setText("GI " + mList.get(position).getGi());
        // The food index is matched by exact string, and a null index throws here. The two
        // labelled categories get orange and red, and every other value, including an empty one,
        // falls through to green.
        if (mList.get(position).getFoodindex().equals("可食")) {             //可食
            holder.tv_gi.setBackgroundResource(R.drawable.textview_bg_orange);
        } else if (mList.get(position).getFoodindex().equals("少食")) {      //少食
            holder.tv_gi.setBackgroundResource(R.drawable.textview_bg_red);
        } else {
            holder.tv_gi.setBackgroundResource(R.drawable.textview_bg_green);
        }
        // Uses the inherited options field from BaseListAdapter for loading, not options_top
        // declared below.
        imageLoader.displayImage(mList.get(position).getFoodimgurl(), holder.iv_cookimage, options);
        return convertView;
    }

    /**
     * 方形图片的显示配置
     */
    protected DisplayImageOptions options_top = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_big) // 默认图片
            .resetViewBeforeLoading(true) // 设置图片在下载期间是否显示空图片
            .showImageForEmptyUri(R.drawable.default_big) //图片Uri为空或者是错误的时候
            .showImageOnFail(R.drawable.default_big) // 默认载入失败的图片
            .cacheInMemory(true) // 是否缓存到内存
            .cacheOnDisk(true) // 是否缓存在SD中
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
