/*
 * Shows a knowledge article in a WebView and lets the user collect, uncollect or share it. The
 * page is either the article's share URL with the current user's id added as a userid query
 * parameter, or its HTML content rendered in place. getIntentData reads the article and header
 * title, findIds configures the WebView and starts the first load, and initViews wires the buttons
 * and asks the server for fresh article data. Server replies arrive in onTaskSuccess, which
 * updates the collect button and sets a result for the caller. Page scripts call the "myObj"
 * bridge to open screens and to supply share data and titles, while the chrome client handles
 * full-screen video and file uploads through take and onActivityResult.
 */
package com.zenmelia.huimapatient.activity.knowledge;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorInfoActivity;
import com.zenmelia.huimapatient.activity.doctor.DoctorTangActivity;
import com.zenmelia.huimapatient.activity.doctor.ImageViewActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PhoneTeachServiceActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.activity.user.MyOrderActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.BaseWebView;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeInfoPatientActivity extends BaseProtocolActivity
		implements OnClickListener, RequestCodeSet {

	private TextView tv_left, tv_collect, tv_share, tv_title, tv_writer,
			tv_time, tv_knowledge_title;
	private WebView webview;
	private ProgressBar progressBar;
	private LinearLayout ll_knowledge_write_time;
	private UserModel user;
	private KnowledgeModel knowledge;


	/**
	 * Set to "NO" by isHomeGuideFirst on its first run and by the share button; it is otherwise
	 * empty.
	 */
	private String isReload = "";

	/**
	 * Dispatches on the request code. Collect and cancel replies set the button's selected state
	 * and return RESULT_OK with a "data" extra of "collect" or "cancel", so the opening screen can
	 * tell what changed.
	 */
	@Override
	public void onTaskSuccess(BaseModel baseModel) {
		if ("rq_collectKnowledge".equals(baseModel.getRequest_code())) {
			tv_collect.setSelected(true);
			showToast(R.string.ui_collect_success);
			Intent intent = new Intent();
			intent.putExtra("data", "collect");
			MobclickAgent.onEvent(this,"v1_Collection");
			setResult(Activity.RESULT_OK, intent);
		} else if ("rq_cancelCollectKnowledge".equals(baseModel.getRequest_code())) {
			showToast(R.string.ui_cancel_success);
			tv_collect.setSelected(false);
			Intent intent = new Intent();
			intent.putExtra("data", "cancel");
			setResult(Activity.RESULT_OK, intent);
		}else if(baseModel.getRequest_code().equals("rq_getKnowledgeInfo")){
			if(baseModel.getResult() != null){
				// The server copy replaces the intent copy, so later collect and share clicks use
				// its ids and its iscollect flag.
				knowledge =(KnowledgeModel) baseModel.getResult();
				updateViewTvCollect();
			}
		}
	}

	public KnowledgeInfoPatientActivity() {
		super(R.layout.act_knowledgeinfo2webview);
	}

	private String h_title;
	@Override
	public void getIntentData() {
		super.getIntentData();
		// The article model comes in the "data" extra and the optional header title in the "title"
		// extra.
		knowledge = (KnowledgeModel) getIntent().getSerializableExtra("data");
		h_title = (String) getIntent().getSerializableExtra("title");
	}

	@Override
	public void findIds() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_writer = (TextView) findViewById(R.id.tv_writer);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_knowledge_title = (TextView) findViewById(R.id.tv_knowledge_title);
		ll_knowledge_write_time = (LinearLayout) findViewById(R.id.ll_knowledge_write_time);
		webview = (WebView) findViewById(R.id.webview);
		mVideo_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		RelativeLayout rl_wb = (RelativeLayout) findViewById(R.id.rl_wb);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		WebSettings webSettings = webview.getSettings();

		// JavaScript must be on for the "myObj" bridge registered at the end of findIds to be
		// reachable from page scripts.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true);

		// Scripts cannot open new windows unless the user triggers it.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, compatibility mode lets an HTTPS page load some HTTP
			// subresources instead of blocking them all.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		xWebChromeClient xwebchromeclient = new xWebChromeClient();
		webview.setWebChromeClient(xwebchromeclient);
		// 自定义Client，
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to the domain tested here goes to YouzanActivity unless the page's own
				// share URL is on that domain. shareUrl starts empty, so before the page calls
				// setShareUrlTitle every such link leaves this screen.
				if(!shareUrl.contains("youzan.com")&&url.contains("youzan.com")){
					Intent intent = new Intent(KnowledgeInfoPatientActivity.this, YouzanActivity.class);
					intent.putExtra("url",url);
					startActivity(intent);
					return true;
				}
				if((url.startsWith("http:")||url.startsWith("https:")) && !url.contains("alipay.com")) {
					if (!url.contains("?")) {
						url = url + "?userid=" + getNowUser().getUserid();
					} else {
						if (!url.contains("userid=")) {
							url = url + "&" + "userid=" + getNowUser().getUserid();
						}
					}
				}

				// Web links load in this WebView. Any other scheme goes to ACTION_VIEW, and if no
				// app can take it the exception is logged and the link is dropped. The method
				// returns true on every path, so the WebView never loads the original URL by
				// itself.
				if(url.startsWith("http:")||url.startsWith("https:") ){
					view.getSettings().setDefaultTextEncodingName("utf-8");
					view.loadUrl(url);
				}else{
					try{
						Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));

						startActivity(intent);
					}catch(Exception e){
						Log.e("url", "cannot open " + url, e);

					}
				}
				Log.e("url", url);

				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Stops the failed load and posts message 1 so the handler falls back to the
				// article's inline HTML. If that content is empty, the fallback loads nothing.
				view.stopLoading();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded at page start so that gotoappview checks the page now loading, not an
				// earlier one.
				pageUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Re-applies the title the page set through the bridge, so it wins over the
				// document title that onReceivedTitle shows during loading.
				if(!TextUtils.isEmpty(curTitle)) tv_title.setText(curTitle);

			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The share URL takes priority over inline content. If the model is missing or both fields
		// are empty, nothing is loaded here.
		if(knowledge != null && !TextUtils.isEmpty(knowledge.getShareurl())) {
			updateViewWithURL(knowledge.getShareurl());
		}else if(knowledge != null && !TextUtils.isEmpty(knowledge.getContent())){
			updateViewWithContent();
		}
		// Page scripts reach the WebAppInterface methods as myObj.methodName(...).
		webview.addJavascriptInterface(new WebAppInterface(this), "myObj");
	}

	/**
	 * shareUrl, shareTitle and shareContent are written by setShareUrlTitle. shareUrl is also read
	 * by the link handler, and all three are used by the share button only when none is empty.
	 */
	String shareUrl ="";
	String shareTitle = "";
	String curTitle ="";
	/** The address of the page now loading or shown; the bridge runs on its own thread. */
	volatile String pageUrl;
	String shareContent = "";
	/**
	 * Methods here are called by page scripts off the UI thread, which is why several of them post
	 * their view work through runOnUiThread.
	 */
	public class WebAppInterface {
		Context mContext;
		/** Instantiate the interface and set the context */

		WebAppInterface(Context c) {
			mContext = c;
		}
		@JavascriptInterface
		public void displayimg(String url) {
			startActivity(ImageViewActivity.class, url);
		}
		/**
		 * Reused across calls and cleared at the start of each displayimgs.
		 */
		List<String> imgs = new ArrayList<>();
		@JavascriptInterface
		public void displayimgs(String allurl) {
			imgs.clear();
			int index = 0;
			try {
				JSONObject jsonObj = new JSONObject(allurl);

					JSONArray jsonArray = jsonObj.getJSONArray("urls");
					for(int i=0;i<jsonArray.length();i++){
						//遍历 jsonarray 数组，把每一个对象转成 json 对象
						JSONObject job = (JSONObject) jsonArray.get(i);
						//得到 每个对象中的属性值
						String url = (String)job.get("url");
						imgs.add(url);
					}
					index = (Integer) jsonObj.get("index");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_urls",(Serializable)imgs);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
		@JavascriptInterface
		public void fun1FromAndroid(){
			startActivity(DoctorTangActivity.class);
		}
		@JavascriptInterface
		public void navigateorderlist(){
			// Request code 1024 reaches onActivityResult, which only acts on
			// FILECHOOSER_RESULTCODE.
			startActivityForResult(MyOrderActivity.class, null,1024);
		}
		@JavascriptInterface
		public void setShareUrlTitle(String _shareUrl,String _shareTitle,String _shareContent){
			shareUrl = _shareUrl;
			shareTitle = _shareTitle;
			shareContent = _shareContent;
		}
		@JavascriptInterface
		public void setTitleFromAndroid(final String mTilte){
			// The title is stored directly for onPageFinished, and the view update is posted to
			// the UI thread.
			curTitle = mTilte;
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(mTilte);
				}
			});
		}
		@JavascriptInterface
		public void gotoappview(String target){
			// "bodyfat" and "main" close this screen, and "newbodyfat" opens DeviceControlActivity
			// first. Any other target is taken as a fully qualified class name and started only
			// when BaseWebView.isAppPage accepts the current pageUrl. If the class cannot be
			// loaded or started, a "page does not exist" toast is shown.
			switch (target) {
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
				default:
					if (!BaseWebView.isAppPage(pageUrl)) {
						break;
					}
					try{
						Class clazz = getClassLoader().loadClass(target);
						startActivity(clazz);
					}catch (Exception e){
						showToast("页面不存在");
					}
			}
		}
		@JavascriptInterface
		public void displayuserinfo(final String userid,final String usertype,final String userrealname){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only user type "1" opens the doctor profile, with the id used as both userid
					// and acskey. Other types do nothing.
					if("1".equals(usertype)) {
						MyDoctorModel model = new MyDoctorModel();
						model.setUserid(userid);
						model.setAcskey(userid);
						model.setUserrealname(userrealname);
						startActivity(DoctorInfoActivity.class,model);
					}
				}
			});

		}
		@JavascriptInterface
		public void gotoappcommunication(String userid,final String usertype,String userName){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Matches type "1" ignoring case and opens a chat with that user. Other types
					// do nothing.
					if(usertype.equalsIgnoreCase("1")){
						MyDoctorModel model =new MyDoctorModel();
						model.setUserid(userid);
						model.setAcskey(userid);
						startActivity(ChatDetailActivity.class, model);
					}
				}
			});
		}
		@JavascriptInterface
		public void displayphoneedulist(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startActivity(PhoneTeachServiceActivity.class);
				}
			});

		}
	}
	/**
	 * Built without a Looper, so it runs on the thread that creates the activity. Message 1 comes
	 * from onReceivedError.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// 读取原页面的数据
					updateViewWithContent();
			}
		}
	};



	@Override
	public void initViews() {
		// user is cached here and read again by onClick for collect requests.
		user = getNowUser();

		tv_left.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		// With no article id there is nothing to collect, so the button is hidden.
		if (knowledge.getKnowledgeid() == null) {
			tv_collect.setVisibility(View.GONE);
		}
		tv_share.setOnClickListener(this);

		progressBar.setVisibility(View.GONE);

		if (h_title != null) {
			tv_title.setText(h_title);
		} else {
			tv_title.setText("疾病知识");
		}
		// Fresh info, including the collect flag, is requested only when both the article id and
		// the user id exist. The reply lands in onTaskSuccess.
		if(knowledge.getKnowledgeid()!=null&&user.getUserid()!=null) {
			ProtocolBill
					.getInstance()
					.getKnowledgeInfo(this, this, knowledge.getKnowledgeid(),
							user.getUserid());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	/**
	 * Returns true only on the first call ever. That call saves "YES" under the key, and later
	 * calls see a non-empty value and return false.
	 */
	public boolean isHomeGuideFirst() {
		if (TextUtils.isEmpty(SPUtil
				.getString("key_gride_read_knowledge"))) {
			isReload="NO";
			SPUtil.saveString("key_gride_read_knowledge",
					"YES");

			return true;
		}
		return false;
	}
	@Override
	protected void onPause() {
		if(knowledge!=null&&!TextUtils.isEmpty(knowledge.getShareurl())){
			if(!TextUtils.isEmpty(isReload)){
			}
		}
		super.onPause();
	}

	/**
	 * Shows the header and renders the article HTML. The writer line is the substring
	 * StringUtil.subString gives for range 0 to 10 of adddate, then two tabs, then the source. The
	 * null base URL leaves no page address for relative links to resolve against.
	 */
	private void updateViewWithContent(){
		if(knowledge != null && !TextUtils.isEmpty(knowledge.getContent())){
			updateViewTvCollect();
			tv_knowledge_title.setVisibility(View.VISIBLE);
			ll_knowledge_write_time.setVisibility(View.VISIBLE);
			tv_writer.setVisibility(View.VISIBLE);
			tv_knowledge_title.setText(knowledge.getTitle());
			tv_writer.setText(StringUtil.subString(knowledge.getAdddate(), 0,
					10)
					+ "\t\t" + knowledge.getSource());
			webview.loadDataWithBaseURL(null, knowledge.getContent(),
					"text/html", "utf-8", null);
		}
	}
	/**
	 * Hides the header views, adds the user id the same way as the link handler, then loads the
	 * URL.
	 */
	private void updateViewWithURL(String url){
		if(!TextUtils.isEmpty(url)){
			updateViewTvCollect();
			tv_knowledge_title.setVisibility(View.GONE);
			ll_knowledge_write_time.setVisibility(View.GONE);
			tv_writer.setVisibility(View.GONE);
			tv_knowledge_title.setVisibility(View.GONE);
			if (!url.contains("?")) {
				url = url + "?userid=" + getNowUser().getUserid();
			} else {
				if(!url.contains("userid=")) {
					url = url + "&" + "userid=" + getNowUser().getUserid();
				}
			}
			webview.loadUrl(url);
		}
	}
	/**
	 * The button is selected only when iscollect is exactly "1". Null, empty or any other value
	 * leaves it unselected.
	 */
	private void updateViewTvCollect(){
		if (!TextUtils.isEmpty(knowledge.getIscollect())) {
			if ("1".equals(knowledge.getIscollect())) {
				tv_collect.setSelected(true);
			} else {
				tv_collect.setSelected(false);
			}
		} else {
			tv_collect.setSelected(false);
		}
	}
	/**
	 * This String overload is chosen over Activity.setTitle(CharSequence) for String arguments.
	 * Empty titles are ignored so the current header stays.
	 */
	private void setTitle(String titleStr) {
		if(!TextUtils.isEmpty(titleStr)) {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(titleStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;
			case R.id.tv_collect:
				// For this fixed user id, the article is passed to the registration screen with
				// this screen's name, and this screen closes.
				if("888888888888888888888888".equals(user.getUserid())){
					Intent intent = new Intent(this,
							NewRegistActivity.class);
					intent.putExtra("data", "KnowledgeInfoPatientActivity");
					intent.putExtra("obj", knowledge);
					startActivity(intent);
					finish();
					return;
				}
				// The current selected state decides between collect and cancel. The state itself
				// changes only when onTaskSuccess handles the reply.
				if (!tv_collect.isSelected()) {
					ProtocolBill.getInstance().collectKnowledge(this, this,
							user.getUserid(), knowledge.getKnowledgeid());
				} else {
					ProtocolBill.getInstance().cancelCollectKnowledge(this,
							this, user.getUserid(), knowledge.getKnowledgeid(),
							"1");
				}
				break;
			case R.id.tv_share:
				isReload="NO";
				// Page-supplied share data overwrites the model's URL, description and title in
				// place, but only when all three are non-empty.
				if(!TextUtils.isEmpty(shareUrl)&&!TextUtils.isEmpty(shareTitle)&&!TextUtils.isEmpty(shareContent)){
					knowledge.setShareurl(shareUrl);
					knowledge.setDescr(shareContent);
					knowledge.setTitle(shareTitle);
				}
				startActivity(ShareknowledgeDialog.class, knowledge);
				break;
		}
	}

	public class xWebViewClientent extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(
				WebView view, String url)
		{
			Log. i("webviewtest" , "shouldOverrideUrlLoading: " + url) ;
			return false ;
		}
	}
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * onShowFileChooser fills the array callback and the openFileChooser variants fill the
	 * single-Uri one. Whichever is set gets answered once and cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Path of the file the camera app is told to write to, kept so that results without a data URI
	 * can report it.
	 */
	private Uri imageUri;

	private void take() {
		// Without storage permission, an explanation dialog leads to the permission request. Any
		// pending callback is answered with null, so the WebView's current pick ends and a later
		// one can start.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			DialogUtil.getAlertDialog(this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PermissionDialog.show(KnowledgeInfoPatientActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
						@Override
						public void onRequestComplete(boolean granted) {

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

		File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
		if (!imageStorageDir.exists()) {
			imageStorageDir.mkdirs();
		}
		// Example name: IMG_ followed by the current milliseconds and .jpg, inside the MyApp
		// folder under the public Pictures directory.
		File file = new File(imageStorageDir + File.separator + "IMG_"
				+ String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		imageUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<>();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		// Adds one explicit capture intent for each camera app that resolves, each told to write
		// to imageUri. These are offered beside the gallery picker in one chooser.
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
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

		final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// && binds tighter than ||, so the method returns unless this is the chooser result and at
		// least one callback is pending.
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null&&mUploadCallbackAboveL==null) {
			return;
		}
		// null when the pick was cancelled or returned no intent.
		Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
		if(mUploadCallbackAboveL != null){
			onActivityResultAboveL(requestCode, resultCode, intent);
		}else if(mUploadMessage != null){
			Log.e("result", result+"");
			// An OK result with no data URI means a camera wrote to imageUri. Otherwise the picked
			// URI is passed on, or null on cancel.
			if(result == null && resultCode == RESULT_OK){
				mUploadMessage.onReceiveValue(imageUri);
				mUploadMessage = null;
				Log.e("imageUri", imageUri+"");

			}else{
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}

	}

	/**
	 * On OK with no intent, the camera file is reported. With an intent, clip items are collected,
	 * but a non-null data string replaces them with that single URI, and if neither exists the
	 * camera file is used. On cancel, results stays null.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
			return;
		}

		Uri[] results = null;

		if (resultCode == Activity.RESULT_OK) {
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
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
				if (results == null) {
					results = new Uri[]{imageUri};
				}
			}
		}


		if (results != null) {
			mUploadCallbackAboveL.onReceiveValue(results);
			mUploadCallbackAboveL = null;
		}else {
			mUploadCallbackAboveL.onReceiveValue(results);
			mUploadCallbackAboveL = null;
		}

		return;
	}

	/**
	 * Set from onConfigurationChanged: true for portrait and false for landscape.
	 */
	private boolean islandport = true;
	public class xWebChromeClient extends WebChromeClient{
		private View xprogressvideo;
		private Bitmap xdefaltvideo;
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Requests landscape and hides the page. If a custom view is already shown, the new
			// one is turned down through its callback.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置为横屏

			webview.setVisibility(View.GONE);
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			mVideo_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			mVideo_fullView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideCustomView() {
			// Does nothing if no custom view is shown. Otherwise it undoes onShowCustomView and
			// tells the WebView the view is gone.
			if (xCustomView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置为竖屏
			xCustomView.setVisibility(View.GONE);
			mVideo_fullView.removeView(xCustomView);
			xCustomView = null;
			mVideo_fullView.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webview.setVisibility(View.VISIBLE);
		}
		//    视频加载时进程loading
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused on later calls.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(KnowledgeInfoPatientActivity.this);
				xprogressvideo = inflater.inflate(R.layout.lv_item_usezxq, null);
			}
			return xprogressvideo;
		}
		//    视频加载添加默认图标
		@Override
		public Bitmap getDefaultVideoPoster() {
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_big_badge);
			}
			return xdefaltvideo;
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Shows the document title through the private setTitle, which skips empty titles.
			setTitle(title);
		}

		// 调用系统的文件选择器；结果回调中一定要调用ValueCallback的onReceiveValue方法，这样WebView才会结束本次的getFile操作。

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true tells the WebView a result will come back through filePathCallback.
			mUploadCallbackAboveL = filePathCallback;
			take();
			return true;
		}

		// openFileChooser 实现上传文件
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Older WebViews find these methods by name, so they carry no @Override. Each overload
			// stores the single-Uri callback and opens the same chooser.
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
	}
	@Override
public void onConfigurationChanged(Configuration newConfig) {
		Log. i("testwebview" , "=====<<<  onConfigurationChanged  >>>=====") ;
		super.onConfigurationChanged(newConfig) ;
		// Orientations other than landscape and portrait leave islandport unchanged.
		if(newConfig.orientation == Configuration. ORIENTATION_LANDSCAPE) {
			//横屏
			Log. i("webview" , "   现在是横屏1") ;
			islandport=false;
		} else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			Log. i("webview" , "   现在是竖屏1") ;
			islandport=true;
		}

	}
	/**
	 * xCustomView is non-null only while a full-screen video view sits in mVideo_fullView, and
	 * both video callbacks check it.
	 */
	private FrameLayout mVideo_fullView;// 全屏时视频加载view
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

}
