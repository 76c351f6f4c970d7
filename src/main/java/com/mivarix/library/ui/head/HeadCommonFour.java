/*
 * Drives a four-tab header of left, center-left, center-right and right slots, each a text label
 * paired with an indicator image found by id in the host activity. The constructor stores the
 * eight view references once. setTitleChoose highlights one slot by writing all eight views, and
 * setFourTitle relabels only the slots given non-empty text. The getters and setters expose those
 * references, and a view swapped in becomes the target of every later call. The activity's layout
 * must already be set when the object is built, since a missing id leaves a null field that the
 * first selection or text call would dereference.
 */
package com.mivarix.library.ui.head;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.R;

public class HeadCommonFour {
    /**
     * Held for the life of the object; each setTitleChoose call resolves its colors through this
     * activity's Resources.
     */
    private Activity activity;
    //定义 header 中的view 控件
    private ImageView iv_common_head_right;
    private ImageView iv_common_head_left;
    private ImageView iv_common_head_centerleft;
    private ImageView iv_common_head_centerright;
    private TextView tv_common_head_left;
    private TextView tv_common_head_right;
    private TextView tv_common_head_centerleft;
    private TextView tv_common_head_centerright;

    public HeadCommonFour(Activity activity) {
        this.activity = activity;
        initViews();
        initSize();
        initEvents();
    }

    /**
     * The left and right slots use the same unsuffixed ids as the two-tab headers. findViewById
     * returns the first match it finds, so on a screen that also holds a two-tab header with these
     * ids, this object may bind to those views instead.
     */
    private void initViews() {
        this.iv_common_head_left = activity.findViewById(R.id.iv_common_head_left);
        this.iv_common_head_centerleft = activity.findViewById(R.id.iv_common_head_centerleft);
        this.iv_common_head_centerright = activity.findViewById(R.id.iv_common_head_centerright);
        this.iv_common_head_right = activity.findViewById(R.id.iv_common_head_right);

        this.tv_common_head_left = activity.findViewById(R.id.tv_common_head_left);
        this.tv_common_head_right = activity.findViewById(R.id.tv_common_head_right);
        this.tv_common_head_centerleft = activity.findViewById(R.id.tv_common_head_centerleft);
        this.tv_common_head_centerright = activity.findViewById(R.id.tv_common_head_centerright);

    }

    private void initEvents() {

    }

    public void initSize() {
    }

    //4个 tab 切换
    public void setTitleChoose(String case_titlebar) {
        // Valid keys are "case_left_", "case_centerleft", "case_centerright" and "case_right_".
        // The outer two end in an underscore, so "case_left" as passed to the two- and three-tab
        // headers matches nothing here and leaves all colors unchanged. Null throws
        // NullPointerException from the string switch.
        switch (case_titlebar) {
            //左边那个 和 图标 变为 蓝色
            case "case_left_":
                // Each case sets the three unselected slots to black text on a titlebarwhitle
                // indicator and the chosen one to titlebarblue. The outcome therefore depends only
                // on the key, never on the previous selection.
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_centerleft().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerleft().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));


                getTv_common_head_centerright().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerright().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));
                break;
            //左边中间 和 图标 变为 蓝色
            case "case_centerleft":
                // Example: after "case_right_", calling with "case_centerleft" resets the right
                // slot here, so only center-left stays blue.
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_centerleft().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_centerleft().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_centerright().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerright().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));
                break;
            //右边中间 和 图标 改变颜色
            case "case_centerright":
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_centerleft().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerleft().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_centerright().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_centerright().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));
                break;
            //最右边 和图标 改变颜色
            case "case_right_":
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_centerleft().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerleft().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_centerright().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_centerright().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));
                break;

        }
    }

    /**
     * 设置 四个文字
     */
    public void setFourTitle(String s_left, String s_centerleft, String s_centerright, String s_right) {
        //判断下 是否为空, 为空则保留原来的文字
        if (!TextUtils.isEmpty(s_left)) {
            // Each slot is checked on its own, so setFourTitle("A", null, "", "D") relabels only
            // left and right. Null and "" both count as empty; a single space does not.
            getTv_common_head_left().setText(s_left);
        }
        if (!TextUtils.isEmpty(s_centerleft)) {
            getTv_common_head_centerleft().setText(s_centerleft);
        }
        if (!TextUtils.isEmpty(s_centerright)) {
            getTv_common_head_centerright().setText(s_centerright);
        }
        if (!TextUtils.isEmpty(s_right)) {
            getTv_common_head_right().setText(s_right);
        }
    }


    /**
     * Getters hand out the live header widgets, so callers can style a slot directly. The next
     * setTitleChoose call overwrites any text color or indicator background set that way.
     */
    public TextView getTv_common_head_centerleft() {
        return tv_common_head_centerleft;
    }

    /**
     * Replacing a view here redirects later selection and text calls to the new one; the old view
     * keeps its last colors and text.
     */
    public void setTv_common_head_centerleft(TextView tv_common_head_centerleft) {
        this.tv_common_head_centerleft = tv_common_head_centerleft;
    }

    public TextView getTv_common_head_centerright() {
        return tv_common_head_centerright;
    }

    public void setTv_common_head_centerright(TextView tv_common_head_centerright) {
        this.tv_common_head_centerright = tv_common_head_centerright;
    }


    public ImageView getIv_common_head_right() {
        return iv_common_head_right;
    }

    public void setIv_common_head_right(ImageView iv_common_head_right) {
        this.iv_common_head_right = iv_common_head_right;
    }

    public ImageView getIv_common_head_left() {
        return iv_common_head_left;
    }

    public void setIv_common_head_left(ImageView iv_common_head_left) {
        this.iv_common_head_left = iv_common_head_left;
    }

    public ImageView getIv_common_head_centerleft() {
        return iv_common_head_centerleft;
    }

    public void setIv_common_head_centerleft(ImageView iv_common_head_centerleft) {
        this.iv_common_head_centerleft = iv_common_head_centerleft;
    }

    public ImageView getIv_common_head_centerright() {
        return iv_common_head_centerright;
    }

    public void setIv_common_head_centerright(ImageView iv_common_head_centerright) {
        this.iv_common_head_centerright = iv_common_head_centerright;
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
