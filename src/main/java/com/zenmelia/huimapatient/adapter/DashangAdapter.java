/*
 * Binds a list of DashangModel rows, each with a name, time, reply text, article preview and
 * avatar, into recycled row views for a ListView. getView inflates lv_item_dashang only when no
 * view is passed in, caches its child views in a ViewHolder stored as the view's tag, then rebinds
 * every shown field from the list on each call. Taps on the article area go to one
 * OnCustomListener set through setListenerComment; the handler reads the field at tap time, so the
 * listener may be set before or after rows exist. updateItemView reruns getView on a single
 * visible row so one changed item can be redrawn without rebinding the whole list.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DashangModel;

import java.util.List;

public class DashangAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DashangModel> mList;
    private OnCustomListener listener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * options1 is the set passed to displayImage for avatars: an empty or failing URI shows
     * bg_head_default, and the large corner radius of 200 rounds the image strongly.
     */
    private DisplayImageOptions options1;

    public DashangAdapter(Context context, List<DashangModel> list) {
        super();
        mContext = context;
        this.mList = list;

        // Shows default_125 while loading and uses a corner radius of 0, so images drawn with it
        // keep square corners.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(false)
                .cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_125).displayer(new RoundedBitmapDisplayer(0)).build();
        options1 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_head_default)
                .showImageOnFail(R.drawable.bg_head_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(200)).build();
        // getInstance returns Universal Image Loader's shared instance, which has to be
        // initialised with a configuration before displayImage is called.
        imageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView shows nothing instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.lv_item_dashang, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_official = (ImageView) convertView.findViewById(R.id.iv_official);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_commentcontent = (TextView) convertView.findViewById(R.id.tv_commentcontent);
            holder.ll_article = (LinearLayout) convertView.findViewById(R.id.ll_article);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // username must be non-null here because trim is called on it directly.
        holder.tv_name.setText(mList.get(position).username.trim());
        holder.tv_time.setText(mList.get(position).adddate);
        holder.tv_commentcontent.setText(mList.get(position).replycontent);
        // A null or empty content falls back to a fixed label, and both branches set text so a
        // recycled row never keeps the previous item's preview.
        if (!TextUtils.isEmpty(mList.get(position).content)) {
            holder.tv_content.setText(mList.get(position).content);
        } else {
            holder.tv_content.setText("查看我的帖子详情");
        }

        // A new listener is attached on every bind and captures this call's final position, so a
        // recycled view reports the item it currently shows.
        holder.ll_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        imageLoader.displayImage(mList.get(position).headimg, holder.iv_head, options1);

        return convertView;
    }

    public void setListenerComment(OnCustomListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_official;
        public TextView tv_time;
        public TextView tv_commentcontent;
        public TextView tv_reply;
        public LinearLayout ll_article;
        public TextView tv_content;
    }

    /**
     * Maps a list position to a child of the ListView: with first visible position 10, position 12
     * gives child index 2, while an off-screen position falls outside the range and is skipped.
     * Passing that existing child as convertView makes getView rebind it in place through its tag.
     */
    public void updateItemView(ListView listView, int position, String type) {
        int childIndex = position - listView.getFirstVisiblePosition();
        if (childIndex >= 0 && childIndex < listView.getChildCount()) {
            DashangModel dashangModel = mList.get(position);
            getView(position, listView.getChildAt(childIndex), listView);
        }
    }
}
