/*
 * Pages through three fixed help images in a ViewPager, creating each full-size ImageView on
 * demand and removing it when the pager discards it. Tapping the last page stores a false flag
 * under key_is_first and closes the screen. When the adapter was built with isLoading true,
 * registration is opened first.
 */
package com.zenmelia.huimapatient.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.login.HelpActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.utils.SPUtil;

public class HelpPageAdapter extends PagerAdapter {
    private int[] photoImageId = new int[] { R.drawable.im_help1,
            R.drawable.im_help2, R.drawable.im_help3 };

    private HelpActivity mActivity = null;
    private boolean isLoading = false;

    public HelpPageAdapter(Activity act, boolean isLoading) {

        // The activity passed in must be a HelpActivity; any other type throws ClassCastException
        // here.
        mActivity = (HelpActivity) act;

        this.isLoading = isLoading;
    }

    @Override
    public int getCount() {
        return photoImageId.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView iv = new ImageView(mActivity);
        iv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(photoImageId[position]);
        container.addView(iv);

        // Only the last page gets a click listener; earlier pages just display their image.
        if (position == (photoImageId.length - 1)) {

            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The flag is written before any activity is started or finished, so it is
                    // saved whichever branch follows.
                    SPUtil.saveboolean("key_is_first", false);

                    if (isLoading) {
                        mActivity.startActivity(NewRegistActivity.class);
                    }
                    mActivity.finish();
                }
            });
        }

        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == object;
    }



}
