/*
 * Shows a social screen: a tab strip over a ViewPager of SocialFragment pages, one page per post
 * type, plus a horizontal banner ad strip and an avatar button in the title bar. Post types come
 * first from the local database cache and then from the network. Each non-empty type list refills
 * the parallel name and method lists and calls initTop, which wires the pager adapter and
 * indicator and restores the last selected page saved through SPUtil. The requests sent from
 * onResume and elsewhere all answer through onTaskSuccess, which tells them apart by request code.
 * A vertical swipe anywhere on the screen hides or shows the banner strip.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivarix.library.model.SocialBannerAd;
import com.mivarix.library.ui.magicindicator.MagicIndicator;
import com.mivarix.library.ui.magicindicator.UIUtil;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.mivarix.library.ui.magicindicator.buildins.commonnavigator.titles.SimpleLayoutPagerTitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.social.dashang.DashangListActivity;
import com.zenmelia.huimapatient.adapter.SocialBannerAdapter;
import com.zenmelia.huimapatient.customziedview.ReceiveDashangPopView;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeTypeModel;
import com.zenmelia.huimapatient.model.LatestReplyStatusModel;
import com.zenmelia.huimapatient.model.SocialTopModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;
import com.zenmelia.huimapatient.utils.widget.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SocialActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {


    /**
     * Title strip whose CommonNavigator is rebuilt on every initTop call; page events from
     * mViewPager are forwarded to it by hand.
     */
    private MagicIndicator mIndicator;
    private ViewPager mViewPager;

    private CommonNavigator mCommonNavigator;
    public TextView centerText;

    private ImageView ivRight;

    private TextView rightRedPoint;
    private SocialFragment socialFragment;


    /**
     * typeName, typeMethod and list_type are parallel lists indexed by page position; getItem
     * reads typeMethod and list_type at the same index that the navigator reads from typeName.
     */
    private List<String> typeName = new ArrayList<>();
    private List<String> typeMethod = new ArrayList<>();
    private ArrayList<SocialTopModel> list_type;
    private UserModel user;
    /**
     * Last selected page index, read from SPUtil in findIds and written back on every page
     * selection, so the pager reopens on the same tab.
     */
    private int socialpagerindex;
    private int time;

    private MyPagerAdapter mPagerAdapter;
    private List<SocialFragment> mSocialFragments = new ArrayList<>();
    /**
     * Set to "1" by a latest-reply status response, which puts the red badge on the last tab;
     * nothing in this class sets it back to "0".
     */
    private String latestReplyRed = "0";
    private HorizontalListView socialAdListView;
    SocialBannerAdapter socialBannerAdapter;
    /**
     * Set when the reward icon in the popup is tapped, and read by the four-second timer so it
     * only requests the reward list when the user did not tap.
     */
    private boolean userclick_zhuanshi = false;

    public SocialActivity() {
        super(R.layout.activity_social);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets up the title bar, image options and views, and starts loading post types through
     * getTopList before the page listener and banner adapter are attached.
     */
    @Override
    public void findIds() {
        menubar = new CommonMenuBar(this, 4);
        initTitle("糖友圈");
        title.getLeft().setBackgroundResource(
                R.drawable.btn_my_doctor_title_right_no);
        centerText = title.getCenterText();
        title.getLeft().setOnClickListener(this);
        title.getRight().setVisibility(View.GONE);
        rightRedPoint = title.getRightRedPoint();
        rightRedPoint.setVisibility(View.GONE);
        ivRight = title.getIvRight();
        ivRight.setOnClickListener(this);
        // Avatar image options: a default head image for empty or failed URLs, memory and disk
        // caching, RGB_565 to use two bytes per pixel instead of four, and rounded corners of
        // radius 300.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_head_default)
                .showImageOnFail(R.drawable.bg_head_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(300)).build();
        socialpagerindex = SPUtil.getInt("socialpagerindex");
        list_type = new ArrayList<>();
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (MagicIndicator) findViewById(R.id.indicator);
        user = getNowUser();
        getTopList();
        // Every pager event is relayed to mIndicator so the tab highlight follows swipes;
        // onPageSelected also persists the index.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                SPUtil.saveInt("socialpagerindex", position);
                mIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);

            }
        });
        socialAdListView = (HorizontalListView) findViewById(R.id.ad_list_view);
        socialAdListView.setDividerWidth(10);
        // Creates and attaches the banner adapter only the first time; if findIds runs again, the
        // existing adapter just refreshes.
        if (socialBannerAdapter == null) {
            socialBannerAdapter = new SocialBannerAdapter(this);
            socialAdListView.setAdapter(socialBannerAdapter);
        } else {
            socialBannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {


    }

    /**
     * Touch coordinates in pixels: x1 and y1 are taken on finger down, x2 and y2 on up or cancel.
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //拦截触摸事件，根据上下滑动显示或隐藏广告栏
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //当手指按下的时候
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //当手指离开的时候
            x2 = event.getX();
            y2 = event.getY();
            // Only a vertical travel over 80 pixels counts. For example, down at y=500 and up at
            // y=400 gives 100 and hides the banner, while up at y=450 gives 50 and changes
            // nothing. The super call still runs for every event, so child views get their touches
            // either way.
            if (y1 - y2 > 80) {
                //向上滑动的时候隐藏
                socialAdListView.setVisibility(View.GONE);
            } else if (y2 - y1 > 80) {
                //手指向下滑动的时候显示出来
                socialAdListView.setVisibility(View.VISIBLE);
            }

        }
        return super.dispatchTouchEvent(event);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sends four requests on every resume. Their answers come back in onTaskSuccess or
        // onTaskFail, keyed by request code.
        ProtocolBill.getInstance().getUserPostInfo(this, this,
                getNowUser().getUserid());
        ProtocolBill.getInstance().getPostUnreadInfo(this, this,
                user.getUserid());
        ProtocolBill.getInstance().getSocialBannerAd(this, this);
        ProtocolBill.getInstance().getposttopiclist(this, this);
    }

    /**
     * Builds the tabs at once from the cached SocialTopModel rows when any exist, then always asks
     * the network. A non-empty network list replaces the cached tabs in onTaskSuccess.
     */
    private void getTopList() {
        List<SocialTopModel> types = SocialTopModel.listAll(SocialTopModel.class);
        if (types != null && types.size() != 0) {
            // 本地缓存
            list_type.clear();
            list_type.addAll(types);
            typeName.clear();
            typeMethod.clear();
            for (SocialTopModel type : types) {
                typeName.add(type.getTypename());
                typeMethod.add(type.getMethodname());
            }
            initTop();
        }

        // 请求网络数据
        ProtocolBill.getInstance().getSocialTopList(this, this);
    }

    /**
     * Can run after a network answer arrives while the activity is closing, so it stops if the
     * activity is finishing, destroyed (isDestroyed only exists from API 17), or its pager was
     * never found.
     */
    private void initTop() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return;
        }

        if (mViewPager == null) {
            return;
        }
        // The first call attaches a new adapter. Later calls refresh it, which through
        // MyPagerAdapter's counter makes the ViewPager drop and recreate every page for the new
        // type list.
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyPagerAdapter(
                    SocialActivity.this.getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mPagerAdapter.notifyDataSetChanged();
            mCommonNavigator.notifyDataSetChanged();
        }

        // The navigator is created anew on each call, so its title views pick up the current
        // typeName list and latestReplyRed value.
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setEnablePivotScroll(true);
        mCommonNavigator.setAdjustMode(false);
        mCommonNavigator.setRightPadding(UIUtil.dip2px(SocialActivity.this, 15.0));
        mCommonNavigator.setLeftPadding(UIUtil.dip2px(SocialActivity.this, 15.0));
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows typeName, matching MyPagerAdapter.getCount, so titles and
                // pages line up by index.
                return typeName == null ? 0 : typeName.size();
            }

            @Override
            public IPagerTitleView getItemView(Context context, final int index) {
                SimpleLayoutPagerTitleView customView = new SimpleLayoutPagerTitleView(context);
                ScaleTransitionPagerTitleView sptv_titlename = customView.sptv_titlename;
                sptv_titlename.setText(typeName.get(index));
                sptv_titlename.setTextSize(16);
                sptv_titlename.setNormalColor(Color.GRAY);
                sptv_titlename.setSelectedColor(getResources().getColor(R.color.t00aeef));
                // Tapping a title selects the page at the same index; the pager listener then
                // moves the indicator and saves the index.
                customView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });

                // Only the last tab gets the red badge, and only when latestReplyRed is "1". For
                // example, with four types only index 3 can show it.
                if (index == getCount() - 1 && latestReplyRed.equals("1")) {
                    customView.rl_num.setVisibility(View.VISIBLE);
                    customView.showRed = true;
                } else {
                    customView.rl_num.setVisibility(View.GONE);
                }


                return customView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                List<String> strings = new ArrayList<>();
                // A single color, so the underline keeps the same color on every tab.
                strings.add("#00aeef");
                indicator.setColorList(strings);
                return indicator;
            }
        });
        mIndicator.setNavigator(mCommonNavigator);
        // ViewPager 加载

        mViewPager.setCurrentItem(socialpagerindex);
        mIndicator.onPageSelected(socialpagerindex);
        mIndicator.onPageScrolled(socialpagerindex, 0f, 0);
        mIndicator.onPageScrollStateChanged(0);
    }


    @Override
    public void onTaskFail(BaseModel result) {
        super.onTaskFail(result);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // The post type list answer: a non-empty list rebuilds the tabs and replaces the cached
        // rows. An empty or null list clears the cache, hides the tab strip and shows a single
        // page from MyPagerAdapter1.
        if ("rq_get_sociallist".equals(result.getRequest_code())) {
            ArrayList<SocialTopModel> types = (ArrayList<SocialTopModel>) result
                    .getResult();
            if (types != null && types.size() != 0) {
                list_type.clear();
                list_type.addAll(types);
                typeName.clear();
                typeMethod.clear();
                for (SocialTopModel type : types) {
                    typeName.add(type.getTypename());
                    typeMethod.add(type.getMethodname());
                }
                initTop();
                // 本地缓存
                KnowledgeTypeModel.deleteInTx(SocialTopModel.listAll(SocialTopModel.class));
                KnowledgeTypeModel.saveInTx(types);
            } else {
                KnowledgeTypeModel.deleteInTx(SocialTopModel.listAll(SocialTopModel.class));
                mIndicator.setVisibility(View.GONE);
                MyPagerAdapter1 mPagerAdapter1 = new MyPagerAdapter1(SocialActivity.this.getSupportFragmentManager());
                mViewPager.setAdapter(mPagerAdapter1);
            }

            // Unread counts come from the shared-preferences object stored under "key_user_todo",
            // not from this response.
            TodoInfoModel unreadInfo = (TodoInfoModel) SPUtil.getObjectFromShare("key_user_todo");
            if (unreadInfo != null) {
                // The && pairs bind before ||, so the dot shows when either the reply count or the
                // reward count is non-empty and not "0". For example, unreadreply "0" with
                // unreadreward "2" shows it.
                if (!TextUtils.isEmpty(unreadInfo.getUnreadreply())
                        && !"0".equals(unreadInfo.getUnreadreply())
                        || !TextUtils.isEmpty(unreadInfo.getUnreadreward())
                        && !"0".equals(unreadInfo.getUnreadreward())) {
                    rightRedPoint.setVisibility(View.VISIBLE);
                } else {
                    rightRedPoint.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(unreadInfo.getUnreadreward()) && !"0".equals(unreadInfo.getUnreadreward())) {
                    // A full-screen popup on a half-transparent background announces the reward
                    // points. Its focusable, outside-touchable settings let a tap outside dismiss
                    // it.
                    final ReceiveDashangPopView view = new ReceiveDashangPopView(this);

                    final PopupWindow pop = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                    pop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.half_color)));
                    pop.setOutsideTouchable(true);
                    pop.setFocusable(true);
                    pop.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 400);
                    view.iv_zhuanshi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userclick_zhuanshi = true;
                            Intent dashangInent = new Intent(SocialActivity.this, DashangListActivity.class);
                            startActivity(dashangInent);
                        }
                    });
                    view.iv_x.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });
                    view.tv_zhuanshi.setText(unreadInfo.getPoint());
                    view.tv_zhuanshi_desc.setText("收到+" + unreadInfo.getPoint() + "积分打赏");

                    // 4秒后自动关闭弹窗，用户未点击时刷新打赏列表
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                                            return;
                                        }
                                        pop.dismiss();
                                        if (!userclick_zhuanshi) {
                                            // Requests the reward list with the arguments "1" and
                                            // "20" only when the reward icon was not tapped, since
                                            // a tap has already opened DashangListActivity.
                                            ProtocolBill.getInstance().getMyDashangList(SocialActivity.this, SocialActivity.this, "1", "20");
                                        }
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            // When opened with extra "from" equal to "AnnounceActivity", the activity forwards to
            // MyAnnounceActivity and closes itself. This runs after each successful type list
            // answer, so the forward waits until types have loaded.
            if ("AnnounceActivity".equals(getIntent().getStringExtra("from"))) {
                Intent announceInten = new Intent(this, MyAnnounceActivity.class);
                announceInten.putExtra("from", "SocialActivity");
                startActivity(announceInten);
                finish();
            }

        } else if ("rq_getuserinfo".equals(result.getRequest_code())) {
            // The user info answer loads the head image into the title bar's right icon with the
            // rounded options built in findIds.
            UserModel yh = (UserModel) result.getResult();
            loadWebImage(ivRight, yh.getHeadimg(), options);

        } else if ("RQ_GETLATESTREPLY_STATUS".equals(result.getRequest_code())) {
            LatestReplyStatusModel latestReplyStatus = (LatestReplyStatusModel) result.getResult();
            // Only a status of "1" changes anything; the navigator refresh re-runs getItemView, so
            // the last tab's badge appears.
            if (latestReplyStatus != null && "1".equals(latestReplyStatus.getUnreadlatestreply())) {
                latestReplyRed = "1";
                if (mCommonNavigator != null) {
                    mCommonNavigator.notifyDataSetChanged();
                }
            }
        }else if ("RQ_SOCIALBANNER_AD".equals(result.getRequest_code())){
            List<SocialBannerAd> socialBannerAdList = (List<SocialBannerAd>) result.getResult();
            // A null or empty ad list keeps the banner's current items and click handler.
            if (socialBannerAdList != null && socialBannerAdList.size() > 0){
                socialBannerAdapter.modelList = socialBannerAdList;
                socialBannerAdapter.notifyDataSetChanged();
                socialAdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter's modelList, the same list set just
                        // above, and the ad's type, page and name fields are handed to handle.
                        SocialBannerAd bannerAd = socialBannerAdapter.modelList.get(position);
                        if(bannerAd!=null){
                            //接口中有的banner，取接口的数据
                            handle(bannerAd.getAdtype(), bannerAd.getAdpage()
                                    , bannerAd.getMessagepage(), bannerAd.getPagename(), bannerAd.getName());
                        }
                    }
                });
            }

        } else if (result.getRequest_code().equals("RQ_TOPICLIST")) {
            // Caches the topic list in shared preferences under "socialtopiclist" for use outside
            // this screen; a null result leaves the old cache.
            if (result.getResult() != null) {
                SPUtil.saveObjectToShare("socialtopiclist", (List) result.getResult());
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // 头像点击
                MobclickAgent.onEvent(this, "v1_Society_Mine");
                // A user whose id equals this fixed literal is sent to NewRegistActivity and this
                // screen closes; any other user opens SocialMeActivity with request code 200.
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "SocialActivity");
                    finish();
                } else {
                    Intent intentme = new Intent(this, SocialMeActivity.class);
                    startActivityForResult(intentme, 200);
                }
                break;
            case R.id.tv_title:
                showToast("biaoti");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    //		定义viewpager的adapter
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Counts down the pages that must still report POSITION_NONE after a refresh.
         * notifyDataSetChanged sets it to the page count, and each getItemPosition call spends
         * one. For example, with 3 types the first 3 calls return POSITION_NONE, which makes the
         * ViewPager destroy and recreate those fragments instead of keeping stale ones.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }


        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its type's method name and the current user. "all" is "1" only for
            // the type whose name equals the literal compared below, and "0" for the rest.
            String typeMethod1 = typeMethod.get(position);
            Bundle arg0 = new Bundle();

            arg0.putString("method", typeMethod1);
            arg0.putSerializable("user", user);
            if ("全部".equals(list_type.get(position).getTypename())) {
                arg0.putString("all", "1");
                socialFragment = new SocialFragment(SocialActivity.this);
                socialFragment.setArguments(arg0);
            } else {
                arg0.putString("all", "0");
                socialFragment = new SocialFragment(SocialActivity.this);
                socialFragment.setArguments(arg0);

            }
            return socialFragment;
        }

        @Override
        public int getCount() {
            return typeName.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object ret = super.instantiateItem(container, position);

            return ret;
        }
    }

    /**
     * Fallback adapter used when the server returns no post types: one page that always asks for
     * "getpostlist" with "all" set to "1".
     */
    class MyPagerAdapter1 extends FragmentPagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle arg0 = new Bundle();
            arg0.putString("method", "getpostlist");
            arg0.putSerializable("user", user);
            arg0.putString("all", "1");
            SocialFragment fragment = new SocialFragment(SocialActivity.this);
            fragment.setArguments(arg0);
            return fragment;

        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
