/*
 * Binds a two-tab header in the host activity: two text labels, two indicator images and the title
 * container, found by id when the object is built. The selection methods recolor one side as
 * chosen and the other as unchosen, setTwoTitle relabels either side, and setCommonTittleBg
 * recolors the container. All these calls read the stored view fields, so the activity's layout
 * must be inflated before construction, and views swapped in through the setters take over from
 * then on.
 */
package com.mivarix.library.ui.head;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarix.library.R;

/**
 * 提供通用的 2个文字控件
 */
public class HeadCommonTwo {
    /**
     * Kept for the life of the object so each selection call can resolve color resources through
     * its Resources.
     */
    private Activity activity;
    //定义 header 中的view 控件
    private ImageView iv_common_head_right;
    private ImageView iv_common_head_left;
    private LinearLayout ll_common_title;
    private TextView tv_common_head_left;
    private TextView tv_common_head_right;

    public HeadCommonTwo(Activity activity) {
        this.activity = activity;
        initViews();
        initSize();
        initEvents();
    }

    /**
     * findViewById searches the activity's current hierarchy; an id not in the inflated layout
     * leaves its field null.
     */
    private void initViews() {
        this.iv_common_head_right = activity.findViewById(R.id.iv_common_head_right);
        this.iv_common_head_left = activity.findViewById(R.id.iv_common_head_left);
        this.tv_common_head_left = activity.findViewById(R.id.tv_common_head_left);
        this.tv_common_head_right = activity.findViewById(R.id.tv_common_head_right);
        this.ll_common_title = activity.findViewById(R.id.ll_common_title);
    }

    private void initEvents() {

    }

    public void initSize() {
    }

    //2个 tab 切换, 修改对应的颜色, 选中的一边为 蓝色
    public void setHeadCommonChoose(String case_titlebar) {
        // Matches only "case_left" or "case_right". Other strings change nothing, and null throws
        // NullPointerException from the string switch. Both sides are written on each match,
        // titlebarblue for the chosen side and black text on titlebarwhitle for the other, so the
        // result does not depend on earlier calls.
        switch (case_titlebar) {
            case "case_left": // 左边 和 图标 变为 蓝色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                break;
            case "case_right": //最右边 和图标 改变颜色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.titlebarblue));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarblue));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.black));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                break;


        }
    }

    /**
     * Same selection rule with a different palette: t099fde for the chosen text and indicator,
     * t696969 for the other text, and titlebarwhitle for the other indicator. Whichever of the two
     * methods ran last decides the colors.
     */
    public void setHeadCommonChoose1(String case_titlebar) {
        switch (case_titlebar) {
            case "case_left": // 左边 和 图标 改变颜色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.t696969));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.t099fde));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.t099fde));

                break;
            case "case_right": //最右边 和图标 改变颜色
                getTv_common_head_right().setTextColor(activity.getResources().getColor(R.color.t099fde));
                getIv_common_head_right().setBackgroundColor(activity.getResources().getColor(R.color.t099fde));

                getTv_common_head_left().setTextColor(activity.getResources().getColor(R.color.t696969));
                getIv_common_head_left().setBackgroundColor(activity.getResources().getColor(R.color.titlebarwhitle));

                break;


        }
    }

    /**
     * 设置 两个文字
     *
     * @param left  左边的文字
     * @param right 右边的文字
     */
    public void setTwoTitle(String left, String right) {
        //判断下 是否为空, 为空则保留原来的文字
        if (!TextUtils.isEmpty(left)) {
            // Null and "" are both skipped, so setTwoTitle("A", "") relabels only the left side; a
            // single space still replaces the text.
            getTv_common_head_left().setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            getTv_common_head_right().setText(right);
        }
    }

    public ImageView getIv_common_head_right() {
        return iv_common_head_right;
    }

    /**
     * Later selection and text calls go to the view set here; the previous view keeps its last
     * state.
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

    /**
     * 更改layout 的背景色
     *
     * @param changeColor 背景颜色
     */
    public void setCommonTittleBg(int changeColor) {
        // Expects a resolved ARGB color int rather than an R.color id.
        this.ll_common_title.setBackgroundColor(changeColor);
    }

}
