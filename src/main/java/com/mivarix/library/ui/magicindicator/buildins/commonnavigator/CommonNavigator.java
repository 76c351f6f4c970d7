/*
 * Builds a tab strip from a CommonNavigatorAdapter: init lays the titles in a horizontal row
 * inside a frame, puts the indicator view over that row, and wraps it in a HorizontalScrollView
 * unless adjust mode is on. After each layout the title bounds are collected and given to the
 * indicator, together with the last scroll position. The ViewPager callbacks update the indicator,
 * blend the leaving and entering titles, scroll the row to follow the page, and apply selected or
 * deselected looks once scrolling is idle. The mode and padding setters must be called before
 * setAdapter or notifyDataSetChanged, because only init reads them.
 */
package com.mivarix.library.ui.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip: a row of titles from the adapter with the adapter's indicator drawn over it. In
 * adjust mode the titles share the width; otherwise they keep their own width and the row
 * scrolls sideways, following the current page (centred on it with pivot scroll).
 */
public class CommonNavigator extends FrameLayout {

    /**
     * Source of titles and indicator; null leaves an empty strip.
     */
    private CommonNavigatorAdapter mAdapter;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    /**
     * Null when the adapter supplies no indicator.
     */
    private IPagerIndicator mIndicator;
    private boolean mAdjustMode;
    private boolean mEnablePivotScroll;
    private int mLeftPadding;
    private int mRightPadding;
    /**
     * Bounds of each title in the coordinates of the frame that holds both the row and the
     * indicator, refilled on every layout.
     */
    private final List<Rect> mPositions = new ArrayList<Rect>();

    /**
     * Index of the selected page, used by updateSelection.
     */
    private int mCurrentIndex;
    /**
     * Last scroll position and offset, kept so they can be replayed to the indicator and scroller
     * after a new layout.
     */
    private int mScrollPosition;
    private float mScrollOffset;
    /**
     * Selection looks are applied only while this is idle, so a swipe does not flip them midway.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Read only by init, so a change is seen after the next setAdapter or notifyDataSetChanged.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        mEnablePivotScroll = enablePivotScroll;
    }

    public void setLeftPadding(int leftPadding) {
        mLeftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        mRightPadding = rightPadding;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        init();
    }

    /**
     * Builds the titles and the indicator again from the adapter.
     */
    public void notifyDataSetChanged() {
        init();
    }

    /**
     * Throws away every view and rebuilds the strip, so any title state set from outside, such as
     * a shown dot, is lost.
     */
    private void init() {
        removeAllViews();
        mPositions.clear();
        mIndicator = null;
        mScrollView = null;

        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTitleContainer.setPadding(mLeftPadding, 0, mRightPadding, 0);
        content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (mAdjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to the scroll view's width when the titles are
            // narrower, so the indicator frame still covers the whole strip.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getItemView(getContext(), i);
            // In adjust mode a width of 0 with weight 1 gives every title an equal share;
            // otherwise each title takes its natural width.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Each title must be a View, or this cast throws.
            mTitleContainer.addView((View) title, lp);
        }
        mIndicator = mAdapter.getIndicator(getContext());
        // An indicator that is not a View is not shown but still gets every callback.
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps saved indices after the count shrinks: with current index 4 and a new count of 3,
        // it becomes 2.
        if (count > 0) {
            mCurrentIndex = Math.min(mCurrentIndex, count - 1);
            mScrollPosition = Math.min(mScrollPosition, count - 1);
        }
        updateSelection();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Title bounds are read after super.onLayout, when their positions are final.
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            mPositions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
            // Replays the last scroll position, since the bounds may have moved since the
            // indicator last drew.
            mIndicator.onPageScrolled(mScrollPosition, mScrollOffset, 0);
        }
        followPage(mScrollPosition, mScrollOffset);
    }

    private IPagerTitleView getTitle(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    /**
     * Marks mCurrentIndex selected and every other title deselected.
     */
    private void updateSelection() {
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                getTitle(i).onSelected(i, count);
            } else {
                getTitle(i).onDeselected(i, count);
            }
        }
    }

    /**
     * Scrolls the row so the (moving) current title is in view, centred with pivot scroll.
     */
    private void followPage(int position, float offset) {
        // Scrolling is only possible when a scroll view exists, i.e. outside adjust mode, and
        // bounds are known.
        if (mScrollView == null || mPositions.isEmpty() || position >= mPositions.size()) {
            return;
        }
        Rect current = mPositions.get(position);
        // At the last title, next is the same title, so the centre stays put.
        Rect next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        // Interpolated centre between two titles: centres 100 and 250 at offset 0.4 give 160.
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        int width = mScrollView.getWidth();
        if (mEnablePivotScroll) {
            // Pivot mode centres that point: a 300px wide view with centre 160 scrolls to x 10.
            mScrollView.scrollTo((int) (center - width / 2f), 0);
        } else {
            // Without pivot, the row scrolls only when the current title is partly out of view,
            // just enough to show its left or right edge.
            int scrollX = mScrollView.getScrollX();
            if (current.left < scrollX) {
                mScrollView.scrollTo(current.left, 0);
            } else if (current.right > scrollX + width) {
                mScrollView.scrollTo(current.right - width, 0);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Titles blend only while the pager is moving and between two pages; leaving is the page
        // at position, entering is position + 1, which getTitle returns as null after the last.
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE && positionOffset > 0) {
            int count = mTitleContainer.getChildCount();
            IPagerTitleView leaving = getTitle(position);
            IPagerTitleView entering = getTitle(position + 1);
            if (leaving != null) {
                leaving.onLeave(position, count, positionOffset);
            }
            if (entering != null) {
                entering.onEnter(position + 1, count, positionOffset);
            }
        }
        followPage(position, positionOffset);
    }

    public void onPageSelected(int position) {
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // While scrolling, the new look waits for the idle state change; when idle, such as a jump
        // without animation, the new look, saved position and scroll are applied at once.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mScrollPosition = position;
            mScrollOffset = 0;
            updateSelection();
            followPage(position, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
        // Reaching idle applies the final selected and deselected looks, overriding any partial
        // blend left by the scroll.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            updateSelection();
        }
    }
}
