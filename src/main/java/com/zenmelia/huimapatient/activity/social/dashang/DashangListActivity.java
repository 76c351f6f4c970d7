/*
 * Shows a paged list of the rewards the current user has received, fetched through
 * ProtocolBill.getMyDashangList in pages of 20. Swipe-to-refresh resets to page 1 and load-more
 * asks for the next page. The activity is passed as the callback for both, so onTaskSuccess
 * replaces or appends rows in allList and then notifies the adapter that was built over that list.
 * Tapping a row's comment control opens SocialDetailActivity for that post and stores its post id
 * in acskey. When that screen returns, onActivityResult asks for the same post again through
 * getSocialItemNew.
 */
package com.zenmelia.huimapatient.activity.social.dashang;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
import com.zenmelia.huimapatient.activity.social.SocialDetailActivity;
import com.zenmelia.huimapatient.adapter.DashangAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DashangModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class DashangListActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    private ImageView mIv_send;
    private SwipeRefreshLayout mRefreshlayout;
    private LoadMoreListView mLv_content;
    /**
     * A 1-based page number for the most recent request. Refresh sets it to 1, load-more
     * increments it, and a later page that comes back empty decrements it again.
     */
    private int page = 1;
    private DashangAdapter mAdapter;
    private ArrayList<DashangModel> allList = new ArrayList<DashangModel>();
    private UserModel user;
    private int currentPos;//记录当前点击的Item
    private LinearLayout ll_content, ll_empty;
    private TextView tv_nodata;
    /**
     * Holds the post id of the last tapped row, which onActivityResult reads when request code 100
     * returns.
     */
    private String acskey;

    public DashangListActivity() {
        super(R.layout.activity_dashanglist);
    }

    @Override
    public void findIds() {
        initTitle("我收到的打赏");
        title.getCenterText().setOnClickListener(this);
        title.getLeft().setOnClickListener(this);
        title.getRight().setBackgroundResource(R.drawable.btn_my_doctor_title_right_no);
        title.getRight().setOnClickListener(this);
        mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        mLv_content = (LoadMoreListView) findViewById(R.id.lv_content);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The first page is requested with page still 1, so onTaskSuccess treats the reply as a
        // full replacement of allList.
        ProtocolBill.getInstance().getMyDashangList(this, this, page + "", "20");

        mAdapter = new DashangAdapter(DashangListActivity.this, allList);
        mLv_content.setAdapter(mAdapter);

        mRefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before the request makes onTaskSuccess clear allList instead of
                // appending to it.
                page = 1;
                ProtocolBill.getInstance().getMyDashangList(DashangListActivity.this, DashangListActivity.this, page + "", "20");
            }
        });

        mLv_content.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request. If that page returns no rows,
                // onTaskSuccess steps it back, so scrolling again asks for the same page. For
                // example, page 3 comes back empty, page drops back to 2, and the next load-more
                // asks for 3 again.
                page++;
                ProtocolBill.getInstance().getMyDashangList(DashangListActivity.this, DashangListActivity.this, page + "", "20");
            }
        });

        mAdapter.setListenerComment(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                currentPos = position;
                // The post id is kept so that, after the detail screen closes, onActivityResult
                // can fetch this same post.
                acskey=allList.get(position).postid;

                Intent intent = new Intent(DashangListActivity.this, SocialDetailActivity.class);
                SocialInfoModel socialinfo = new SocialInfoModel();
                socialinfo.posturl = allList.get(position).posturl;
                socialinfo.acskey = allList.get(position).postid;
                socialinfo.userid=getNowUser().getUserid();
                intent.putExtra("data", socialinfo);
                intent.putExtra("whoActivity","noedit");
                // Request code 100 is the one that onActivityResult matches to re-fetch the post.
                startActivityForResult(intent, 100);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                Intent intents = new Intent(this, AnnounceActivity.class);
                intents.putExtra("from", "MyAnnounceActivity");
                // onActivityResult reloads only when this request code comes back together with
                // result code 200.
                startActivityForResult(intents, 200);
                break;
            case R.id.tv_left:
                Intent intent = getIntent();
                String from = intent.getStringExtra("from");
                // Both branches set RESULT_OK with the incoming intent and finish, so the "from"
                // extra does not change the outcome.
                if ("SocialActivity".equals(from)) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }

    }


    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Only replies tagged "rq_getsocialrewardslist" are handled here. Replies to the other
        // requests this activity starts fall through untouched.
        if ("rq_getsocialrewardslist".equals(baseModel.getRequest_code())) {
            List<DashangModel> rewardlist = (ArrayList<DashangModel>) baseModel.getResult();
            // A null or empty page changes no row, so whatever was shown before stays visible,
            // even after a refresh; it only ends the load-more.
            if (rewardlist != null&&rewardlist.size()!=0) {
                // Page 1 covers both the initial load and a refresh, so it replaces every row; any
                // later page appends.
                if (page == 1) {
                    allList.clear();
                    allList.addAll(rewardlist);
                } else {
                    allList.addAll(rewardlist);
                }
                mAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                page--;
            }
            // Called for every handled reply, including a null or empty page, so the list view
            // always gets the latest result.
            mLv_content.updateLoadMoreViewText(rewardlist);

            // The no-data text depends on the whole accumulated list, not on this reply. An empty
            // refresh therefore keeps it hidden while earlier rows remain.
            if (allList==null||allList.size()==0){
                tv_nodata.setVisibility(View.VISIBLE);
            }else{
                tv_nodata.setVisibility(View.GONE);
            }
            // Stops the refresh spinner whether or not rows arrived.
            mRefreshlayout.setRefreshing(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==100){
            ProtocolBill.getInstance().getSocialItemNew(this,this,user.getUserid(),acskey);
        }else if (requestCode==200&&resultCode==200){
            // Uses the current page value rather than resetting it to 1.
            ProtocolBill.getInstance().getMySocialList(this, this, page + "", "20", "1");
        }
    }
}
