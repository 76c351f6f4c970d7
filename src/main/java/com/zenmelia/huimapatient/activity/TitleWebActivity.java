/*
 * Shows a web page whose address comes from the "data" intent extra, under a title bar with back,
 * close and share buttons. getIntentData stores the extra, and setUrlString hands it to the base
 * class's urlString. findIds and displayShareButton show the share button only when an address
 * carries one of three query markers.
 */
package com.zenmelia.huimapatient.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

/**
 * 带标题的网页界面
 */

public class TitleWebActivity extends BaseTitleWebViewActivity {

    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_share;
    private TextView tv_close;
    /**
     * Raw "data" extra; if it is null, getIntentData calls finish().
     */
    private String messageUrl;

    public TitleWebActivity() {
        super(R.layout.act_title_web);
    }

    @Override
    public void setUrlString() {
        urlString = messageUrl;
    }

    @Override
    public void setTitleTextView() {
        titleTextView = tv_title;
    }


    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // Hidden by default; INVISIBLE, unlike GONE, keeps the button's space in the layout.
        tv_share.setVisibility(View.INVISIBLE);
        tv_share.setOnClickListener(this);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        super.findIds();
        // Runs after the base setup and reads urlString. Any one marker is enough: an address
        // ending in "?displaysharebutton=t" shows the button, while "=f" on all three keeps it
        // hidden.
        if (urlString.contains("displayorderurl=t") || urlString.contains("displaysharebutton=t") || urlString.contains("displaysharelink=t")) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void callDoctor() {
    }

    @Override
    protected void displayShareButton(String url) {
        // Applies the same rule as findIds, but to the url passed in.
        if (url.contains("displayorderurl=t") || url.contains("displaysharebutton=t") || url.contains("displaysharelink=t")) {
            tv_share.setVisibility(View.VISIBLE);
        } else {
            tv_share.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getIntentData() {
        messageUrl = getIntent().getStringExtra("data");
        if (messageUrl == null) {
            // finish() only schedules the close, so super.getIntentData() still runs.
            finish();
        }
        super.getIntentData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Steps back one page while the web view has history, and otherwise leaves the
                // screen.
                if (webview.canGoBack()) {
                    GoBck();
                } else {
                    finish();
                }
                break;
            case R.id.tv_close:
                finish();
                break;
            case R.id.tv_share:
                ShareURL(tv_title.getText().toString());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Routes the back key through tvLeftServerback and returns true, so the default back
            // handling, which would close the activity, does not run.
            tvLeftServerback();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
