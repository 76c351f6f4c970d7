/*
 * Forwards every scroll-position change of this horizontal scroll view to the single listener set
 * with setScrollViewListener. It passes itself with the new and old offsets after the platform has
 * handled the change.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scroll position (the record screens turn it into a
 * value on their ruler).
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private HorizontalsScrollViewListener scrollViewListener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(HorizontalsScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, the view scrolls like a plain HorizontalScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
