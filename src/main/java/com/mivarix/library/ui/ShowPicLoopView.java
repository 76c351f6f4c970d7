/*
 * Shows a finite list of image URLs as a pager that switches to the next image every 3 seconds and
 * wraps from the last back to the first, with one indicator dot per image. A single Runnable
 * posted on a Handler drives the switching; it does not repost itself, so each next tick is
 * scheduled when the scroll it starts settles to idle, while touch events reaching the pager stop
 * the timer until the finger lifts. The adapter recycles removed page views, and loading and
 * clicks are delegated to the caller's LoopViewListener.
 */
package com.mivarix.library.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivarix.library.R;

import java.util.ArrayList;

public class ShowPicLoopView extends LinearLayout {

    private Context mContext;

    private ViewPager mVPager = null;

    private float mScale;

    private ViewGroup mGroup;

    private LoopViewAdapter mLVAdapter;

    /**
     * Holds the most recently created indicator dot; it serves as the loop variable in setImages.
     */
    private ImageView mImageView = null;

    private ImageView[] mImageViews = null;

    /**
     * Index of the selected page, kept in step by onPageSelected and advanced by the timer task.
     */
    private int mImageIndex = 0;

    /**
     * Created with the view, so timer posts run on the looper of the thread that constructed it.
     */
    private Handler mHandler = new Handler();

    public ShowPicLoopView(Context context) {
        super(context);
    }

    public ShowPicLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.act_show_pic_loop_view, this);
        mVPager = (ViewPager) this.findViewById(R.id.adv_pager);
        mVPager.setOnPageChangeListener(new GuidePageChangeListener());

        // Whenever touch events reach the pager itself, any action but ACTION_UP stops the timer
        // and UP restarts it; returning false leaves the pager's own swiping untouched.
        mVPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startImageTimerTask();
                        break;
                    default:
                        stopImageTimerTask();
                        break;
                }
                return false;
            }
        });

        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
    }

    public void setImages(ArrayList<String> mImageUrls, LoopViewListener mLoopViewListener) {
        mGroup.removeAllViews();
        int mImageCount = mImageUrls.size();
        // 热点个数与图片特殊相等
        mImageViews = new ImageView[mImageCount];
        for (int i = 0; i < mImageCount; i++) {
            mImageView = new ImageView(mContext);
            LayoutParams mLayoutP = new LayoutParams((int) (6 * mScale + 0.5f), (int) (6 * mScale + 0.5f));
            mLayoutP.setMargins(6, 0, 6, 0);
            mImageView.setLayoutParams(mLayoutP);
            // The padding works out to (int)(10 * density + 10.5) px, e.g. 30 px at density 2.0.
            mImageView.setPadding((int) (10 * mScale + 10.5f), (int) (10 * mScale + 10.5f), (int) (10 * mScale + 10.5f),
                    (int) (10 * mScale + 10.5f));
            mImageViews[i] = mImageView;
            // With one image the dot has no background and stays blank; otherwise the first dot
            // starts selected.
            if (mImageViews.length > 1) {
                if (i == 0) {
                    mImageViews[i].setBackgroundResource(R.drawable.shape_circle_blue);
                } else {
                    mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indecator_white);
                }
            }
            mGroup.addView(mImageViews[i]);
        }

        mLVAdapter = new LoopViewAdapter(mContext, mImageUrls, mLoopViewListener);
        mVPager.setAdapter(mLVAdapter);
        startImageTimerTask();
    }

    /**
     * startImageCycle and pushImageCycle let the host resume or pause switching through the
     * private timer methods.
     */
    public void startImageCycle() {
        startImageTimerTask();
    }

    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始轮播图切换
     */
    private void startImageTimerTask() {
        // Clearing first keeps at most one tick queued, so calls from touches, idle scrolls and
        // setImages only push the next switch back to a full 3 seconds.
        stopImageTimerTask();
        // 图片每3秒钟切换一次
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    /**
     * 停止轮播图切换
     */
    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    private class LoopViewAdapter extends PagerAdapter {

        private Context mContext;

        private ArrayList<String> mAdList = new ArrayList<String>();

        private LoopViewListener mLoopViewListener;

        /**
         * Page views handed back by destroyItem, waiting to be reused by instantiateItem.
         */
        private ArrayList<ImageView> mImageViewCacheList;

        public LoopViewAdapter(Context context, ArrayList<String> adList, LoopViewListener mLoopViewListener) {
            mContext = context;
            mAdList = adList;
            this.mLoopViewListener = mLoopViewListener;
            this.mImageViewCacheList = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {
            return mAdList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = mAdList.get(position);

            ImageView imageView;
            if (mImageViewCacheList.isEmpty()) {
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // A recycled view keeps the layout params and scale type set when it was created;
                // the click listener, tag and image are replaced below.
                imageView = mImageViewCacheList.remove(0);
            }

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position here is already the list index, since the page count equals the
                    // list size.
                    mLoopViewListener.onImageClick(position, v);
                }
            });
            imageView.setTag(url);
            container.addView(imageView);
            mLoopViewListener.displayImage(url, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ImageView view2 = (ImageView) view;
            container.removeView(view2);
            // Removed views go to the cache instead of being dropped, so paging creates new views
            // only when none are waiting.
            mImageViewCacheList.add(view2);
        }

    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Reaching idle after any swipe or timer scroll schedules the next switch; this is
            // what keeps the cycle going.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageSelected(int position) {
            mImageIndex = position;
            if (mImageViews.length > 1) {
                // Only the selected dot turns blue and all others white; with a single image the
                // dots are left blank.
                mImageViews[position].setBackgroundResource(R.drawable.shape_circle_blue);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (position != i) {
                        mImageViews[i].setBackgroundResource(R.drawable.shape_circle_indecator_white);
                    }
                }
            }
        }

    }

    public interface LoopViewListener {
        public void displayImage(String url, ImageView imageView);

        public void onImageClick(int pos, View clickView);
    }

    /**
     * 轮播图切换任务
     */
    private Runnable mImageTimerTask = new Runnable() {

        @Override
        public void run() {
            // Nothing happens until setImages has created the dots.
            if (mImageViews != null) {

                // Wraps after the last image: with 3 images, index 2 becomes 3, equals the length
                // and resets to 0, so the pager scrolls back to the first page.
                if (++mImageIndex == mImageViews.length) {
                    mImageIndex = 0;
                }

                mVPager.setCurrentItem(mImageIndex);
            }
        }
    };

}
