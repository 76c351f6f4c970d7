/*
 * Dot indicator for a ViewPager that draws one background circle per adapter page and one filled
 * circle over them. The filled circle sits at currentPage + pageOffset, so it slides smoothly
 * between dots during a swipe. The view registers itself as the pager's page-change listener and
 * passes each callback on to an optional outer listener. setViewPager must bind a pager that
 * already has an adapter before setCurrentItem is used.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示: a row of circles, one per page, drawn centred; the circle of the current page
 * is filled with the accent colour and follows the pager while it scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * The fraction from onPageScrolled, in the range 0 to 1, toward the next page. It is reset to
     * 0 when scrolling goes idle.
     */
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(Color.parseColor("#dcdcdc"));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.parseColor("#00aeef"));
    }

    /**
     * Returns 0 while unbound or without an adapter, so measuring and drawing work before
     * setViewPager.
     */
    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots of diameter 2r with gaps of r match the 3r step used in onDraw. For example, 3
        // pages at r = 8px with no padding gives 48 + 16 + 1 = 65px; the +1 absorbs float
        // truncation.
        int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius
                + (count - 1) * mRadius + 1);
        int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
                resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * mRadius;
        float rowWidth = (count - 1) * step;
        // The x of the first dot's centre, chosen so the row of centres spanning (count-1)*step is
        // centred. For width 100, 3 pages and r = 8, step is 24, rowWidth is 48, left is 26, and
        // the dots are at 26, 50 and 74.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
        }
        // In the same example, page 1 with offset 0.5 puts the fill at 26 + 1.5*24 = 62, halfway
        // between the second and third dots.
        canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Re-binding the same pager returns early so the listener is not added twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // mCurrentPage is also set here so the fill moves at once, without waiting for the pager's
        // callbacks.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While an offset is pending, onPageScrolled owns the position. A selection that arrives
        // mid-swipe then does not make the fill jump ahead of the finger.
        if (mPageOffset == 0) {
            mCurrentPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once idle, the fill is re-synced to the pager's item with no offset, so it rests exactly
        // on a dot.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mPageOffset = 0;
            mCurrentPage = mViewPager.getCurrentItem();
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
