/*
 * Lists the patient's saved knowledge items page by page and lets them be removed. A long press
 * marks a row through the adapter's delete position; the adapter's custom listener then asks for
 * confirmation and sends a cancel request, and the cancel reply reloads page 1. Replies for both
 * the list and the cancel arrive in onTaskSuccess, told apart by request code, while page and list
 * decide which page is requested next. Items are opened for a result, so an OK return from a
 * detail screen refreshes the list.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.CollectionListAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class KnowledgeCollectionPatientActivity extends
        BaseProtocolActivity implements RequestCodeSet {

    private PullToRefreshView pull;
    private CollectionListAdapter adapter;
    private ArrayList<KnowledgeModel> list;
    private LoadMoreListView lv_ollect;
    private PtrClassicFrameLayout fragment_rotate_header;
    private int page = 1;
    private UserModel user;
    /**
     * Request code for item screens opened from this list; onActivityResult reloads only for this
     * code.
     */
    private final int RESULT_COLLECT = 12121;

    public KnowledgeCollectionPatientActivity() {
        super(R.layout.act_message_list);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getcollectknowledge" == baseModel.getRequest_code()) {
            ArrayList<KnowledgeModel> data = (ArrayList<KnowledgeModel>) baseModel.getResult();
            // Page 1 replaces the shown items and later pages append; an empty or null reply
            // leaves the list as it is but is still passed to the load-more footer.
            if (page == 1) {
                list.clear();
            }
            if (data != null && data.size() != 0) {
                list.addAll(data);
            }
            adapter.notifyDataSetChanged();
            lv_ollect.updateLoadMoreViewText(data);
        } else if ("rq_cancelCollectKnowledge" == baseModel.getRequest_code()) {
            showToast(R.string.ui_cancel_success);
            // After a removal the list is rebuilt from page 1 rather than the row being dropped
            // locally.
            onLoad(0);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_collection_knowledge);
        lv_ollect = (LoadMoreListView) findViewById(R.id.lv_msg);
        pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        list = new ArrayList<KnowledgeModel>();
        adapter = new CollectionListAdapter(
                KnowledgeCollectionPatientActivity.this, list);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, final int position) {
                // The tapped row's position is captured here and read back from list only when the
                // user confirms.
                DialogUtil.getAlertDialog(
                        KnowledgeCollectionPatientActivity.this, null, "是否删除?",
                        "确认", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                ProtocolBill
                                        .getInstance()
                                        .cancelCollectKnowledge(
                                                KnowledgeCollectionPatientActivity.this,
                                                KnowledgeCollectionPatientActivity.this,
                                                user.getUserid(),
                                                list.get(position)
                                                        .getKnowledgeid(),
                                                list.get(position).getType());
                                // Both buttons clear the marked row, so the delete control goes
                                // away whether or not the removal is confirmed.
                                adapter.setDetelePosition(-1);
                                adapter.notifyDataSetChanged();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                adapter.setDetelePosition(-1);
                                adapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });
        lv_ollect.setAdapter(adapter);
        lv_ollect
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A normal tap first clears any row marked by a long press.
                        adapter.setDetelePosition(-1);
                        adapter.notifyDataSetChanged();
                        // Type "1" opens the knowledge detail and type "2" the talk screen; any
                        // other type does nothing.
                        if ("1".equals(list.get(position).getType())) {
                            startActivityForResult(KnowledgeInfoPatientActivity.class, list.get(position), RESULT_COLLECT);
                        } else if ("2".equals(list.get(position).getType())) {
                            startActivityForResult(TalkCollectActivity.class, list.get(position), RESULT_COLLECT);
                        }
                    }
                });
        lv_ollect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press so the item click does not also fire.
                adapter.setDetelePosition(position);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        // The first page is requested before the pull and load-more handlers are installed;
        // onRefresh itself loads nothing.
        onLoad(0);
        onRefresh();
    }

    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                fragment_rotate_header.refreshComplete();
                lv_ollect.complateLoad();
                onLoad(0);
            }
        });

        lv_ollect.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoad(1);
            }
        });

    }

    /**
     * Mode 0 restarts at page 1. Any other mode advances one page, unless nothing is shown yet, in
     * which case it also starts at page 1.
     */
    private void onLoad(int mode) {
        if (list.size() == 0 || mode == 0) {
            page = 1;
        } else {
            page++;
        }
        ProtocolBill.getInstance().getCollectKnowledge(this, this, user.getUserid(), page + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (RESULT_COLLECT == requestCode) {
            // Resetting page to 1 makes the reply replace the list instead of being appended to
            // it.
            page = 1;
            ProtocolBill.getInstance().getCollectKnowledge(this, this, user.getUserid(), page + "");
        }
    }
}
