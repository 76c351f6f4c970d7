package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's JPushInterface: this build has no push service, so it answers like a
 * phone on which the push service cannot register: setAlias reports failure (code
 * ERROR_NO_PUSH_SERVICE) on the main thread, no push ever arrives, and the start/stop/resume and
 * page-statistics calls have nothing to act on.
 */
public class JPushInterface {
    private static final String TAG = "JPush";
    /** The code setAlias answers with: there is no push service to register the alias with. */
    public static final int ERROR_NO_PUSH_SERVICE = -1;
    /** The broadcast JPush sends the app's receiver when the user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** That broadcast's extra: the push's custom fields, a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static boolean stopped;

    public static void init(Context context) {
        log("init: no push service in this build");
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Answers the callback on the main thread with ERROR_NO_PUSH_SERVICE; nothing is stored. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        log("setAlias(" + alias + "): no push service");
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ERROR_NO_PUSH_SERVICE, alias, null);
            }
        });
    }

    public static void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text + (stopped ? " (stopped)" : ""));
        }
    }
}
