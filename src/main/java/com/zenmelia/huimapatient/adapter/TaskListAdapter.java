/*
 * Shows a list of tasks, each row with an image, a title, a description, a points value and a
 * finished/total counter. getView inflates lv_item_task once per row, keeps the views in a
 * ViewHolder tag, and on every bind fills them from the TaskModel at that position. A row switches
 * between its in-progress panel and its all-done panel by comparing the two counts.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.TaskModel;

import java.util.ArrayList;

public class TaskListAdapter extends BaseListAdapter<TaskModel> implements AppConfig {

    /**
     * No placeholders are set, so resetViewBeforeLoading leaves a recycled image empty until the
     * new one arrives; RoundedBitmapDisplayer with radius 0 draws the bitmap with square corners.
     */
    protected DisplayImageOptions taskImagOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(0)).build();

    private OnCustomListener listener_phone;

    /**
     * Uses the two-argument base constructor, so the row layout comes only from the inflate call
     * in getView.
     */
    public TaskListAdapter(Context context, ArrayList<TaskModel> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_task, null);
            holder.ll_task = (LinearLayout) convertView.findViewById(R.id.ll_task);
            holder.ll_task_doing = (LinearLayout) convertView.findViewById(R.id.ll_task_doing);
            holder.iv_task = (ImageView) convertView.findViewById(R.id.iv_task);
            holder.im_task_point_photo = (ImageView) convertView.findViewById(R.id.im_task_point_photo);
            holder.tv_task_big_title = (TextView) convertView.findViewById(R.id.tv_task_big_title);
            holder.tv_task_small_title = (TextView) convertView.findViewById(R.id.tv_task_small_title);
            holder.tv_point_number = (TextView) convertView.findViewById(R.id.tv_point_number);
            holder.tv_task_current_number = (TextView) convertView.findViewById(R.id.tv_task_current_number);
            holder.tv_task_all_number = (ImageView) convertView.findViewById(R.id.tv_task_all_number);
            holder.ll_task_all_done = (LinearLayout) convertView.findViewById(R.id.ll_task_all_done);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Task image URLs are used as given, with no AppConfig.IMAGE_URL prefix.
        ImageLoader.getInstance().displayImage(mList.get(position).getTaskimgurl(), holder.iv_task, taskImagOptions);

        holder.tv_task_big_title.setText(mList.get(position).getTaskname());
        holder.tv_task_small_title.setText(mList.get(position).getContent());
        holder.tv_point_number.setText(mList.get(position).getPoints());
        // The counter reads finished/total, for example "2/5".
        holder.tv_task_current_number.setText(mList.get(position).getFinishedTimes() + "/" + mList.get(position).getTimes());
        // The all-done panel appears only when times equals finishedTimes by equals(), so 5 and 5
        // shows done while 2 and 5 shows in progress. Both panels are set on each bind so a
        // recycled row cannot keep the wrong one.
        if (mList.get(position).getTimes().equals(mList.get(position).getFinishedTimes())) {
            holder.ll_task_all_done.setVisibility(View.VISIBLE);
            holder.ll_task_doing.setVisibility(View.GONE);
        } else {
            holder.ll_task_all_done.setVisibility(View.GONE);
            holder.ll_task_doing.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the row's views; ll_task, tv_task_all_number and im_task_point_photo are looked up but
     * never changed in getView.
     */
    class ViewHolder {

        LinearLayout ll_task;
        LinearLayout ll_task_doing;
        ImageView iv_task;// 任务图片
        TextView tv_task_big_title;// 任务标题
        TextView tv_task_small_title;
        TextView tv_point_number;// 积分值数字
        TextView tv_task_current_number;
        ImageView tv_task_all_number;
        LinearLayout ll_task_all_done;
        ImageView im_task_point_photo;// 积分值图片

    }

}
