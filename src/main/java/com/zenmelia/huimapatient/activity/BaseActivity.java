/*
 * Base for the app's screens: onCreate registers the activity with the application's activity
 * manager, sets the layout id given to the constructor, builds default image options, then calls
 * getIntentData, findIds and initViews in that order for subclasses to fill in. Resume and pause
 * report to analytics and push only once the stored first-run flag is false, and finish keeps the
 * manager's stack in step with what is on screen. The remaining members are helpers that
 * subclasses share: intent launchers with fade transitions, toasts, image loading with a URL
 * prefix, title bars built on first use, a KitKat status bar tint, and a dispatcher for
 * server-sent link kinds.
 */
package com.zenmelia.huimapatient.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.mivarix.library.model.ADModel;
import com.mivarix.library.ui.head.HeadCommonCenterTwo;
import com.mivarix.library.ui.head.HeadCommonFour;
import com.mivarix.library.ui.head.HeadCommonThree;
import com.mivarix.library.ui.head.HeadCommonTwo;
import com.mivarix.library.ui.title.CommonTwoTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.doctor.DoctorActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.activity.record.ADActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.activity.social.SocialActivity;
import com.zenmelia.huimapatient.activity.user.AccountActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.AppConstant;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.CommonMenuBar;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.youzan.YouzanActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * Only an int constructor exists, so each concrete subclass needs a no-argument constructor that
 * calls super with its layout id, since Android creates activities through a no-argument
 * constructor.
 */
public abstract class BaseActivity extends FragmentActivity implements AppConstant {
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Layout id passed to setContentView in onCreate; it is set once, by the constructor.
	 */
	protected int resId = -1;
	protected CommonTitleBar title;
	protected CommonTwoTitleBar commonTwoTitleBar;
	protected CommonMenuBar menubar;
	protected HeadCommonTwo headCommonTwo;
	protected HeadCommonCenterTwo headCommonCenterTwo;
	protected HeadCommonThree headCommonThree;
	protected HeadCommonFour mHeadCommonFour;
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	/**
	 * Sentinel for customizeImageLoader meaning no placeholder drawable at all.
	 */
	protected final static int NO_DEFAULT = -1;
	protected final static int NO_IMAGE = 0;
	/**
	 * Window in milliseconds within which a second back press exits the app.
	 */
	private static int TIME_TO_WAIT = 2000;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always falls outside the window.
	 */
	private long lastEventTime;
	/**
	 * Opened in onCreate on the file "localcache" with mode 0, which is MODE_PRIVATE.
	 */
	protected SharedPreferences sh;

	public BaseActivity(int resId) {
		super();
		this.resId = resId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before anything else so that finish, finishAll and popActivityByClass can
		// find this instance in the manager's stack.
		ZenmeLiaApplication.getInstance().getActivityManager().pushActivity(this);
		sh = getSharedPreferences("localcache", 0);
		// The layout has to be set before findIds runs, because subclasses look up their views
		// there.
		setContentView(resId);
		// Default options used by the loadWebImage overloads that take no options: the list
		// default icon replaces empty or failed URLs, bitmaps are cached in memory and on disk,
		// and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_list_default_icon).showImageOnFail(R.drawable.ic_list_default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		// Intent extras are read first so that findIds and initViews can use them.
		getIntentData();
		findIds();
		initViews();
	}

	/**
	 * Empty hook; override it to read extras before views are looked up.
	 */
	public void getIntentData() {
	}

	public abstract void findIds();

	public abstract void initViews();

	/**
	 * Builds new options with corners rounded by rounderPixel pixels and leaves the shared options
	 * field unchanged. With NO_DEFAULT no placeholder appears; any other value is shown while
	 * loading, for an empty URI and on failure, e.g. (defaultImg, 10) shows defaultImg until the
	 * image arrives and rounds it by 10 px.
	 */
	protected DisplayImageOptions customizeImageLoader(int defaultImg, int rounderPixel) {
		DisplayImageOptions options;
		if (NO_DEFAULT == defaultImg) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(rounderPixel)).build();
		} else {
			options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImg).resetViewBeforeLoading(true).showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
					.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(rounderPixel)).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push sessions are reported only once the first-run flag is false; onPause
		// makes the same check so that every reported resume has a matching pause.
		if (!isFirstTime()) {
			MobclickAgent.onResume(this);
			JPushInterface.onResume(this);
		}
	}

	private boolean isFirstTime() {
		return SPUtil.getBoolean("key_is_first");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isFirstTime()) {
			MobclickAgent.onPause(this);
			JPushInterface.onPause(this);
		}
	}

	@Override
	public void finish() {
		// Removed from the manager before finishing so the stack does not keep a finished
		// activity.
		ZenmeLiaApplication.getInstance().getActivityManager().popActivity(this);
		super.finish();
	}

	/**
	 * Delegates to the application's activity manager; the double-back exit and forced logouts in
	 * subclasses both use it.
	 */
	public void finishAll() {
		ZenmeLiaApplication.getInstance().getActivityManager().popAllActivity();
	}

	public void popActivityByClass(Class clz) {
		ZenmeLiaApplication.getInstance().getActivityManager().popActivityByClass(clz);
	}

	@Override
	public void onBackPressed() {
		// Only these top-level screens use press-twice-to-exit. Example: a press at 10000 ms with
		// lastEventTime 0 differs by 10000 > 2000, so the toast shows and lastEventTime becomes
		// 10000; a press at 11500 differs by 1500, so the app exits; a press at 12500 instead
		// would start the cycle over.
		if (this instanceof NewRegistActivity || this instanceof TaskActivity || this instanceof DoctorActivity || this instanceof AccountActivity
				|| this instanceof SocialActivity) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastEventTime) > TIME_TO_WAIT) {

				ToastUtil.toastShow(this, R.string.tip_finishapp, TIME_TO_WAIT);
				lastEventTime = currentTime;
			} else {
				// Exit path: hide the pending toast, finish every managed activity, then ask the
				// system to kill this package's background processes.
				ToastUtil.cancel();
				finishAll();
				// if android SDK version >=8
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.killBackgroundProcesses(getPackageName());
			}

		} else {

			// Other screens go back normally; the explicit finish also removes this activity from
			// the manager.
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Shown for 3000 ms through ToastUtil with the application context.
	 */
	public void showLongToast(String msg) {
		ToastUtil.toastShow(getApplication(), msg, 3 * 1000);
	}

	public void showToast(String msg) {
		ToastUtil.toastShortShow(getApplication(), msg);
	}

	public void showToast(int reourcesid) {
		ToastUtil.toastShortShow(getApplication(), reourcesid);

	}

	public void startActivity(Class<?> act) {
		startActivity(act, null);
	}

	/**
	 * Opens act with data under the extra "data"; data must be Serializable or the cast throws
	 * ClassCastException, and null data adds no extra. Each launcher in this class follows the
	 * start with a transition.
	 */
	public void startActivity(Class<?> act, Object data) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		if (null != data) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Same as startActivity(Class, Object), except that the new screen slides in from the top and
	 * no exit animation runs.
	 */
	public void startActivityfromtop(Class<?> act, Object data) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		if (null != data) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_top, 0);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent != null) {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Each string is attached as data1 to data4 only when it is non-empty, so the receiver finds
	 * no extra for null or empty values; unlike most launchers here, no intent flags are set.
	 */
	public void startActivityForResult(Class<?> act, String data1, String data2, String data3, String data4, int requestCode1) {
		Intent intent = new Intent(BaseActivity.this, act);
		if (!TextUtils.isEmpty(data1)) {
			intent.putExtra("data1", data1);
		}
		if (!TextUtils.isEmpty(data2)) {
			intent.putExtra("data2", data2);
		}
		if (!TextUtils.isEmpty(data3)) {
			intent.putExtra("data3", data3);
		}
		if (!TextUtils.isEmpty(data4)) {
			intent.putExtra("data4", data4);
		}
		startActivityForResult(intent, requestCode1);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Adds the whoActivity extra only when non-empty, and sets no intent flags.
	 */
	public void startActivity(Class<?> act, Object data, String whoActivity) {
		Intent intent = new Intent(BaseActivity.this, act);
		if (null != data) {
			intent.putExtra("data", (Serializable) data);
		}
		if (!TextUtils.isEmpty(whoActivity)) {
			intent.putExtra("whoActivity", whoActivity);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * The String variant stores data as a String extra, so the receiver reads it as a string
	 * rather than as a Serializable.
	 */
	public void startActivity(Class<?> act, String data, String whoActivity) {
		Intent intent = new Intent(BaseActivity.this, act);
		if (null != data) {
			intent.putExtra("data", data);
		}
		if (!TextUtils.isEmpty(whoActivity)) {
			intent.putExtra("whoActivity", whoActivity);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Same flags and fade as the Object overload; an empty but non-null string is still attached.
	 */
	public void startActivity(Class<?> act, String data) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		if (null != data) {
			intent.putExtra("data", data);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void startActivityForResult(Class<?> act, Object data, int requestCode) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		if (null != data) {
			intent.putExtra("data", (Serializable) data);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void startActivityForResult(Class<?> act, Object data, String whoActivity, int requestCode) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		if (null != data) {
			intent.putExtra("data", (Serializable) data);
		}
		if (!TextUtils.isEmpty(whoActivity)) {
			intent.putExtra("whoActivity", whoActivity);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * The three remark texts are put as extras even when null; the overloads below add
	 * remarkEditLength and then remarkTipNoWord.
	 */
	public void startRemarkActivityForResult(Class<?> act, String remarkActivityTitle, String remarkAboveTitle, String remarkEditHint, int requestCode) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		intent.putExtra("remarkActivityTitle", remarkActivityTitle);
		intent.putExtra("remarkAboveTitle", remarkAboveTitle);
		intent.putExtra("remarkEditHint", remarkEditHint);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void startRemarkActivityForResult(Class<?> act, String remarkActivityTitle, String remarkAboveTitle, String remarkEditHint, int remarkEditLength, int requestCode) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		intent.putExtra("remarkActivityTitle", remarkActivityTitle);
		intent.putExtra("remarkAboveTitle", remarkAboveTitle);
		intent.putExtra("remarkEditHint", remarkEditHint);
		intent.putExtra("remarkEditLength", remarkEditLength);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void startRemarkActivityForResult(Class<?> act, String remarkActivityTitle, String remarkAboveTitle, String remarkEditHint, String remarkTipNoWord, int remarkEditLength,
			int requestCode) {
		Intent intent = new Intent(BaseActivity.this, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);/******如果启动2个一样的acitivity时,需要***/
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);/******如果启动2个一样的acitivity时,需要***/
		intent.putExtra("remarkActivityTitle", remarkActivityTitle);
		intent.putExtra("remarkAboveTitle", remarkAboveTitle);
		intent.putExtra("remarkEditHint", remarkEditHint);
		intent.putExtra("remarkEditLength", remarkEditLength);
		intent.putExtra("remarkTipNoWord", remarkTipNoWord);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * 游客跳转到注册登录界面，否则按 action 跳转
	 * 
	 * @param data
	 * @param ACTIONLOGIN
	 * @param com_finish
	 */
	public void skip2Login(String data, String ACTIONLOGIN, boolean com_finish) {
		// getNowUser has already opened NewRegistActivity when no user is stored; a null result
		// just stops here.
		UserModel user = getNowUser();
		if (user == null) {
			return;
		}
		// A user with this fixed id is sent to NewRegistActivity with data, and this screen closes
		// whatever com_finish says. Any other user gets the implicit ACTIONLOGIN intent, including
		// one with an empty id, for whom getNowUser has already opened NewRegistActivity.
		if ("888888888888888888888888".equals(user.getUserid())) {
			startActivity(NewRegistActivity.class, data);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		} else {
			Intent intent = new Intent();
			// Resolved by action alone, so some activity must declare ACTIONLOGIN in an intent
			// filter or startActivity throws ActivityNotFoundException.
			intent.setAction(ACTIONLOGIN);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			if (com_finish) {
				finish();
			}
		}
	}

	/**
	 * 加载网络图片
	 * 
	 * @param imageview
	 * @param url
	 */
	public void loadWebImage(ImageView imageview, String url) {
		// url is a path appended to AppConfig.IMAGE_URL, and a null url becomes the text "null";
		// the options field is set in onCreate, so call only after it.
		imageLoader.displayImage(AppConfig.IMAGE_URL + url, imageview, options);
	}

	public void loadWebImage(ImageView imageview, String url, DisplayImageOptions options) {
		imageLoader.displayImage(AppConfig.IMAGE_URL + url, imageview, options);
	}

	public void loadWebImage(ImageView imageview, String url, ImageLoadingListener listener) {
		imageLoader.displayImage(AppConfig.IMAGE_URL + url, imageview, options, listener);
	}

	/**
	 * 初始化标题栏
	 */

	public void initTitle(int TitlebarTitleStrResId) {
		// The bar is created on the first call and reused, so later calls only change its text.
		if (title == null) {
			title = new CommonTitleBar(this);
		}
		title.setTitle(TitlebarTitleStrResId);
	}

	public void initTowTitle(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String title_bar_choose) {
		if (commonTwoTitleBar == null) {
			commonTwoTitleBar = new CommonTwoTitleBar(this);
		}
		commonTwoTitleBar.setTwoTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1);
		commonTwoTitleBar.setTitleChoose(title_bar_choose);
	}

	public void initTitle(String TitlebarTitleStrResId) {
		if (title == null) {
			title = new CommonTitleBar(this);
		}
		title.setTitle(TitlebarTitleStrResId);
	}

	public UserModel getNowUser() {
		// Reads the serialized user stored under key_userinfo. A missing user or an empty id also
		// opens NewRegistActivity, yet that null or id-less user is still returned, so callers
		// must check it.
		UserModel user = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
		if (user == null || TextUtils.isEmpty(user.getUserid())) {

			startActivity(NewRegistActivity.class);
		}
		return user;

	}

	/**
	 * Each head variant below is created on first use and then reused; the choice string goes
	 * straight to the widget.
	 */
	public void initHeadCommonTwo(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String title_bar_choose) {
		if (headCommonTwo == null) {
			headCommonTwo = new HeadCommonTwo(this);
		}
		headCommonTwo.setTwoTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1);
		headCommonTwo.setHeadCommonChoose(title_bar_choose);
	}

	/**
	 * Differs from initHeadCommonTwo only in calling setHeadCommonChoose1, and it shares the same
	 * headCommonTwo instance.
	 */
	public void initHeadCommonTwo1(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String title_bar_choose) {
		if (headCommonTwo == null) {
			headCommonTwo = new HeadCommonTwo(this);
		}
		headCommonTwo.setTwoTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1);
		headCommonTwo.setHeadCommonChoose1(title_bar_choose);
	}

	public void initHeadCommonCenterTwo(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String title_bar_choose) {
		if (headCommonCenterTwo == null) {
			headCommonCenterTwo = new HeadCommonCenterTwo(this);
		}
		headCommonCenterTwo.setTwoTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1);
		headCommonCenterTwo.setHeadCommonChoose(title_bar_choose);
	}

	public void initHeadCommonThree(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String TitlebarTitleStrResId2, String title_bar_choose) {
		if (headCommonThree == null) {
			headCommonThree = new HeadCommonThree(this);
		}
		headCommonThree.setThreeTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1, TitlebarTitleStrResId2);
		headCommonThree.setTitleChoose(title_bar_choose);
	}

	public void initHeadCommonFour(String TitlebarTitleStrResId, String TitlebarTitleStrResId1, String TitlebarTitleStrResId2, String TitlebarTitleStrResId3, String title_bar_choose) {
		if (mHeadCommonFour == null) {
			mHeadCommonFour = new HeadCommonFour(this);
		}
		mHeadCommonFour.setFourTitle(TitlebarTitleStrResId, TitlebarTitleStrResId1, TitlebarTitleStrResId2, TitlebarTitleStrResId3);
		mHeadCommonFour.setTitleChoose(title_bar_choose);
	}

	/**
	 * 设置状态栏颜色
	 */

	public static void setColor(Activity activity, int statusColor) {
		// Acts only on KitKat and later. Call it after setContentView, because the content's first
		// child is read below and would be null before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = activity.getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 状态栏设为透明
			// A view as tall as the status bar, painted statusColor, is added to the decor view so
			// that the translucent bar shows that color.
			View statusBarView = createStatusView(activity, statusColor);
			ViewGroup decorView = (ViewGroup) window.getDecorView();
			decorView.addView(statusBarView);
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			// fitsSystemWindows pads the layout by the status bar height, so content starts below
			// the added strip.
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true); // 设置内容顶部与状态栏对齐
		}
	}

	/**
	 * 生成一个和状态栏大小相同的矩形条
	 */
	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the platform has no status_bar_height, getIdentifier returns 0 and this call throws
		// Resources.NotFoundException.
		int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	/**
	 * Routes a server-supplied link. Any URL containing youzan.com opens YouzanActivity before
	 * kind is read. Otherwise kind must parse as an integer or Integer.valueOf throws
	 * NumberFormatException, and URL must be non-null for contains. Kinds other than 1, 2, 3, 4, 9
	 * and 10 do nothing.
	 */
	public void handle(String kind, String URL, String ADPAGE, String name, String staffName) {
		if (URL.contains("youzan.com")) {
			Intent intent = new Intent(BaseActivity.this, YouzanActivity.class);
			intent.putExtra("url", URL.trim());
			startActivity(intent);
			return;
		}
		switch (Integer.valueOf(kind)) {
		case 1:
			ADModel adinfo = new ADModel();
			// Kind 1: the opensysbrowser=t marker sends the URL to the system browser through
			// ACTION_VIEW; otherwise ADActivity opens with staffName as the page name.
			if (URL.contains("opensysbrowser=t")) {
				Uri uri = Uri.parse(URL);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				startActivity(intent);
			} else {
				adinfo.setAdpage(URL);
				adinfo.setName(staffName);
				startActivity(ADActivity.class, adinfo);
			}
			break;
		case 2:
			ADModel adinfo1 = new ADModel();
			adinfo1.setAdpage(URL);
			startActivity(ADActivity.class, adinfo1);
			break;
		// Kind 3 reads ADPAGE rather than URL and passes it to TitleWebActivity as a plain String
		// extra.
		case 3:
			ADModel adInfo4 = new ADModel();
			adInfo4.setAdpage(ADPAGE);
			startActivity(TitleWebActivity.class, adInfo4.getAdpage());
			break;
		case 4:
			// Kind 4 takes name as a fully qualified class name; a class that cannot be loaded or
			// started is caught here and shows a page-not-found toast.
			try {
				Class acClass = (Class) this.getClassLoader().loadClass(name);
				startActivity(acClass);
			} catch (Exception e) {
				this.showToast("页面不存在");
			}
			break;
		case 9:
			Intent intent3 = new Intent(BaseActivity.this, YouzanActivity.class);
			intent3.putExtra("url", URL.trim());
			startActivity(intent3);
			break;
		case 10:
			// Kind 10 opens URL with ACTION_VIEW only when it is non-empty; as the last case it
			// needs no break.
			if (!TextUtils.isEmpty(URL)) {
				Uri uri = Uri.parse(URL);
				Intent shouye = new Intent();
				shouye.setAction("android.intent.action.VIEW");
				shouye.setData(uri);
				startActivity(shouye);
			}

		}

	}
}
