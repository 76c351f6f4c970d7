/*
 * Draws a filled line across the bottom of the view, from the left to the right edge of the
 * current title. It takes title bounds from onPositionDataProvide and recomputes the line on each
 * onPageScrolled; page-selection and state callbacks leave it unchanged. Its colour is picked from
 * an optional colour list by page index.
 */
package com.mivarix.library.ui.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom under the current title. While the pager moves, its left end follows
 * the start interpolator and its right end the end interpolator, so the line stretches and
 * shrinks on its way to the next title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private float mLineHeight;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors = new ArrayList<Integer>();
    /**
     * The list object handed over by the navigator, so later refills of that list are seen here;
     * null until the first layout.
     */
    private List<Rect> mPositions;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // Default height of 3dp in pixels.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param lineHeight in pixels
     */
    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null interpolator falls back to linear movement.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    /**
     * @param colors "#RRGGBB" colours, used in turn for the pages
     */
    public void setColorList(List<String> colors) {
        // Each string goes through Color.parseColor, which throws on text it cannot parse.
        mColors.clear();
        if (colors != null) {
            for (String color : colors) {
                mColors.add(Color.parseColor(color));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect stays empty, drawing nothing, until the first onPageScrolled after bounds
        // arrive.
        canvas.drawRect(mLineRect, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        int last = mPositions.size() - 1;
        // Both indices are clamped into the list, so the last page moves towards itself.
        Rect current = mPositions.get(Math.min(Math.max(position, 0), last));
        Rect next = mPositions.get(Math.min(Math.max(position + 1, 0), last));
        // Each end moves by its own interpolator: from left 0, right 100 towards left 120, right
        // 260 at offset 0.5, linear ends give 60 to 180.
        float left = current.left + (next.left - current.left) * mStartInterpolator.getInterpolation(positionOffset);
        float right = current.right + (next.right - current.right) * mEndInterpolator.getInterpolation(positionOffset);
        mLineRect.set(left, getHeight() - mLineHeight, right, getHeight());
        if (!mColors.isEmpty()) {
            // Colours repeat by page: with three colours, page 4 uses the second; the colour
            // changes only when position changes.
            mPaint.setColor(mColors.get(Math.max(position, 0) % mColors.size()));
        }
        invalidate();
    }

    /**
     * Left empty because the line depends on scroll callbacks alone.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        mPositions = titleBounds;
    }
}
