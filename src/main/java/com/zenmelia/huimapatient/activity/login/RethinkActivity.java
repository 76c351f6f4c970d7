/*
 * Confirmation screen on the dia_agreement2 layout with two choices, quit or reconsider. Quit
 * cancels pending toasts, records "BACK" under key_is_app_on_back_or_top, asks ActivityManager to
 * kill this package's background processes and then calls exit(). Reconsider reopens
 * AgreementActivity and finishes this screen. No server requests are made, so onTaskSuccess has
 * nothing to handle.
 */
package com.zenmelia.huimapatient.activity.login;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;

/**
 * Description:重新考虑
 **/

public class RethinkActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_agreement_message;
    private TextView tv_quit;
    private TextView tv_rethink;


    /**
     * Only defers to the base class.
     */
    public void getIntentData() {
        super.getIntentData();

    }

    public RethinkActivity() {
        super(R.layout.dia_agreement2);

    }

    @Override
    public void onTaskSuccess(BaseModel model) {
    }

    @Override
    public void findIds() {
        tv_agreement_message = (TextView) findViewById(R.id.tv_agreement_message);
        tv_quit = (TextView) findViewById(R.id.tv_quit);
        tv_rethink = (TextView) findViewById(R.id.tv_rethink);

        // Click listeners are attached here in findIds, so initViews has nothing left to do.
        tv_quit.setOnClickListener(this);
        tv_rethink.setOnClickListener(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quit://退出
                ToastUtil.cancel();
                SPUtil.saveString("key_is_app_on_back_or_top", "BACK");
                ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
                // killBackgroundProcesses targets background processes only, so the app keeps
                // running until exit() is called.
                am.killBackgroundProcesses(getPackageName());
                exit();
                break;
            case R.id.tv_rethink://再考虑一下
                startActivity(AgreementActivity.class);
                // Finishing keeps this screen out of the back stack once the agreement screen is
                // open again.
                finish();
                break;

        }

    }
}
