/*
 * Connects the pull gestures of PullRefreshLayout to two optional listeners. When a release starts
 * a header or footer refresh, the matching notify method passes this view to the listener set for
 * that end. The caller ends the refresh with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新 / 上拉加载 around a list: pulling down at the top calls onHeaderRefresh, pulling up at
 * the bottom calls onFooterRefresh (see PullRefreshLayout for the mechanics).
 */
public class PullToRefreshView extends PullRefreshLayout {

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    @Override
    protected void notifyHeaderRefresh() {
        // Without a listener, the layout stays refreshing and ignores pulls, because only the
        // complete methods reset it.
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    @Override
    protected void notifyFooterRefresh() {
        // The footer refresh behaves the same way: its bar stays out until
        // onFooterRefreshComplete.
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
