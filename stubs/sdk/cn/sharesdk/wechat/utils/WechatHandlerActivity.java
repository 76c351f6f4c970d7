package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity: the Activity base class of the app's
 * WXEntryActivity, which WeChat would open with its replies and messages. No WeChat exists in this
 * build, so no message is ever handed to the two hooks below; the screen is a plain Activity.
 */
public class WechatHandlerActivity extends Activity {

    /** A message from WeChat asking for this app; none comes in this build. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** A message from WeChat to show; none comes in this build. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
