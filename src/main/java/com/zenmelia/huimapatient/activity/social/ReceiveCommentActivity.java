/*
 * Shows the replies the current user has received, one page of 20 at a time, lets the user reply
 * to one of them inline, and opens the original post from a row. ProtocolBill requests pages on
 * first load, on pull-to-refresh (page reset to 1) and on load-more (page incremented).
 * onTaskSuccess then replaces or extends allList, which is the same list the adapter draws.
 * Tapping a row's reply control stores that row's ids and username in fields that the send button
 * reads later, so a reply goes to the row tapped most recently.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.CommentAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.ReplyInfoModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 我收到的评论
 */
public class ReceiveCommentActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    private SwipeRefreshLayout mRefreshlayout;
    private LoadMoreListView mLv_content;
    private CommentAdapter mAdapter;
    private LinearLayout ll_input;
    private EditText et_text;
    private Button bt_send;
    private TextView tv_nodata;

    /**
     * Page number sent with each list request. The value 1 marks a reset, so onTaskSuccess
     * replaces the list instead of appending to it.
     */
    private int page = 1;
    /**
     * CommentAdapter is built on this same list. It is changed in place and followed by
     * notifyDataSetChanged, so it must never be reassigned.
     */
    private List<ReplyInfoModel> allList = new ArrayList<>();
    /**
     * These fields are the target of the pending reply. They are set when a row's reply control is
     * tapped and read by the send button and the reply-success handler. currentPos is the row
     * index passed to updateItemView.
     */
    private int currentPos;
    private String postid;
    private String postreplyid;
    private UserModel user;
    private String username;
    private InputMethodManager imm;

    public ReceiveCommentActivity() {
        super(R.layout.activity_receivecomment);
    }

    @Override
    public void findIds() {
        initTitle("我收到的评论");
        // The left title control closes the screen through onClick, and the right one is hidden.
        title.getLeft().setOnClickListener(this);
        title.getRight().setVisibility(View.GONE);

        mRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        mLv_content = (LoadMoreListView) findViewById(R.id.lv_content);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_text = (EditText) findViewById(R.id.et_text);
        bt_send = (Button) findViewById(R.id.bt_send);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        bt_send.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // user supplies the sender id, name, avatar and sex for every reply, so it is read here
        // before any reply can be sent.
        user = getNowUser();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first request goes out with page still 1, so its response replaces allList.
        ProtocolBill.getInstance().getMypostreplyList(this, this, page + "", "20");
        mAdapter = new CommentAdapter(this, allList);
        mLv_content.setAdapter(mAdapter);
        mRefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting page to 1 makes the next successful response clear allList instead of
                // appending to it. The empty-state label stays hidden until that response sets it
                // again.
                tv_nodata.setVisibility(View.GONE);
                page = 1;
                ProtocolBill.getInstance().getMypostreplyList(ReceiveCommentActivity.this, ReceiveCommentActivity.this, page + "", "20");
            }
        });
        mLv_content.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request, so onTaskSuccess sees a page above 1 and
                // appends the results.
                page++;
                ProtocolBill.getInstance().getMypostreplyList(ReceiveCommentActivity.this, ReceiveCommentActivity.this, page + "", "20");
            }
        });
        mAdapter.setListenerComment(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // These values stay set after the bar closes, and a later send uses whichever row
                // was tapped last.
                currentPos = position;
                postid = allList.get(position).postid;
                postreplyid = allList.get(position).postreplyid;
                username = allList.get(position).username;
                ll_input.setVisibility(View.VISIBLE);
                et_text.requestFocus();
                et_text.setFocusable(true);
                et_text.setHint("回复 " + allList.get(position).username + "的评论");
                InputMethodManager inp = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inp.showSoftInput(et_text, 0);
            }
        });
        mAdapter.setListenerArticle(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // Only the URL, the post id (stored as acskey) and the current user id are filled
                // in. SocialDetailActivity receives this partial model together with the "noedit"
                // marker.
                SocialInfoModel model = new SocialInfoModel();
                model.posturl = allList.get(position).posturl;
                model.acskey = allList.get(position).postid;
                model.userid = getNowUser().getUserid();
                Intent intent = new Intent(ReceiveCommentActivity.this, SocialDetailActivity.class);
                intent.putExtra("data", model);
                intent.putExtra("whoActivity", "noedit");
                startActivity(intent);
            }
        });
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button only looks enabled while the box has text. This is visual only,
                // and onClick still checks for empty input.
                if (et_text.getText().toString().length() > 0) {
                    bt_send.setTextColor(getResources().getColor(R.color.white));
                    bt_send.setBackgroundResource(R.drawable.shape_round_blue);
                } else {
                    bt_send.setTextColor(getResources().getColor(R.color.tcfcfcf));
                    bt_send.setBackgroundResource(R.drawable.shape_round_grey_white);
                }
                // Text over 150 characters is cut to its first 150, and the cursor is restored.
                // setText runs this watcher again, but the length is then exactly 150, so it does
                // not loop. Example: a paste that reaches 160 characters with the cursor at 160
                // leaves 150 characters, and the cursor is clamped from 160 to 150.
                if(et_text.getText().toString().length() > 150){
                    showToast("不能超过150个字哦");

                    int selEndIndex = Selection.getSelectionEnd(et_text.getText());
                    String str = et_text.getText().toString();
                    //截取新字符串
                    String newStr = str.substring(0, 150);
                    et_text.setText(newStr);
                    Editable editable = et_text.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if(selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.bt_send:
                // Empty input only shows a toast. Otherwise the keyboard is hidden and the box
                // cleared, then the reply is sent to the target stored by the row's reply
                // listener. The avatar is sent as AppConfig.IMAGE_URL followed by the user's image
                // path.
                String str_comment = et_text.getText().toString();
                if (!TextUtils.isEmpty(str_comment)) {
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    et_text.setText("");
                    ProtocolBill.getInstance().getSocialReply(this, this, user.getUserid(), postid, user.getUserrealname(), AppConfig.IMAGE_URL + user.getHeadimg(), user.getUsersex(), str_comment, postreplyid, username);
                } else {
                    showToast("请先输入内容");
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Only a non-empty page changes allList: page 1 replaces it and later pages append. A null
        // or empty page leaves the list as it is, and the empty-state label then reflects whatever
        // the list still holds.
        if ("rq_get_replylist".equals(model.getRequest_code())) {
            List<ReplyInfoModel> tempList = (List<ReplyInfoModel>) model.getResult();
            if (tempList != null && tempList.size() != 0) {
                if (page == 1) {
                    allList.clear();
                    allList.addAll(tempList);
                } else {
                    allList.addAll(tempList);
                }
                mAdapter.notifyDataSetChanged();
                mLv_content.updateLoadMoreViewText(tempList);
            }
            if(allList == null || allList.size() == 0){
                tv_nodata.setVisibility(View.VISIBLE);
            }else{
                tv_nodata.setVisibility(View.GONE);
            }
            // The refresh spinner is stopped for every list response, including empty ones.
            mRefreshlayout.setRefreshing(false);
        } else if ("rq_getsocialreply".equals(model.getRequest_code())) {
            // The reply succeeded, so the keyboard and input bar are closed and the row at
            // currentPos is updated through the adapter with "1".
            imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
            et_text.setText("");
            ll_input.setVisibility(View.GONE);
            mAdapter.updateItemView(mLv_content, currentPos, "1");
        }
    }
}
