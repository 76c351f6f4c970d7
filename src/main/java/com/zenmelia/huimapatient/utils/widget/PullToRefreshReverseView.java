package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh for the chat screens, whose list grows at the bottom: pulling down at the top
 * asks for older messages, pulling up at the bottom reloads the latest ones. It also reports every
 * touch on the list (OnInterceptViewListener), so a screen can close its keyboard.
 */
public class PullToRefreshReverseView extends PullRefreshLayout {

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;
    private OnInterceptViewListener onInterceptViewListener;

    public PullToRefreshReverseView(Context context) {
        super(context, null);
    }

    public PullToRefreshReverseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    public void setOnInterceptViewListener(OnInterceptViewListener listener) {
        this.onInterceptViewListener = listener;
    }

    @Override
    protected void onTouchStart() {
        if (onInterceptViewListener != null) {
            onInterceptViewListener.OnInterceptViewListener(this);
        }
    }

    @Override
    protected void notifyHeaderRefresh() {
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    @Override
    protected void notifyFooterRefresh() {
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshReverseView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshReverseView view);
    }

    /**
     * Told when a touch starts on the view.
     */
    public interface OnInterceptViewListener {
        void OnInterceptViewListener(PullToRefreshReverseView view);
    }
}
