package com.zenmelia.huimapatient.utils.widget;

/**
 * Adapter of a ViewPager shown with an IconPageIndicator: one icon per page.
 */
public interface IconPagerAdapter {
    /**
     * Drawable shown for the page; its selected state marks the current page.
     */
    int getIconResId(int index);

    int getCount();
}
