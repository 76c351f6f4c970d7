/*
 * Shows a share sheet for one knowledge item read from the "data" extra. Each platform button
 * builds a OnekeyShare with the item's title, text, link and image. The share SDK reports the
 * outcome through onComplete, onCancel or onError, and each wraps it in a Message sent through
 * UIHandler to handleMessage. On success handleMessage reports the share to the server through
 * ProtocolBill and closes the sheet. Every status notice reuses one notification id and is removed
 * two seconds later by a delayed MSG_CANCEL_NOTIFY message.
 */
package com.zenmelia.huimapatient.activity.knowledge;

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
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.HashMap;

/**
 * 分享对话框
 */
public class ShareknowledgeDialog extends BaseProtocolActivity implements View.OnClickListener, Handler.Callback,
        PlatformActionListener {

    private TextView tv_wechat, tv_wechat_moment, tv_weibo, tv_tencent_qqfriends, tv_tencent_qqzone, tv_cancel;
    /**
     * Read in initViews and used directly by showShare and by the success branch, so the "data"
     * extra must hold a KnowledgeModel.
     */
    private KnowledgeModel knowledge;
    /**
     * These are Message.what codes for handleMessage. MSG_ACTION_CALLBACK carries the outcome in
     * arg1 (1 success, 2 error, 3 cancel) and the SDK action code in arg2.
     */
    private static final int MSG_ACTION_CALLBACK = 0x01;
    private static final int MSG_CANCEL_NOTIFY = 0x02;
    private static final int MSG_TOAST = 3;

    public ShareknowledgeDialog() {
        super(R.layout.dia_share_knowledge);
    }

    @Override
    public void findIds() {
        // The share SDK is initialised here, while the views are being looked up, so it is ready
        // before any button can call showShare.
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
        knowledge = (KnowledgeModel) getIntent().getSerializableExtra("data");
        tv_cancel.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_wechat_moment.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_tencent_qqfriends.setOnClickListener(this);
        tv_tencent_qqzone.setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {

    }

    @Override
    public void onClick(View v) {
        // Cancel closes without sharing. Each platform button passes its SDK platform NAME, so
        // OnekeyShare targets that platform directly.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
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
        }
    }

    // 分享图片信息
    private void showShare(String flatName) {
        if (equals(this)) {
            showNotification(2000, "分享操作正在后台进行…");
        }
        OnekeyShare oks = new OnekeyShare();
        // A null name skips setPlatform. Every caller in onClick passes a non-null name.
        if (flatName != null) {
            oks.setPlatform(flatName);
        }

        oks.disableSSOWhenAuthorize();
        // Type "2" items use the title as the share text too. Any other type, including an empty
        // one, uses the description.
        if ("2".equals(knowledge.getType())) {
            oks.setTitle(knowledge.getTitle());
            oks.setText(knowledge.getTitle());
        } else {
            oks.setTitle(knowledge.getTitle());
            oks.setText(knowledge.getDescr());
        }

        // The same share URL serves as both the title link and the content link.
        oks.setTitleUrl(knowledge.getShareurl());

        // An empty picture path falls back to a fixed logo URL. Otherwise the path is treated as
        // relative to AppConfig.IMAGE_URL, so "a/b.jpg" becomes IMAGE_URL + "a/b.jpg".
        if (TextUtils.isEmpty(knowledge.getSpicurl())) {
            oks.setImageUrl("https://static.example/img%2Fic_patient_logo.jpg");
        } else {
            oks.setImageUrl(AppConfig.IMAGE_URL + knowledge.getSpicurl());
        }
        oks.setUrl(knowledge.getShareurl());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");

        oks.setSite("健康助手");
        oks.setSiteUrl("https://patient-app.example");

        // Routes the SDK's result callbacks back to onComplete, onCancel and onError of this
        // activity.
        oks.setCallback(this);
        // 啟動分享
        oks.show(this);
    }

    /**
     * Cancels any earlier notice with the same fixed id, so at most one is visible. It then posts
     * a new one whose title and text are both text. If cancelTime is above zero, it schedules its
     * removal after that many milliseconds. Any exception is printed and swallowed, so a
     * notification failure does not interrupt sharing.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            final int id = 165191050;
            nm.cancel(id);

            Notification.Builder builder = new Notification.Builder(app);
            Intent nfIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, nfIntent, 0);
            builder.setContentTitle(text);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.ic_launcher);

            builder.setContentIntent(pendingIntent);
            Notification notification = builder.getNotification();

            // Plain assignment replaces every other flag, so the only flag left is the one that
            // removes the notice when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            if (cancelTime > 0) {
                // The manager travels in obj and the id in arg1, so handleMessage can cancel the
                // notice without keeping either in a field.
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 分享成功/失败/取消成功
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success is coded as arg1 = 1. Sending through UIHandler with this as callback makes
        // handleMessage do the notice and finish work rather than the SDK callback.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancel is coded as arg1 = 3.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        // Error is coded as arg1 = 2, after the cause's stack trace is printed.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            //分享结果回调
            case MSG_ACTION_CALLBACK: {
                // 提示信息
                switch (msg.arg1) {
                    // Success reports the share by knowledge id when one is set, otherwise by
                    // share URL, and then closes the sheet. Failure and cancel only post a notice
                    // and leave the sheet open for another try.
                    case 1: {
                        showNotification(2000, "分享成功");
                        if (knowledge.getKnowledgeid() != null) {
                            ProtocolBill.getInstance().share(this, this, knowledge.getKnowledgeid().toString(), null);
                        } else {
                            ProtocolBill.getInstance().share(this, this, null, knowledge.getShareurl());
                        }
                        finish();
                    }
                    break;
                    case 2: {
                        showNotification(2000, "分享失败");
                    }
                    break;
                    case 3: {
                        showNotification(2000, "取消分享");
                    }
                    break;
                }
            }
            break;
            //MSG_CANCEL_NOTIFY
            case MSG_CANCEL_NOTIFY: {
                // Cancels the notice whose id and manager were packed by showNotification.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
            case MSG_TOAST: {
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                String text = String.valueOf(msg.obj);
                showToast(text);
            }
            break;
        }

        return false;
    }
}
