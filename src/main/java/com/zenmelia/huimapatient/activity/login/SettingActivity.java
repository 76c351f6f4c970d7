/*
 * Shows a bundled HTML page in a WebView, with disagree and agree buttons underneath. The page
 * loads in initViews, and both buttons only finish the screen. No server requests are made, so
 * onTaskSuccess is empty.
 */
package com.zenmelia.huimapatient.activity.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;

/**
 * Description:设置
 **/

public class SettingActivity extends BaseProtocolActivity implements View.OnClickListener{
    private static final String TAG = BaseActivity.class.getSimpleName();
    private WebView webview;
    private TextView tv_disagree;
    private TextView tv_agree;


    /**
     * Only defers to the base class.
     */
    public void getIntentData() {
        super.getIntentData();

    }

    public SettingActivity() {
        super(R.layout.dia_setting);

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
    }

    @Override
    public void findIds() {
        webview = (WebView) findViewById(R.id.webview);
        tv_disagree = (TextView) findViewById(R.id.tv_disagree);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        // Both buttons share this activity's onClick.
        tv_disagree.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        webview.loadUrl("file:///android_asset/agreement/setting.html");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Neither choice sets a result, so the caller receives RESULT_CANCELED in either case.
            case R.id.tv_disagree://不同意
                finish();
                break;
            case R.id.tv_agree://同意
                finish();
                break;

        }

    }
}
