/*
 * Shows the current user's consultation coupons in three tabs: unused, expired and used. Each tab
 * has its own ListView, RefreshLayout, page counter and list of loaded rows. A tab click, a pull
 * to refresh or a load-more sets flag and a page number, then calls getUserCoupon with a status
 * string ("0" unused, "2" expired, "1" used) and a page size of "20". onTaskSuccess matches the
 * reply to the tab now shown, then replaces or extends that tab's list, rewrites the header counts
 * and stops the refresh indicators. findIds must run before initViews, because the listeners
 * attach to the RefreshLayouts that findIds looks up.
 */
package com.zenmelia.huimapatient.activity.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.UseHelpActivity;
import com.zenmelia.huimapatient.adapter.MyYhqAdapter;
import com.zenmelia.huimapatient.adapter.MyYhqAdapter1;
import com.zenmelia.huimapatient.adapter.MyYhqAdapter2;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.UserCouponModel;
import com.zenmelia.huimapatient.model.UserCouponlistModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class MyCouponActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    /**
     * Set from getNowUser in findIds; its user id goes into every coupon request in this class.
     */
    private UserModel user;
    /**
     * Adapter for the unused tab. It is created on the first unused reply and bound to
     * allUnusedList.
     */
    private MyYhqAdapter mAdapter;
    private ListView mLv_unuse;
    private ArrayList<String> mStrings;
    private MyYhqAdapter1 mAdapter1;
    private MyYhqAdapter2 mAdapter2;

    /**
     * Stays null until the first reply is taken, so header labels built in onClick show empty
     * parentheses such as "未使用()" until then.
     */
    private UserCouponModel model;

    private ListView mLv_guoqi;
    private RefreshLayout mRefreshlayout1;
    private RefreshLayout mRefreshlayout2;
    private RefreshLayout mRefreshlayout3;

    /**
     * Page counters for the unused, expired and used tabs. A tab click or a pull to refresh resets
     * one to 1, and a load-more increments it; a reply for page 1 clears the tab's list first.
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;

    // 1: unused, 2: expired, 3: used
    private int flag;
    private ListView mLv_used;
    /**
     * A load-more listener sets its flag to true; while the flag is true, a matching reply also
     * calls setLoading(false) on that tab's layout.
     */
    private boolean loadmore1 = false;
    private boolean loadmore2 = false;
    private boolean loadmore3 = false;
    /**
     * Rows loaded so far for each tab. Each adapter holds the same list instance, so the list is
     * cleared and refilled in place and notifyDataSetChanged is enough to redraw it.
     */
    private List<UserCouponlistModel> allUnusedList = new ArrayList<>();
    private List<UserCouponlistModel> allGuoqiList = new ArrayList<>();
    private List<UserCouponlistModel> allUsedList = new ArrayList<>();

    public MyCouponActivity() {
        super(R.layout.activity_myzxq);
    }

    @Override
    public void findIds() {
        initTitle("咨询券");
        user = getNowUser();
        flag = 1;
        // The first request, for unused coupons page 1. It is sent before the views are looked up,
        // and the reply is handled later in onTaskSuccess.
        ProtocolBill.getInstance().getUserCoupon(this, this, user.getUserid(), "0", page1 + "", "20");

        title.getLeft().setOnClickListener(this);
        title.getRight().setText("使用说明");
        title.getRight().setOnClickListener(this);
        // The header starts with empty counts and the left (unused) tab selected, until the first
        // reply fills in the numbers.
        initHeadCommonThree("未使用()", "已过期()", "已使用()", "case_left");

        headCommonThree.getTv_common_head_left().setOnClickListener(this);
        headCommonThree.getTv_common_head_center().setOnClickListener(this);
        headCommonThree.getTv_common_head_right().setOnClickListener(this);


        mLv_unuse = (ListView) findViewById(R.id.lv_unuse);
        mLv_guoqi = (ListView) findViewById(R.id.lv_guoqi);
        mLv_used = (ListView) findViewById(R.id.lv_used);


        // These layouts must be found here, because initViews attaches their listeners.
        mRefreshlayout1 = (RefreshLayout) findViewById(R.id.refreshlayout1);
        mRefreshlayout2 = (RefreshLayout) findViewById(R.id.refreshlayout2);
        mRefreshlayout3 = (RefreshLayout) findViewById(R.id.refreshlayout3);

    }

    @Override
    public void initViews() {

        // Each freshN sets up one tab's colours plus its pull-to-refresh and load-more listeners.
        fresh1();
        fresh2();
        fresh3();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Expired tab: flag 2 makes onTaskSuccess accept only "rq_getuseryhq2", and the page
            // is reset so that reply replaces the list.
            case R.id.tv_common_head_center3:
                flag = 2;
                page2 = 1;
                ProtocolBill.getInstance().getUserCoupon(this, this, user.getUserid(), "2", page2 + "", "20");

                // The counts come from the last reply taken, whatever tab it was for, because the
                // new tab's reply has not arrived yet.
                initHeadCommonThree("未使用(" + (model == null ? "" : model.unusedcount) + ")", "已过期(" + (model == null ? "" : model.expiredcount) + ")", "已使用(" + (model == null ? "" : model.usedcount) + ")", "case_center");
                // Exactly one RefreshLayout is visible at a time, matching the selected tab.
                mRefreshlayout1.setVisibility(View.GONE);
                mRefreshlayout2.setVisibility(View.VISIBLE);
                mRefreshlayout3.setVisibility(View.GONE);
                break;
            case R.id.tv_common_head_left3:
                flag = 1;
                page1 = 1;
                ProtocolBill.getInstance().getUserCoupon(this, this, user.getUserid(), "0", page1 + "", "20");
                initHeadCommonThree("未使用(" + (model == null ? "" : model.unusedcount) + ")", "已过期(" + (model == null ? "" : model.expiredcount) + ")", "已使用(" + (model == null ? "" : model.usedcount) + ")", "case_left");
                mRefreshlayout1.setVisibility(View.VISIBLE);
                mRefreshlayout2.setVisibility(View.GONE);
                mRefreshlayout3.setVisibility(View.GONE);
                break;
            // Used tab: status "1" is sent here, while "2" is sent for the expired tab.
            case R.id.tv_common_head_right3:
                flag = 3;
                page3 = 1;
                ProtocolBill.getInstance().getUserCoupon(this, this, user.getUserid(), "1", page3 + "", "20");


                initHeadCommonThree("未使用(" + (model == null ? "" : model.unusedcount) + ")", "已过期(" + (model == null ? "" : model.expiredcount) + ")", "已使用(" + (model == null ? "" : model.usedcount) + ")", "case_right");
                mRefreshlayout1.setVisibility(View.GONE);
                mRefreshlayout2.setVisibility(View.GONE);
                mRefreshlayout3.setVisibility(View.VISIBLE);
                break;

            // tv_left is the title's back control and tv_right opens the usage help screen.
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(UseHelpActivity.class);
                break;

        }
    }


    /**
     * Only a response for the status of the tab now shown is taken (flag 1 "0", 2 "2", 3 "1"). A
     * late response for another tab is dropped; clicking that tab fetches its page 1 again.
     */
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // The expected request code is built from flag. For example, flag 2 gives
        // "rq_getuseryhq2", and flag 3 gives "rq_getuseryhq1".
        if (("rq_getuseryhq" + (flag == 1 ? "0" : flag == 2 ? "2" : "1")).equals(baseModel.getRequest_code())) {
            if (flag == 1) {
                UserCouponModel couponModel = (UserCouponModel) baseModel.getResult();
                // model keeps the latest response taken, and tab clicks read the header counts from it.
                model = couponModel;
                // A page 1 reply replaces the rows. After one load-more, page1 is 2, so up to 20
                // more rows are appended to the ones already shown.
                if (page1 == 1) {
                    allUnusedList.clear();
                    allUnusedList.addAll(model.couponlist);
                } else {
                    allUnusedList.addAll(couponModel.couponlist);
                }


                // The header is rewritten with fresh counts and keeps the left tab marked as
                // selected.
                initHeadCommonThree("未使用(" + model.unusedcount + ")", "已过期(" + model.expiredcount + ")", "已使用(" + model.usedcount + ")", "case_left");
                // The adapter is created once, over allUnusedList; later replies only change that
                // list and notify it.
                if (mAdapter == null) {
                    mAdapter = new MyYhqAdapter(this, allUnusedList);
                    mLv_unuse.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // This stops the pull-to-refresh spinner whether the reply came from a refresh, a
                // tab click or a load-more.
                mRefreshlayout1.setRefreshing(false);
                if (loadmore1) {
                    mRefreshlayout1.setLoading(false);

                }

            } else if (flag == 2) {
                // The same steps as the unused branch, applied to allGuoqiList, mAdapter1,
                // mRefreshlayout2 and the center tab.
                UserCouponModel couponModel = (UserCouponModel) baseModel.getResult();
                model = couponModel;
                if (page2 == 1) {
                    allGuoqiList.clear();
                    allGuoqiList.addAll(model.couponlist);
                } else {
                    allGuoqiList.addAll(couponModel.couponlist);
                }

                initHeadCommonThree("未使用(" + model.unusedcount + ")", "已过期(" + model.expiredcount + ")", "已使用(" + model.usedcount + ")", "case_center");
                if (mAdapter1 == null) {
                    mAdapter1 = new MyYhqAdapter1(this, allGuoqiList);
                    mLv_guoqi.setAdapter(mAdapter1);

                } else {
                    mAdapter1.notifyDataSetChanged();
                }
                mRefreshlayout2.setRefreshing(false);
                if (loadmore2) {
                    mRefreshlayout2.setLoading(false);
                }
            } else if (flag == 3) {
                // The same steps as the unused branch, applied to allUsedList, mAdapter2,
                // mRefreshlayout3 and the right tab.
                UserCouponModel couponModel = (UserCouponModel) baseModel.getResult();
                model = couponModel;

                if (page3 == 1) {
                    allUsedList.clear();
                    allUsedList.addAll(model.couponlist);
                } else {
                    allUsedList.addAll(couponModel.couponlist);
                }

                initHeadCommonThree("未使用(" + model.unusedcount + ")", "已过期(" + model.expiredcount + ")", "已使用(" + model.usedcount + ")", "case_right");
                if (mAdapter2 == null) {
                    mAdapter2 = new MyYhqAdapter2(this, allUsedList);
                    mLv_used.setAdapter(mAdapter2);

                } else {
                    mAdapter2.notifyDataSetChanged();
                }
                mRefreshlayout3.setRefreshing(false);
                if (loadmore3){
                    mRefreshlayout3.setLoading(false);
                }


            }

        }
    }


    private void fresh1() {
        mRefreshlayout1.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        mRefreshlayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting flag here makes onTaskSuccess accept the "rq_getuseryhq0" reply that
                // this refresh produces.
                flag = 1;
                page1 = 1;
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "0", page1 + "", "20");
            }
        });


        mRefreshlayout1.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                flag = 1;
                // The page is incremented before the request. For example, from page 1 this asks
                // for status "0", page "2", size "20", and the reply is appended.
                page1++;
                loadmore1 = true;
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "0", page1 + "", "20");
            }
        });

    }

    private void fresh2() {
        mRefreshlayout2.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);


        mRefreshlayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flag = 2;
                page2 = 1;
                // The literal "1" is the same value page2 was just reset to.
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "2", "1", "20");
            }
        });


        mRefreshlayout2.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                flag = 2;
                page2++;
                loadmore2 = true;
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "2", page2 + "", "20");
            }
        });

    }

    private void fresh3() {
        mRefreshlayout3.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        mRefreshlayout3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                flag = 3;
                page3 = 1;
                // The literal "1" matches page3 after the reset.
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "1", "1", "20");
            }
        });

        mRefreshlayout3.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                flag = 3;
                // For example, from page 1 this requests status "1" page "2", and onTaskSuccess
                // appends the reply to allUsedList.
                page3++;
                loadmore3 = true;
                ProtocolBill.getInstance().getUserCoupon(MyCouponActivity.this, MyCouponActivity.this, user.getUserid(), "1", page3 + "", "20");
            }
        });

    }
}
