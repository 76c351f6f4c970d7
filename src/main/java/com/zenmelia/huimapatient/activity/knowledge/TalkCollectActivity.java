/*
 * Shows a saved consultation item and lets the user save or unsave it, or share it. The item comes
 * from the "data" extra, and its title is rendered as HTML in the WebView; the writer, time and
 * heading views are hidden. The selected state of tv_collect mirrors the saved flag. It is set
 * from the item at start and then only changed in onTaskSuccess, so it follows the last confirmed
 * server state.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

/**
 * 在线咨询详情
 */
public class TalkCollectActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    /**
     * Loaded in getIntentData and read by updateView and onClick.
     */
    private KnowledgeModel knowledge;
    private TextView tv_left, tv_collect, tv_share, tv_title, tv_writer, tv_time, tv_knowledge_title;
    private WebView webview;
    private UserModel user;

    public TalkCollectActivity() {
        super(R.layout.act_knowledgeinfo);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Each confirmed request flips the button and sets a result extra for the caller. A later
        // result replaces an earlier one, so saving and then unsaving leaves "cancel".
        if ("rq_collectLetter".equals(model.getRequest_code())) {
            tv_collect.setSelected(true);
            showToast(R.string.ui_collect_success);
            Intent intent = new Intent();
            intent.putExtra("data", "collect");
            setResult(RESULT_OK, intent);
        }else if("rq_cancelCollectLetter".equals(model.getRequest_code())){
            showToast(R.string.ui_cancel_success);
            tv_collect.setSelected(false);
            Intent intent = new Intent();
            intent.putExtra("data", "cancel");
            setResult(RESULT_OK, intent);
        }


    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_writer = (TextView) findViewById(R.id.tv_writer);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_knowledge_title = (TextView) findViewById(R.id.tv_knowledge_title);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        knowledge = (KnowledgeModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        user = getNowUser();
        updateView();
        tv_left.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    private void updateView() {
        // Only the string "1" counts as saved; null or any other value shows the item as not
        // saved.
        if ("1".equals(knowledge.getIscollect())) {// 是否收藏
            tv_collect.setSelected(true);
        } else {
            tv_collect.setSelected(false);
        }
        tv_title.setText("咨询收藏");
        tv_knowledge_title.setVisibility(View.GONE);
        tv_writer.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        // The title string is loaded as the HTML document itself, with no base URL.
        webview.loadDataWithBaseURL(null, knowledge.getTitle(), "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_collect:// 收藏
                // The current selected state picks the request: not selected sends a save,
                // selected sends an unsave.
                if (!tv_collect.isSelected()) {
                    ProtocolBill.getInstance().collectLetter(this, this, user.getUserid(),
                            knowledge.getKnowledgeid());
                } else {
                    ProtocolBill.getInstance().cancelCollectLetter(this, this, user.getUserid(),
                            knowledge.getKnowledgeid());
                }
                break;
            case R.id.tv_share:// 分享
                // Opens the share sheet with this item.
                startActivity(ShareknowledgeDialog.class, knowledge);
                break;
        }
    }

}
