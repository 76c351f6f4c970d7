/*
 * Shows a ranked list of step counts with avatars, names, praise counts and a praise toggle, and
 * recycles rows through a ViewHolder in each view's tag. getView numbers rows from 1 and switches
 * between two progress bars at 40000 steps. Clicks on the whole row and on the praise button both
 * go to the inherited listener along with the row position. Avatars load through the image loader
 * with the options built in the constructor. Hidden records, or records without a head image name,
 * use a sex-based drawable instead, and hidden records also get their name masked by subname.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.SportListModel;

import java.io.File;
import java.util.ArrayList;

public class SportListAdapter extends BaseListAdapter<SportListModel> {
    /**
     * Built once in the constructor and shared by every displayImage call this adapter makes.
     */
    protected DisplayImageOptions options;
    private OnCustomListener listener_praise;

    public SportListAdapter(Context context, ArrayList<SportListModel> list, int screenWidth, int screenHeight) {
        super(context, list, screenWidth, screenHeight);
        // Empty URIs and failed loads fall back to the woman drawable. Images are cached in memory
        // and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        // RoundedBitmapDisplayer with radius 200 draws them with rounded corners.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_mark_woman).showImageOnFail(R.drawable.ic_mark_woman).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(200)).build();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_sport_list,
                    null);
            holder.tv_sort_value = (TextView) convertView.findViewById(R.id.tv_sort_value);
            holder.tv_realname = (TextView) convertView.findViewById(R.id.tv_realname);
            holder.tv_step_value = (TextView) convertView.findViewById(R.id.tv_step_value);
            holder.tv_praise_value = (TextView) convertView
                    .findViewById(R.id.tv_praise_value);
            holder.im_head = (ImageView) convertView
                    .findViewById(R.id.im_head);
            holder.im_praisestatus = (ImageButton) convertView.findViewById(R.id.im_praisestatus);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.progressbarmax = (ProgressBar) convertView.findViewById(R.id.progressBarmax);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rank is position plus one, so the first row shows "1".
        holder.tv_sort_value.setText((position + 1) + "");
        holder.tv_step_value.setText(mList.get(position).getExercisetime().toString());
        holder.tv_praise_value.setText(mList.get(position).getPraise());
        // exercisetime must parse as an int, or Integer.valueOf throws NumberFormatException. For
        // example, 45000 shows the max bar with progress 45000, and 30000 shows the normal bar
        // with progress 30000; 40000 itself stays on the normal bar.
        if (Integer.valueOf(mList.get(position).getExercisetime()) > 40000) {
            holder.progressbarmax.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressbarmax.setProgress(Integer.valueOf(mList.get(position).getExercisetime()));
        } else {
            holder.progressbarmax.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(Integer.valueOf(mList.get(position).getExercisetime()));
        }
        // Both listeners are replaced on every bind, so a recycled row reports its current
        // position rather than the one it was created for. The receiver tells a row click from a
        // praise click by the view it is passed.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });
        holder.im_praisestatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCustomerListener(view, position);
                }
            }
        });

        // "1" selects the filled drawable; any other value shows the empty one.
        if (mList.get(position).getPraisestatus().equals("1")) {
            holder.im_praisestatus.setBackgroundResource(R.drawable.ic_mark_love);
        } else {
            holder.im_praisestatus.setBackgroundResource(R.drawable.ic_mark_nolove);
        }
        // Cancels any pending load into this recycled ImageView, so an earlier row's avatar cannot
        // arrive after the drawable or image set below.
        imageLoader.cancelDisplayTask(holder.im_head);
        // For a hidden record whose sex is neither "1" nor "0", the avatar is left as it was.
        if (mList.get(position).getHide().equals("1")) {
            if (mList.get(position).getSex().equals("1")) {
                holder.im_head.setImageResource(R.drawable.ic_mark_man);
            } else if (mList.get(position).getSex().equals("0")) {
                holder.im_head.setImageResource(R.drawable.ic_mark_woman);
            }
            holder.tv_realname.setText(subname(mList.get(position).getUserrealname()));
        } else {
            // Only a non-empty head name triggers a network load; otherwise the sex drawable is
            // set directly.
            if (!mList.get(position).getHeadname().isEmpty()) {
                // Builds the path IMAGE_URL/upfile/headsite/headname, since File.separator is "/"
                // on Android.
                imageLoader.displayImage(AppConfig.IMAGE_URL + File.separator
                        + "upfile" + File.separator
                        + mList.get(position).getHeadsite()
                        + File.separator
                        + mList.get(position).getHeadname(), holder.im_head, options);
            } else {
                if (mList.get(position).getSex().equals("1")) {
                    holder.im_head.setImageResource(R.drawable.ic_mark_man);
                } else if (mList.get(position).getSex().equals("0")) {
                    holder.im_head.setImageResource(R.drawable.ic_mark_woman);
                }
            }
            holder.tv_realname.setText(mList.get(position).getUserrealname().toString());
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView im_head;
        private TextView tv_realname;
        private TextView tv_sort_value;
        private TextView tv_step_value;
        private TextView tv_praise_value;
        private ProgressBar progressBar;
        private ProgressBar progressbarmax;
        private LinearLayout ll_item;
        private LinearLayout ll_praise;
        private ImageButton im_praisestatus;


    }

    /**
     * Masks a name by its length. "AB" becomes "A*", "ABC" becomes "A**", "ABCD" or anything
     * longer becomes "AB**", and a name of 0 or 1 characters becomes "".
     */
    public String subname(String str) {
        String name;
        if (str.length() == 2) {
            name = str.substring(0, 1) + "*";
        } else if (str.length() == 3) {
            name = str.substring(0, 1) + "**";
        } else if (str.length() > 3) {
            name = str.substring(0, 2) + "**";
        } else {
            name = "";
        }
        return name;

    }

}
