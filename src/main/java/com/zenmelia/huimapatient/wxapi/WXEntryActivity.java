/*
 * Receives the launch from WeChat after login authorization, rebuilds the authorization response
 * from the launch intent's extras and, on success, forwards the returned code to the phone-binding
 * screen. It also handles two kinds of message request from WeChat: one relaunches this app
 * through its own launch intent, the other shows the message and any app-extension info as toasts.
 */
package com.zenmelia.huimapatient.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.zenmelia.huimapatient.activity.login.BindPhoneActivity;

/**
 * 微信授权之后的界面。
 */
public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The response is read only here, from the intent that created the activity.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The response is rebuilt from the extras bundle on the intent; errCode 0 means success
        // and code holds the authorization code.
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());

        // 0：成功
        if (resp.errCode == 0) {
            // 校验获得的code是否有问题
            if (resp.code == null || resp.code.isEmpty() || resp.code.toString().length() == 0) {
                // A missing or empty code closes the activity without opening the bind screen.
                finish();
                return;
            } else {
                // 跳转到绑定手机
                Intent bindIntent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                // The code travels under the extra key WEIXIN_CODE, which the receiving screen
                // must read under the same name.
                bindIntent.putExtra("WEIXIN_CODE", resp.code);
                startActivity(bindIntent);
            }
        } else if (resp.errCode == -4
                || resp.errCode == -3
                || resp.errCode == -1
                || resp.errCode == -2) {
            // 失败的情况不做处理
        }

    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // The package manager's default launch intent for this app's own package opens the app's
        // launcher screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
        }
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
