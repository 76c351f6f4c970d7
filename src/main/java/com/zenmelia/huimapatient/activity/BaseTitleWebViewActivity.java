/*
 * Hosts a web page inside a titled screen and links it to native screens, sharing, image picking
 * and calendar reminders. findIds wires a WebChromeClient for progress, titles and file choosers,
 * and a WebViewClient that keeps http(s) navigation in the view and counts redirects for the back
 * logic. Page script calls the WebAppInterface exposed as "myObj"; those calls write the share
 * fields and the title shared with the UI thread, or open activities. File requests go through
 * take(), which launches a camera/gallery chooser, and onActivityResult hands the picked Uri back
 * to whichever WebView callback is pending.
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
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.knowledge.ShareknowledgeDialog;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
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

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id, the title view, urlString, and what callDoctor and
 * displayShareButton do.
 */
public  abstract class BaseTitleWebViewActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet,BaseWebViewInterface {


    /**
     * Created in findIds; every other method that touches it assumes findIds has already run.
     */
    protected BaseWebView webview;
    /**
     * Share url, title and content are written by page script through setShareUrlTitle and read by
     * showShare and ShareURL; empty means the page set nothing.
     */
    String shareUrl = "";
    String shareTitle = "";
    /**
     * Last title the page sent through setTitleFromAndroid, re-applied in onPageFinished so a
     * finished load keeps the page-chosen title.
     */
    String curTitle = "";
    /** The address of the page now loading or shown; the bridge runs on its own thread. */
    volatile String pageUrl;
    String shareContent = "";



    /**
     * Base address for the first load; it gets the userid query parameter appended before loading.
     */
    protected String urlString = "";

    protected TextView titleTextView = null;

    /**
     * Reused buffer for displayimgs, cleared at the start of each call and handed to the pager
     * activity.
     */
    private List<String> imgs = new ArrayList<>();


    /**
     * The layout id is passed straight to BaseProtocolActivity.
     */
    public BaseTitleWebViewActivity(int contentViewId) {
        super(contentViewId);
    }


    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    //--------------------上传拍照图片准备工作----------------
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the array-based chooser API; mUploadMessage above serves the single-Uri
     * overloads. Each is cleared after it receives a value, because a WebView callback may be
     * answered only once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri imageUri;
    /**
     * Request code for the image chooser, matched in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    public void findIds() {
        // The title view and urlString are set through subclass hooks before the initial load
        // reads them.
        setTitleTextView();

        setUrlString();
        webview = (BaseWebView) findViewById(R.id.webview);
        webview.setWebChromeClient(new WebChromeClient(){

            // At 100 the bar hides and the subclass decides, from the final URL, whether to show
            // its share button; below 100 the bar is made visible again for a fresh load.
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    webview.progressbar.setVisibility(View.GONE);
                    displayShareButton(webview.getUrl());
                } else {
                    if (webview.progressbar.getVisibility() == View.GONE)
                        webview.progressbar.setVisibility(View.VISIBLE);
                    webview.progressbar.setProgress(progress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                take();
                return true;
            }



            // Older WebView versions call these overloads instead of onShowFileChooser; all three
            // store the single-Uri callback and go to take().
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadMessage = valueCallback;
                take();
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored by setTitle, so the current text stays.
                setTitle(title);
            }
        });



        webview.setWebViewClient(new WebViewClient() {

            // Referer values sent with requests to matching hosts; the host check is a plain
            // substring match on the whole URL.
            String referer = "h5.youzan.com";

            String referer160 = "https://www.160dyf.com";
            String referer160test = "https://test2.160dyf.com";
            // Starts true, so the first navigation resets the redirect count.
            private boolean mIsPageFinished = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view,url);

                // A navigation that starts after a finished page begins a new redirect chain, so
                // the counter starts again from zero.
                if(mIsPageFinished){
                    webview.mRedirectedCount=0;
                }

                // Returning true with an explicit loadUrl keeps every http(s) link inside this
                // view and lets the needed Referer header be added.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The test host is checked first because its URL also contains the general
                    // host substring and would otherwise get the wrong Referer.
                    if (url.contains("test2.160dyf.com")) {
                        extraHeaders.put("Referer", referer160test);
                        view.loadUrl(url, extraHeaders);
                    }else if (url.contains("160dyf.com")) {
                        extraHeaders.put("Referer", referer160);
                        view.loadUrl(url, extraHeaders);
                    } else if (url.contains("youzan.com")) {
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    // Other schemes, such as tel: or app links, go to any app that handles
                    // ACTION_VIEW; if none does, the exception is dropped and the page stays where
                    // it was.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }



            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Re-posts form data at once, without asking the user.
                resend.sendToTarget();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Stored for the bridge thread, which checks it before loading a named activity
                // class.
                pageUrl = url;
                mIsPageFinished=false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setTitle(curTitle);
                mIsPageFinished=true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view,
                                               String url, boolean isReload) {
                if(TextUtils.isEmpty(url)){
                    return;
                }
                super.doUpdateVisitedHistory(view, url, isReload);
                // A history entry added before the current page finished is treated as a redirect.
                // Example: a link that redirects twice before finishing gives a count of 2, and
                // GoBck then steps back twice.
                if(!mIsPageFinished){
                    webview.mRedirectedCount++;
                }
            }

        });

        if (!TextUtils.isEmpty(urlString.trim()))
            try {
                // getUseridWhitAES appends with '&', so urlString is expected to carry a query
                // already.
                webview.loadUrl(urlString.trim() + this.getUseridWhitAES());
            } catch (Exception e) {
                e.printStackTrace();
            }

        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");


    }

    private void setTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }
    }

    /**
     * Back goes through web history first and leaves the activity only when the WebView cannot go
     * back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //-----监听webview返回键，网页能后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            GoBck();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private UserModel user;

    @Override
    public void initViews() {
        user = getNowUser();
    }


    /**
     * Builds the "&userid=<id>" suffix for loaded URLs; the share methods strip that same text
     * back out of the URL.
     */
    private String getUseridWhitAES() {
        return "&userid=" + getNowUser().getUserid();
    }


    @Override
    public void onClick(View v) {
        // The left title button does the same as tvLeftGoback: web back when possible, otherwise
        // close.
        switch (v.getId()) {

            case R.id.tv_left:
                if (webview.canGoBack()) {
                    GoBck();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    protected abstract void callDoctor();

    protected void tvLeftGoback() {

        if (webview.canGoBack()) {
            GoBck();
        } else {
            finish();
        }

    }


    protected void tvLeftServerback() {
        // Runs the page's own gotoapp function, which can answer through the bridge, for example
        // with gotoappview.
        webview.loadUrl("javascript:gotoapp()");

    }

    /**
     * Same load path as the first load in findIds, userid suffix included; empty or blank
     * addresses are skipped.
     */
    protected void loadURL(String url) {

        if (!TextUtils.isEmpty(url.trim()))
            try {
                webview.loadUrl(url.trim() + this.getUseridWhitAES());
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Steps back once for each counted redirect, so the user does not land on a page that would
     * just redirect forward again; with no redirects it steps back once.
     */
    protected void GoBck() {

        if(webview.mRedirectedCount>0){
            while (webview.mRedirectedCount>0){
                webViewGoBack();
                webview.mRedirectedCount--;
            }
            webview.mRedirectedCount=0;
        }else{
            webViewGoBack();
        }

    }

    private void webViewGoBack(){
        WebBackForwardList webBackList = webview.copyBackForwardList();
        int curIndex = webBackList.getCurrentIndex();

        if ((curIndex - 1) >= 0) {
            webBackList.getItemAtIndex(curIndex - 1).getUrl();
        }

        webview.goBack();

    }

    // 仅订单页分享；网页未设置完整分享信息时使用当前地址
    protected void showShare(String descr) {
        // Sharing happens only on pages whose URL has the order flag; elsewhere the call does
        // nothing.
        if (webview.getUrl().contains("displayorderurl=t")) {
            KnowledgeModel model = new KnowledgeModel();
            model.setType("");
            model.setSpicurl("");
            // The page's share data is used only when all three fields are set; otherwise the
            // current URL minus the userid suffix is shared with a fixed title. Example:
            // ".../p?a=1&userid=42" becomes ".../p?a=1".
            if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareContent)) {
                model.setShareurl(shareUrl);
                model.setDescr(shareContent);
                model.setTitle(shareTitle);
            } else {
                try {
                    model.setShareurl(webview.getUrl().replace(getUseridWhitAES(), ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(descr)) {
                    model.setDescr("");
                } else {
                    model.setDescr(descr);
                }
                model.setTitle("大糖医");
            }
            startActivity(ShareknowledgeDialog.class, model);
        }
    }

    /**
     * Unlike showShare, this has no page check and decides only on shareContent; if the content is
     * set, the stored url and title are used even when they are empty.
     */
    protected void ShareURL(String descr) {
        KnowledgeModel model = new KnowledgeModel();
        model.setType("");
        model.setSpicurl("");
        if (TextUtils.isEmpty(shareContent)) {
            try {
                model.setShareurl(webview.getUrl().replace(getUseridWhitAES(), ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(descr)) {
                model.setDescr("");
            } else {
                model.setDescr(descr);
            }
            model.setTitle("大糖医");
        } else {
            model.setShareurl(shareUrl);
            model.setDescr(shareContent);
            model.setTitle(shareTitle);
        }
        startActivity(ShareknowledgeDialog.class, model);
    }


    protected abstract void displayShareButton(String url);





    /**
     * Bridge methods run on a WebView thread, not the UI thread, so view work in them is posted
     * with runOnUiThread.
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


            // Request code 1024 makes onActivityResult close this screen when the order list
            // returns.
            startActivityForResult(MyOrderActivity.class, null, 1024);

        }

        @JavascriptInterface
        public void setShareUrlTitle(String url, String title, String content) {

            shareUrl = url;
            shareTitle = title;
            shareContent = content;

        }

        @JavascriptInterface
        public void navigatetodoctor() {

            callDoctor();

        }

        @JavascriptInterface
        public void gotoappview(String viewname) {
            // "" means go back in the page, or close the screen; "educationlist" and "main" just
            // close it; any other value is tried as a class name.
            switch(viewname){
                case "educationlist":
                    finish();
                    break;
                case "AnnounceActivity":
                    startActivity(AnnounceActivity.class);
                    finish();
                    break;
                case "main":
                    finish();
                    break;
                case "":
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            tvLeftGoback();
                        }
                    });

                    break;
                default://尝试活动
                    // A class name from the page is loaded only while BaseWebView.isAppPage
                    // accepts the current page address; otherwise the call is ignored.
                    if (!BaseWebView.isAppPage(pageUrl)) {
                        break;
                    }
                    Class cls;
                    try {
                        cls = getClassLoader().loadClass(viewname);
                        startActivity(cls);
                    } catch (Exception e) {
                        // A missing or unstartable class leaves the user on the page with a toast.
                        showToast("页面不存在");
                    }
            }
        }

        @JavascriptInterface
        public void setTitleFromAndroid(final String mTilte) {
            curTitle = mTilte;
            runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    setTitle(mTilte);
                }
            });
        }

        @JavascriptInterface
        public void displayimg(String imgUrl) {

            startActivity(ImageViewActivity.class, imgUrl);

        }


        @JavascriptInterface
        public void displayimgs(String s) {

            imgs.clear();

            int index = 0;

            try {
                // Expects {"urls":[{"url":...},...],"index":n}. Example: two urls and index 1 open
                // the pager on the second image. If parsing fails, the urls read so far are kept
                // and index stays 0.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("urls");

                for(int i=0;i<jsonArray.length();i++){
                    String imgUrl = (String) ((JSONObject)jsonArray.get(i)).get("url");
                    imgs.add(imgUrl);
                }
                index = (int) jsonObject.get("index");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) imgs);
            intent.putExtra("image_index", index);
            startActivity(intent);
        }

        @JavascriptInterface
        public void displayuserinfo(final String userid, final String usertype, final String userrealname) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only user type "1" opens the doctor profile; other types are ignored. The
                    // userid also fills the acskey field.
                    if ("1".equals(usertype)) {//医生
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

                        // As in displayuserinfo, only type "1" opens a chat, keyed by the userid.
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

            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    startActivity(PhoneTeachServiceActivity.class);
                }
            });

        }

        @JavascriptInterface
        public void addcalendar(final String title, String url, final String info, final String datas){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // datas holds one or more reminder times separated by commas, each in
                    // "yyyy-MM-dd HH:mm:ss" form.
                    String[] remindStrings = StringUtil.stringAnalytical(datas, ',');
                    for (String datestring : remindStrings) {
                                    Date date;

                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // A time that fails to parse falls back to now, so the
                                    // reminder is still added rather than skipped.
                                    long time = System.currentTimeMillis();
                                    try {
                                        date = format.parse(datestring);
                                        time = date.getTime();

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Each add is preceded by a delete for the same title and
                                    // time; the url argument is not used.
                                    CalendarReminderUtils.deleteCalendarEvent(mContext, title, time);

                                    CalendarReminderUtils.addCalendarEvent(mContext, title, info, time, 1);

                    }

                    // The success toast shows after the loop whatever the parse results were.
                    showLongToast("日历添加成功");
                }
            });
        }

    }



    private void take() {
        // Taking the photo needs write access to public storage for the camera output file.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {

            DialogUtil.getAlertDialog(this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PermissionDialog.show(BaseTitleWebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                        @Override
                        public void onRequestComplete(boolean isSucceed) {

                        }
                    });
                }
            }).show();

            // Without permission the pending WebView callback gets null at once; a request that
            // was never answered could leave the page's file input waiting.
            cancelFileChooser();
            return;
        }

        // Camera output goes under the public Pictures directory in "MyApp"; mkdirs runs only when
        // the folder is missing.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                , "MyApp");

        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();

        }

        String file =  imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg";
         // Kept in a field because the camera writes to this file and usually returns no data;
         // onActivityResult falls back to it.
         imageUri = Uri.fromFile(new File(file));

        List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One explicit intent per installed camera activity, each told to write to imageUri, so
        // all of them appear beside the gallery in the chooser.
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }


        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);

            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);

        galleryIntent.setType("image/*");


        // The chooser's main option picks any openable image; the camera intents are added as
        // extra options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

    }

    /**
     * Answers whichever callback is pending with null and clears it, so the next file request can
     * start cleanly.
     */
    private void cancelFileChooser() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the order list opened through navigateorderlist closes this screen,
        // whatever the result.
        if (requestCode == 1024){
            finish();
        }

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
            // Cancelled or empty results give null. For the single-Uri callback, an OK result with
            // no data means the camera was used, so imageUri is sent.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {

                Log.e("result", "" + result);
                if(result == null){
                    mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
                    mUploadMessage = null;
                    Log.e("imageUri", "" + imageUri);
                }else{
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

            }
        }
    }

    /**
     * Order of choice: a cancelled result sends null; OK with no intent sends the camera file; a
     * single data string replaces any clip items; if neither is present, the camera file is sent.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{ imageUri };
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Multi-select pickers return every chosen image here, one Uri per clip item.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};

                if (results == null)
                    results = new Uri[]{ imageUri };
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



    @Override
    public void onTaskSuccess(BaseModel baseModel) {
    }

    /**
     * Gives the same two hooks the abstract methods require, as a separate listener type.
     */
    public interface LoopViewListener {
        void callDoctor();

        void displayShareButton(String url);
    }

}
