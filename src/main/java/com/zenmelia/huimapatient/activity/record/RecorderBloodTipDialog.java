/*
 * Shows a blood-sugar result popup. getIntentData copies the binding flag, points score, status
 * code and share text from the RecorderBloodTipModel passed as the "data" extra into fields.
 * findIds wires the buttons and shows or hides the points label. initViews picks the background,
 * share-button image and message from the status code. Every click handled by onClick ends by
 * closing the activity.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
import com.zenmelia.huimapatient.activity.user.BindFriendsActivity;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;

import java.util.Map;

public class RecorderBloodTipDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Values copied from the intent model. A binding flag of "1" hides the bind-friends button and
     * selects the full share images, and status holds one of the codes "0" to "5" handled in
     * initViews.
     */
    String           isBindRelativePhoneNum, score, status, showMessageOnAnnounce;
    private ImageView iv_cancel, iv_share, iv_bg_blood, bg_icon_blood, iv_bind_friends;
    private TextView  tv_score, tv_message, tv_report;

    private Map<String, String> map;


    public RecorderBloodTipDialog() {
        super(R.layout.dia_recorder_blood);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Intent data = getIntent();
        // The extra must hold a RecorderBloodTipModel under the "data" key. findIds and initViews
        // call methods on the copied strings, so this has to run before them.
        RecorderBloodTipModel model = (RecorderBloodTipModel) data.getSerializableExtra("data");
        isBindRelativePhoneNum = model.getIsBindRelativePhoneNum();
        score = model.getScore();
        status = model.getStatus();
        showMessageOnAnnounce = model.getShowMessageOnAnnounce();


    }

    @Override
    public void findIds() {
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_bg_blood = (ImageView) findViewById(R.id.iv_bg_blood);
        bg_icon_blood = (ImageView) findViewById(R.id.bg_icon_blood);
        iv_cancel.setOnClickListener(this);
        iv_bg_blood.setOnClickListener(this);
        iv_bind_friends = (ImageView) findViewById(R.id.iv_bind_friends);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_bind_friends.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        tv_score = (TextView) findViewById(R.id.tv_score);
        // An empty score short-circuits before parsing, so only a positive integer shows the
        // label. For example, "12" becomes "+12积分", while "0" or "" hides the label with GONE.
        if (score.length() > 0 && Integer.valueOf(score) > 0) {
            tv_score.setText("+" + score + "积分");
        } else {
            tv_score.setVisibility(View.GONE);
        }
        tv_message = (TextView) findViewById(R.id.tv_message);
        // The extra icon starts hidden, and initViews makes it visible only for the normal status
        // "0".
        bg_icon_blood.setVisibility(View.GONE);

    }

    @Override
    public void initViews() {

        // Only the value "1" hides the bind button; any other value leaves it as the layout
        // defines it.
        if (isBindRelativePhoneNum.equals("1")) {
            iv_bind_friends.setVisibility(View.GONE);
        }
        // Each status code sets the background and message. The share image uses the full variant
        // when the bind flag is "1" (bind button hidden) and the _short variant otherwise. Codes
        // "1" to "3" reuse the same low share image but differ in background and message, and an
        // unknown code changes nothing.
        switch (status) {
            case "5":// 非常高血糖
                iv_bg_blood.setImageResource(R.drawable.bg_blood_higher);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_higher);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_higher_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_veryhigh);
                break;
            case "4":// 高血糖
                iv_bg_blood.setImageResource(R.drawable.bg_blood_high);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_high);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_high_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_high);
                break;
            case "3":// 轻微低血糖
                iv_bg_blood.setImageResource(R.drawable.bg_blood_low);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_low);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_low_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_below);
                break;
            case "2":// 低血糖
                iv_bg_blood.setImageResource(R.drawable.bg_blood_lower);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_low);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_low_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_low);
                break;
            case "1":// 非常低血糖
                iv_bg_blood.setImageResource(R.drawable.bg_blood_lowest);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_low);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_low_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_verylow);
                break;
            case "0":// 正常
                iv_bg_blood.setImageResource(R.drawable.bg_blood_normal);
                if (isBindRelativePhoneNum.equals("1")) {
                    iv_share.setImageResource(R.drawable.bt_blood_normal);
                } else {
                    iv_share.setImageResource(R.drawable.bt_blood_normal_short);
                }
                tv_message.setText(R.string.ui_bloodsugar_normal);
                bg_icon_blood.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel reports RESULT_OK to the caller, and the share case passes showMessageOnAnnounce
        // to the next screen. iv_bg_blood has a listener but no case here, so tapping it only
        // closes the popup.
        switch (view.getId()) {
            case R.id.iv_cancel:
                setResult(RESULT_OK);
                break;
            case R.id.iv_bind_friends:
                startActivity(BindFriendsActivity.class);
                break;
            case R.id.iv_share:
                startActivity(AnnounceActivity.class, showMessageOnAnnounce);
                break;
            case R.id.tv_report:
                Intent intent = new Intent(this, AnalysisReportActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The report screen is started for a result with FLAG_ACTIVITY_NEW_TASK, and then
                // finish() below closes this popup.
                startActivityForResult(intent, 2052);
                break;
        }
        // This runs after every branch, so each tap closes the popup whether or not it launched
        // another screen.
        finish();

    }
}
