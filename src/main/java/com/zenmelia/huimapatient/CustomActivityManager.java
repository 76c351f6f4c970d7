/*
 * Tracks activities in a stack behind a lazily created singleton. Callers push and remove
 * activities, and the most recent push is the current one. The bulk methods finish activities
 * starting from the top.
 */
package com.zenmelia.huimapatient;

import android.app.Activity;

import java.util.Stack;

public class CustomActivityManager {
	private static CustomActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static CustomActivityManager getInstance() {
		if (instance == null) {
			instance = new CustomActivityManager();
		}
		return instance;
	}

	public boolean popActivity(Activity activity) {
		if (activity != null) {
			return activityStack.remove(activity);
		}
		return false;
	}

	public Activity currentActivity() {
		Activity activity = null;
		if (!activityStack.empty())
			activity = activityStack.lastElement();
		return activity;
	}

	public void pushActivity(Activity activity) {
		if (activity != null) {
			activityStack.add(activity);
		}
	}

	public void popAllActivity() {
		popAllActivityExceptOne(null);
	}

	/**
	 * The loop rereads the top of the stack on each pass, so each finished activity must be
	 * removed from the stack (through popActivity) before the next pass. It stops at an empty
	 * stack or at the first activity whose class equals cls; a null cls matches none.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls)) {
				break;
			}
			activity.finish();
		}
	}

	/**
	 * Finishes only the first match from the bottom (the oldest) and leaves it in the stack.
	 */
	public void popActivityByClass(Class cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				break;
			}
		}
	}
}
