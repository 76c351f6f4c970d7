/*
 * Lays every adapter row out in one horizontal strip and moves that strip by a scroll offset,
 * mScrollPos, which runs from 0 to mMaxScroll. Touches go through a GestureDetector: drags change
 * the offset directly, flings run a Scroller that computeScroll reads each frame, and taps are
 * hit-tested against the children. A change of offset only requests a layout; onLayout then
 * recomputes mMaxScroll, clamps the offset and places each child shifted left by it. Adapter
 * changes set mDataChanged, and the next measure or layout rebuilds all children from the adapter.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表: an AdapterView that lays its rows out side by side (with setDividerWidth pixels
 * between them) and scrolls them horizontally with drag and fling. Every row is created at once,
 * which suits the short lists it shows (banners, categories); a tap calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mDividerWidth = 0;
    /**
     * Pixels of content scrolled off the left edge; 0 puts the first row flush with the left
     * padding.
     */
    private int mScrollPos = 0;
    /**
     * Largest allowed offset, set in onLayout from the total content width; scrollToPos and the
     * fling both stay within it.
     */
    private int mMaxScroll = 0;
    /**
     * Starts true so the first measure builds the children; only rebuildChildren resets it.
     */
    private boolean mDataChanged = true;
    private Scroller mScroller;
    private GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            // An invalidated data set also returns to the start, while onChanged keeps the current
            // offset, which onLayout clamps later.
            mScrollPos = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling; returning true lets the detector go on to
                // report scroll, fling and tap for this gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops the parent from intercepting the rest of this gesture once a horizontal
                // drag has begun.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous finger x minus the current one, so a drag to the left
                // is positive, raises the offset and moves the rows left.
                scrollToPos(mScrollPos + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The offset moves opposite to the finger, hence the negated velocity; the fling
                // is bounded to 0..mMaxScroll, and invalidate starts the computeScroll frames.
                mScroller.fling(mScrollPos, 0, (int) -velocityX, 0, 0, mMaxScroll, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                // A child's index equals its adapter position because every row is built in order;
                // hit rects are in this view's coordinates, like the event, and already include
                // the scroll shift.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Space in pixels between two rows.
     */
    public void setDividerWidth(int width) {
        mDividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the adapter on show can
        // trigger a rebuild.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollPos = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the given row starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left is paddingLeft - mScrollPos + its content offset, so the offset is
            // left - paddingLeft + mScrollPos; e.g. padding 10, offset 50 and child left 170 give
            // 210. Positions without a child are ignored.
            scrollToPos(getChildAt(position).getLeft() - getPaddingLeft() + mScrollPos);
        }
    }

    private void scrollToPos(int pos) {
        // Clamps to 0..mMaxScroll; an unchanged result requests no layout.
        int clamped = Math.max(0, Math.min(pos, mMaxScroll));
        if (clamped != mScrollPos) {
            mScrollPos = clamped;
            requestLayout();
        }
    }

    private void rebuildChildren() {
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // No convertView is passed, so every row is created anew on each rebuild.
                View child = mAdapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Rows without layout params take their natural width and the list's full
                    // height.
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Passing true adds the child without requesting another layout, since this runs
                // inside measure or layout.
                addViewInLayout(child, -1, lp, true);
            }
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int vertical = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed lp.width is kept exactly; otherwise the row is measured at its natural width
            // with no limit, because the strip may be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vertical, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // The view takes the full width offered, whatever the spec's mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. rows 40 and 60 px high with 8 px padding top and bottom want 76; resolveSize keeps
        // 76 under AT_MOST 100 and gives 100 under EXACTLY 100.
        int height = resolveSize(maxChildHeight + vertical, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            rebuildChildren();
            // The data can change after onMeasure ran; the new children must then be measured at
            // the current size before they can be placed.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // E.g. three rows 100 px wide with a 10 px divider give 320; in a 200 px content area
            // mMaxScroll becomes 120.
            contentWidth += getChildAt(i).getMeasuredWidth() + (i > 0 ? mDividerWidth : 0);
        }
        int visibleWidth = right - left - getPaddingLeft() - getPaddingRight();
        mMaxScroll = Math.max(0, contentWidth - visibleWidth);
        // Clamped again because shrinking data or a smaller size can drop mMaxScroll below the
        // current offset.
        mScrollPos = Math.max(0, Math.min(mScrollPos, mMaxScroll));

        // Scrolling works by subtracting the offset from each child's position; the view's own
        // scrollX is not used.
        int childLeft = getPaddingLeft() - mScrollPos;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(childLeft, childTop, childLeft + w, childTop + child.getMeasuredHeight());
            childLeft += w + mDividerWidth;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // While the fling runs, each frame applies the Scroller's x through scrollToPos and
            // asks for the next frame.
            scrollToPos(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those a child handles, so drags and taps over
        // rows still work; the event counts as handled if either side took it.
        boolean handled = mGesture.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }
}
