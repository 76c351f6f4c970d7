/*
 * Shows a per-user report page in a BaseWebView and lets the page's JavaScript drive native
 * navigation through the WebAppInterface bridge, registered under the name "myObj". findIds wires
 * the header and the two text buttons and registers the bridge before initViews loads the report
 * URL, so the bridge already exists when the page's scripts run. Header and button clicks open
 * other record screens, while the bridge methods open chat, doctor, image, order and web screens
 * or finish this one. The imgs list is shared state that each displayimgs call refills, and
 * onDestroy releases the web view.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.TitleWebActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.activity.user.MyOrderActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.widget.BaseWebView;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyReportActivity extends BaseProtocolActivity implements View.OnClickListener {

    private TextView   tv_left;
    private TextView   tv_history;
    private BaseWebView webview;
    /**
     * Holds the image URLs from the most recent displayimgs call; it is cleared at the start of
     * each call and handed to ImagePagerActivity.
     */
    private List<String> imgs = new ArrayList<>();

    public DailyReportActivity() {
        super(R.layout.act_record_dailyreport);
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);

        // Sets up the two-label header; the next line makes this activity the listener for its
        // left text view, which onClick matches by R.id.tv_common_head_left.
        initHeadCommonTwo1("月报表", "日波动", "case_right");

        headCommonTwo.getTv_common_head_left().setOnClickListener(this);
        headCommonTwo.setCommonTittleBg(getResources().getColor(R.color.tf7f5f2));
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);

        webview = (BaseWebView) findViewById(R.id.webview);
        // The bridge must be added before loadUrl in initViews so the page's scripts can reach
        // these methods through the injected object named "myObj".
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");
    }

    @Override
    public void initViews() {
        // The current user's id is appended directly to the configured prefix, with no separator
        // added here.
        webview.loadUrl(AppConfig.DAILYREPORT_URL + getNowUser().getUserid());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskSuccess(BaseModel resultModel) {

    }

    @Override
    public void onClick(View v) {
        // There are three click targets: the left text opens TaskActivity, the history text logs
        // an analytics event and then opens HistoryRecordActivity, and the header's left view
        // opens AnalysisReportActivity; any other id does nothing.
        switch (v.getId()) {
            case R.id.tv_left:
                startActivity(TaskActivity.class);
                break;
            case R.id.tv_history:
                MobclickAgent.onEvent(this, "v1_HistoryRecords");
                startActivity(HistoryRecordActivity.class);
                break;
            case R.id.tv_common_head_left:
                startActivity(AnalysisReportActivity.class);
                break;
        }
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }


        /**
         * javascript调用android。设置页面标题
         *
         * @param mTilte
         */
        @JavascriptInterface
        public void setTitleFromAndroid(final String mTilte) {

            // setTitle changes the activity's UI, so it is posted to the main thread rather than
            // run on the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle(mTilte);
                }
            });
        }

        /**
         * 页面跳转
         *
         * @param page
         */
        @JavascriptInterface
        public void gotoappview(String page) {
            // "bodyfat", "main" and the empty string all just close this screen, and "newbodyfat"
            // opens DeviceControlActivity before closing; a null page throws NullPointerException
            // from the String switch.
            switch (page) {
                case "bodyfat":
                    finish();
                    break;
                case "newbodyfat":
                    startActivity(DeviceControlActivity.class);
                    finish();
                    break;
                case "main":
                    finish();
                    break;
                case "":
                    finish();
                    break;
                // Any other value is treated as a class name for the app's class loader, e.g.
                // "com.zenmelia.huimapatient.activity.user.MyOrderActivity" is loaded and started;
                // if the load or the start throws, the "页面不存在" toast is shown instead.
                default:
                    try {
                        Class<?> poxy = getClassLoader().loadClass(page);
                        startActivity(poxy);
                    } catch (Exception e) {
                        showToast("页面不存在");
                    }
                    break;
            }
        }

        /**
         * 页面跳转
         *
         * @param url
         */
        @JavascriptInterface
        public void openwebview(String url) {
            // A null or empty URL is ignored; otherwise TitleWebActivity receives the URL as its
            // argument.
            if (url == null || url.length() == 0)
                return;
            startActivity(TitleWebActivity.class, url);
        }

        /**
         * 详细图片
         *
         * @param url
         */
        @JavascriptInterface
        public void displayimg(final String url) {
            startActivity(ImageViewActivity.class, url);
        }

        /**
         * 详细图片
         *
         * @param json
         */
        @JavascriptInterface
        public void displayimgs(final String json) {
            // Clearing first means the list holds only this call's URLs, even when parsing stops
            // partway.
            imgs.clear();
            int imageIndex = 0;
            // Expected payload shape: {"urls":[{"url":"a.png"},{"url":"b.png"}],"index":1} gives a
            // two-entry list and start index 1.
            try {
                JSONObject object = new JSONObject(json);
                JSONArray jsonArray = object.getJSONArray("urls");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject result = (JSONObject) jsonArray.get(i);
                    String imgUrl = (String) result.get("url");
                    imgs.add(imgUrl);
                }
                // If a JSONException is thrown before this line, imageIndex stays 0 and imgs keeps
                // the URLs added before the failure; the pager is still started.
                imageIndex = (int) object.get("index");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent startIntent = new Intent(mContext, ImagePagerActivity.class);
            startIntent.putExtra("image_urls", (Serializable) imgs);
            startIntent.putExtra("image_index", imageIndex);
            startActivity(startIntent);
        }

        /**
         * 发送消息
         */
        @JavascriptInterface
        public void gotoappcommunication(final String userid, final String usertype, String content) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only usertype "1", compared ignoring case, opens a chat; the same userid
                    // fills both userid and acskey of the MyDoctorModel passed to
                    // ChatDetailActivity.
                    if (usertype.equalsIgnoreCase("1")) {
                        MyDoctorModel myDoctorModel = new MyDoctorModel();
                        myDoctorModel.setUserid(userid);
                        myDoctorModel.setAcskey(userid);
                        startActivity(ChatDetailActivity.class, myDoctorModel);
                    }
                }
            });
        }

        /**
         * 查看医生详细信息
         */
        @JavascriptInterface
        public void displayuserinfo(final String userid, final String usertype, String content) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds the same model as gotoappcommunication but opens DoctorInfoActivity;
                    // "1".equals does not throw when usertype is null.
                    if ("1".equals(usertype)) {
                        MyDoctorModel myDoctorModel = new MyDoctorModel();
                        myDoctorModel.setUserid(userid);
                        myDoctorModel.setAcskey(userid);
                        startActivity(DoctorInfoActivity.class, myDoctorModel);
                    }
                }
            });
        }

        @JavascriptInterface
        public void fun1FromAndroid() {
            startActivity(DoctorTangActivity.class);
        }

        /**
         * 跳转至电话教学
         */
        @JavascriptInterface
        public void displayphoneedulist() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(PhoneTeachServiceActivity.class);
                }
            });
        }

        @JavascriptInterface
        public void navigateorderlist() {
            // Opens the order list with no argument and request code 1024.
            startActivityForResult(MyOrderActivity.class, null, 1024);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view after the base teardown, releasing it once the activity is gone.
        webview.destroy();
    }
}
