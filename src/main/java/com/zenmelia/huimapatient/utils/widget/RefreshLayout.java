/*
 * Adds load-more to a SwipeRefreshLayout. On its first layout, it finds its ListView child and
 * becomes that list's scroll listener. When scrolling stops with the last row fully shown, canLoad
 * allows one onLoad call and setLoading(true) adds a footer row. The loading flag blocks further
 * loads until the caller calls setLoading(false), which also removes the footer. A swipe refresh
 * in progress also blocks loading.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * SwipeRefreshLayout around a ListView that adds "load more": when the user scrolls the list to
 * its last row and stops, onLoad() is called once and a 正在加载... footer shows until
 * setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView listView;
    private TextView footer;
    private OnLoadListener onLoadListener;
    private boolean loading = false;
    private boolean footerShown = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#959595"));
        footer.setText("正在加载...");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children exist only after inflation, so the list is looked up on layout, repeatedly
        // until one is found, and then kept.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /**
     * Shows or hides the loading footer; false also allows the next load.
     */
    public void setLoading(boolean loading) {
        // The flag is stored even before a list is found, so canLoad still sees it.
        this.loading = loading;
        if (listView == null) {
            return;
        }
        if (loading) {
            if (!footerShown) {
                // The footer is added as a non-selectable row, and footerShown keeps it from being
                // added twice.
                listView.addFooterView(footer, null, false);
                footerShown = true;
            }
        } else if (footerShown) {
            listView.removeFooterView(footer);
            footerShown = false;
        }
    }

    private boolean canLoad() {
        if (onLoadListener == null || loading || isRefreshing() || listView == null
                || listView.getAdapter() == null) {
            return false;
        }
        int count = listView.getAdapter().getCount();
        // For example, with 20 rows the last visible position must be 19 and the list must be
        // unable to scroll further down.
        return count > 0 && listView.getLastVisiblePosition() == count - 1
                && !listView.canScrollVertically(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // This fires only when scrolling stops, so one fling asks once. loading is set before
        // onLoad, so further stops do nothing.
        if (scrollState == SCROLL_STATE_IDLE && canLoad()) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    /**
     * onScroll is left empty because only the stop event is needed.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
