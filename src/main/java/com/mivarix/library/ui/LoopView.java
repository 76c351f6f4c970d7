/*
 * Shows a list of image URLs as an auto-advancing, seemingly endless carousel with one indicator
 * dot per image. setImages builds the dots, installs an adapter whose page count is effectively
 * unlimited, and starts a handler that moves one page forward every 3 seconds; each page maps back
 * to an image by its position modulo the image count. Touching an image pauses the timer,
 * releasing or cancelling restarts it, and attach and detach restart or clear it. Loading and
 * clicks are delegated to the caller's LoopViewListener.
 */
package com.mivarix.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

public class LoopView extends LinearLayout {

    private Context mContext;

    private ViewPager mVPager = null;

    /**
     * Set by setImages; it is the modulus that turns pager positions into list indices, and
     * auto-advance only runs while it is above 1.
     */
    private int mImageCount = 0;

    /**
     * Screen density, used to turn dp sizes into pixels for the dots.
     */
    private float mScale;

    /**
     * Shared return value of every image's touch listener; true consumes the event, so the image's
     * click listener does not fire.
     */
    private boolean isInterept = true;

    private ViewGroup mGroup;

    /**
     * Time of the last ACTION_DOWN, used to tell a short tap from a long press.
     */
    private long startT;

    /**
     * Holds the raw pager position, not the list index.
     */
    private int currentItem; // 当前图片的索引号

    public LoopView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; it alone inflates the layout and wires the pager
     * and dot container that setImages relies on.
     */
    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mScale = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.act_loop_view, this);
        mVPager = (ViewPager) this.findViewById(R.id.adv_pager);
        mVPager.setOnPageChangeListener(new GuidePageChangeListener());
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private LoopViewAdapter mLVAdapter;

    private ImageView[] mImageViews;

    public void setImages(ArrayList<String> mImageUrls, LoopViewListener mLoopViewListener) {
        // Dots from a previous call are removed so the row matches the new list.
        mGroup.removeAllViews();
        mImageCount = mImageUrls.size();
        // 热点个数与图片特殊相等
        mImageViews = new ImageView[mImageCount];
        for (int i = 0; i < mImageCount; i++) {
            ImageView imageView = new ImageView(mContext);
            // Each dot is 6dp square, rounded to pixels; at density 2.0 that is (int)(12 + 0.5) =
            // 12 px.
            LayoutParams mLayoutP = new LayoutParams((int) (6 * mScale + 0.5f), (int) (6 * mScale + 0.5f));
            mLayoutP.setMargins(6, 0, 6, 0);
            imageView.setLayoutParams(mLayoutP);
            imageView.setPadding((int) (10 * mScale + 10.5f), (int) (10 * mScale + 10.5f), (int) (10 * mScale + 10.5f),
                    (int) (10 * mScale + 10.5f));
            mImageViews[i] = imageView;
            // With a single image no dot gets a background, so no indicator shows; otherwise the
            // first dot starts selected.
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
        // Starting in the middle of the huge page range lets the user swipe backward too; for 4
        // images page 4000 mod 4 = 0, so the first image shows first.
        mVPager.setCurrentItem(1000 * mImageCount);
        if (mHandler == null) {
            mHandler = new MyHandler();
        }
        // Clearing pending ticks first keeps repeated setImages calls from stacking timers; a
        // single image never auto-advances.
        mHandler.removeCallbacksAndMessages(null);
        if (mImageUrls.size() > 1) {
            mHandler.sendMessageDelayed(Message.obtain(), 3000);
        }
    }

    /**
     * Builds a fresh ImageView for each page, maps the page position to an image index, and hands
     * loading and clicks to the listener.
     */
    private class LoopViewAdapter extends PagerAdapter {

        private Context mContext;

        private ArrayList<String> mAdList = new ArrayList<String>();

        private LoopViewListener mLoopViewListener;

        public LoopViewAdapter(Context context, ArrayList<String> adList, LoopViewListener mLoopViewListener) {
            mContext = context;
            mAdList = adList;
            this.mLoopViewListener = mLoopViewListener;
        }

        @Override
        public int getCount() {
            // The huge count makes the pager effectively endless in both directions. An empty
            // list has no pages.
            return mAdList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // getCount gives an empty list no pages, so the count here is never zero. For example,
            // page 4001 with 4 images shows image 1.
            final int finalPosition = position % mImageCount;

            String url = mAdList.get(finalPosition);
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(url);
            container.addView(imageView);
            mLoopViewListener.displayImage(url, imageView);
            // The click reports the list index, not the raw pager position.
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mLoopViewListener.onImageClick(finalPosition, v);
                }
            });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            // Pausing on touch keeps the pager from moving under the finger;
                            // returning false here lets the view still see the press.
                            mHandler.removeCallbacksAndMessages(null);
                            startT = System.currentTimeMillis();
                            isInterept = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (mImageCount > 1) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendMessageDelayed(Message.obtain(), 3000);
                            }

                            // A press held longer than 300 ms makes this UP return true, which
                            // consumes it so the click listener does not run; a shorter tap leaves
                            // false and the click goes through.
                            if (System.currentTimeMillis() - startT > 300) {
                                isInterept = true;
                            }
                            break;
                        // A cancel, such as the pager taking over a swipe, restarts the timer and
                        // clears the flag.
                        case MotionEvent.ACTION_CANCEL:
                            if (mImageCount > 1) {
                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.sendMessageDelayed(Message.obtain(), 3000);
                            }
                            isInterept = false;
                            break;

                        default:
                            break;
                    }
                    return isInterept;
                }

            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((ImageView) view);
        }

    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {

            currentItem = position;

            // Only the dot for the selected image turns blue and every other dot white;
            // single-image lists keep their dots blank.
            int selectItem = position % mImageCount;
            if (mImageCount > 1) {
                mImageViews[selectItem].setBackgroundResource(R.drawable.shape_circle_blue);
                for (int i = 0; i < mImageViews.length; i++) {
                    if (selectItem != i) {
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
     * Created lazily by setImages, so it stays null until images are first set; the attach and
     * detach hooks check for that.
     */
    public MyHandler mHandler;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts auto-advance, after clearing any pending tick so only one chain
        // runs.
        if (mHandler != null && mImageCount > 1) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(Message.obtain(), 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mHandler != null) {
            // Dropping queued ticks on detach stops the pager from being advanced while the view
            // is off the window.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each message advances the pager one page and queues the next, so the chain repeats every 3
     * seconds until its messages are removed.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            currentItem = mVPager.getCurrentItem() + 1;
            if(currentItem == 0) {
                mVPager.setCurrentItem(currentItem, false);
            }else {
                mVPager.setCurrentItem(currentItem);
            }
            mHandler.sendMessageDelayed(Message.obtain(), 3000);
        }
    }

}
