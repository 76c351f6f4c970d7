/*
 * Holds at most one CommonNavigator as its only child, filling the frame, and hands the
 * ViewPager's three page callbacks to it. Each callback is dropped while no navigator is set.
 */
package com.mivarix.library.ui.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Tab strip host placed in a layout: it shows a CommonNavigator and passes the ViewPager's page
 * events on to it (the screen forwards them from its own OnPageChangeListener).
 */
public class MagicIndicator extends FrameLayout {

    /**
     * The navigator currently shown; null means the frame is empty.
     */
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Setting the same navigator again returns early, so its view is not removed and re-added.
        if (mNavigator == navigator) {
            return;
        }
        mNavigator = navigator;
        // Removing every child first keeps exactly one navigator in the frame; passing null just
        // empties it.
        removeAllViews();
        if (navigator != null) {
            addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public CommonNavigator getNavigator() {
        return mNavigator;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }
}
