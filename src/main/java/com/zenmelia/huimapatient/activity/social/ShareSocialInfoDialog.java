/*
 * Acts as a share sheet for a social post. initViews reads a SocialInfoModel from the "data" extra
 * and shortens its content into a share title. Each share button passes a platform name to
 * showShare, which builds a OnekeyShare request with this activity as its callback. The ShareSDK
 * results come back through the PlatformActionListener methods, which forward them as
 * MSG_ACTION_CALLBACK messages via UIHandler to handleMessage. handleMessage posts a result
 * notification, and on success it reports the share through ProtocolBill and closes the screen.
 * showNotification reuses one notification id and removes the notification later with a delayed
 * MSG_CANCEL_NOTIFY message to the same handler.
 */
package com.zenmelia.huimapatient.activity.social;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.HashMap;

public class ShareSocialInfoDialog extends BaseProtocolActivity implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {
    private TextView tv_wechat;
    private TextView tv_wechat_moment;
    private TextView tv_weibo;
    private TextView tv_tencent_qqfriends;
    private TextView tv_tencent_qqzone;
    private TextView tv_cancel;

    /**
     * Message codes read by handleMessage. For MSG_ACTION_CALLBACK, arg1 carries the outcome: 1
     * for success, 2 for error, 3 for cancel.
     */
    private static final int MSG_TOAST = 3;
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_CANCEL_NOTIFY = 2;

    /**
     * Comes from the caller's "data" extra. It must be non-null, because initViews reads its
     * fields at once.
     */
    private SocialInfoModel socialInfo;

    public ShareSocialInfoDialog() {
        super(R.layout.dia_share_knowledge);

    }

    @Override
    public void findIds() {
        // ShareSDK is initialised here, before any click can build a share request.
        MobSDK.init(this);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_wechat_moment = (TextView) findViewById(R.id.tv_wechat_moment);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        tv_tencent_qqfriends = (TextView) findViewById(R.id.tv_tencent_qqfriends);
        tv_tencent_qqzone = (TextView) findViewById(R.id.tv_tencent_qqzone);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    public void initViews() {
        socialInfo = (SocialInfoModel) getIntent().getSerializableExtra("data");
        // Empty content gets a default caption. Any content over 12 characters then becomes its
        // first 12 plus "...", so a 20-character text becomes 15 characters. The result is used as
        // the share title.
        if (TextUtils.isEmpty(socialInfo.content)) {
            socialInfo.content = "我在大糖医发布了美照，快来看看吧";
        }
        if (socialInfo.content.length() > 12) {
            socialInfo.content = socialInfo.content.substring(0, 12) + "...";
        }

        tv_cancel.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_wechat_moment.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_tencent_qqfriends.setOnClickListener(this);
        tv_tencent_qqzone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                showShare(Wechat.NAME);
                break;
            case R.id.tv_wechat_moment:
                showShare(WechatMoments.NAME);
                break;
            case R.id.tv_tencent_qqfriends:
                showShare(QQ.NAME);
                break;
            case R.id.tv_tencent_qqzone:
                showShare(QZone.NAME);
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Shares the post through ShareSDK, on the given platform if one is named.
     */
    private void showShare(String platName) {
        if (this.equals(this)) {
            showNotification(2000, "分享操作正在后台进行…");
        }
        OnekeyShare oks = new OnekeyShare();
        if (platName != null) {
            oks.setPlatform(platName);
        }
        oks.disableSSOWhenAuthorize();
        // Both the title and the title URL come from socialInfo, so the title is the shortened
        // content from initViews.
        oks.setTitle(socialInfo.content);
        oks.setTitleUrl(socialInfo.posturl);
        oks.setText("大糖医APP 糖友圈");
        oks.setImageUrl("https://cdn.example/img%2Fic_patient_logo.jpg");

        oks.setUrl(socialInfo.posturl);
        oks.setComment("");
        oks.setSite("大糖医");
        oks.setSiteUrl("https://site.example");
        // This activity receives onComplete, onError and onCancel, and each of them re-posts the
        // result through UIHandler to handleMessage.
        oks.setCallback(this);

        oks.show(this);
    }

    @SuppressWarnings("deprecation")
    private void showNotification(long cancelTime, String msg) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the id is fixed and cancelled first, a new message replaces the earlier one
            // instead of stacking up.
            final int id = 165191050;
            nm.cancel(id);

            Notification.Builder builder = new Notification.Builder(app);
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            builder.setContentTitle(msg);
            builder.setContentText(msg);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(pi);
            Notification notification = builder.getNotification();
            // FLAG_AUTO_CANCEL is assigned rather than OR-ed in, so it is the only flag set, and
            // tapping the notification dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            nm.notify(id, notification);

            // When cancelTime is above 0, the NotificationManager and the id travel in a
            // MSG_CANCEL_NOTIFY message that handleMessage handles after cancelTime ms. Every call
            // in this class passes 2000 ms.
            if (cancelTime > 0) {
                Message msgCancel = new Message();
                msgCancel.what = MSG_CANCEL_NOTIFY;
                msgCancel.obj = nm;
                msgCancel.arg1 = id;
                UIHandler.sendMessageDelayed(msgCancel, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        // arg1 = 1 marks success and arg2 carries the platform action for handleMessage.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    public void onError(Platform platform, int action, Throwable t) {
        // The error is only printed. handleMessage then gets arg1 = 2 and shows the failure
        // notification.
        t.printStackTrace();

        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        // share succeeded
                        showNotification(2000, "分享成功");
                        // A post with an acskey is reported by its id, and otherwise by its URL.
                        // Only the success branch calls finish, so failure and cancel leave the
                        // sheet open.
                        if (socialInfo.acskey != null) {
                            ProtocolBill.getInstance().share(this, this, socialInfo.acskey, null);
                        } else {
                            ProtocolBill.getInstance().share(this, this, null, socialInfo.posturl);
                        }
                        finish();
                    }
                    break;
                    case 2: {
                        // share failed
                        showNotification(2000, "分享失败");
                    }
                    break;
                    case 3: {
                        // share cancelled
                        showNotification(2000, "取消分享");
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // obj and arg1 were set by showNotification when it scheduled this message.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" rather than throwing.
                String text = String.valueOf(msg.obj);
                showToast(text);
            }
            break;
        }
        return false;
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {

    }

}
