/*
 * Daily sign-in screen. On open it requests sign-in info for the current user. That response fills
 * the consecutive and total day counts, enables or disables the sign button from the canSignToday
 * flag, and shows one marker per consecutive day up to seven. Tapping the button while the flag is
 * "1" sends dailysign. Its response shows a points toast and requests sign-in info again to
 * refresh the screen. singInfoModel is shared by the response handler and the click listener.
 */
package com.zenmelia.huimapatient.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.model.DailySignModel;
import com.zenmelia.huimapatient.model.SingInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.ToastUtil;

public class DaySignPatientActivity extends BaseProtocolActivity {
    private TextView tv_continuous_sign_number, tv_all_sign_number, tv_btn, tv_exchange_btn;
    /**
     * Seven day markers; ll[i] stands for day i+1 of the current streak. They are filled in
     * findIds.
     */
    private LinearLayout[] ll = new LinearLayout[7];


    private ImageView Signed_in1, Signed_in2, Signed_in3, Signed_in4, Signed_in5, Signed_in6, Signed_in7;

    private UserModel user;


    DailySignModel dailySignModel;
    SingInfoModel singInfoModel;

    public DaySignPatientActivity() {
        super(R.layout.act_day_sign);
    }

    @Override
    public void onTaskSuccess(BaseModel data) {
        if ("rq_dailysign".equals(data.getRequest_code())) {
            dailySignModel = (DailySignModel) data.getResult();
            if (dailySignModel != null) {
                // An extrapoints value of "0" means no bonus. Otherwise the bonus count is
                // appended after the fixed 5 points, e.g. "3" gives "…神秘惊喜3个积分".
                if (dailySignModel.getExtrapoints().equals("0")) {
                    ToastUtil.tosatPhotoShowSign(this, R.drawable.jinbi, "恭喜您签到成功\n" + "\t获得5个积分");
                } else {
                    ToastUtil.tosatPhotoShowSign(this, R.drawable.jinbi, "恭喜您签到成功\n" +
                            "获得5个积分+神秘惊喜" + dailySignModel.getExtrapoints() + "个积分");
                }
                // Sign-in info is fetched again so the counts and button state reflect the sign-in
                // just made.
                ProtocolBill.getInstance().signinfo(DaySignPatientActivity.this, DaySignPatientActivity.this, user.getUserid());
            }
        } else if ("rq_get_signinfo".equals(data.getRequest_code())) {
            singInfoModel = (SingInfoModel) data.getResult();

            if (singInfoModel != null) {
                tv_continuous_sign_number.setText(singInfoModel.getConsistentSginDays().toString());
                tv_all_sign_number.setText(singInfoModel.getTotalSignDays());
                // "0" means already signed today: the button turns grey, is disabled and the
                // exchange link appears. Any other value shows the active blue button.
                if (singInfoModel.getCanSignToday().equals("0")) {
                    tv_btn.setBackground(getResources().getDrawable(R.drawable.shape_round_959595));
                    tv_btn.setText(R.string.ui_singed_in);
                    tv_btn.setEnabled(false);
                    tv_exchange_btn.setVisibility(View.VISIBLE);
                } else {
                    tv_btn.setBackground(getResources().getDrawable(R.drawable.shape_round_00aeef));
                    tv_btn.setText(R.string.ui_sing_in);
                    tv_btn.setEnabled(true);
                }
                // The markers are redrawn only for a streak of 1 or more; with 0, the all-hidden
                // state from initViews stays. A non-numeric count makes Integer.valueOf throw
                // NumberFormatException. For example, streak 3 shows ll[0..2], and streak 10 stops
                // at i < 7, showing all seven.
                if (Integer.valueOf(singInfoModel.getConsistentSginDays()) >= 1) {
                    clearUI();
                    for (int i = 0; i <= Integer.valueOf(singInfoModel.getConsistentSginDays()) - 1 && i < ll.length; i++) {
                        ll[i].setVisibility(View.VISIBLE);
                    }

                }

            }
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_sing_in);

        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_exchange_btn = (TextView) findViewById(R.id.tv_exchange_btn);
        tv_continuous_sign_number = (TextView) findViewById(R.id.tv_continuous_sign_number);
        tv_all_sign_number = (TextView) findViewById(R.id.tv_all_sign_number);

        ll[0] = (LinearLayout) findViewById(R.id.Signed_in1);
        ll[1] = (LinearLayout) findViewById(R.id.Signed_in2);
        ll[2] = (LinearLayout) findViewById(R.id.Signed_in3);
        ll[3] = (LinearLayout) findViewById(R.id.Signed_in4);
        ll[4] = (LinearLayout) findViewById(R.id.Signed_in5);
        ll[5] = (LinearLayout) findViewById(R.id.Signed_in6);
        ll[6] = (LinearLayout) findViewById(R.id.Signed_in7);

    }

    @Override
    public void initViews() {
        user = getNowUser();
        clearUI();
        tv_btn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Taps do nothing until the first info response arrives. After that, "0" only
                // toasts, "1" signs in, and any other value is ignored.
                if (singInfoModel != null) {
                    if (singInfoModel.getCanSignToday().equals("0")) {
                        showToast("您已签到");
                    } else if (singInfoModel.getCanSignToday().equals("1")) {
                        ProtocolBill.getInstance().dailysign(DaySignPatientActivity.this, DaySignPatientActivity.this, user.getUserid());
                    }

                }
            }
        });
        tv_exchange_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(MyPosintsPatientActivity.class);
            }
        });
        // This initial request drives the first rq_get_signinfo response that fills the screen.
        ProtocolBill.getInstance().signinfo(DaySignPatientActivity.this, this, user.getUserid());
    }


    private void clearUI() {
        for (int j = 0; j < ll.length; j++) {
            ll[j].setVisibility(View.GONE);
        }
    }
}
