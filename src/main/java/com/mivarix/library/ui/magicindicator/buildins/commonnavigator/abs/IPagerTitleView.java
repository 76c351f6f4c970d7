package com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of CommonNavigator (an implementation must be a View). While the pager moves from
 * one page to the next, the title being left gets onLeave and the one coming in gets onEnter,
 * with how far the move has gone (0 to 1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent);

    void onEnter(int index, int totalCount, float enterPercent);
}
