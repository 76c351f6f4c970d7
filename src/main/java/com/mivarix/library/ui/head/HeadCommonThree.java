/*
 * Drives a three-tab header whose left, center and right slots each pair a text label with an
 * indicator image, looked up by ids ending in 3 in the host activity. Construction stores the six
 * view references. setTitleChoose then highlights one slot by rewriting all six views, and
 * setThreeTitle relabels slots passed non-empty text. Because each view is bound once in the
 * constructor, the activity's content view must be set first, and swapping a view through a setter
 * moves later calls onto it.
 */
package com.mivarix.library.ui.head;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.R;

public class HeadCommonThree {
    /**
     * Held for the life of the object; each setTitleChoose call resolves its colors through this
     * activity's Resources.
     */
    private Activity activity;
    //定义 header 中的view 控件
    private ImageView iv_common_head_right;
    private ImageView iv_common_head_left;
    private ImageView iv_common_head_center;
    private TextView tv_common_head_left;
    private TextView tv_common_head_right;
    private TextView tv_common_head_center;

    public HeadCommonThree(Activity activity) {
        this.activity = activity;
        initViews();
        initSize();
        initEvents();
    }

    /**
     * The ids ending in 3 differ from the unsuffixed ids used by the two- and four-tab headers. A
     * layout holding both kinds therefore binds each object to its own views.
     */
    private void initViews() {
        this.iv_common_head_right = activity.findViewById(R.id.iv_common_head_right3);
        this.iv_common_head_left = activity.findViewById(R.id.iv_common_head_left3);
        this.iv_common_head_center = activity.findViewById(R.id.iv_common_head_center3);
        this.tv_common_head_left = activity.findViewById(R.id.tv_common_head_left3);
        this.tv_common_head_right = activity.findViewById(R.id.tv_common_head_right3);
        this.tv_common_head_center = activity.findViewById(R.id.tv_common_head_center3);
    }

    private void initEvents() {

    }

    public void initSize() {
    }

    //3个 tab 切换, 修改对应的颜色
    public void setTitleChoose(String case_titlebar) {
        // Keys are "case_left", "case_center" and "case_right"; an unknown key matches no case and
        // changes nothing, and null throws NullPointerException. The chosen slot gets titlebarblue
        // text and indicator, and the other two get black text on titlebarwhitle.
        switch (case_titlebar) {
            case "case_left": // 左边 和 图标 变为 蓝色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_center().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_center().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                break;
            case "case_center": //中间 和图标 改变颜色
                // Example: "case_left" followed by "case_center" resets the left slot here, so
                // exactly one slot is blue after each matching call.
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_center().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_center().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                break;
            case "case_right": // 最右边 和图标 改变颜色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_center().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_center().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));


                break;
        }
    }

    /**
     * 修改3个title 文字
     *
     * @param s_left   左边的文字
     * @param s_center 中间的文字
     * @param s_right  右边的文字
     */
    public void setThreeTitle(String s_left, String s_center, String s_right) {
        //判断下 是否为空, 为空则保留原来的文字
        if (!TextUtils.isEmpty(s_left)) {
            // setThreeTitle("", "Mid", null) changes only the center label, since
            // TextUtils.isEmpty is true for both "" and null; a string of spaces is not empty and
            // would be shown.
            getTv_common_head_left().setText(s_left);
        }
        if (!TextUtils.isEmpty(s_center)) {
            getTv_common_head_center().setText(s_center);
        }
        if (!TextUtils.isEmpty(s_right)) {
            getTv_common_head_right().setText(s_right);
        }
    }


    /**
     * Returns the live header widget; a text color set through it is overwritten by the next
     * setTitleChoose.
     */
    public TextView getTv_common_head_center() {
        return tv_common_head_center;
    }

    public void setTv_common_head_center(TextView tv_common_head_center) {
        this.tv_common_head_center = tv_common_head_center;
    }


    public ImageView getIv_common_head_right() {
        return iv_common_head_right;
    }

    /**
     * A view set here receives all later selection and text calls, while the previously bound view
     * keeps its last colors and text.
     */
    public void setIv_common_head_right(ImageView iv_common_head_right) {
        this.iv_common_head_right = iv_common_head_right;
    }

    public ImageView getIv_common_head_left() {
        return iv_common_head_left;
    }

    public void setIv_common_head_left(ImageView iv_common_head_left) {
        this.iv_common_head_left = iv_common_head_left;
    }

    public ImageView getIv_common_head_center() {
        return iv_common_head_center;
    }

    public void setIv_common_head_center(ImageView iv_common_head_center) {
        this.iv_common_head_center = iv_common_head_center;
    }


    public TextView getTv_common_head_left() {
        return tv_common_head_left;
    }

    public void setTv_common_head_left(TextView tv_common_head_left) {
        this.tv_common_head_left = tv_common_head_left;
    }

    public TextView getTv_common_head_right() {
        return tv_common_head_right;
    }

    public void setTv_common_head_right(TextView tv_common_head_right) {
        this.tv_common_head_right = tv_common_head_right;
    }


}
