/*
 * Shows a web page recommending the app, opened with the current patient's id as a query
 * parameter, and a button that opens the share screen. The WebViewClient routes links tapped in
 * the page: youzan.com hosts open YouzanActivity, other http and https links load in place, and
 * any other scheme goes to an outside app. If an app-info response arrives, its HTML replaces the
 * page.
 */
package com.zenmelia.huimapatient.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.util.Locale;

public class RecommandAppPatientActivity extends BaseProtocolActivity implements RequestCodeSet {

    private TextView tv_btn;

    public RecommandAppPatientActivity() {
        super(R.layout.act_recommand_app);
    }

    private WebView wv;

    @Override
    public void findIds() {
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        wv = (WebView) findViewById(R.id.wv);
    }

    @Override
    public void initViews() {
        UserModel user = getNowUser();
        initTitle("推荐大糖医");
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShareDialog.class);

            }
        });

        // JavaScript is enabled for the page; on Lollipop and later, compatibility mode lets the
        // HTTPS page load some HTTP content.
        wv.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = wv.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Needs a current user, whose id is sent as patientid.
        wv.loadUrl("https://share.example/recommend_patient.html" + "?patientid=" + user.getUserid());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isYouzanUrl(url)) {
                    Intent intent = new Intent(RecommandAppPatientActivity.this, YouzanActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                // Non-http schemes are handed to other apps
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // A URI that no installed app can handle throws, and the exception is ignored,
                    // leaving the page unchanged.
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * Matches youzan.com or any of its subdomains, ignoring case: shop.YouZan.com matches, but
     * notyouzan.com does not because the suffix needs the dot; a URL without a host returns false.
     */
    private static boolean isYouzanUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("youzan.com") || host.endsWith(".youzan.com");
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_getappinfo".equals(result.getRequest_code())) {
            AppInfoModel model = (AppInfoModel) result.getResult();
            if (model != null) {
                // Renders the returned HTML with an empty base URL.
                wv.loadDataWithBaseURL("", model.getContent(), "text/html", "utf-8", null);
            }
        }
    }
}
