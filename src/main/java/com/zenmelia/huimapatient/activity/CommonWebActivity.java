/*
 * Shows a web page whose URL arrives in the "data" intent extra, under a title bar with back,
 * close and share buttons. getIntentData reads the URL before findIds runs. findIds binds the bar
 * views before calling the base findIds, so the setTitleTextView and setUrlString hooks hand over
 * tv_title and messageUrl in time for the first load. The share button shows when the URL carries
 * one of three display flags, checked on the start URL and again whenever a page finishes loading.
 */
package com.zenmelia.huimapatient.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class CommonWebActivity extends BaseTitleWebViewActivity {
    private String messageUrl = "";
    private TextView tv_title;
    private TextView tv_left;
    private TextView tv_share;
    private TextView tv_close;

    public CommonWebActivity() {
        super(R.layout.act_title_web);
    }

    @Override
    public void setUrlString() {
        this.urlString = messageUrl;

    }

    @Override
    public void setTitleTextView() {
        // Runs from the base findIds, after tv_title is bound in findIds below.
        this.titleTextView = tv_title;
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setVisibility(View.INVISIBLE);
        tv_share.setOnClickListener(this);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        // Must come after the views are bound, because the base findIds pulls tv_title and
        // messageUrl through the hooks and then loads the page.
        super.findIds();
        // 判断是否需要加载分享按钮
        if (urlString.contains("displayorderurl=t") || urlString.contains("displaysharebutton=t") || urlString.contains("displaysharelink=t")) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void displayShareButton(String url) {
        // 判断是否需要加载分享按钮
        if (url.contains("displayorderurl=t") || url.contains("displaysharebutton=t") || url.contains("displaysharelink=t")) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void getIntentData() {

        messageUrl = getIntent().getStringExtra("data");
        // Without the extra, the screen closes.
        if (messageUrl == null) {
            finish();
        }

        super.getIntentData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The header title serves as the description when the page supplied no share
                // content.
                ShareURL(tv_title.getText().toString());//分享是分享当前页面而不是之前的url
                break;

            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_left:
                if (webview.canGoBack()) {
                    // 如果按的是后退键且浏览历史不是根目录。则退到上一个浏览网页
                    GoBck();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the base class, the back key is always consumed here: it steps back in web
        // history or closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                // 如果按的是后退键且浏览历史不是根目录。则退到上一个浏览网页
                GoBck();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void callDoctor() {

    }
}
