/*
 * Shows a social post as a web page with a comment bar below it, and links the page and the native
 * app in both directions. initViews loads the post URL with the user's id added and routes link
 * clicks by host, while a redirect counter on the web view lets the back button skip over
 * redirects. The page calls the myObj bridge to open images, user profiles and reward screens, or
 * to aim the comment box at the post or at one reply. That target is kept in commentAll and the
 * mPost fields until the send button posts it through ProtocolBill. A successful reply, or a
 * return from a reward screen, makes the page run its own reload function.
 */
package com.zenmelia.huimapatient.activity.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.social.dashang.SelectPontsActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.BaseWebView;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialDetailActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    private BaseWebView webview;
    private UserModel user;
    private SocialInfoModel model;
    /**
     * Holds the whoActivity extra; the value "edit" makes initViews focus the comment box and open
     * the keyboard at once.
     */
    private String mIsEdit;
    private EditText et_text;
    private Button bt_send;
    /**
     * Post address from the model; its host decides which clicked links stay inside this web view.
     */
    private String posturl;
    /**
     * Post id, reply id and reply author name, set by usercommentsreply and sent with the next
     * comment while commentAll is false.
     */
    private String mPostid;
    private String mPostreplyid;
    private String mPostreplyusername;
    /**
     * Image URLs, rebuilt on every displayimgs call and handed to the image pager.
     */
    private List<String> imgs = new ArrayList<String>();
    private InputMethodManager imm;
    /**
     * True when the next comment goes to the post itself, false when it answers one reply;
     * comments and every successful task set it back to true.
     */
    private boolean commentAll = true;

    public SocialDetailActivity() {
        super(R.layout.activity_socialdetail);
    }

    @Override
    public void findIds() {
        initTitle("动态详情");
        title.getLeft().setOnClickListener(this);
        title.getIvRight().setBackgroundResource(R.drawable.ic_share);
        title.getRight().setOnClickListener(this);
        mIsEdit = getIntent().getStringExtra("whoActivity");
        webview = (BaseWebView) findViewById(R.id.webview);
        et_text = (EditText) findViewById(R.id.et_text);
        bt_send = (Button) findViewById(R.id.bt_send);
        bt_send.setOnClickListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Recolors the send button as soon as the box holds any text, and cuts input back to 150
        // characters.
        et_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_text.getText().toString().length() > 0) {
                    bt_send.setTextColor(getResources().getColor(R.color.white));
                    bt_send.setBackgroundResource(R.drawable.shape_round_blue);
                } else {
                    bt_send.setTextColor(getResources().getColor(R.color.tcfcfcf));
                    bt_send.setBackgroundResource(R.drawable.shape_round_grey_white);
                }
                // Over the limit, the text is cut to its first 150 characters and the cursor is
                // kept where it was, clamped to the new end; pasting up to 160 characters with the
                // cursor at 160 leaves it at 150. The setText call runs this watcher again, but
                // the length is then 150, so no second cut happens.
                if (et_text.getText().toString().length() > 150) {
                    showToast("不能超过150个字哦");
                    int selectionsEnd = Selection.getSelectionEnd(et_text.getText());
                    String stringText = et_text.getText().toString().substring(0, 150);
                    et_text.setText(stringText);
                    if (selectionsEnd > et_text.getText().length()) {
                        selectionsEnd = et_text.getText().length();
                    }
                    Selection.setSelection(et_text.getText(), selectionsEnd);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Exposes WebAppInterface to the page's JavaScript under the name myObj.
        webview.addJavascriptInterface(new WebAppInterface(this), "myObj");
        webview.setOnScrollChangedCallback(new BaseWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy) {
                // A downward scroll step larger than 8 hides the keyboard and restores the default
                // hint; commentAll and the stored reply target are left as they were.
                if (dy > 8) {
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    et_text.setHint("我有话要说");
                }
            }
        });
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The intent must carry the post under "data", because posturl is read from it straight
        // away.
        model = (SocialInfoModel) getIntent().getSerializableExtra("data");
        posturl = model.posturl;

        // mIsEdit is filled in by findIds, so findIds has to run before this.
        if ("edit".equals(mIsEdit)) {
            et_text.requestFocus();
            et_text.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_text, 0);
        }

//      在链接中附加userid参数
        String mUrl = posturl;
        if (!mUrl.contains("?")) {
            mUrl += "?" + "userid=" + getNowUser().getUserid();
        } else if (!mUrl.contains("userid=")) {
            mUrl += "&" + "userid=" + getNowUser().getUserid();
        }

        webview.loadUrl(mUrl);
        webview.setWebViewClient(new WebViewClient() {
            // True between onPageFinished and the next onPageStarted; it separates redirects that
            // happen during a load from link clicks on a page that has finished loading.
            boolean mIsPageFinished = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (mIsPageFinished) {// 页面跳转完成时,重置重定向标志量
                    webview.mRedirectedCount = 0;
                }
                // 用于加载有赞页面
                if (url.contains("youzan.com")) {
                    Intent intent = new Intent(SocialDetailActivity.this,
                            YouzanActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }
                // Only http or https links on the same host as posturl load here. Any other link
                // is handed to the system with ACTION_VIEW, and a failure to start it, for example
                // when no app handles the scheme, is ignored. Every branch returns true, so the
                // web view never follows a link by itself.
                String host = Uri.parse(url).getHost();
                if ((url.startsWith("http:") || url.startsWith("https:"))
                        && host != null && host.equalsIgnoreCase(Uri.parse(posturl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Always resends POST data when a page is reloaded or revisited, instead of asking
                // the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mIsPageFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mIsPageFinished = true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (!mIsPageFinished) {// 页面在加载前重定向时,累加重定向标志量
                    webview.mRedirectedCount++;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code used by both reward launches; any result, even a cancel, reloads
        // the page through its reload function.
        if (requestCode == 100) {
            webview.loadUrl("javascript:reload()");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title button first steps back through the web history and closes the screen
            // only when no history is left.
            case R.id.tv_left:
                if (webview.canGoBack()) {
                    GoBck();
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                startActivity(ShareSocialInfoDialog.class, model);
                break;
        case R.id.bt_send:
		String text = et_text.getText().toString();
		// Blank text only shows a toast; nothing is sent.
		if (!TextUtils.isEmpty(text)) {
//          点击评论按钮，发送评论
			if (commentAll) {
                // Comment on the post: the post key is model.acskey, and the reply id and reply
                // name are empty strings.
                ProtocolBill.getInstance().getSocialReply(SocialDetailActivity.this, SocialDetailActivity.this, user.getUserid(), model.acskey, user.getUserrealname(), AppConfig.IMAGE_URL + user.getHeadimg(), user.getUsersex(), text, "", "");
            } else {
                // Reply to a comment: uses the post id, reply id and author name stored by
                // usercommentsreply.
                ProtocolBill.getInstance().getSocialReply(SocialDetailActivity.this, SocialDetailActivity.this, user.getUserid(), mPostid, user.getUserrealname(), AppConfig.IMAGE_URL + user.getHeadimg(), user.getUsersex(), text, mPostreplyid, mPostreplyusername);
			}
			imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
			// The box is cleared at once, before the request result arrives; commentAll is reset
			// only later, in onTaskSuccess.
			et_text.setText("");
        } else {
			showToast("请先输入内容");
		}
		break;
        }
    }

    private void GoBck() {
        // Example: a click that passed through two redirects leaves the count at 2, so the back
        // button calls webViewGoBack twice instead of stopping on a redirect step.
        if (webview.mRedirectedCount > 0) {// 如果页面发生了重定向,点击返回按钮时进行多次返回
            while (webview.mRedirectedCount > 0) {
                webViewGoBack();
                webview.mRedirectedCount--;
            }
            webview.mRedirectedCount = 0;// 记得重置重定向标志量
        } else {
            webViewGoBack();
        }
    }

    private void webViewGoBack() {
        WebBackForwardList backForwardList = webview.copyBackForwardList();
        int currentIndex = backForwardList.getCurrentIndex();
        int backShift = -1;
        int backIndex = currentIndex + backShift;
        if (backIndex > 0) {
            String backUrl = backForwardList.getItemAtIndex(backIndex).getUrl();
        }
        webview.goBack();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Only a successful reply reloads the page, but the hint and the post-level target are
        // reset after any successful request.
        if ("rq_getsocialreply".equals(baseModel.getRequest_code())) {// 网络请求,回复对象
            webview.loadUrl("javascript:reload()");
        }
        et_text.setHint("我有话要说");
        commentAll = true;
    }

    /**
     * Page scripts call its annotated methods off the main thread, which is why the methods that
     * touch views post their work with runOnUiThread.
     */
    public class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void displayimg(String url) {
            // Opens a single image in ImageViewActivity.
            startActivity(ImageViewActivity.class, url);
        }

        @JavascriptInterface
        public void displayimgs(String urls) {
            // Expects JSON such as {"urls":[{"url":"a"},{"url":"b"}],"index":1}, which gives the
            // list [a, b] and start index 1. If parsing stops part way, the pager still opens with
            // the URLs read so far and index 0.
            imgs.clear();
            int index = 0;
            try {
                JSONObject jb = new JSONObject(urls);
                JSONArray ja = jb.getJSONArray("urls");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = (JSONObject) ja.get(i);
                    String url = (String) jo.get("url");
                    imgs.add(url);
                }
                index = (Integer) jb.get("index");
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
            // Points the next send back at the post itself, then hides and reshows the keyboard on
            // the comment box with the default hint.
            commentAll = true;
            SocialDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    et_text.requestFocus();
                    et_text.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_text, 0);
                    et_text.setHint("我有话要说");
                }
            });
        }

        @JavascriptInterface
        public void usercommentsreply(String postid, String postreplyid, final String postreplyusername) {
            // These fields are written here on the script thread and read later by the send button
            // on the main thread.
            commentAll = false;
            mPostid = postid;
            mPostreplyid = postreplyid;
            mPostreplyusername = postreplyusername;
            SocialDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    et_text.requestFocus();
                    et_text.setFocusable(true);
                    InputMethodManager imm = (InputMethodManager) et_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_text, 0);
                    // The hint names the reply's author, so the user sees which comment is being
                    // answered.
                    et_text.setHint("回复 " + postreplyusername + "的评论:");
                }
            });
        }

        @JavascriptInterface
        public void reward() {
            SocialDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    Intent intent = new Intent(SocialDetailActivity.this, SelectPontsActivity.class);
                    intent.putExtra("data", model);
                    startActivityForResult(intent, 100);
                }
            });
        }

        @JavascriptInterface
        public void userrewardreply(final String postid, final String postreplyid, final String postuserid, String postreplyuserid) {
            SocialDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0);
                    Intent intent = new Intent(SocialDetailActivity.this, SelectPontsActivity.class);
                    SocialInfoModel m = new SocialInfoModel();
                    m.userid = postuserid;
                    m.postreplyid = postreplyid;
                    m.acskey = postid;
                    intent.putExtra("data", m);
                    startActivityForResult(intent, 100);
                }
            });
        }

        @JavascriptInterface
        public void displayuserinfo(final String userid, final String usertype) {
            SocialDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only usertype "1" opens a profile, a DoctorInfoActivity with userid filling
                    // both userid and acskey; other types do nothing, and onActivityResult does
                    // not act on request code 1024.
                    if ("1".equals(usertype)) {
                        MyDoctorModel info = new MyDoctorModel();
                        info.setUserid(userid);
                        info.setAcskey(userid);
                        startActivityForResult(DoctorInfoActivity.class, info, 1024);
                    }
                }
            });
        }
    }
}
