/*
 * Reacts only to the notification-opened broadcast and forwards the push's extras string unchanged
 * to TaskActivity.
 */
package com.zenmelia.huimapatient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.huimapatient.activity.record.TaskActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户点击了推送通知：打开首页，由首页按通知的附加字段（extras）跳到医生消息、系统消息或消息详情
 */
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, TaskActivity.class);
			i.putExtra(TaskActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			// NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP reuses
			// an existing TaskActivity and drops the screens above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		}
	}
}
