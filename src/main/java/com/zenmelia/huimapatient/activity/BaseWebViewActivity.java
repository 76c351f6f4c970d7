/*
 * Hosts a web page and bridges it to native screens. findIds gets the title view and start URL
 * from the subclass and installs a chrome client for progress, titles and file upload, plus a view
 * client for link routing and redirect counting. It then loads the URL with the user id appended
 * and exposes WebAppInterface to page scripts as "myObj". Scripts push share data and titles into
 * fields that showShare and ShareURL read later, and back navigation uses the redirect count to
 * unwind a redirect chain in one step. File uploads go through take(), whose chooser result comes
 * back in onActivityResult and goes to whichever upload callback is pending.
 */
package com.zenmelia.huimapatient.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.knowledge.ShareknowledgeDialog;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.activity.user.MyOrderActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.BaseWebViewInterface;
import com.zenmelia.huimapatient.utils.CalendarReminderUtils;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.BaseWebView;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the title view and URL through setTitleTextView and setUrlString, which run
 * before the page loads, and implement displayShareButton and callDoctor. The URL they give should
 * already carry a query string, since a "&userid=" parameter is appended to it.
 */
public abstract class BaseWebViewActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet, BaseWebViewInterface {
    protected BaseWebView webview;
    protected String urlString = "";
    protected TextView titleTextView = null;
    /**
     * Pending callback from the single-Uri openFileChooser variants. It is held until the chooser
     * result arrives, then cleared after one delivery.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. While it is set, onActivityResult delivers through
     * onActivityResultAboveL instead of mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * File the camera apps were told to write to. It is reported as the upload when the chooser
     * returns OK without a data Uri.
     */
    private Uri imageUri;

    public BaseWebViewActivity(int layoutid) {
        super(layoutid);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void onTaskSuccess(BaseModel mBaseModel) {
    }

    @Override
    public void findIds() {

        // These two hooks run first so titleTextView and urlString are filled before the initial
        // load or any client callback uses them.
        setTitleTextView();
        setUrlString();

        webview = (BaseWebView) findViewById(R.id.webview);

        // 加载进度条
        webview.setWebChromeClient(new WebChromeClient() {
            // 页面加载变化时调用
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden and the share button is re-evaluated for the URL now
                // shown. Any lower value re-shows a hidden bar, so a new navigation after a
                // finished one shows progress again.
                if (newProgress == 100) {
                    // 网页加载完成
                    webview.progressbar.setVisibility(View.GONE);
                    setTitle(webview.getTitle());
                    displayShareButton(webview.getUrl());
                } else {
                    // 加载中
                    if (View.GONE == webview.progressbar.getVisibility()) {
                        webview.progressbar.setVisibility(View.VISIBLE);
                    }
                    webview.progressbar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams)

            {
                // Returning true tells the WebView that this class will answer the callback, which
                // take() or onActivityResult later does.
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }

            // Single-Uri variants with the older openFileChooser signatures. They are not marked
            // as overrides, and each stores its callback and opens the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                take();
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // setTitle skips empty strings, so a page without a title keeps the previous
                // header text.
                setTitle(title);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            // False between onPageStarted and onPageFinished. History updates during that window
            // are counted as redirects.
            boolean mIsPageFinished = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A navigation that begins after the previous page finished is a fresh one, so the
                // redirect counter restarts at zero.
                if (mIsPageFinished) {
                    webview.mRedirectedCount = 0;
                }

                // There are three routes: shop links open in YouzanActivity, http and https links
                // load in this same view, and any other scheme goes to the system as ACTION_VIEW,
                // where a failure is swallowed. Returning true means the WebView never loads the
                // URL on its own.
                if (url.contains("youzan.com")) {
                    Intent intent = new Intent(BaseWebViewActivity.this, YouzanActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {

                // Always re-posts the form data, so reloading a page reached by a POST goes ahead
                // without asking.
                resend.sendToTarget();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Kept current so the default case of gotoappview can check which page is calling.
                pageUrl = url;
                mIsPageFinished = false;// 开始加载

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Re-applies the title a script set through setTitleFromAndroid. While curTitle is
                // still empty, the header is left as it is.
                setTitle(curTitle);

                mIsPageFinished = true;

            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (!mIsPageFinished) {
                    // Each history update before the page finishes adds one. With a count of 2,
                    // GoBck steps back twice in a row so the user does not land on a redirecting
                    // entry.
                    webview.mRedirectedCount += 1;// 页面还没加载完成时的doUpdateVisitedHistory次数

                }
            }

        });
        // Nothing loads when the subclass supplies a blank URL. Otherwise the trimmed URL gets the
        // user id parameter appended.
        if (!TextUtils.isEmpty(urlString.trim())) {
            try {
                webview.loadUrl(urlString.trim() + getUseridWhitAES());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Page scripts reach WebAppInterface as myObj. Its methods run on a WebView bridge thread,
        // so view changes inside them are posted with runOnUiThread.
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");

    }

    /**
     * Share link, title and text pushed by the page through setShareUrlTitle. They stay empty
     * until the page calls it, and sharing then falls back to the current URL.
     */
    String shareUrl = "";
    String shareTitle = "";
    /**
     * Title last set by a script; onPageFinished re-applies it.
     */
    String curTitle = "";
    /** The address of the page now loading or shown; the bridge runs on its own thread. */
    volatile String pageUrl;
    String shareContent = "";
    private UserModel user;
    /**
     * Buffer reused by displayimgs. It is cleared on each call and passed to the pager as its
     * image list.
     */
    private List<String> imgs = new ArrayList<>();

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
            // Request code 1024 makes onActivityResult close this screen once the order list
            // returns.
            startActivityForResult(MyOrderActivity.class, null, 1024);


        }

        @JavascriptInterface
        public void setShareUrlTitle(String url, String title, String content) {
            // 设置分享内容
            shareUrl = url;
            shareTitle = title;
            shareContent = content;

        }

        @JavascriptInterface
        public void navigatetodoctor() {
            callDoctor();
        }

        @JavascriptInterface
        public void gotoappview(String action) {
            // Named actions map to fixed screens or to closing this one. "main" also reports
            // RESULT_OK to the caller, and the empty action behaves like the header back button.
            switch (action) {
                case "doctorservice":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(DoctorActivity.class);
                        }
                    });
                    break;
                case "educationlist":
                    finish();
                    break;
                case "bodyfat":
                    finish();
                    break;
                case "newbodyfat":
                    startActivity(DeviceControlActivity.class);
                    finish();
                    break;
                case "newbodyfat1":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(DeviceControlActivity.class);
                        }
                    });
                    finish();
                    break;
                case "main":
                    setResult(RESULT_OK);
                    finish();
                    break;
                case "":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvLeftGoback();
                        }
                    });
                    break;
                default:
                    // Any other action is taken as a class name to start, but only when the
                    // calling page passes BaseWebView.isAppPage; otherwise it is ignored. A class
                    // that cannot be loaded or started shows a toast.
                    if (!BaseWebView.isAppPage(pageUrl)) {
                        break;
                    }
                    try {
                        ClassLoader classLoader = getClassLoader();
                        Class clazz = classLoader.loadClass(action);
                        startActivity(clazz);
                    } catch (Exception e) {
                        showToast("页面不存在");
                    }
            }
        }

        @JavascriptInterface
        public void setTitleFromAndroid(String mTilte) {
            // 设置标题

            curTitle = mTilte;
            // The field is written on the bridge thread, while the header text changes on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitle(mTilte);
                }
            });

        }

        @JavascriptInterface
        public void displayimg(String src) {
            // 预览图片
            startActivity(ImageViewActivity.class, src);

        }

        @JavascriptInterface
        public void displayimgs(String json) {
            // 预览多张图片

            int curIndex = 0;
            // Expected input is like {"urls":[{"url":"a"},{"url":"b"}],"index":1}, which gives
            // imgs [a, b] and opens the pager at index 1. If parsing fails part way, the images
            // read so far and index 0 are still passed on.
            imgs.clear();
            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray json_urls = jsonObject.getJSONArray("urls");
                for (int i = 0; i < json_urls.length(); i++) {
                    JSONObject urls = (JSONObject) json_urls.get(i);
                    String url = (String) urls.get("url");
                    imgs.add(url);
                }
                curIndex = (Integer) jsonObject.get("index");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) imgs);
            intent.putExtra("image_index", curIndex);
            startActivity(intent);


        }

        @JavascriptInterface
        public void displayuserinfo(final String userid, final String usertype, final String userrealname) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only user type "1" opens a profile; other types do nothing. The id fills
                    // both userid and acskey.
                    if ("1".equals(usertype)) {
                        MyDoctorModel mMyDoctorModel = new MyDoctorModel();
                        mMyDoctorModel.setUserid(userid);
                        mMyDoctorModel.setAcskey(userid);
                        mMyDoctorModel.setUserrealname(userrealname);
                        startActivity(DoctorInfoActivity.class, mMyDoctorModel);
                    }
                }
            });


        }

        @JavascriptInterface
        public void gotoappcommunication(final String userid, final String usertype, final String userrealname) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same type rule as displayuserinfo: only type "1" opens a chat, keyed by the
                    // id in both fields.
                    if (usertype.equalsIgnoreCase("1")) {
                        MyDoctorModel mMyDoctorModel = new MyDoctorModel();
                        mMyDoctorModel.setUserid(userid);
                        mMyDoctorModel.setAcskey(userid);
                        startActivity(ChatDetailActivity.class, mMyDoctorModel);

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

        @JavascriptInterface
        public void addcalendar(final String title, final String description, final String reminders, final String dateTimes) {
            // 系统日历功能
            if (ActivityCompat.checkSelfPermission(BaseWebViewActivity.this, Manifest.permission.WRITE_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionDialog.show(BaseWebViewActivity.this
                        , Manifest.permission.WRITE_CALENDAR
                        , "【日历】"
                        , null);
                return;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // dateTimes is a comma-separated list with each entry in the pattern below;
                    // one delete and one add run per entry.
                    for (String date : StringUtil.stringAnalytical(dateTimes, ',')) {
                        // 提醒时间
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // An entry that fails to parse falls back to the current time as its
                        // start.
                        long startDate = System.currentTimeMillis();
                        try {
                            startDate = sdf.parse(date).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // 删除日历操作
                        CalendarReminderUtils.deleteCalendarEvent(mContext, title, startDate);
                        // 新增日历操作
                        CalendarReminderUtils.addCalendarEvent(mContext, title, reminders, startDate, 1);
                    }
                    // The toast shows after the loop even when some entries failed to parse.
                    showLongToast("日历添加成功");
                }
            });

        }
    }

    private void setTitle(String title) {
        // Null or empty titles are ignored, so the header keeps its last text.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history while there is any. Only at the first entry does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // 如果按的是后退键且浏览历史不是根目录。则退到上一个浏览网页
            GoBck();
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

        user = getNowUser();
    }

    /**
     * Builds the "&userid=" parameter from the current user. The same string is stripped from the
     * URL when sharing, so both uses must stay in step.
     */
    private String getUseridWhitAES() {
        return "&userid=" + getNowUser().getUserid();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            if (webview.canGoBack()) {
                // 如果按的是后退键且浏览历史不是根目录。则退到上一个浏览网页
                GoBck();
            } else {
                finish();
            }
        }
    }

    /**
     * Same logic as the header back button. Subclasses use it, and so does the bridge's empty
     * gotoappview action.
     */
    protected void tvLeftGoback() {
        if (webview.canGoBack()) {
            // 如果按的是后退键且浏览历史不是根目录。则退到上一个浏览网页
            GoBck();
        } else {
            finish();
        }
    }

    protected void tvLeftServerback() {

        // Leaves the back decision to the page by running its gotoapp() script function.
        webview.loadUrl("javascript:gotoapp()");


    }

    /**
     * Follows the same loading rule as the initial page: blank URLs are skipped and the user id
     * parameter is appended.
     */
    protected void loadURL(String url) {
        // 加载新网页
        if (!TextUtils.isEmpty(url.trim())) {
            try {
                webview.loadUrl(url.trim() + getUseridWhitAES());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void GoBck() {

        // With a count of 2 from doUpdateVisitedHistory, goBack runs twice and the count ends at
        // 0. With no count, one step is taken.
        if (webview.mRedirectedCount > 0) {// 如果当页面未加载完 就不能返回到上一页
            while (webview.mRedirectedCount > 0) {
                webViewGoBack();
                webview.mRedirectedCount -= 1;
            }
            webview.mRedirectedCount = 0;
        } else {
            webViewGoBack();
        }
    }

    private void webViewGoBack() {

        WebBackForwardList webBackForwardList = webview.copyBackForwardList();
        // Index of the previous entry; it is -1 when the current entry is the first, hence the
        // guard.
        int currentIndex = webBackForwardList.getCurrentIndex() - 1;
        if (currentIndex >= 0) {
            webBackForwardList.getItemAtIndex(currentIndex).getUrl();// 上一步网址
        }

        webview.goBack();

    }

    // 判断是否需要显示分享按钮
    protected abstract void displayShareButton(String url);

    // 通知子类 主动调用咨询医生方法
    protected abstract void callDoctor();

    /**
     * Declares the same two callbacks as the abstract methods above.
     */
    public interface LoopViewListener {

        void displayShareButton(String url);

        void callDoctor();
    }


    /**
     * Acts only on pages whose URL has displayorderurl=t. If any of the three page-supplied share
     * fields is empty, it shares the current URL without the user id parameter, the given text and
     * a fixed title. Otherwise it uses all three page values.
     */
    protected void showShare(String content) {
        String url = webview.getUrl();
        if (url.contains("displayorderurl=t")) {
            KnowledgeModel mKnowledgeModel = new KnowledgeModel();
            mKnowledgeModel.setType("");
            mKnowledgeModel.setSpicurl("");
            if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareContent)) {
                try {
                    mKnowledgeModel.setShareurl(webview.getUrl().replace(getUseridWhitAES(), ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(content)) {
                    mKnowledgeModel.setDescr("");
                } else {
                    mKnowledgeModel.setDescr(content);
                }
                mKnowledgeModel.setTitle("大糖医");

            } else {
                mKnowledgeModel.setShareurl(shareUrl);
                mKnowledgeModel.setDescr(shareContent);
                mKnowledgeModel.setTitle(shareTitle);

            }
            startActivity(ShareknowledgeDialog.class, mKnowledgeModel);
        }
    }

    /**
     * 一键分享
     */
    protected void ShareURL(String content) {
        // Unlike showShare, there is no URL condition and only shareContent is checked. When the
        // page set no content, the current URL and the given text are shared under a fixed title.
        KnowledgeModel mKnowledgeModel = new KnowledgeModel();
        mKnowledgeModel.setType("");
        mKnowledgeModel.setSpicurl("");
        if (TextUtils.isEmpty(shareContent)) {

            try {
                mKnowledgeModel.setShareurl(webview.getUrl().replace(getUseridWhitAES(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(content)) {
                mKnowledgeModel.setDescr("");
            } else {
                mKnowledgeModel.setDescr(content);
            }
            mKnowledgeModel.setTitle("大糖医");

        } else {
            mKnowledgeModel.setShareurl(shareUrl);
            mKnowledgeModel.setDescr(shareContent);
            mKnowledgeModel.setTitle(shareTitle);

        }
        startActivity(ShareknowledgeDialog.class, mKnowledgeModel);

    }

    private void take() {
        // Without storage permission, a dialog explains and then requests it. Any pending upload
        // callback is answered with null at once so the page's file input is released, and the
        // user has to pick again after granting.
        if (ActivityCompat.checkSelfPermission(BaseWebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            DialogUtil.getAlertDialog(BaseWebViewActivity.this
                    , "权限"
                    , "需要使用储存权限访问相册"
                    , "我知道了"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            PermissionDialog.show(BaseWebViewActivity.this
                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , "【储存】"
                                    , new PermissionDialog.PermissionComplete() {

                                        @Override
                                        public void onRequestComplete(boolean isOk) {

                                        }
                                    });

                        }
                    }).show();
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            return;
        }

        // Camera shots go to a JPEG named IMG_<current millis>.jpg under the public Pictures
        // directory, and imageUri keeps its location for the result.
        final File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        String file = imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        imageUri = Uri.fromFile(new File(file));
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);
        // Builds one explicit capture intent per installed camera app, each told to write to
        // imageUri.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(
                Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // The chooser shows the gallery picker with the camera intents added as extra choices. Its
        // result returns with FILECHOOSER_RESULTCODE.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The bridge started the order list with 1024, so its return closes this screen whatever
        // the result.
        if(requestCode==1024){
            finish();
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A chooser result with no pending callback is ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL)
                return;
            // Null on cancel or when no intent came back.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {

                Log.e("result", "" + result);
                // OK with no data Uri means a camera app took the photo and wrote it to imageUri.
                if (result == null && resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                    Log.e("imageUri", "" + imageUri);
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        // When OK, no intent means the camera path and imageUri is used. Otherwise a single data
        // Uri wins over clip items, and clip items win over the camera file. On cancel, results
        // stays null.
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
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
                if (results == null)
                    results = new Uri[]{imageUri};
            }


        }
        // In both branches the callback is answered once and cleared, with null on cancel, so a
        // later upload starts from a clean state.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }


    }

}
