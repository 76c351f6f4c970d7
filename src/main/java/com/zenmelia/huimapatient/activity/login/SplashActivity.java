/*
 * Runs the launch screen, which either shows a swipeable first-run guide or, on later launches,
 * signs in a saved user and then moves on. initViews shows the logo and checks the stored
 * first-run flag. If the flag is set, the three-page guide appears, and the agreement screen opens
 * on top when no agreement value is stored. Otherwise finshloding runs after one second while
 * initAdView requests ad data at the same time. onTaskSuccess fills mImgurl, mAdpage and mShow, so
 * the ad only shows if that reply arrives before the one-second delay ends.
 */
package com.zenmelia.huimapatient.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.mivarix.library.model.ADModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.CirclePageIndicator;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseProtocolActivity implements View.OnClickListener {
    private ViewPager pager;
    private Button btnLogin;
    private GalleryPageAdapter adapter;
    /**
     * Guide pages in display order. Their count sets the adapter size and which index counts as
     * the last page.
     */
    private int[] images = new int[]{R.drawable.im_help1, R.drawable.im_help2, R.drawable.im_help3};
    private CirclePageIndicator indicator;
    /**
     * lastX keeps the x position of the last touch-down, so a swipe can be measured on release.
     * currentIndex keeps the page selected most recently.
     */
    private int lastX, currentIndex;
    private Runnable runnable;
    private Handler handler;
    private ADModel adModel;

    public SplashActivity() {
        super(R.layout.act_loding);
    }

    @Override
    public void findIds() {
        // Resets the stored "socialpagerindex" value to 0 each time this activity is created.
        SPUtil.saveInt("socialpagerindex", 0);
    }

    @Override
    public void initViews() {
        initLaunchLogo();
    }

    private boolean isFirstTime() {
        // When this reads true, initLaunchLogo shows the guide instead of the sign-in path. Both
        // guide exits write false here.
        return SPUtil.getBoolean("key_is_first");
    }

    public boolean isAgreement() {
        // An empty or absent "key_is_agreement" string means the agreement screen still has to be
        // shown, so true is returned.
        if (TextUtils.isEmpty(SPUtil.getString("key_is_agreement"))) {
            return true;
        }
        return false;
    }

    private Timer mTimer;
    /**
     * Number shown first in the ad countdown. initTimer lowers it by one each second.
     */
    private int countdown = 3;
    private ImageView mIv;
    private LinearLayout mLl;
    private TextView mTv;
    private String mImgurl;
    private String mAdpage;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private TextView mTv_time;
    private int mShow;

    /**
     * Routes the user after the splash delay. A stored user with a non-empty id that is not the
     * excluded literal gets a push alias and a chat login, then goes to TaskActivity, with or
     * without an ad. Anyone else is sent to NewRegistActivity.
     */
    private void finshloding() {
        ZenmeLiaApplication.getInstance().initThirdparty();
        UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        if (user != null && !TextUtils.isEmpty(user.getUserid()) && !"888888888888888888888888".equals(user.getUserid())) {
            JPushInterface.setAlias(this, user.getUserid(), new TagAliasCallback() {
                public void gotResult(int i, String s,
                                      Set<String> set) {

                }
            });
            ZenmeLiaApplication.getInstance().initChat();
            // The login is asynchronous, so the navigation below does not wait for it. On success,
            // groups and conversations are loaded on the UI thread, and a failure is only logged.
            EMChatManager.getInstance().login(user.getUserid(), "888888", new EMCallBack() {
                public void onSuccess() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // load all local groups and conversations
                            EMGroupManager.getInstance().loadAllGroups();
                            EMChatManager.getInstance().loadAllConversations();
                            Log.i("SplashActivity", "登陆聊天服务器成功！");

                        }
                    });
                }

                public void onProgress(int i, String s) {

                }

                public void onError(int i, String s) {
                    Log.d("SplashActivity", "登陆聊天服务器失败！");
                }
            });
            EMChat.getInstance().setAutoLogin(true);
            // The ad is shown only when the server set show to 1 and gave an image URL, and only
            // if that reply already arrived before this method ran.
            if (mShow == 1 && !TextUtils.isEmpty(mImgurl)) {
                mIv.setVisibility(View.VISIBLE);
                mLl.setVisibility(View.VISIBLE);
                // The countdown ticks at 0, 1 s and 2 s, showing 3, 2 and 1. The delayed runnable
                // then leaves for TaskActivity at 3000 ms.
                initTimer();
                mImageLoader.displayImage(mImgurl, mIv, mOptions);
                // The handler and runnable are kept in fields so onClick can cancel this pending
                // navigation when the user taps the ad or the skip area.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, TaskActivity.class));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                };
                handler.postDelayed(runnable, 3000);
            } else {
                startActivity(new Intent(SplashActivity.this, TaskActivity.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

        } else {
            startActivity(NewRegistActivity.class);
            finish();
        }
    }

    /**
     * Binds the guide pager to its dot indicator. The start button is shown only on the last page.
     * Leaving the guide, by the button or by a left swipe on the last page, clears the first-run
     * flag so later launches skip the guide.
     */
    private void initGuideGallery() {
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        adapter = new GalleryPageAdapter();
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SPUtil.saveboolean("key_is_first", false);
                startActivity(NewRegistActivity.class);
                finish();
            }
        });
        // The listener is set on the indicator rather than the pager, since the indicator is bound
        // to the pager and passes page changes on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2, so only page 2 shows the start button,
                // with a fade-in. Every other page hides it.
                if (position == images.length - 1) {
                    btnLogin.setVisibility(View.VISIBLE);
                    btnLogin.startAnimation(fadeIn);
                } else {
                    btnLogin.setVisibility(View.GONE);
                }
                currentIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // a left swipe on the last page leaves the guide
                        if ((lastX - event.getX()) > 100 && currentIndex == images.length - 1) {
                            SPUtil.saveboolean("key_is_first", false);
                            startActivity(NewRegistActivity.class);
                            finish();
                        }
                        break;
                }
                // Returning false lets the ViewPager still handle the touch, so normal paging
                // keeps working.
                return false;
            }
        });

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // The request code is compared with case taken into account here, and without case for the
        // ad reply below. An empty phone number leaves any stored value unchanged.
        if ("rq_getCustomerMobile".equals(model.getRequest_code())) {
            ServicePhone phone = (ServicePhone) model.getResult();
            if (!TextUtils.isEmpty(phone.getTel())) {
                SPUtil.saveString("key_service_phone", phone.getTel());
            }
        } else if ("rq_get_adinfo".equalsIgnoreCase(model.getRequest_code())) {
            // These values are only copied here. finshloding reads them later to decide whether to
            // show the ad.
            adModel = (ADModel) model.getResult();
            mImgurl = adModel.getImgurl();
            mAdpage = adModel.getAdpage();
            mShow = adModel.getShow();
        }
    }

    private void initLaunchLogo() {
        findViewById(R.id.guideImage).setVisibility(View.VISIBLE);
        if (isFirstTime()) {
            initGuideGallery();
            if (isAgreement()) {
                startActivity(new Intent(SplashActivity.this, AgreementActivity.class));
            }
        } else {
            // The one-second delay gives the ad request started by initAdView time to return
            // before the routing decision is made.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finshloding();
                }
            }, 1000);
            initAdView();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                // A tap on the ad image does nothing unless an ad page is set. Otherwise the
                // pending 3 s navigation is cancelled so TaskActivity doesn't open after
                // ADActivity.
                if (mAdpage != null && mAdpage.length() > 0) {
                    handler.removeCallbacks(runnable);
                    startActivity(ADActivity.class, adModel);
                    finish();
                }
                break;
            case R.id.ll:
                // The skip area cancels the timed navigation and opens TaskActivity at once, so it
                // is not opened twice.
                handler.removeCallbacks(runnable);

                startActivity(new Intent(SplashActivity.this, TaskActivity.class));
                finish();
                break;
        }
    }

    /**
     * Finds the ad views, starts the ad request with this activity as the callback, and sets up
     * image caching in memory and on disk using RGB_565.
     */
    private void initAdView() {
        mIv = (ImageView) findViewById(R.id.iv);
        mIv.setOnClickListener(this);
        mLl = (LinearLayout) findViewById(R.id.ll);
        mTv = (TextView) findViewById(R.id.tv);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mLl.setOnClickListener(this);
        ProtocolBill.getInstance().getAdInfo(this, this);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig
                (Bitmap
                .Config.RGB_565).build();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLl.getLayoutParams();
        // The margins and width scale with the screen width. On a 1080 px wide screen that gives a
        // bottom margin of 43, a right margin of 32 and a width of 189.
        params.bottomMargin = (int) (width * 0.04);
        params.rightMargin = (int) (width * 0.03);
        params.width = (int) (width * 0.175);
        mLl.setLayoutParams(params);
        mTv.setTextSize(18);
        mTv_time.setTextSize(18);
    }

    /**
     * Each tick runs on a Timer thread, so the text update is sent to the UI thread.
     */
    private void initTimer() {
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTv_time.setText("" + countdown);
                        countdown--;
                    }
                });
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // The Timer has its own thread and keeps running after the activity closes, so it is
        // stopped here. mTimer stays null when no ad was shown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates a new full-bleed ImageView for each guide page. Because instantiateItem returns the
     * view itself, isViewFromObject compares the two by identity, and destroyItem removes that
     * same view.
     */
    public class GalleryPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView iv = new ImageView(SplashActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(images[position]);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

}
