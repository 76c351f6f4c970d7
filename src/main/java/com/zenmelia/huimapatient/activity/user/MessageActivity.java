/*
 * Shows the user's notification list with pull-to-refresh and paged load-more. initViews binds the
 * adapter to listdata, requests page 1 through onLoad(0), then onRefresh installs the pull and
 * load-more handlers. Every request goes out through ProtocolBill, and the reply comes back in
 * onTaskSuccess, which clears the list for page 1 and appends for later pages. The page field is
 * shared by onLoad and onTaskSuccess, so each reply is treated according to the page value at the
 * time it arrives. Tapping a row marks it read locally, sets RESULT_OK for the calling screen and
 * opens the row's html url.
 */
package com.zenmelia.huimapatient.activity.user;

import android.view.View;
import android.widget.AdapterView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.adapter.MessageListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 通知活动
 */
public class MessageActivity extends BaseProtocolActivity implements
        RequestCodeSet {

    private LoadMoreListView lv_msg;
    private ArrayList<MessageModel> listdata;
    private MessageListAdapter adapter;
    private PtrClassicFrameLayout fragment_rotate_header;
    private UserModel user;
    /**
     * Number of the page last requested, starting at 1; onLoad resets it to 1 on refresh or when
     * the list is empty, and adds one on load-more.
     */
    private int page = 1;
    private PullToRefreshView pull;

    public MessageActivity() {
        super(R.layout.act_message_list);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Only list replies are handled here; any other request code is ignored.
        if ("rq_getmessagelist".equals(model.getRequest_code())) {
            ArrayList<MessageModel> result = (ArrayList<MessageModel>) model
                    .getResult();
            // A first-page reply replaces the list, while later pages are appended. For example,
            // refreshing after page 3 has loaded sets page to 1, so all three old pages are
            // cleared before the new first page is added.
            if (page == 1) {
                listdata.clear();
            }
            // An empty or null page only shows a toast; rows already loaded stay, unless the
            // page-1 clear above removed them.
            if (result == null || result.size() == 0) {
                showToast(R.string.ui_message_toast);
            } else {
                listdata.addAll(result);

            }
            // 更新
            adapter.notifyDataSetChanged();
            // The raw result, which may be null, is handed to the list so it can update its
            // load-more footer.
            lv_msg.updateLoadMoreViewText(result);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_message_list);
        lv_msg = (LoadMoreListView) findViewById(R.id.lv_msg);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        listdata = new ArrayList<MessageModel>();
        adapter = new MessageListAdapter(this, listdata);
        lv_msg.setAdapter(adapter);
        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //改变返回值
                setResult(RESULT_OK);
                // The read flag is changed only in memory, and the notify call redraws the row.
                listdata.get(position).setIsread("1");
                adapter.notifyDataSetChanged();
                startActivity(TitleWebActivity.class, listdata.get(position).getHtmlurl());
            }
        });
        // The first request goes out before the refresh and load-more handlers are installed
        // below.
        onLoad(0);
        onRefresh();
    }


    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The pull header is closed at once, before the reload reply arrives, and the list
                // is told its loading has ended.
                fragment_rotate_header.refreshComplete();// 刷新结束后 调用
                lv_msg.complateLoad();
                onLoad(0);
            }
        });

        lv_msg.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                onLoad(1);
            }
        });
    }

    private void onLoad(int type) {
        // Example: with 20 rows and page 1, onLoad(1) requests page 2. With an empty list, even a
        // load-more call requests page 1.
        if (listdata.size() == 0 || type == 0) {
            page = 1;
        } else {
            page++;
        }
        ProtocolBill.getInstance().getMessageList(this, this, user.getUserid(), page + "");
    }


}
