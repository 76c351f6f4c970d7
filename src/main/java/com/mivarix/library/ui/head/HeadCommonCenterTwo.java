/*
 * Wraps a two-tab header in the host activity. The constructor looks up two text labels, two
 * indicator images and the title container by id, and the other methods recolor, relabel or
 * re-background those views. Every later call acts on the references stored at construction, or on
 * views swapped in through the setters. The activity's content view must therefore be set first: a
 * missing id leaves a null field that the first recolor or text call would dereference.
 */
package com.mivarix.library.ui.head;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarix.library.R;

public class HeadCommonCenterTwo {
    /**
     * Kept for the life of the object; each selection call resolves its color resources through
     * this activity's Resources.
     */
    private Activity activity;
    //定义 header 中的view 控件
    private ImageView iv_common_head_right;
    private ImageView iv_common_head_left;
    private LinearLayout ll_common_title;
    private TextView tv_common_head_left;
    private TextView tv_common_head_right;

    public HeadCommonCenterTwo(Activity activity) {
        this.activity = activity;
        initViews();
        initSize();
        initEvents();
    }

    /**
     * Each lookup searches the activity's current view hierarchy, so an id absent from the
     * inflated layout leaves that field null.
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
        // Only "case_left" and "case_right" match. Any other string leaves all colors as they
        // were, and null throws NullPointerException from the string switch. The chosen side gets
        // titlebarblue text and indicator; the other side gets black text and a titlebarwhitle
        // indicator.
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
     * Same two-case selection, but with t696969 for the unselected text and t099fde for the
     * selected text and indicator. Both sides are rewritten on every call, so mixing this with
     * setHeadCommonChoose leaves whichever palette ran last.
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
            // Null counts as empty too, so setTwoTitle(null, "B") changes only the right label,
            // while a lone space is not empty and does replace the text.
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
     * Replacing a view here redirects later selection and text calls to it; the old view keeps the
     * colors and text it last had.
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
     * 更改header 的背景色
     *
     * @param changeColor 背景颜色
     */
    public void setCommonTittleBg(int changeColor) {
        // changeColor is a packed ARGB color value, not a resource id, so pass the result of
        // getResources().getColor(...) rather than R.color.x.
        this.ll_common_title.setBackgroundColor(changeColor);
    }

}
