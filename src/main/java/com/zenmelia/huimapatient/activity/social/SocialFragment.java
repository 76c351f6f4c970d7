/*
 * Shows a paged feed of social posts in a pull-to-refresh list that loads more rows at the bottom,
 * and opens detail, reward, article and doctor screens from its rows. Each list page is requested
 * through ProtocolBill with this fragment as the callback, and replies come back in onTaskSuccess
 * or onTaskFail, told apart by request code. Page 1 replaces the shown list; later pages are
 * appended after dropping posts whose acskey is already shown. Row actions record currentPos and
 * acskey before starting another screen, so that its result or a later reply can update that one
 * row in place. initViews needs the "method" and "user" arguments and a SocialActivity host.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.social.dashang.SelectPontsActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.SocialAdapter;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.GoodNumModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as its own click listener and network callback, so every request result for this fragment
 * comes back through onTaskSuccess or onTaskFail.
 */
public class SocialFragment extends LazyLoadFragment implements View.OnClickListener, ProcotolCallBack, RequestCodeSet, AppConstant {

    /**
     * Public so the host can reach it; the scroll listener keeps firstposition in step with the
     * first visible row.
     */
    public LoadMoreListView mLv_content;

    private SwipeRefreshLayout mRefreshlayout;
    private ImageView mIv_send;

    /**
     * Set by the one-argument constructor, or by onAttach when the host context is a
     * SocialActivity.
     */
    private SocialActivity activity;

    /**
     * 1-based page number sent with every list request, always with a page size of "20"; load-more
     * raises it and onTaskFail steps it back.
     */
    private int page = 1;
    private ArrayList<SocialInfoModel> allList = new ArrayList<>();//原数据
    private ArrayList<SocialInfoModel> newList = new ArrayList<>();//刷新数据
    /**
     * Shared by the row handlers, the praise and single-item replies and onActivityResult, so a
     * reply is written into whichever row was tapped last.
     */
    private int currentPos;//当前点击item位置

    public int firstposition;
    /**
     * acskey is the key of the last post opened, used to refetch it after request code 100;
     * praisestatus holds the requested new praise state until the praise reply arrives.
     */
    private String acskey, praisestatus;

    private SocialAdapter mAdapter;
    private String mMethod;
    private String mAll;
    private UserModel mUser;

    /**
     * Scratch flag for the duplicate check in onTaskSuccess; it is reset to true after each
     * candidate post.
     */
    public boolean isAdd = true;

    /**
     * Set when the compose screen opens, so onResume reloads the list once even if no result comes
     * back.
     */
    private boolean isRefresh;

    public SocialFragment() {
    }

    public SocialFragment(SocialActivity activity) {
        this.activity = activity;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_social;
    }

    @Override
    public void initViews(View view) {

        // getArguments must not be null here; mMethod is passed to every list request and mUser
        // supplies the user id for all later checks and requests.
        Bundle arguments = getArguments();
        mMethod = arguments.getString("method");
        mAll = arguments.getString("all");
        mUser = (UserModel) arguments.getSerializable("user");
        Log.e("onCreateView", mMethod);
        mRefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        mLv_content = (LoadMoreListView) view.findViewById(R.id.lv_content);
        mIv_send = (ImageView) view.findViewById(R.id.iv_send);
        mIv_send.setOnClickListener(this);
        // Taps on the host's title go to onClick, whose tv_title branch scrolls the list back
        // toward the top.
        activity.centerText.setOnClickListener(this);


        // The adapter is given allList itself, so this fragment changes that list and then calls
        // notifyDataSetChanged instead of handing over a new list.
        mAdapter = new SocialAdapter(activity, allList);
        mLv_content.setAdapter(mAdapter);

        mRefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onTaskSuccess replace the shown posts instead of
                // appending to them.
                page = 1;
                ProtocolBill.getInstance().getSocialList(SocialFragment.this, activity, mMethod, page + "", "20");

            }
        });

        mLv_content.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request and rolled back if the request fails.
                page++;
                ProtocolBill.getInstance().getSocialList(SocialFragment.this, activity, mMethod, page + "", "20");
            }
        });

        mLv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // When the user id equals this fixed value, the registration screen opens and the
                // host finishes instead of the post opening; the same check guards the comment,
                // reward, article, doctor and compose actions.
                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    // Position and key are saved so that onActivityResult for request code 100 can
                    // refetch just this post and patch its row.
                    currentPos = position;
                    acskey = allList.get(position).acskey;
                    // Posts whose posttype is "100" are not opened in detail; their ad fields are
                    // passed to the host's handle method instead.
                    if (!"100".equals(allList.get(position).posttype)) {
                        Intent intent = new Intent(activity, SocialDetailActivity.class);
                        intent.putExtra("data", allList.get(position));
                        intent.putExtra("whoActivity", "noedit");
                        startActivityForResult(intent, 100);
                    } else {
                        SocialInfoModel socialInfoModel = allList.get(position);
                        activity.handle(socialInfoModel.adtype, socialInfoModel.adpage, socialInfoModel.messagepage, socialInfoModel.pagename, socialInfoModel.name);
                    }

                }
            }
        });

        mAdapter.setListenerPraise(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {

                // Toggles the praise state: "0" becomes "1" and any other value becomes "0", so a
                // post stored with "1" sends "0". This handler has no fixed-id check, and the
                // reply writes the returned count and this status into row currentPos.
                currentPos = position;
                praisestatus = allList.get(position).praisestatus;
                if ("0".equals(praisestatus)) {
                    praisestatus = "1";
                } else {
                    praisestatus = "0";
                }

                ProtocolBill.getInstance().getSocialGoodNum(SocialFragment.this, activity, allList.get(position).acskey, mUser.getUserid(), praisestatus);

            }
        });

        mAdapter.setListenerComment(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {

                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    currentPos = position;
                    acskey = allList.get(position).acskey;
                    Intent intent = new Intent(activity, SocialDetailActivity.class);
                    intent.putExtra("data", allList.get(position));
                    // "edit" here versus "noedit" from a plain row tap is the only difference
                    // between the two ways of opening the detail screen.
                    intent.putExtra("whoActivity", "edit");
                    startActivityForResult(intent, 100);
                }

            }
        });
        mAdapter.setListenerRewards(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {

                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    currentPos = position;
                    acskey = allList.get(position).acskey;
                    // Uses request code 100 as well, so returning from the reward screen refetches
                    // this post's counts.
                    Intent intent = new Intent(activity, SelectPontsActivity.class);
                    intent.putExtra("data", allList.get(position));
                    startActivityForResult(intent, 100);
                }
            }
        });

        mAdapter.setListenerArticle(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    String adknowledgeid = allList.get(position).adknowledgeid;
                    String adurl = allList.get(position).adurl;
                    // An empty adurl, or one containing the path checked here, fetches the
                    // knowledge article by id, and the rq_getKnowledgeInfo reply opens it; any
                    // other URL opens directly in ArticleInfoActivity with its title.
                    if (TextUtils.isEmpty(adurl) || adurl.contains("mivarix.com:8080/hmyl")) {
                        ProtocolBill.getInstance().getKnowledgeInfo(SocialFragment.this, activity, adknowledgeid, mUser.getUserid());
                    } else {
                        Intent intent = new Intent(activity, ArticleInfoActivity.class);
                        intent.putExtra("adurl", allList.get(position).adurl);
                        intent.putExtra("adtitle", allList.get(position).adtitle);
                        startActivity(intent);
                    }


                }

            }
        });
        mAdapter.setListenerDoctorInfo(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    // Only authors with usertype "1" open a doctor profile; the same userid fills
                    // both userid and acskey, and request code 1024 is started on the host, so
                    // onActivityResult here does not see it.
                    if ("1".equals(allList.get(position).usertype)) {
                        String userid = allList.get(position).userid;
                        MyDoctorModel model = new MyDoctorModel();
                        model.setUserid(userid);
                        model.setAcskey(userid);
                        activity.startActivityForResult(DoctorInfoActivity.class, model, 1024);
                    }


                }
            }
        });

        //列表的第一位置
        mLv_content.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Kept as the starting index for GoTopTask when the title is tapped.
                firstposition = firstVisibleItem;

            }
        });


    }

    @Override
    public void loadData() {
        // The first load uses the current page value, which is 1 unless a load-more has already
        // run.
        ProtocolBill.getInstance().getSocialList(this, activity, mMethod, page + "", "20");

    }

    @Override
    public void onTaskFinished(String requestCode) {

    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getsociallist".equals(baseModel.getRequest_code())) {
            ArrayList<SocialInfoModel> list = (ArrayList<SocialInfoModel>) baseModel.getResult();
            // A null result changes nothing, not even the refresh spinner.
            if (list != null) {

                // An empty page leaves the list and adapter as they were and only ends the loading state.
                if (list.size() == 0) {
                    mRefreshlayout.setRefreshing(false);
                    mLv_content.updateLoadMoreViewText(list);
                    return;
                }

                // Page 1 means a first load or refresh, so the old posts are replaced entirely.
                if (page == 1) {
                    allList.clear();
                    allList.addAll(list);
                } else {
                    //去掉重复的元素
                    newList.clear();
                    // Each incoming post is compared with every shown post by acskey and kept only
                    // if none match; for example, if keys a, b, c are shown and the page returns
                    // c, d, only d is appended.
                    for (SocialInfoModel socialInfoModel : list) {
                        String acskey1 = socialInfoModel.acskey;
                        for (SocialInfoModel socialInfoModel2 : allList) {
                            String acskey2 = socialInfoModel2.acskey;
                            if (acskey1.equals(acskey2)) {
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            newList.add(socialInfoModel);
                        }

                        isAdd = true;

                    }
                    allList.addAll(newList);

                }


                mAdapter.notifyDataSetChanged();
                mRefreshlayout.setRefreshing(false);
                // The footer is updated from the raw page as received, not from the posts left
                // after removing duplicates.
                mLv_content.updateLoadMoreViewText(list);


            }

        } else if ("rq_getsocialgoodnum".equals(baseModel.getRequest_code())) {
            GoodNumModel goodNumModel = (GoodNumModel) baseModel.getResult();

            // Uses the praisestatus worked out at tap time, not a value from the reply, together
            // with the returned praise count.
            mAdapter.updateItemView(mLv_content, currentPos, goodNumModel.praisecount, praisestatus);


        } else if ("rq_getsocialitemnew".equals(baseModel.getRequest_code())) {
            SocialInfoModel socialInfoModel = (SocialInfoModel) baseModel.getResult();
            // Reply to the refetch in onActivityResult: reply, praise and reward counts plus
            // praise status are written into the row at currentPos without reloading the list.
            mAdapter.updateItemView1(mLv_content, currentPos, socialInfoModel.replycount, socialInfoModel.praisecount, socialInfoModel.praisestatus, socialInfoModel.rewardcount);

        } else if (baseModel.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (baseModel.getResult() != null) {
                KnowledgeModel kn = (KnowledgeModel) baseModel.getResult();
                activity.startActivity(KnowledgeInfoPatientActivity.class, kn);
            }
        }

    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        if ("rq_getsociallist".equals(baseModel.getRequest_code())) {
            // Only load-more failures step the page back, so a failed refresh stays on page 1 and
            // the next load-more asks for page 2 again.
            if (page > 1) {
                page--;
            }
            mRefreshlayout.setRefreshing(false);
            mLv_content.complateLoad();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send: {
                //发表帖子
                MobclickAgent.onEvent(activity, "v1_Society_Publish");
                if ("888888888888888888888888".equals(mUser.getUserid())) {
                    activity.startActivity(NewRegistActivity.class, "SocialActivity");
                    activity.finish();
                } else {
                    // Set before the compose screen opens so that onResume reloads the current
                    // page on return.
                    isRefresh = true;
                    Intent intent = new Intent(activity, AnnounceActivity.class);
                    intent.putExtra("from", "SocialActivity");
                    startActivityForResult(intent, 200);
                }
                break;
            }
            case R.id.tv_title:

                // A first position of 0 is raised to 1, so the task still steps 1 then 0.
                if (firstposition == 0) {
                    firstposition = 1;
                }
                new GoTopTask().execute(firstposition);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 refetches the saved post whatever the result code, including when the
        // user just backs out.
        if (requestCode == 100) {
            ProtocolBill.getInstance().getSocialItemNew(SocialFragment.this, activity, mUser.getUserid(), acskey);
        } else if (requestCode == 200 && resultCode == 300) {
            page = 1;
            isRefresh = false;
            ProtocolBill.getInstance().getSocialList(this, activity, mMethod, page + "", "20");

        } else if (resultCode == 300) {
            // Other screens returning 300 reload the current page, which goes through the
            // duplicate check when page is above 1.
            ProtocolBill.getInstance().getSocialList(this, activity, mMethod, page + "", "20");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", mMethod);
        // The flag is cleared whether or not a reload ran, so each compose trip triggers at most
        // one reload here.
        if (isRefresh) {
            ProtocolBill.getInstance().getSocialList(this, activity, mMethod, page + "", "20");
        }

        isRefresh = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Covers the no-argument constructor, where activity would otherwise stay unset.
        if (context instanceof SocialActivity) {
            activity = (SocialActivity) context;
        }
        Log.e("onAttach", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", mMethod);


    }

    /**
     * Step counter shared with GoTopTask; onPreExecute resets it for each run.
     */
    private int time;

    /**
     * Scrolls the list back to the top in steps: the background thread counts down from the given
     * index, and each value is applied to the list on the UI thread in onProgressUpdate.
     */
    class GoTopTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            time = 0;
        }

        @Override
        protected String doInBackground(Integer... integers) {

            // About 5 ms per step with a cap: starting at 10 it publishes 10 down to 0 and ends
            // normally, while starting at 40 it publishes 40 down to 25, where time passes 15,
            // then jumps straight to 0.
            for (int i = integers[0]; i >= 0; i--) {
                publishProgress(i);
                time++;
                if (time > 15) {
                    publishProgress(0);
                    return null;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // setSelection jumps without animation, so the stepping is what makes the move appear
            // gradual.
            mLv_content.setSelection(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("onActivityCreated", mMethod);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause", mMethod);

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("onPause", mMethod);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", mMethod);

    }
}
