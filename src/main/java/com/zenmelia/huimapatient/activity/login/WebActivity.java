/*
 * Opens the URL passed in the "data" extra in a WebView. The title comes from the "whoActivity"
 * extra, or a default agreement title when that extra is empty.
 */
package com.zenmelia.huimapatient.activity.login;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;

public class WebActivity extends BaseActivity {
    private WebView webview;
    private String url;


    public WebActivity() {
        super(R.layout.act_user_protocol);
    }

    @Override
    public void findIds() {
        url = getIntent().getStringExtra("data");
        String whoActivity = getIntent().getStringExtra("whoActivity");
        // finish() only asks for the activity to close, so the title and the view lookup below
        // still run.
        if (TextUtils.isEmpty(url)) finish();
        initTitle(TextUtils.isEmpty(whoActivity) ? "用户服务协议" : whoActivity);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        webview.loadUrl(url);
    }
}
