/*
 * Shows a prompt with three choices and reports which one was tapped. findIds wires the three text
 * views to onClick, and initViews styles the background image found there, so findIds must have
 * run first. onClick turns the tapped view into a result code, may call AppManager.gotoAppDetail
 * or open the feedback screen, closes the prompt and then sends the code to the server.
 * onTaskSuccess ignores the reply.
 */
package com.zenmelia.huimapatient.activity.dialog;

import android.view.View;
import android.widget.TextView;

import com.mivarix.library.ui.RoundImageView;
import com.mivarix.library.utils.AppManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.user.FeedbackActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

public class CommentTipDialog extends BaseProtocolActivity implements View.OnClickListener {

    private RoundImageView riv_bg;
    private TextView tv_comments, tv_nexttime, tv_suggest;

    public CommentTipDialog() {
        super(R.layout.pop_pinglun);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void findIds() {
        this.riv_bg = (RoundImageView) findViewById(R.id.iv_bg);
        this.tv_comments = (TextView) findViewById(R.id.tv_comment);
        this.tv_nexttime = (TextView) findViewById(R.id.tv_nexttime);
        this.tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        this.tv_comments.setOnClickListener(this);
        this.tv_nexttime.setOnClickListener(this);
        this.tv_suggest.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        this.riv_bg.setType(1);
        // The radius is 6 dp converted to pixels by dp2px, so the corners look the same across
        // screen densities.
        this.riv_bg.setBorderRadius(this.riv_bg.dp2px(6));
    }

    @Override
    public void onClick(View v) {
        // Choice sent to the server: 1 comment, 0 next time, 2 suggestion, -1 other
        int result = -1;
        switch(v.getId()) {
            case R.id.tv_comment : {
                result = 1;
                AppManager.gotoAppDetail(this);
                break;
            }
            case R.id.tv_nexttime : {
                result = 0;
                break;
            }
            case R.id.tv_suggest : {
                result = 2;
                startActivity(FeedbackActivity.class);
                break;
            }
        }

        // The prompt is finished before the request is sent, and this activity is passed as both
        // of the first two arguments.
        finish();
        ProtocolBill.getInstance().sendCommentsResult(this, this, result);
    }
}
