/*
 * Adds server session reporting and request-failure handling to the base screen. On resume and on
 * stop it compares the stored key_is_app_on_back_or_top value with whether this app owns the top
 * task, and sends a login or logout through ProtocolBill only when that state changes, so each
 * switch between foreground and background is reported once. It also registers every instance with
 * ActivityUtils from onCreate until onDestroy.
 */
package com.zenmelia.huimapatient.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.mivarix.library.utils.ActivityUtils;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.ProcotolCallBack;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.List;
import java.util.Set;

public abstract class BaseProtocolActivity extends BaseActivity implements ProcotolCallBack {
	public BaseProtocolActivity(int resId) {
		super(resId);

	}

	@Override
	protected void onResume() {

		super.onResume();
		if (!isFirstTime()) {
			sendLogIn();
		}
	}

	private boolean isFirstTime() {
		return SPUtil.getBoolean("key_is_first");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isFirstTime()) {
			sendLogOut();
		}
	}

	public void exit() {
		ActivityUtils.getInstance().finishAllActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.getInstance().removeActivity(this);
	}

	@Override
	public void onTaskFinished(String responseName) {
	}

	/**
	 * 默认处理失败的
	 * 
	 * @param result
	 */
	@Override
	public void onTaskFail(BaseModel result) {
		// error_msg comes first; error is shown only when error_msg is empty.
		if (!TextUtils.isEmpty(result.getError_msg())) {
			showToast(result.getError_msg());
		} else if (!TextUtils.isEmpty(result.getError())) {
			showToast(result.getError());
		}
		// These two server errors force a logout on every screen but registration itself: the push
		// alias is cleared, chat logs out, the stored user is removed, all screens close, and
		// registration opens.
		if (!(this instanceof NewRegistActivity) && ("用户被锁定".equals(result.getError()) || "账号在其他设备登录,请重新登录".equals(result.getError()))) {
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {
				}
			});
			EMChatManager.getInstance().logout();
			SPUtil.saveObjectToShare("key_userinfo", null);
			finishAll();
			startActivity(NewRegistActivity.class);

		}

	}

	/**
	 * app 切入后台
	 */
	public void sendLogOut() {
		// Only a stored TOP turns into BACK, and only when the top task belongs to another
		// package, so repeated stops while the app stays in front send nothing.
		if (SPUtil.getString("key_is_app_on_back_or_top").equalsIgnoreCase("TOP")) {
			if (!isBackground(this)) {
				SPUtil.saveString("key_is_app_on_back_or_top", "BACK");
				ProtocolBill.getInstance().setLogOut(this, this);
			}
		}
	}

	/**
	 * app 切入前台
	 */
	public void sendLogIn() {
		// An empty stored value counts as BACK, so the first resume with nothing stored also
		// reports a login; the flag turns to TOP before the request, so later resumes skip it.
		if (SPUtil.getString("key_is_app_on_back_or_top").equalsIgnoreCase("BACK") || SPUtil.getString("key_is_app_on_back_or_top").equalsIgnoreCase("")) {
			Log.i("BaseProtocolActivity", "sendLogIn BACK");
			if (isBackground(this)) {
				SPUtil.saveString("key_is_app_on_back_or_top", "TOP");
				ProtocolBill.getInstance().setLogIn(this, this);
				Log.i("BaseProtocolActivity", "sendLogIn isBackground true");
			}
		}
	}

	/**
	 * 判断栈顶任务是否属于本应用
	 * 
	 * @param context
	 * @return
	 */
	public boolean isBackground(Context context) {
		// Returns true when the top activity of the most recent task belongs to this package, that
		// is, while the app is in front; only that single task is checked.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		if (!runningTasks.isEmpty()) {
			ComponentName topActivity = runningTasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
