/*
 * Shows the web page named by the "data" intent extra, with a left button and a share button.
 * getIntentData stores the extra, and setUrlString hands it to the base class's urlString. The
 * left button calls tvLeftGoback, and share passes the title text to showShare.
 */
package com.zenmelia.huimapatient.activity;

import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class UrlShareWebActivity extends BaseWebViewActivity {

    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_share;
    private String messageUrl;


    public UrlShareWebActivity() {
        super(R.layout.act_message_web);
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
        // The title stays invisible, but its text is still read as the share title.
        tv_title.setVisibility(View.INVISIBLE);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        super.findIds();
    }

    @Override
    protected void callDoctor() {

    }


    @Override
    protected void displayShareButton(String url) {

    }


    @Override
    public void getIntentData() {
        messageUrl = getIntent().getStringExtra("data");
        if (messageUrl == null) {
            finish();
        }
        super.getIntentData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                tvLeftGoback();
                break;
            case R.id.tv_share:
                showShare(tv_title.getText().toString());
                break;
        }
    }
}
