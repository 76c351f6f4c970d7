/*
 * Frame that centres a ScaleTransitionPagerTitleView and places a 7dp red oval in its top-right
 * corner, hidden at first. Every page callback is passed to the text title, and selection also
 * hides the dot when showRed is set. A screen shows the mark by making rl_num visible and setting
 * showRed.
 */
package com.mivarix.library.ui.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A ScaleTransitionPagerTitleView (sptv_titlename) with a small red dot (rl_num) at its top
 * right corner, built in code. The screen shows the dot and sets showRed for an unread mark; the
 * mark is cleared once the tab is selected.
 */
public class SimpleLayoutPagerTitleView extends FrameLayout implements IPagerTitleView {

    public ScaleTransitionPagerTitleView sptv_titlename;
    public RelativeLayout rl_num;
    /**
     * Hiding on selection depends on this flag, so a screen that makes rl_num visible must also
     * set it for the dot to clear.
     */
    public boolean showRed = false;

    public SimpleLayoutPagerTitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        // Text sized to its content, centred in the frame.
        sptv_titlename = new ScaleTransitionPagerTitleView(context);
        addView(sptv_titlename, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        rl_num = new RelativeLayout(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        rl_num.setBackground(dot);
        int size = (int) (7 * density);
        // Dot pinned to the top-end corner, moved in by 8dp from the top and 4dp from the right.
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.topMargin = (int) (8 * density);
        lp.rightMargin = (int) (4 * density);
        addView(rl_num, lp);
        rl_num.setVisibility(View.GONE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        sptv_titlename.onSelected(index, totalCount);
        // The flag is cleared along with the dot, so the mark stays off until the screen sets it
        // again.
        if (showRed) {
            showRed = false;
            rl_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        sptv_titlename.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        sptv_titlename.onLeave(index, totalCount, leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        sptv_titlename.onEnter(index, totalCount, enterPercent);
    }
}
