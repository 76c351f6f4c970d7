/*
 * Shows the web page named by the "data" intent extra with only a left button, writing the extra
 * straight into the base class's urlString.
 */
package com.zenmelia.huimapatient.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class UrlWebActivity extends BaseWebViewActivity {

    private TextView tv_left;
    private TextView tv_title;

    public UrlWebActivity() {
        super(R.layout.act_url_web);
    }

    @Override
    public void setUrlString() {
        // urlString 已在 getIntentData 中设置
    }

    @Override
    public void setTitleTextView() {
        titleTextView = tv_title;
    }


    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        // tv_title keeps its layout visibility and is handed to the base class through
        // setTitleTextView.
        tv_title = (TextView) findViewById(R.id.tv_title);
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
        urlString = getIntent().getStringExtra("data");
        // isEmpty closes the screen when the extra is missing or has zero length, unlike the
        // null-only check in the other two screens.
        if (TextUtils.isEmpty(urlString)) {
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
        }

    }

}
