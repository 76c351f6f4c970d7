package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 加载更多的ListView: a footer line (built in code) shows 加载更多 / 正在加载... / 没有更多了.
 * When the list is scrolled to its last row while more pages may exist, onLoadMore fires once;
 * the caller ends that load with complateLoad() or updateLoadMoreViewText(page).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Rows the server sends per page (every paged call of the app asks for pagesize 20). A page
     * with fewer rows is the last one.
     */
    public static final int PAGE_SIZE = 20;

    private TextView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener userScrollListener;
    private boolean loading = false;
    private boolean canLoadMore = true;
    private int completions = 0;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.parseColor("#959595"));
        footer.setText("加载更多");
        footer.setVisibility(GONE);
        // not selectable, so item clicks never report the footer's position
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        footer.setVisibility(listener == null ? GONE : VISIBLE);
    }

    /**
     * The list listens to its own scrolling; a listener set here is called as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // totalItemCount includes the footer; only a list with rows can ask for the next page
        boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && totalItemCount > getFooterViewsCount() + getHeaderViewsCount()
                && onLoadMoreListener != null && canLoadMore && !loading) {
            footer.setText("正在加载...");
            // the listener may ask getcanLoadMoreComplete() first (SearchDocAndHosActivity)
            int done = completions;
            onLoadMoreListener.onLoadMore();
            loading = completions == done;
        }
    }

    /**
     * 加载完成 (the request is over, whatever its result).
     */
    public void complateLoad() {
        completions++;
        loading = false;
        footer.setText(canLoadMore ? "加载更多" : "没有更多了");
    }

    /**
     * Takes the page just received: a missing or short page means there is nothing more to load.
     */
    public void updateLoadMoreViewText(List<?> page) {
        canLoadMore = page != null && page.size() >= PAGE_SIZE;
        complateLoad();
    }

    /**
     * @return true when no load is running, so a new page may be asked for
     */
    public boolean getcanLoadMoreComplete() {
        return !loading;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
