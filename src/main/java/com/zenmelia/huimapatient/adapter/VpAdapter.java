/*
 * Splits a list of emoticon strings into pages of up to 18 for a ViewPager, each page being an
 * inflated GridView whose GridAdapter gets that page's slice and the shared KeyListener. getCount
 * turns the list size into a page count by rounding up. instantiateItem builds a page's slice and
 * adds it to the container, and destroyItem removes it again. The inflated view itself serves as
 * the page key, so isViewFromObject only needs an identity check.
 */
package com.zenmelia.huimapatient.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.utils.widget.IconPagerAdapter;
import com.zenmelia.huimapatient.utils.widget.KeyListener;

import java.util.ArrayList;

public class VpAdapter extends PagerAdapter implements
        IconPagerAdapter {
    /**
     * Both getCount and instantiateItem use this value, so changing it moves the slice boundaries
     * and the page count together.
     */
    private static final int NUM_OF_EMOTICONS_PER_PAGE = 18;
    ArrayList<String> emoticons;
    Activity activity;
    ViewPager pager_emoji;
    KeyListener listener;

    public VpAdapter(Activity activity, ArrayList<String> emoticons, ViewPager pager_emoji, KeyListener listener) {
        this.emoticons = emoticons;
        this.activity = activity;
        this.pager_emoji = pager_emoji;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View emojiView = activity.getLayoutInflater().inflate(
                R.layout.vp_item_emoji, null);

        // For example, position 2 starts at index 36; with 40 emoticons the loop also stops at the
        // list size, so that last page holds indices 36 to 39, four items.
        int start = position * NUM_OF_EMOTICONS_PER_PAGE;
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = start; i < start + NUM_OF_EMOTICONS_PER_PAGE && i < emoticons.size(); i++) {
            arrayList.add(emoticons.get(i));
        }
        GridView gv_emoji = (GridView) emojiView.findViewById(R.id.gv_emoji);
        gv_emoji.setAdapter(new GridAdapter(activity.getApplicationContext(), arrayList, listener));
        ((ViewPager) container).addView(emojiView);
        // The returned key is the same view that was added, which is what lets isViewFromObject
        // match it and destroyItem remove it.
        return emojiView;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so no slice is ever built from it.
        if(emoticons==null){
            return 0;
        }
        // 添加页数
        int pages = emoticons.size() / NUM_OF_EMOTICONS_PER_PAGE;
        // Rounds up for a partial last page: 40 emoticons give 40 / 18 = 2 full pages plus a
        // remainder of 4, so 3 pages; 36 gives exactly 2.
        if (emoticons.size() % NUM_OF_EMOTICONS_PER_PAGE != 0) {
            pages++;
        }
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getIconResId(int index) {
        // The same drawable is returned for every index.
        return R.drawable.sl_18adc0_00aeef;
    }
}
