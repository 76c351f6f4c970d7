/*
 * Runs a share dialog that reads a YouzanModel from the intent extra "data" and wires the option
 * buttons to a OnekeyShare set up from that model's title, link, description and image. ShareSDK
 * reports the result through onComplete, onError or onCancel. Each posts a MSG_ACTION_CALLBACK
 * message through UIHandler, with arg1 set to 1, 2 or 3, and handleMessage reacts to it. Every
 * result shows a short notification, which a delayed MSG_CANCEL_NOTIFY message removes. On success
 * the link is also reported through ProtocolBill and the dialog closes.
 */
package com.zenmelia.huimapatient.youzan;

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
import com.zenmelia.huimapatient.model.YouzanModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.HashMap;

/**
 * 分享给好友弹出提示框
 */
public class ShareYouzanDialog extends BaseProtocolActivity implements View.OnClickListener,
        Handler.Callback, PlatformActionListener {
    /**
     * Buttons found in findIds; initViews registers this activity as the click listener on each of
     * them, so initViews relies on findIds having run first.
     */
    private TextView tv_wechat, tv_wechat_moment, tv_weibo, tv_tencent_qqfriends, tv_tencent_qqzone,
            tv_cancel;
    /**
     * Set only in initViews; showShare and the success branch of handleMessage dereference it, so
     * the intent must carry a YouzanModel under "data".
     */
    private YouzanModel youzanModel;
    /**
     * Values of Message.what that handleMessage switches on.
     */
    private static final int MSG_ACTION_CALLBACK = 0x01;
    private static final int MSG_CANCEL_NOTIFY = 0x02;
    private static final int MSG_TOAST = 0x03;

    public ShareYouzanDialog() {
        super(R.layout.dia_share_knowledge);
    }

    @Override
    public void findIds() {
        // Set up once the screen has its context, so MobSDK is ready before any click reaches
        // showShare.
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
        // The extra is cast straight to YouzanModel, so a value of another type fails here with a
        // ClassCastException.
        youzanModel = (YouzanModel) getIntent().getSerializableExtra("data");
        tv_cancel.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_wechat_moment.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_tencent_qqfriends.setOnClickListener(this);
        tv_tencent_qqzone.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel bean) {

    }

    @Override
    public void onClick(View view) {
        // Ids without a case fall through the switch and the click does nothing.
        switch (view.getId()) {
            case R.id.tv_wechat:// 微信分享
                showShare(Wechat.NAME);
                break;
            case R.id.tv_wechat_moment://微信朋友圈
                showShare(WechatMoments.NAME);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_tencent_qqfriends://QQ好友
                showShare(QQ.NAME);
                break;
            case R.id.tv_tencent_qqzone://QQ空间
                showShare(QZone.NAME);
                break;
        }
    }

    // 弹出框显示分享
    private void showShare(String platform) {
        if (equals(this)) {
            showNotification(2000, "分享操作正在后台进行…");
        }
        OnekeyShare oks = new OnekeyShare();
        // 指定分享的平台
        if (platform != null) {
            // A null platform leaves the choice to OnekeyShare's own platform list; onClick always
            // passes a concrete name.
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(youzanModel.getTitle());
        // titleUrl是标题的网络链接(分享地址)
        oks.setTitleUrl(youzanModel.getLink());
        // text是分享文本
        oks.setText(youzanModel.getDesc());
        // 分享网络图片，没有图片时使用默认图标
        if (TextUtils.isEmpty(youzanModel.getImgUrl()))
            oks.setImageUrl("https://img.example/img%2Fic_patient_logo.jpg");
        else
            oks.setImageUrl(youzanModel.getImgUrl());
        // url是分享链接地址
        oks.setUrl(youzanModel.getLink());
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite("示例站点");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://site.example");
        // 启动分享GUI
        oks.setCallback(this);
        // Returns before sharing finishes; the outcome arrives later through this activity's
        // PlatformActionListener methods.
        oks.show(this);
    }

    private void showNotification(long cancelTme, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Fixed id, 2147483647 / 13 + 1 = 165191050, so cancelling it first means each new
            // notice replaces the previous one instead of stacking.
            final int id = Integer.MAX_VALUE / 13 + 1;
            nm.cancel(id);
            Notification.Builder builder = new Notification.Builder(app);
            // Empty Intent with flags 0, so tapping the notice only dismisses it through the
            // auto-cancel flag.
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            builder.setContentTitle(text);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(pi);
            Notification notification = builder.getNotification();
            // Plain assignment, so any flags the builder set are replaced by FLAG_AUTO_CANCEL
            // alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);
            // A positive delay schedules removal; for example, 2000 removes the notice after 2 s,
            // when handleMessage receives MSG_CANCEL_NOTIFY with the manager in obj and the id in
            // arg1. A delay of zero or less leaves the notice up until it is tapped.
            if (cancelTme > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTme, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
        // No UI work is done in the callback itself; the result is handed to handleMessage, with
        // arg1 = 1 meaning success and arg2 carrying the action code.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Logs the cause, then posts the same message shape with arg1 = 2.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancellation is signalled with arg1 = 3.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ACTION_CALLBACK: {// 操作回调提示
                switch (msg.arg1) {
                    // Only the success branch reports to the server and finishes the dialog;
                    // failure or cancel keeps the dialog open so another platform can be tried.
                    case 1: {
                        showNotification(2000, "分享成功");
                        // 分享 结果通知
                        ProtocolBill.getInstance().share(ShareYouzanDialog.this, this,
                                null, youzanModel.getLink());
                        finish();
                        break;
                    }
                    case 2: {
                        showNotification(2000, "分享失败");
                        break;
                    }
                    case 3: {
                        showNotification(2000, "取消分享");
                        break;
                    }
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // The manager and id arrive through obj and arg1, as packed by showNotification.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                showToast(String.valueOf(msg.obj));
            }
            break;
        }
        // Returning false lets the target handler's own handleMessage also process the message.
        return false;
    }
}
