/*
 * Single-line centred text title whose look is a mix of normal and selected: apply sets both text
 * colour and scale from one fraction between 0 and 1. Selection callbacks use the ends; leave and
 * enter use the pager's progress, so the leaving title fades out as the entering one fades in.
 */
package com.mivarix.library.ui.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Text title that grows to full size and turns to the selected colour as its page comes in, and
 * shrinks back to the normal colour as its page is left.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Scale at the normal look; the selected look is full size.
     */
    private static final float MIN_SCALE = 0.75f;

    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp side padding, in pixels.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(mNormalColor);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // The normal colour shows at once; a selected colour takes effect on the next apply.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    /**
     * @param fraction 0 for the normal look, 1 for the selected look
     */
    private void apply(float fraction) {
        setTextColor(blend(mNormalColor, mSelectedColor, fraction));
        // Linear scale: fraction 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
        float scale = MIN_SCALE + (1f - MIN_SCALE) * fraction;
        setScaleX(scale);
        setScaleY(scale);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel is mixed linearly: halfway from GRAY to BLACK, red goes 136 to 68.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        apply(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        apply(0f);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // Leave progress 0 still shows the selected look, progress 1 the normal one.
        apply(1f - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        apply(enterPercent);
    }
}
