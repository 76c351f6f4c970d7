/*
 * Shows the user agreement in a WebView. initViews requests app info with the code "40", and when
 * the reply comes back as "rq_getappinfo", its HTML content is drawn in the page under the fixed
 * title.
 */
package com.zenmelia.huimapatient.activity.login;

import android.webkit.WebView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

/**
 * 用户协议
 */

public class UserProtocolActivity extends BaseProtocolActivity {
    private WebView webview;


    public UserProtocolActivity() {
        super(R.layout.act_user_protocol);
    }

    @Override
    public void findIds() {
        initTitle("大糖医用户协议");
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        ProtocolBill.getInstance().getAppInfo(this, this, "40");
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_getappinfo".equals(model.getRequest_code())) {
            AppInfoModel info = (AppInfoModel) model.getResult();
            // The content is passed as an HTML string instead of a URL. It is decoded as UTF-8
            // with an empty base URL and no history URL.
            webview.loadDataWithBaseURL("", info.getContent(), "text/html", "utf-8", null);
        }

    }
}
