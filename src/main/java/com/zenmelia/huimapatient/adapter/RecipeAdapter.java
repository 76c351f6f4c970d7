/*
 * Binds RecipeModel items into grid cells that show a remote image loaded through Universal Image
 * Loader and a badge shown only when getAgreest() equals "1". The constructor passes a layout
 * resource to BaseListAdapter, while getView inflates recipe_gridview_item itself.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.RecipeModel;

import java.util.ArrayList;

public class RecipeAdapter extends BaseListAdapter<RecipeModel> {

    /**
     * Caches in memory and on disk, clears the ImageView before each load and decodes as RGB_565;
     * a corner radius of 0 leaves the corners square, and with no placeholder set the view stays
     * empty until the image arrives.
     */
    protected DisplayImageOptions taskImagOptions;

    public RecipeAdapter(Context context, ArrayList<RecipeModel> list, int resource) {
        super(context, list, resource);
        taskImagOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and a newly inflated cell are made on every call; convertView is not reused
        // and the stored tag is not read back here.
        ViewHolder viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.recipe_gridview_item, null);
        viewHolder.imageView = (ImageView) convertView
                .findViewById(R.id.image);
        viewHolder.im_success = (ImageView) convertView.findViewById(R.id.im_success);
        viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
        convertView.setTag(viewHolder);
        ImageLoader.getInstance().displayImage(mList.get(position).getBigimgurl(),
                viewHolder.imageView, taskImagOptions);

        // The badge is shown for "1" and hidden for every other value, so each cell sets its
        // visibility explicitly.
        if (mList.get(position).getAgreest().equals("1")) {
            viewHolder.im_success.setVisibility(View.VISIBLE);
        }else {
            viewHolder.im_success.setVisibility(View.GONE);
        }
        // The title view is cleared on every bind; no model field is shown in it.
        viewHolder.textView.setText("");
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView = null;
        ImageView im_success=null;
        TextView textView = null;
    }
}
