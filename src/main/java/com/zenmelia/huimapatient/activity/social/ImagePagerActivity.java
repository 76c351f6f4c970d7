/*
 * Hosts a swipeable full-screen pager over a list of image URLs passed in the launching intent,
 * with one ImageDetailFragment per page. findIds reads the extras, builds the adapter, writes a
 * "position/total" indicator and jumps to the requested start page. A page-change listener keeps
 * the indicator current as the user swipes. The current page is saved with the instance state and
 * restored afterwards.
 */
package com.zenmelia.huimapatient.activity.social;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.widget.CustomViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseProtocolActivity {

    /**
     * Bundle key for the page index kept across recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Callers supply the URLs as a String ArrayList under this key and the zero-based start page
     * under EXTRA_IMAGE_INDEX.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private CustomViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    public ImagePagerActivity() {
        super(R.layout.activity_imagepager);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {

    }

    @Override
    public void findIds() {
        // Defaults to the first page when the extra is absent.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> fileList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (CustomViewPager) findViewById(R.id.pager);
        // FragmentStatePagerAdapter destroys fragments that leave the visible range and keeps only
        // their saved state, so a long list does not hold every page's fragment in memory.
        final ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // The text starts at 1 of the total; the listener is attached before setCurrentItem, so a
        // start index other than 0 can replace it, for example index 2 of 5 showing 3/5.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The page index is zero-based, so it is shifted by one for display.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        mPager.setCurrentItem(pagerPosition);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the intent's index when the saved key is missing.
        pagerPosition = savedInstanceState.getInt(STATE_POSITION, pagerPosition);
        mPager.setCurrentItem(pagerPosition);
    }


    @Override
    public void initViews() {

    }

    /**
     * 内部类，获得图片
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing URL extra yields zero pages instead of a NullPointerException.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position ranges over 0 to getCount() - 1, so fileList is non-null whenever this
            // runs.
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }
    }

}
