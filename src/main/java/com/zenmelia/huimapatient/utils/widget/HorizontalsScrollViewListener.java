package com.zenmelia.huimapatient.utils.widget;

/**
 * Told each time an ObservableHorizontalScrollView scrolls.
 */
public interface HorizontalsScrollViewListener {
    void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
