/*
 * Splash screen that decides where the app goes three seconds after opening. Meanwhile it stores
 * the customer service phone number that the server returns. It shows the help pages when the
 * first-time flag is set. When a user with an id is stored, it resumes that login with the push
 * alias and chat sign-in; otherwise it opens the login screen. It finishes itself right after
 * choosing.
 */
package com.zenmelia.huimapatient.activity.login;

import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.ServicePhone;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.util.Set;

public class LoadingActivity extends BaseProtocolActivity {

    private RelativeLayout rl_loading;

    public LoadingActivity() {
        super(R.layout.act_loading);
    }

    @Override
    public void findIds() {
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
    }

    @Override
    public void initViews() {
        // Sets key_show_version_is_first to true on every start.
        SPUtil.saveboolean("key_show_version_is_first", true);
        // The answer arrives in onTaskSuccess, and the 3000 ms delay does not wait for it.
        ProtocolBill.getInstance().getCustomerMobile(this, this);
        rl_loading.postDelayed(action, 3000);
    }

    private Runnable action = new Runnable() {
        @Override
        public void run() {
            loadingFinish();
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the pending action stops the routing from running if the screen closes within
        // the three seconds.
        rl_loading.removeCallbacks(action);
        super.onDestroy();
    }

    private void loadingFinish() {
        final UserModel model;

        //这里判断是否第一次进入
        if (isFirstTime()) {
            // Passing its own class name makes HelpActivity build its adapter with the flag true.
            startActivity(HelpActivity.class, LoadingActivity.class.getName());//执行欢迎界面
        } else {
            //根据本地保存的用户数据直接进入
            model = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
            // This is the user GetCodeActivity saves after a code login; a stored model without an
            // id is treated as logged out.
            if (model != null && !TextUtils.isEmpty(model.getUserid())) {
                JPushInterface.setAlias(this, model.getUserid(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                //加载聊天模块数据
                ZenmeLiaApplication.getInstance().initChat();
                // Here the next screen depends on the chat result: success loads groups and
                // conversations on the UI thread and opens TaskActivity, and failure opens the
                // login screen.
                EMChatManager.getInstance().login(model.getUserid(), "888888", new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                Log.i("LoadingActivity", "登陆聊天服务器成功！");
                                startActivity(TaskActivity.class);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        Log.d("LoadingActivity", "登陆聊天服务器失败！");
                        startActivity(LoginActivity.class);
                    }
                });
                EMChat.getInstance().setAutoLogin(true);
            } else {
                startActivity(LoginActivity.class);
            }
        }
        // Runs right after the choice, without waiting for the chat login callback.
        finish();
    }


    /**
     * 判断是否为第一次进入
     */
    private boolean isFirstTime() {
        // key_is_first being true sends loadingFinish to the help pages.
        SPUtil.getBoolean("key_is_first");
        return SPUtil.getBoolean("key_is_first");

    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_getCustomerMobile".equals(result.getRequest_code())) {
            ServicePhone servicePhone = (ServicePhone) result.getResult();
            // An empty number leaves any previously saved one in place.
            if (!TextUtils.isEmpty(servicePhone.getTel())) {
                SPUtil.saveString("key_service_phone", servicePhone.getTel());
            }
        }
    }
}
