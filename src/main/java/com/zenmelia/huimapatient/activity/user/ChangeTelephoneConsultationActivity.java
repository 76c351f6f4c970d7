/*
 * Shows a server-provided HTML page in a WebView, chosen by the screen title passed as the "data"
 * string extra. A title containing "赚取积分" requests info id "101" and one containing "电话咨询"
 * requests "100". Any other title sends no request and leaves the page empty. The "rq_getappinfo"
 * response's content is loaded into the WebView.
 */
package com.zenmelia.huimapatient.activity.user;

import android.webkit.WebView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class ChangeTelephoneConsultationActivity extends BaseProtocolActivity {
    String title;
    private WebView webview;
    private UserModel user;

    public ChangeTelephoneConsultationActivity() {
        super(R.layout.act_change_telephone_consultation);
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_getappinfo".equals(data.getRequest_code())) {
            AppInfoModel model = (AppInfoModel) data.getResult();
            // The HTML string is rendered directly with an empty base URL and UTF-8 encoding. No
            // page is fetched by URL.
            webview.loadDataWithBaseURL("", model.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void findIds() {
        title = getIntent().getStringExtra("data");
        initTitle(title);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The first branch wins, so a title containing both phrases requests "101".
        if (title.contains("赚取积分")) {
            ProtocolBill.getInstance().getAppInfo(this, this, "101");
        } else if (title.contains("电话咨询")) {
            ProtocolBill.getInstance().getAppInfo(this, this, "100");
        }
    }
}
