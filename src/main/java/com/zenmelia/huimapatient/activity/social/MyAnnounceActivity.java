/*
 * Lists the current user's own posts in pages of 20, with swipe-to-refresh, load-more, praise
 * toggling and opening a post in detail. Every request goes through ProtocolBill with this
 * activity as the callback, and onTaskSuccess sorts the responses by request code. The page field
 * decides whether a list response replaces or extends allList, which the adapter shares by
 * reference. currentPos and acskey record which row was opened or praised, so the later response
 * or detail result updates that row in place.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.SocialAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.GoodNumModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAnnounceActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private SwipeRefreshLayout mRefreshlayout;
    private LoadMoreListView mLv_content;
    /**
     * One-based page number; refresh and a successful compose reset it to 1, and load-more
     * increments it before the request is sent.
     */
    private int page = 1;
    private SocialAdapter mAdapter;
    private ArrayList<SocialInfoModel> allList = new ArrayList<SocialInfoModel>();
    private ImageView mIv_send;
    /**
     * Holds the toggled value sent with the praise request, which is then reused to redraw the row
     * when the count comes back.
     */
    private String praisestatus;
    private UserModel user;
    /**
     * Row index set before each praise or detail action; the responses and onActivityResult use it
     * to pick the row to update.
     */
    private int currentPos;
    private String acskey;
    private boolean flag;
    private LinearLayout ll_content, ll_empty;

    public MyAnnounceActivity() {
        super(R.layout.activity_myannounce);
    }

    @Override
    public void findIds() {
        initTitle("我的发布");
        title.getCenterText().setOnClickListener(this);
        title.getLeft().setOnClickListener(this);
        title.getRight().setBackgroundResource(R.drawable.btn_my_doctor_title_right_no);
        title.getRight().setOnClickListener((this));

        mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        mLv_content = (LoadMoreListView) findViewById(R.id.lv_content);
        mIv_send = (ImageView) findViewById(R.id.iv_send);
        mIv_send.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The first page is requested before the adapter exists; this works because the response
        // only fills allList and then calls notifyDataSetChanged.
        ProtocolBill.getInstance().getMySocialList(this, this, page + "", "20", "1");
        mAdapter = new SocialAdapter(this, allList);
        mLv_content.setAdapter(mAdapter);

        mRefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                page = 1;
                ProtocolBill.getInstance().getMySocialList(MyAnnounceActivity.this, MyAnnounceActivity.this, page + "", "20", "1");
            }
        });

        mLv_content.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The incremented page makes onTaskSuccess append the response to the list.
                page++;
                ProtocolBill.getInstance().getMySocialList(MyAnnounceActivity.this, MyAnnounceActivity.this, page + "", "20", "1");
            }
        });

        mLv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item opens the detail screen with request code 100, and its result
                // triggers a refetch of that one post by acskey.
                currentPos = position;
                acskey = allList.get(position).acskey;
                Intent intent = new Intent(MyAnnounceActivity.this, SocialDetailActivity.class);
                intent.putExtra("data", (Serializable) allList.get(position));
                intent.putExtra("whoActivity", "noedit");
                startActivityForResult(intent, 100);
            }
        });

        mAdapter.setListenerPraise(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                currentPos = position;
                praisestatus = allList.get(position).praisestatus;
                // The toggle sends "1" when the current status is "0", and "0" for any other
                // value, including null.
                if ("0".equals(praisestatus)) {
                    praisestatus = "1";
                } else {
                    praisestatus = "0";
                }
                ProtocolBill.getInstance().getSocialGoodNum(MyAnnounceActivity.this, MyAnnounceActivity.this, allList.get(position).acskey, user.getUserid(), praisestatus);
            }
        });

        // 点击评论
        mAdapter.setListenerComment(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                currentPos = position;
                acskey = allList.get(position).acskey;
                Intent intent = new Intent(MyAnnounceActivity.this, SocialDetailActivity.class);
                intent.putExtra("data", (Serializable) allList.get(position));
                intent.putExtra("whoActivity", "edit");
                startActivityForResult(intent, 100);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send: {
                Intent intent = new Intent(MyAnnounceActivity.this, AnnounceActivity.class);
                intent.putExtra("from", "MyAnnounceActivity");
                startActivityForResult(intent, 200);
            }
            break;
            // Back from this screen relaunches SocialActivity first when the caller's "from" extra
            // is AnnounceActivity or SocialActivity; otherwise it only finishes.
            case R.id.tv_left: {
                Intent intent = getIntent();
                String from = intent.getStringExtra("from");
                if ("AnnounceActivity".equals(from) || "SocialActivity".equals(from)) {
                    setResult(RESULT_OK, intent);
                    startActivity(SocialActivity.class);
                    finish();
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel result1) {
        if ("rq_getsociallist".equals(result1.getRequest_code())) {
            List<SocialInfoModel> allList1 = (ArrayList<SocialInfoModel>) result1.getResult();
            // A null or empty page stops the spinner and updates the load-more footer; on page 1
            // it also swaps in the empty layout.
            if (allList1 == null || allList1.size() == 0) {
                mRefreshlayout.setRefreshing(false);
                mLv_content.updateLoadMoreViewText(allList1);
                if (page == 1) {
                    ll_content.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            } else {
                // Page 1 replaces the list and later pages append, so a refresh shows no
                // duplicates of earlier rows.
                if (page == 1) {
                    allList.clear();
                    allList.addAll(allList1);
                } else {
                    allList.addAll(allList1);
                }
                if (allList != null && allList.size() != 0) {
                    ll_content.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                mRefreshlayout.setRefreshing(false);
                mLv_content.updateLoadMoreViewText(allList1);
            }
        } else if ("rq_getsocialgoodnum".equals(result1.getRequest_code())) {
            GoodNumModel goodNum = (GoodNumModel) result1.getResult();
            // Patches only row currentPos with the new count and the status stored when the praise
            // was tapped.
            mAdapter.updateItemView(mLv_content, currentPos, goodNum.praisecount, praisestatus);
        } else if ("rq_getsocialitemnew".equals(result1.getRequest_code())) {
            SocialInfoModel newInfo = (SocialInfoModel) result1.getResult();
            // Refreshes the reply, praise and reward counts of the row opened in detail, without
            // reloading the list.
            mAdapter.updateItemView1(mLv_content, currentPos, newInfo.replycount, newInfo.praisecount, newInfo.praisestatus, newInfo.rewardcount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Refetches the opened post whatever result code the detail screen returned.
            ProtocolBill.getInstance().getSocialItemNew(this, this, user.getUserid(), acskey);
        } else if (requestCode == 200) {
            // The compose screen has to return result code 200, not RESULT_OK. The reload starts
            // again from page 1.
            if (resultCode == 200) {
                page = 1;
                ProtocolBill.getInstance().getMySocialList(this, this, page + "", "20", "1");
            }
        }
    }
}
