/*
 * Keeps one shared stack of activities so they can all be finished at once. Screens add and remove
 * themselves, and finishAllActivity finishes whatever is still recorded.
 */
package com.mivarix.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 打开中的 Activity 栈，用于一次关闭全部页面
 */
public class ActivityUtils {

    /**
     * Created on the first getInstance call; synchronized creation yields one instance across
     * threads.
     */
    private static ActivityUtils instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // An activity already recorded is not added again.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有记录的 Activity 并清空栈
     */
    public void finishAllActivity() {
        // Copying before clearing leaves the loop working on its own list, unaffected by later
        // changes to the stack.
        List<Activity> list = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : list) {
            // Activities already finishing are not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
