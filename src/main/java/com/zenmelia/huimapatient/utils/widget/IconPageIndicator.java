/*
 * Keeps a row of page icons in step with a ViewPager. setViewPager registers this view as the
 * pager's page-change listener and builds one icon per page; each selected page then marks its
 * icon and scrolls it to the centre. Page events are passed on to one optional outside listener,
 * after the indicator has updated itself.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 页码指示: one icon per page (from the pager's IconPagerAdapter) in a row; the icon of the
 * current page is selected.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {

    private LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        // Fill-viewport together with centred gravity centres a row of icons that is narrower than
        // the view.
        mIconsLayout.setGravity(Gravity.CENTER);
        addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; a new pager replaces the old one, whose
        // listener is removed first.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // A pager without an adapter is refused, because notifyDataSetChanged reads the adapter
        // straight away.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager whose adapter doesn't implement IconPagerAdapter leaves the row empty.
        if (!(adapter instanceof IconPagerAdapter)) {
            return;
        }
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        float density = getResources().getDisplayMetrics().density;
        // Icons are 8 dp square with 4 dp margins, e.g. 16 px and 8 px at density 2.
        int size = (int) (8 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < iconAdapter.getCount(); i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(iconAdapter.getIconResId(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            mIconsLayout.addView(view, lp);
        }
        // Keeps the selection inside the new page count: index 5 with 3 pages becomes 2, and with
        // no pages it becomes 0.
        if (mSelectedIndex >= iconAdapter.getCount()) {
            mSelectedIndex = Math.max(0, iconAdapter.getCount() - 1);
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        // The pager is moved only when it differs, so the call coming from onPageSelected doesn't
        // set the pager again.
        if (mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            View child = mIconsLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (selected) {
                // Centres the selected icon: an icon at left 200, 16 px wide, in a 300 px wide
                // view gives scroll x 200 - 142 = 58; smoothScrollTo keeps the value within the
                // scroll range.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator updates before the outside listener hears of the new page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
