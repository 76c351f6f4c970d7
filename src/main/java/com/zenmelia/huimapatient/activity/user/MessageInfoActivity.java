/*
 * Shows one message. The MessageModel passed in the intent extra "data" is drawn at once; the full
 * message is then fetched by its id and, if the reply has a result, it replaces msg and is drawn
 * again. updateView is the only rendering path and serves both cases.
 */
package com.zenmelia.huimapatient.activity.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

/**
 * 消息详情
 */
public class MessageInfoActivity extends BaseProtocolActivity implements
        RequestCodeSet {

    private UserModel user;
    private MessageModel msg;
    private TextView tv_message_title, tv_message_time;
    private WebView webview;

    public MessageInfoActivity() {
        super(R.layout.act_message_info);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_message);
        tv_message_time = (TextView) findViewById(R.id.tv_message_time);
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        // The launching intent must carry a MessageModel under "data", because msg is read without
        // a null check below.
        msg = (MessageModel) getIntent().getSerializableExtra("data");
        user = getNowUser();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回 false，链接在本 WebView 内打开
                return false;
            }

        });
        updateView();
        ProtocolBill.getInstance().getMessageInfo(this, this, user.getUserid(), msg.getMessageid());
    }

    private void updateView() {
        // The content field is HTML text rendered in place, not a URL to load; the base and
        // history URLs are null.
        webview.loadDataWithBaseURL(null, msg.getContent(), "text/html", "utf-8", null);
        tv_message_title.setText(msg.getTitle());
        tv_message_time.setText(msg.getAdddate());
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Only rq_getmessage replies are handled; a null result leaves the message from the intent
        // on screen.
        if ("rq_getmessage".equals(model.getRequest_code())) {
            if (model.getResult() != null) {
                msg = (MessageModel) model.getResult();
                updateView();
            }
        }
    }



}
