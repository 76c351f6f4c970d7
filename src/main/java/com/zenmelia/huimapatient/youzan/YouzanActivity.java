/*
 * Shows a shop page in the shared web screen, loading the address passed as the "url" extra and
 * closing the screen when that extra is absent or empty. Its own WebViewClient keeps http and
 * https navigation inside this WebView and gives every other scheme to the system as an
 * ACTION_VIEW intent. The title bar's buttons go back, close the screen, or build a share model
 * from the page shown at that moment and open the share dialog with it.
 */
package com.zenmelia.huimapatient.youzan;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseWebViewActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.model.YouzanModel;

/**
 * 有赞商城页面：extra "url" 是店铺或商品地址。
 * Pages of the shop stay in this screen (the base class would open a new screen for every
 * youzan.com link); other schemes (payment apps, tel:) go to the system. The share button hands
 * the current page to ShareYouzanDialog.
 */
public class YouzanActivity extends BaseWebViewActivity {

    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_share;
    private TextView tv_close;

    public YouzanActivity() {
        super(R.layout.act_youzan);
    }

    @Override
    public void getIntentData() {
        // urlString is read here, before super.getIntentData(), so the base sees the value from
        // the intent.
        urlString = getIntent().getStringExtra("url");
        // A missing or empty extra leaves urlString as "" rather than null and asks the screen to
        // finish; the base's getIntentData still runs afterwards with that empty string.
        if (TextUtils.isEmpty(urlString)) {
            urlString = "";
            finish();
        }
        super.getIntentData();
    }

    @Override
    public void setUrlString() {
        // urlString 已在 getIntentData 中设置
    }

    @Override
    public void setTitleTextView() {
        // tv_title is null until findIds has run, so this assignment only yields a usable title
        // view after it.
        titleTextView = tv_title;
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        super.findIds();
        // Installed after super.findIds(), so if the base sets a client there, this one is the one
        // left in force.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // With no app for the scheme, the start throws; the error is printed, and true is
                // still returned so the WebView never tries to load that scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    protected void callDoctor() {
    }

    @Override
    protected void displayShareButton(String url) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                tvLeftGoback();
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_share:
                // getUrl() is null before any page has loaded, so the intent's address is shared
                // instead.
                String link = webview.getUrl() == null ? urlString : webview.getUrl();
                // The user id the base class appended is not shared.
                UserModel user = getNowUser();
                if (user != null) {
                    // For example, "…?a=1&userid=42" becomes "…?a=1"; only the form with a leading
                    // "&" is removed.
                    link = link.replace("&userid=" + user.getUserid(), "");
                }
                YouzanModel model = new YouzanModel();
                model.setTitle(tv_title.getText().toString());
                model.setLink(link);
                model.setDesc(tv_title.getText().toString());
                model.setImgUrl("");
                startActivity(ShareYouzanDialog.class, model);
                break;
            default:
                break;
        }
    }
}
