/*
 * Shows a share sheet that sends a referral invite either through the one-key share SDK (WeChat,
 * QQ, QZone) or by SMS to a contact the user picks. onClick routes each button to showShare, which
 * builds the share content from the current user's mobile number and registers this activity as
 * the SDK callback. The SDK results are posted through UIHandler to handleMessage, which shows a
 * short status-bar notice and calls finishTask on success. The SMS path picks a contact through
 * startActivityForResult, and onActivityResult calls sendSms once for each of the contact's phone
 * numbers. The broadcast receivers in sendSms report sent and delivered results, and these
 * callbacks share user, deliveredCount and the receiver fields.
 */
package com.zenmelia.huimapatient.activity.user;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mivarix.library.ui.PermissionDialog;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.Base64;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends BaseProtocolActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Counts successful delivery reports across every sendSms call in this activity and is never
     * reset, so the points request fires once, when the count reaches exactly 2.
     */
    private int deliveredCount = 0;// 送达计数
    /**
     * SEND_ACTION and DELIVERED_ACTION tie the PendingIntents created in sendSms to the receivers
     * registered there with matching IntentFilters.
     */
    private static final String SEND_ACTION = "send";
    private static final String DELIVERED_ACTION = "delivered";
    private TextView tv_wechat, tv_weibo, tv_msg, tv_cancel, tv_tencent_qqfriends, tv_tencent_qqzone;
    private UserModel user;
    private String username;
    /**
     * Holds the most recent number read from the picked contact in onActivityResult.
     */
    private String usernumber;
    // The receivers of the last sendSms; the next sendSms and onDestroy unregister them.
    private BroadcastReceiver sendReceiver, deliverReceiver;



    public ShareDialog() {
        super(R.layout.dia_share);
    }

    @Override
    public void findIds() {
        // Initialises the share SDK here, ahead of the showShare calls made from onClick.
        MobSDK.init(this);

        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_tencent_qqfriends = (TextView) findViewById(R.id.tv_tencent_qqfriends);
        tv_tencent_qqzone = (TextView) findViewById(R.id.tv_tencent_qqzone);
    }

    @Override
    public void initViews() {
        // user supplies the mobile number placed in the share links and the user id sent with the
        // points request.
        user = getNowUser();
        tv_cancel.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_msg.setOnClickListener(this);
        tv_tencent_qqfriends.setOnClickListener(this);
        tv_tencent_qqzone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_wechat:
                showShare(Wechat.NAME);
                break;
            case R.id.tv_weibo:
                break;
            case R.id.tv_msg:
                // The picked contact comes back as request 1024; reading its numbers and sending
                // the SMS need both permissions.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // This branch and the SEND_SMS branch below do not open the picker; a later
                    // click runs the checks again.
                    PermissionDialog.show(this, Manifest.permission.READ_CONTACTS, "【通讯录】", null);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog.show(this, Manifest.permission.SEND_SMS, "【短信】", null);
                } else {
                    // Request code 1024 is the one onActivityResult matches to read the picked
                    // contact.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1024);
                }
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


    private void showShare(String platform) {
        if(this.equals(this)){
            // 在状态栏提示分享操作
            showNotification(2000, "分享操作正在后台进行…");
        }

        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();

        // The title link and the share link below both carry the referrer's mobile number,
        // Base64-encoded, in the recouser parameter.
        oks.setTitle(getResources().getString(R.string.ui_recommand_hint));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("https://share.example/reg/reg_patient1.html?recouser=" + Base64.encode(user.getMobile().getBytes()));
        // text是分享文本
        oks.setText("免费领取示例健康医生咨询券啦");
        oks.setImageUrl("https://assets.example/img%2Fic_patient_logo.jpg");
        // url是分享链接
        oks.setUrl("https://share.example/reg/reg_patient1.html?recouser=" + Base64.encode(user.getMobile().getBytes()));
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite("示例健康");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://site.example");

        // 启动分享GUI
        oks.setCallback(this);
        // With this activity set as the callback, share results arrive in onComplete, onCancel and
        // onError, which forward them through UIHandler to handleMessage.
        oks.show(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result code and does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1024:
                    ContentResolver cr = getContentResolver();
                    // 取得电话本中开始一项的光标
                    Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                    cursor.moveToFirst();
                    // 取得联系人的ID索引值
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
                    // Sends one SMS per phone number, so a contact with two numbers gets two
                    // messages, and each sendSms call replaces the previous receiver pair.
                    if (phone != null) {
                        while (phone.moveToNext()) {
                            usernumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            usernumber = StringUtil.delBlank(usernumber);
                            usernumber = StringUtil.delCross(usernumber);
                            // Strips a leading +86 country code, so "+8613800000000" is sent to
                            // "13800000000"; any other number is sent as it is.
                            if (usernumber.substring(0, 3).equals("+86")) {
                                sendSms(usernumber.toString().trim().substring(3, usernumber.length()), getResources().getString(R.string.ui_recommand_hint));
                            } else {
                                sendSms(usernumber.toString().trim(), getResources().getString(R.string.ui_recommand_hint));
                            }
                        }
                        phone.close();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送短信方法
     *
     * @param usernumber
     * @param content
     */
    private void sendSms(String usernumber, String content) {

        // 获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
        // 创建发送短信的 intent 对象
        Intent sendIntent = new Intent(SEND_ACTION);
        // 获取用于发送的Pending Intent
        PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, sendIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // Unregisters the previous call's receivers before new ones are created, so at most one
        // pair is registered at a time. FLAG_CANCEL_CURRENT with request code 0 likewise replaces
        // the earlier PendingIntents.
        if (sendReceiver != null) {
            unregisterReceiver(sendReceiver);
            unregisterReceiver(deliverReceiver);
        }
        // 创建发送短信的 Receiver 对象
        sendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is Activity.RESULT_OK, the code the SMS service reports for a sent message.
                // Every other code counts as a failure.
                if (getResultCode() != -1) {
                    // 彈出消息提示界面
                    showNotification(2000, "分享失败");
                } else {
                    // 彈出消息提示界面
                    showNotification(2000, "分享成功");
                    // The Runnable is run directly rather than posted, so finishTask executes
                    // synchronously inside onReceive. A split message sends one broadcast per
                    // part, so this can run once per part.
                    new Runnable() {
                        @Override
                        public void run() {
                            finishTask();
                        }
                    }.run();
                }
            }
        };
        // 注册发送短信 Receiver
        registerReceiver(sendReceiver, new IntentFilter(SEND_ACTION));

        // 创建短信送达的 intent 对象
        Intent deliverIntent = new Intent(DELIVERED_ACTION);
        // 获取用于送达回执的Pending Intent
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
                deliverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // 创建短信送达的 Receiver 对象
        deliverReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only successful delivery reports count. The points request goes out on the
                // second such report, and later reports do not repeat it.
                if (getResultCode() == -1) {
                    deliveredCount++;
                    if(deliveredCount == 2){
                        ProtocolBill.getInstance().increasePoints(ShareDialog.this,ShareDialog.this,user.getUserid());
                    }
                }
            }
        };
        // 注册短信送达 Receiver
        registerReceiver(deliverReceiver, new IntentFilter(DELIVERED_ACTION));
        // 短信超过70个字时拆分发送
        if (content.length() > 70) {
            // 拆分短信内容（手机短信长度限制）
            List<String> contents = smsManager.divideMessage(content);
            // divideMessage splits long text, since 70 characters is the single-part limit for
            // UCS-2 text such as Chinese. Each part reuses sendPI and deliverPI, so a three-part
            // message produces three sent broadcasts and three delivery broadcasts.
            for (String sms : contents) {
                if (sms == null)
                    continue;
                smsManager.sendTextMessage(usernumber, null, sms, sendPI,
                        deliverPI);
            }
        } else {
            smsManager.sendTextMessage(usernumber, null, content, sendPI, deliverPI);
        }
    }
    /**
     * 在状态栏显示操作结果
     */
    private static final int MSG_ACTION_CALLBACK = 1;
    /**
     * 取消状态栏通知
     */
    private static final int MSG_CANCEL_NOTIFY = 2;
    /**
     * 显示Toast提示信息
     */
    private static final int MSG_TOAST = 3;
    /**
     * Every notice uses one fixed id and cancels the previous one first, so a new notice always
     * replaces the last one. With cancelTime 2000 as every caller passes, the notice is removed
     * about two seconds later by MSG_CANCEL_NOTIFY in handleMessage. Any exception is printed and
     * swallowed.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            final int id = 165191050;

            nm.cancel(id);

            Notification notification;
            Notification.Builder builder = new Notification.Builder(app);
            Intent nfIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(app, 0,
                    nfIntent, 0);
            builder.setContentTitle(text) // 设置下拉列表里的标题
                    .setContentText(text) // 设置上下文内容
                    .setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
                    .setContentIntent(pendingIntent); // 设置PendingIntent
            notification = builder.getNotification();
            // Assigning rather than OR-ing sets FLAG_AUTO_CANCEL as the only flag, so tapping the
            // notice dismisses it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                // The message carries the manager in obj and the id in arg1, so handleMessage
                // cancels exactly this notice.
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享完成后会回调该方法
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // For MSG_ACTION_CALLBACK, arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2
        // holds the SDK's action code and obj holds the platform.
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * 分享被取消时会回调该方法
     */
    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * 分享出现异常时会回调该方法
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    /**
     * 处理回调消息，更新状态栏
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_ACTION_CALLBACK: {
                switch(msg.arg1) {
                    // Only a completed share runs finishTask. Errors and cancellations just show
                    // their notice and leave the sheet open.
                    case 1: {
                        // 成功
                        showNotification(2000, "分享成功");
                        new Runnable() {
                            @Override
                            public void run() {
                                finishTask();
                            }
                        }.run();
                    } break;
                    case 2: {
                        // 失败
                        showNotification(2000, "分享失败");
                    } break;
                    case 3: {
                        // 取消
                        showNotification(2000, "取消分享");
                    } break;
                }
            } break;
            case MSG_TOAST: {
                showToast(String.valueOf(msg.obj));
            } break;
            case MSG_CANCEL_NOTIFY: {
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            } break;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        // Both receivers are assigned together in sendSms, so checking one of them is enough to
        // know the pair is registered.
        if (sendReceiver != null) {
            unregisterReceiver(sendReceiver);
            unregisterReceiver(deliverReceiver);
        }
        super.onDestroy();
    }

    private void finishTask() {
        // Reports the share task as done with a fixed task id. onTaskSuccess recognises the reply
        // by its rq_finishtask request code.
        ProtocolBill.getInstance().finishtask(this,this,"5599e1f30fa6007a0cfd4b1e");
    }
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Only the finishtask reply closes the activity; successful replies with other request
        // codes leave it open.
        if ("rq_finishtask".equals(baseModel.getRequest_code())){
            Map<String,String> map = (Map<String, String>) baseModel.getResult();
            // The points toast appears only when the result map has a points entry, but the
            // activity closes either way.
            if (map.get("points") !=null){
                showToast("恭喜您获得"+ map.get("points")+"积分");
            }
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        // Any failed request, whatever its request code, shows the share-success text and closes
        // the activity.
        showToast("分享成功");
        finish();
    }

}
