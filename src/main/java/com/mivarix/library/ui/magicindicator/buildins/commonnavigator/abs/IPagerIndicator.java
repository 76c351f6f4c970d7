package com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the current tab of CommonNavigator (an implementation must be a View; it covers
 * the whole strip).
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Bounds of every title, in the indicator's own coordinates, once the titles are laid out.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
