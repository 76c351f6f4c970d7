/*
 * Badge screen. It shows the current user's total points followed by "个" and loads server HTML for
 * info id "60" into a WebView. The "rq_getappinfo" response supplies the HTML, which is loaded as
 * a string.
 */
package com.zenmelia.huimapatient.activity.user;

import android.webkit.WebView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.AppInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class MedalActivity extends BaseProtocolActivity {

    private WebView webview;
    private UserModel user;
    private TextView tv_num_medal;

    public MedalActivity() {
        super(R.layout.act_my_medal);
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_getappinfo".equals(data.getRequest_code())) {
            AppInfoModel model = (AppInfoModel) data.getResult();
            // The content is rendered as a UTF-8 HTML string with an empty base URL.
            webview.loadDataWithBaseURL("", model.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_mybadge);
        tv_num_medal = (TextView) findViewById(R.id.tv_num_medal);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The count comes from the locally held user, not from this screen's request. For example,
        // 120 points shows "120个".
        tv_num_medal.setText(user.getTotalpoint() + "个");
        ProtocolBill.getInstance().getAppInfo(this, this, "60");
    }
}
