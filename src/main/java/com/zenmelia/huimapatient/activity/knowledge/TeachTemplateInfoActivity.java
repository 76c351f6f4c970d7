/*
 * Shows a teaching template page in a WebView, loading the template URL with the current user's id
 * appended. The WebViewClient sends youzan.com links to YouzanActivity and non-http schemes to
 * other apps, and loads everything else in place. The page can call the bridge exposed as "myObj"
 * to set the heading or to start a chat with a doctor. A chat request, when it comes from the
 * template's host, fetches the doctor's info; onTaskSuccess then opens ChatDetailActivity with the
 * message stored in sendMessage. onPause reloads the page each time unless sharing has set
 * isReload.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.TeachTemplateModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

/**
 * 教学模板详情
 */
public class TeachTemplateInfoActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private TeachTemplateModel teachTemplateModel;
    private TextView tv_left, tv_title, tv_send, tv_share, tv_collect;
    private WebView webview;
    private UserModel user;
    /**
     * Set by the page bridge before the doctor lookup and passed to the chat screen when the
     * lookup succeeds.
     */
    private String sendMessage;
    /**
     * While empty, onPause reloads the page. The share button sets it to "NO", and nothing clears
     * it, so reloading stops for the rest of this screen's life.
     */
    private String isReload = "";

    public TeachTemplateInfoActivity() {
        super(R.layout.act_teach_template_info);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        teachTemplateModel = (TeachTemplateModel) getIntent().getSerializableExtra("data");
        // Without a template there is nothing to show, so the screen closes.
        if (teachTemplateModel == null) {
            finish();
        }
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_share.setOnClickListener(this);

        // An empty template title keeps the layout's default heading; the page can still change it
        // later through setTitleFromAndroid.
        if (!TextUtils.isEmpty(teachTemplateModel.getTitle())) {
            tv_title.setText(teachTemplateModel.getTitle());
        }

        webview = (WebView) findViewById(R.id.webview);
        //开启dom storage API 功能
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webview.setWebViewClient(new WebViewClient() {
            // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checked first and as a plain substring anywhere in the URL, so any link
                // containing youzan.com opens in YouzanActivity whatever its scheme.
                if (url.contains("youzan.com")) {
                    // 有赞链接在新页面中打开
                    Intent intent = new Intent(TeachTemplateInfoActivity.this, YouzanActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }

                //如果不是http:开头的,说明是app自定义的scheme协议,如:weixin://wap/pay?xxxxx
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // ACTION_VIEW hands the custom scheme to whichever app claims it. If no app
                    // can handle it, the exception is swallowed and the link is dropped.
                    try {
                        //跳转到第三方app去处理url
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        //防止没有安装的情况
                    }
                } else {
                    // http and https links load in this same WebView instead of an external
                    // browser.
                    view.loadUrl(url);
                }
                //返回true,不再处理该url
                return true;
            }
        });

        // Exposes WebAppInterface to page scripts as window.myObj. Only its @JavascriptInterface
        // methods are callable.
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");

        if (!TextUtils.isEmpty(teachTemplateModel.getUrl().trim())) {

            String finalUrl = teachTemplateModel.getUrl();

            if (!finalUrl.contains("?")) {
                finalUrl = finalUrl + "?userid=" + getNowUser().getUserid();
            } else {
                if (!finalUrl.contains("userid=")) {
                    finalUrl = finalUrl + "&userid=" + getNowUser().getUserid();
                }
            }
            webview.loadUrl(finalUrl);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Completes the page's chat request: the fetched doctor and the stored message open the
        // chat screen.
        if ("rq_get_doctor_info".equals(model.getRequest_code())) {
            startActivity(ChatDetailActivity.class, (MyDoctorModel) model.getResult(), sendMessage);
        }
    }

    @Override
    protected void onPause() {
        // This builds the same URL as in findIds but from the trimmed template URL, and reloads it
        // on every pause until sharing sets isReload.
        if (!TextUtils.isEmpty(teachTemplateModel.getUrl().trim())) {
            if (TextUtils.isEmpty(isReload)) {

                String finalUrl = teachTemplateModel.getUrl().trim();

                if (!finalUrl.contains("?")) {
                    finalUrl = finalUrl + "?userid=" + getNowUser().getUserid();
                } else {
                    if (!finalUrl.contains("userid=")) {
                        finalUrl = finalUrl + "&userid=" + getNowUser().getUserid();
                    }
                }
                webview.loadUrl(finalUrl);
            }
        }
        super.onPause();
    }

    @Override
    public void initViews() {
        user = getNowUser();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_share:
                // Set before the share sheet opens, so the pause it causes does not reload the
                // page.
                isReload = "NO";
                // The empty type makes the share sheet use the description as text, and the empty
                // picture path makes it use the default logo.
                KnowledgeModel knowledgeModel = new KnowledgeModel();
                knowledgeModel.setType("");
                knowledgeModel.setSpicurl("");
                knowledgeModel.setShareurl(teachTemplateModel.getUrl());
                knowledgeModel.setTitle(teachTemplateModel.getTitle());
                startActivity(ShareknowledgeDialog.class, knowledgeModel);
                break;
            case R.id.tv_send:
                // Returns the template to the caller under the "TeachTemplateModel" extra.
                Intent data = new Intent();
                data.putExtra("TeachTemplateModel", teachTemplateModel);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private boolean isTemplateHost(String pageUrl) {
        if (pageUrl == null || teachTemplateModel.getUrl() == null) {
            return false;
        }
        String templateHost = Uri.parse(teachTemplateModel.getUrl().trim()).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return templateHost != null && templateHost.equalsIgnoreCase(pageHost);
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void gotoappcommunication(String doctorid, String usertype, String message) {

            // Bridge methods are invoked on a WebView thread, not the main thread, so the work is
            // posted to the UI thread, where webview.getUrl and the view updates must run.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Requests are ignored unless the currently loaded page is on the template's
                    // host.
                    if (!isTemplateHost(webview.getUrl())) {
                        return;
                    }
                    // Only usertype "1" (a doctor) starts a lookup; any other value does nothing.
                    if (usertype.equalsIgnoreCase("1")) {
                        // doctor
                        sendMessage = message;
                        ProtocolBill.getInstance().getDoctorInfo(TeachTemplateInfoActivity.this,
                                TeachTemplateInfoActivity.this,
                                getNowUser().getUserid(), doctorid);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitleFromAndroid(String mTilte) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's text replaces the heading as given, with no empty check.
                    tv_title.setText(mTilte);
                }
            });
        }
    }
}
