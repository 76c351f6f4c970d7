package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载, shared by PullToRefreshView and PullToRefreshReverseView: a vertical
 * LinearLayout wrapping one scrolling view (a list or a scroll view from the layout; give it
 * layout_height match_parent). A header above it and a footer below it are built in code and kept
 * out of sight; pulling down at the top shows the header, pulling up at the bottom shows the
 * footer, and letting go far enough starts the matching refresh until onHeaderRefreshComplete() /
 * onFooterRefreshComplete() is called.
 */
abstract class PullRefreshLayout extends LinearLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView header;
    private TextView footer;
    private int barHeight;
    private int touchSlop;
    private float lastY;
    private float downY;
    private int pullState = PULL_NONE;
    private boolean refreshing = false;
    private boolean enablePullDown = true;
    private boolean enablePullUp = true;

    PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = createBar(context, "下拉刷新");
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        lp.topMargin = -barHeight;
        addView(header, 0, lp);
    }

    private TextView createBar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.parseColor("#959595"));
        bar.setText(text);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the footer goes after the children inflated from the layout
        footer = createBar(getContext(), "上拉加载更多");
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
    }

    /**
     * The wrapped view: the first child that is neither the header nor the footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private boolean contentAtTop() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown(ev);
            }
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return detectPull(ev);
        }
        return false;
    }

    private void touchDown(MotionEvent ev) {
        downY = ev.getRawY();
        lastY = downY;
        pullState = PULL_NONE;
        onTouchStart();
    }

    /**
     * Starts a pull when the finger has moved past the touch slop towards an end the content
     * cannot scroll any further.
     */
    private boolean detectPull(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        if (dy > touchSlop && enablePullDown && footer != null && contentAtTop()) {
            pullState = PULL_DOWN;
        } else if (dy < -touchSlop && enablePullUp && footer != null && contentAtBottom()) {
            pullState = PULL_UP;
        } else {
            return false;
        }
        lastY = ev.getRawY();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch (onInterceptTouchEvent has already
                // recorded it): keep the gesture to watch for a pull
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullState == PULL_NONE) {
                    detectPull(event);
                    return true;
                }
                float y = event.getRawY();
                // half of the finger's travel, so the bar follows with some resistance
                int delta = (int) ((y - lastY) / 2);
                lastY = y;
                int margin = getHeaderMargin() + delta;
                if (pullState == PULL_DOWN) {
                    margin = Math.max(-barHeight, Math.min(margin, barHeight));
                    header.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
                } else {
                    margin = Math.min(-barHeight, Math.max(margin, -3 * barHeight));
                    footer.setText(margin <= -2 * barHeight ? "松开加载" : "上拉加载更多");
                }
                setHeaderMargin(margin);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int current = getHeaderMargin();
                if (pullState == PULL_DOWN && current >= 0) {
                    startHeaderRefresh();
                } else if (pullState == PULL_UP && current <= -2 * barHeight) {
                    startFooterRefresh();
                } else if (pullState != PULL_NONE) {
                    reset();
                }
                pullState = PULL_NONE;
                return true;
        }
        return true;
    }

    private void startHeaderRefresh() {
        refreshing = true;
        setHeaderMargin(0);
        header.setText("正在刷新...");
        notifyHeaderRefresh();
    }

    private void startFooterRefresh() {
        refreshing = true;
        setHeaderMargin(-2 * barHeight);
        footer.setText("正在加载...");
        notifyFooterRefresh();
    }

    private void reset() {
        refreshing = false;
        setHeaderMargin(-barHeight);
        header.setText("下拉刷新");
        if (footer != null) {
            footer.setText("上拉加载更多");
        }
    }

    private int getHeaderMargin() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        header.setLayoutParams(lp);
    }

    /**
     * Called at the start of every touch on the view.
     */
    protected void onTouchStart() {
    }

    protected abstract void notifyHeaderRefresh();

    protected abstract void notifyFooterRefresh();

    public void onHeaderRefreshComplete() {
        reset();
    }

    public void onFooterRefreshComplete() {
        reset();
    }

    /**
     * 禁止下拉刷新
     */
    public void disableScroolDown() {
        enablePullDown = false;
    }

    /**
     * 禁止上拉加载
     */
    public void disableScroolUp() {
        enablePullUp = false;
    }
}
