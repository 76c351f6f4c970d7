/*
 * Shows an about page: it requests app info from the server when the screen starts, then renders
 * the returned HTML content in a WebView.
 */
package com.zenmelia.huimapatient.activity.user;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class AboutActivity extends BaseProtocolActivity {

    private WebView webview;

    public AboutActivity() {
        super(R.layout.act_user_protocol);
    }


    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_getappinfo".equals(data.getRequest_code())) {
            AppInfoModel model = (AppInfoModel) data.getResult();
            // A null result leaves the WebView blank.
            if (model != null)
                webview.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_user_about);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }

        });
        // The reply comes back through onTaskSuccess with request code "rq_getappinfo".
        ProtocolBill.getInstance().getAppInfo(this, this, "50");

    }
}
