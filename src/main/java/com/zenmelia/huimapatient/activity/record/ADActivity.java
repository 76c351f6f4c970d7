/*
 * Shows a web page in a BaseWebView under a native title bar that has share, buy, ask and close
 * controls and a comment input, and lets the page drive native screens through a JavaScript bridge
 * named "myObj". The page address comes from the ADModel in the "data" extra, with the current
 * user's id appended. findIds reads that model, wires the views, the web clients and the bridge,
 * and initViews caches the user that sending a comment needs. The WebViewClient counts history
 * entries added while a page is still loading, and GoBck steps back over that many entries so that
 * redirect pages do not trap the back button. File inputs on the page go through take, which opens
 * a chooser of camera and gallery apps, and onActivityResult passes the picked or captured image
 * to whichever upload callback was stored.
 */
package com.zenmelia.huimapatient.activity.record;

import android.Manifest;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.knowledge.ShareknowledgeDialog;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.activity.user.MyOrderActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.BaseWebView;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private TextView tv_title;
    private TextView tv_share;
    private TextView tv_ask_tang;
    private TextView tv_ad_buy;
    private UserModel user;
    private BaseWebView webview;
    private TextView tv_left;
    private LinearLayout ll_ad;
    private TextView tv_collect;
    private ADModel adModel;
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    /**
     * shareUrl, shareTitle and shareContent are filled by the bridge's setShareUrlTitle; the share
     * button uses them only when all three are non-empty.
     */
    String shareUrl = "";
    String shareTitle = "";
    /**
     * Holds the title last sent by the page through the bridge, so onPageFinished can apply it
     * again after the load.
     */
    String curTitle = "";
    /** The address of the page now loading or shown; the bridge runs on its own thread. */
    volatile String pageUrl;
    String shareContent = "";
    private Button bt_send;
    private LinearLayout ll_input;
    private EditText et_text;
    /**
     * Set only when the page calls comments(); every later use checks it for null first.
     */
    private InputMethodManager imm;
    private TextView mTv_close;
    /**
     * Reused for each displayimgs call, which clears it before filling it again.
     */
    private List<String> imgs = new ArrayList<>();

    public ADActivity() {
        // Passes the layout to the base class, which is expected to inflate it before findIds
        // looks up the views.
        super(R.layout.act_ad);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // findIds and the click handlers read adModel without a null check, so the "data" extra
        // has to carry a serializable ADModel.
        adModel = (ADModel) getIntent().getSerializableExtra("data");
        if (adModel == null) {
            ToastUtil.toastShortShow(this, "adModel is NULL");
        }
    }

    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_share = (TextView) findViewById(R.id.tv_share);

        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_ask_tang = (TextView) findViewById(R.id.tv_ask_tang);
        tv_ad_buy = (TextView) findViewById(R.id.tv_ad_buy);
        ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        bt_send = (Button) findViewById(R.id.bt_send);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        et_text = (EditText) findViewById(R.id.et_text);
        mTv_close = (TextView) findViewById(R.id.tv_close);
        mTv_close.setOnClickListener(this);
        tv_share.setOnClickListener(this);

        tv_ask_tang.setOnClickListener(this);
        tv_ad_buy.setOnClickListener(this);
        bt_send.setOnClickListener(this);

        // When the model has no name, onProgressChanged fills the title from the page instead.
        if (!TextUtils.isEmpty(adModel.getName())) {
            tv_title.setText(adModel.getName());
        }

        webview = (BaseWebView) findViewById(R.id.webview);
        webview.setWebChromeClient(new WebChromeClient() {
            // At 100 % this hides the bar and applies the URL flags through isShowView. When the
            // model has no name it then uses the page title, unless that title starts with "www".
            // A title that is still empty gets the default text.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    webview.progressbar.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(view.getUrl())) {
                        isShowView(view.getUrl());
                    }

                    if (TextUtils.isEmpty(adModel.getName())) {
                        String url = webview.getTitle();
                        if (url.startsWith("www")) {
                            tv_title.setText("");
                        } else {
                            tv_title.setText(url);
                        }
                    }

                    if (TextUtils.isEmpty(tv_title.getText())) {
                        tv_title.setText("大糖医");
                    }
                } else {
                    if (webview.progressbar.getVisibility() == View.GONE) {
                        webview.progressbar.setVisibility(View.VISIBLE);
                    }
                    webview.progressbar.setProgress(newProgress);
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the array callback for onActivityResultAboveL; returning true tells the
                // WebView that the app will answer it.
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }

            // These overloads have no @Override and are called by older WebView versions; each one
            // stores the single-Uri callback used by the non-array branch of onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                take();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Goes to the private setTitle, which ignores empty titles.
                setTitle(title);

            }
        });
        webview.setWebViewClient(new WebViewClient() {

            // Referer values sent with requests to the matching hosts in shouldOverrideUrlLoading.
            String referer = "h5.youzan.com";
            String referer160 = "https://www.160dyf.com";
            String referer160test = "https://test2.160dyf.com";

            //是否页面加载都完毕
            boolean mIsPageFinished = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                //每次新页面开始加载之前先重置重定向数为0
                if (mIsPageFinished) {
                    webview.mRedirectedCount = 0;
                }
                // Links to the store host open in YouzanActivity rather than in this WebView.
                if (url.contains("youzan.com")) {
                    Intent intent = new Intent(ADActivity.this, YouzanActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();

                    // The test subdomain is checked first because its URL also contains the
                    // shorter domain string; in the other order a test URL would get the
                    // production Referer.
                    if (url.contains("test2.160dyf.com")) {
                        extraHeaders.put("Referer", referer160test);
                        view.loadUrl(url, extraHeaders);
                    } else if (url.contains("160dyf.com")) {
                        extraHeaders.put("Referer", referer160);
                        view.loadUrl(url, extraHeaders);
                    } else if (url.contains("youzan.com")) {
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    // Non-HTTP schemes such as tel: or mailto: go to the system. If no app handles
                    // the intent, the exception is swallowed and the current page stays.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                // Returning true stops the WebView from loading the URL itself, so every URL that
                // should load has been loaded explicitly above.
                return true;
            }


            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Form data is always sent again without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded so the bridge's gotoappview can check which page is asking before it
                // starts an activity by class name.
                pageUrl = url;
                mIsPageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Applies the bridge-set title again after the load, since titles received during
                // loading may have replaced it; an empty curTitle leaves the current title
                // unchanged.
                setTitle(curTitle);
                mIsPageFinished = true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                //当页面完成加载之前增加重定向的计数
                if (!mIsPageFinished) {
                    webview.mRedirectedCount++;
                }
            }
        });


        et_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button turns blue while there is any text and grey when the field is
                // empty.
                if (et_text.getText().toString().length() > 0) {
                    bt_send.setTextColor(getResources().getColor(R.color.white));
                    bt_send.setBackgroundResource(R.drawable.shape_round_blue);
                } else {
                    bt_send.setTextColor(getResources().getColor(R.color.tcfcfcf));
                    bt_send.setBackgroundResource(R.drawable.shape_round_grey_white);
                }

                // Input is cut to 150 characters and the cursor is put back, clamped to the new
                // length. For example, pasting so that the cursor ends at 160 leaves 150
                // characters with the cursor at 150. The setText call fires this listener again,
                // but then the length is 150 and no further trimming happens.
                if (et_text.getText().toString().length() > 150) {
                    showToast("不能超过150个字哦");
                    int cursorIndex = Selection.getSelectionEnd(et_text.getText());
                    et_text.setText(et_text.getText().toString().substring(0, 150));
                    Editable editable = et_text.getText();
                    int leaveNum = cursorIndex;
                    int newLen = editable.length();
                    if (leaveNum > newLen) {
                        leaveNum = editable.length();
                    }
                    Selection.setSelection(et_text.getText(), leaveNum);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        if (!TextUtils.isEmpty(adModel.getAdpage().trim())) {
            try {
                webview.loadUrl(adModel.getAdpage().trim() + getUseridWhitAES());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Page scripts reach the bridge methods as window.myObj.<method>().
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");

    }

    /**
     * Bridge methods run on the WebView's background thread rather than the UI thread, which is
     * why the ones that touch views or the WebView wrap that work in runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void fun1FromAndroid() {
            startActivity(DoctorTangActivity.class);
        }

        @JavascriptInterface
        public void navigateorderlist() {
            // Request code 1024 makes onActivityResult finish this activity when the order list
            // returns.
            startActivityForResult(MyOrderActivity.class, null, 1024);
        }

        @JavascriptInterface
        public void setShareUrlTitle(String sharelink, String sharetitle, String sharecontent) {
            shareUrl = sharelink;
            shareTitle = sharetitle;
            shareContent = sharecontent;
        }

        @JavascriptInterface
        public void setTitleFromAndroid(final String mTilte) {
            curTitle = mTilte;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle(mTilte);
                }
            });
        }

        @JavascriptInterface
        public void gotoappview(String target) {
            switch (target) {
                case "bodyfat":
                    finish();
                    break;
                case "newbodyfat":
                    startActivity(DeviceControlActivity.class);
                    finish();
                    break;
                case "":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webview.canGoBack()) {
                                GoBck();
                            } else {
                                finish();
                            }
                        }
                    });
                    break;
                case "main":
                    finish();
                    break;
                default:
                    if (!BaseWebView.isAppPage(pageUrl)) {
                        break;
                    }
                    try {
                        Class<?> aClass = getClassLoader().loadClass(target);
                        startActivity(aClass);
                    } catch (Exception e) {
                        showToast("页面不存在");
                    }
                    break;
            }
        }

        @JavascriptInterface
        public void displayimg(String url) {
            startActivity(ImageViewActivity.class, url);
        }

        @JavascriptInterface
        public void showcommentpanel() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_input.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void displayimgs(String parameter) {
            imgs.clear();
            int index = 0;
            try {
                JSONObject jsonObj = new JSONObject(parameter);
                JSONArray urlArray = jsonObj.getJSONArray("urls");
                for (int i = 0; i < urlArray.length(); i++) {
                    JSONObject urlObject = (JSONObject) urlArray.get(i);
                    String imgUrl = (String) urlObject.get("url");
                    imgs.add(imgUrl);
                }
                index = (Integer) jsonObj.get("index");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) imgs);
            intent.putExtra("image_index", index);
            startActivity(intent);
        }

        @JavascriptInterface
        public void comments() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    et_text.requestFocus();
                    et_text.setFocusable(true);
                    imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_text, 0); //显示键盘
                }
            });
        }

        @JavascriptInterface
        public void displayuserinfo(final String userid, final String usertype, final String userrealname) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(usertype)) {//usertype:0 患者 1：医生
                        MyDoctorModel myDoctorModel = new MyDoctorModel();
                        myDoctorModel.setUserid(userid);
                        myDoctorModel.setAcskey(userid);
                        myDoctorModel.setUserrealname(userrealname);
                        startActivity(DoctorInfoActivity.class, myDoctorModel);
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoappcommunication(final String userid, final String usertype, final String userrealname) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //usertype:0 患者 1：医生
                    if (usertype.equalsIgnoreCase("1")) {
                        MyDoctorModel myDoctorModel = new MyDoctorModel();
                        myDoctorModel.setUserid(userid);
                        myDoctorModel.setAcskey(userid);
                        startActivity(ChatDetailActivity.class, myDoctorModel);
                    }
                }
            });

        }

        @JavascriptInterface
        public void displayphoneedulist() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(PhoneTeachServiceActivity.class);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tv_title.getText().toString().contains("订单详情")) {
                startActivity(MyOrderActivity.class);
                finish();

            } else {
                if (adModel.getAdpage().contains("wemart")) {
                    finish();
                } else if (webview.canGoBack()) {
                    GoBck();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initViews() {
        // Cached for sending comments; getUseridWhitAES asks getNowUser again on each call.
        user = getNowUser();
    }

    /**
     * userid 参数, 拼接在页面地址后
     *
     * @return
     */
    private String getUseridWhitAES() {
        return "&userid=" + getNowUser().getUserid();
    }

    /**
     * Overloads Activity.setTitle, and String arguments resolve here, so these calls set tv_title
     * rather than the window title; null or empty text leaves it unchanged.
     */
    private void setTitle(String url) {
        if (!TextUtils.isEmpty(url)) {
            tv_title.setText(url);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.bt_send: //评论
                // Posts the comment with adModel's acskey as the target and the head image
                // prefixed with AppConfig.IMAGE_URL; onTaskSuccess reloads the page's comments
                // when the request succeeds.
                String content = et_text.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    ProtocolBill.getInstance().getSocialReply(this, this, user.getUserid(), adModel.getAcskey(),
                            user.getUserrealname(), AppConfig.IMAGE_URL + user.getHeadimg(),
                            user.getUsersex(), content, "", "");

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0); //强制隐藏键盘
                    }
                    et_text.setText("");
                } else {
                    showToast("请先输入内容");
                }

                break;
            case R.id.tv_ad_buy: //购买
                // Asks the page to run its own order() function.
                webview.loadUrl("javascript:order()");

                break;
            case R.id.tv_left:
                // Follows the back-key logic, except that when there is no history and show is 1,
                // TaskActivity is opened before closing.
                if (tv_title.getText().toString().contains("订单详情")) {
                    startActivity(MyOrderActivity.class);
                    finish();
                } else {
                    if (adModel.getAdpage().contains("wemart")) {
                        finish();
                    } else if (webview.canGoBack()) {
                        GoBck();
                    } else {
                        if (adModel.getShow() == 1) {
                            startActivity(TaskActivity.class);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }
                break;
            case R.id.tv_share:
                KnowledgeModel knowledgeModel = new KnowledgeModel();
                knowledgeModel.setType("");
                knowledgeModel.setSpicurl("");
                knowledgeModel.url = webview.getUrl();

                if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent)) {
                    try {
                        knowledgeModel.setShareurl(webview.getUrl().replace(getUseridWhitAES(), ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    knowledgeModel.setDescr(tv_title.getText().toString());
                    knowledgeModel.setTitle("大糖医");
                } else {
                    knowledgeModel.setShareurl(shareUrl);
                    knowledgeModel.setDescr(shareContent);
                    knowledgeModel.setTitle(shareTitle);
                }

                startActivity(ShareknowledgeDialog.class, knowledgeModel);
                break;
            case R.id.tv_ask_tang: //血糖管理
                startActivity(DoctorTangActivity.class);
                break;
            case R.id.tv_close:
                // Closes regardless of web history, opening TaskActivity first when show is 1.
                if (adModel.getShow() == 1) {
                    startActivity(TaskActivity.class);
                }
                finish();
                break;
        }
    }

    /**
     * With two redirects counted, webViewGoBack runs twice and the count ends at 0; with none
     * counted, it runs once.
     */
    private void GoBck() {
        if (webview.mRedirectedCount > 0) { //有重定向
            while (webview.mRedirectedCount > 0) {
                webViewGoBack();
                webview.mRedirectedCount--;
            }
            webview.mRedirectedCount = 0;

        } else {
            webViewGoBack();
        }
    }

    /**
     * The query flag "displayorderurl=t" shows the buy bar and "displaysharelink=f" hides the
     * share button. Pages containing "insurancepolicy.html" get a fixed title; any other page gets
     * the model name, or the default title when there is none. This runs both when a load finishes
     * and, from webViewGoBack, with the URL being returned to.
     */
    private void isShowView(String url) {
        if (url.contains("displayorderurl=t")) {
            ll_ad.setVisibility(View.VISIBLE);
        } else {
            ll_ad.setVisibility(View.GONE);
        }

        if (url.contains("displaysharelink=f")) {
            tv_share.setVisibility(View.GONE);
        } else {
            tv_share.setVisibility(View.VISIBLE);
        }

        if (url.contains("insurancepolicy.html")) {
            tv_title.setText("投保说明");
        } else {
            if (!TextUtils.isEmpty(adModel.getName())) {
                tv_title.setText(adModel.getName());
            } else {
                tv_title.setText("大糖医");
            }

        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getsocialreply".equals(baseModel.getRequest_code())) {
            webview.loadUrl("javascript:reload()");
        }
    }


    private void webViewGoBack() {
        // Reads the previous history entry before goBack so the bars match the page being returned
        // to. With no earlier entry, the URL stays "", which hides the buy bar, shows share and
        // sets the model name or default title. It also closes the comment panel and the keyboard.
        WebBackForwardList bbList = webview.copyBackForwardList();
        int a = bbList.getCurrentIndex() - 1;
        String url = "";
        if (a >= 0) {
            WebHistoryItem item = bbList.getItemAtIndex(a);
            url = item.getUrl();
        }
        isShowView(url);
        webview.goBack();
        ll_input.setVisibility(View.GONE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0); //强制隐藏键盘
        }
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed after the base class's onDestroy.
        super.onDestroy();
        webview.destroy();
    }

    /**
     * 照相上传
     */
    private Uri imageUri;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for the chooser, checked in onActivityResult and onActivityResultAboveL.
     */
    private final static int FILECHOOSER_RESULTCODE = 1; // 表单的结果回调

    /**
     * Without storage permission, both pending callbacks are answered with null so the page's file
     * request ends, and a dialog leads to the permission request. Its completion handler is empty,
     * so after a grant the user has to open the file input again.
     */
    private void take() {
        int permissionCheck = ActivityCompat.checkSelfPermission(ADActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            DialogUtil.getAlertDialog(ADActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionDialog.show(ADActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                        @Override
                        public void onRequestComplete(boolean isSuccess) {
                        }
                    });
                }
            }).show();
        } else {
            // Creates Pictures/MyApp if needed and names the target file IMG_<current millis>.jpg.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            imageUri = Uri.fromFile(file);

            final List<Intent> cameraIntents = new ArrayList<>();
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            // One explicit capture intent per camera app, each told to write to imageUri.
            for (ResolveInfo res : listCam) {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                cameraIntents.add(intent);

            }
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            // The gallery GET_CONTENT intent is the main choice, and the camera intents are added
            // as extra initial options.
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Return from the order list opened by navigateorderlist closes this screen.
        if (requestCode == 1024) {
            finish();
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // If neither callback is waiting, for example after take already answered them with
            // null, the result is ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // Null when the chooser was cancelled or returned no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {

                Log.e("result", "" + result);
                if (result == null) {
                    // A successful result with no data means the camera wrote to imageUri; a
                    // cancel sends null.
                    mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
                    mUploadMessage = null;
                    Log.e("imageUri", "" + imageUri);

                } else {
                    // 调用android的图库
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }

    }

    /**
     * On success with no intent, the camera file is returned. With clip data, every item's URI is
     * returned, and otherwise the data string's URI or, failing that, the camera file. On cancel,
     * null is sent. Either way the callback is cleared so the next chooser starts fresh.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else {
                    results = new Uri[]{imageUri};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

    }
}
