/*
 * Lets the user choose how many points to give as a reward on a post or reply, then submits that
 * amount. Four preset tiles set the amount to 2, 5, 10 or 50, and each drops to the user's point
 * total when the total is lower. A fifth tile opens a dialog for a typed amount. The chosen tile
 * gets the shape_xinyivalue1 background and the others get shape_xinyivalue2. Tapping tv_pay sends
 * the text shown in mTv_money to ProtocolBill.getSocialRewards, together with the post fields from
 * the "data" extra and the current user's fields. A reply whose success flag is "t" shows the
 * server message and closes the screen.
 */
package com.zenmelia.huimapatient.activity.social.dashang;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.util.Timer;
import java.util.TimerTask;

public class SelectPontsActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {


    /**
     * The text of mTv_money is what the pay request sends as the amount, so every choice has to
     * end up written here.
     */
    private TextView mTv_money, mTv_pay;
    private ImageView mIv_choose_uni, mIv_choose_ali;

    private UserModel mUser;
    /**
     * The last chosen amount as a decimal string, set by initViews, the tiles and both dialog
     * buttons. The pay request does not read it; it reads mTv_money.
     */
    private String price;
    public static final String PARTNER = "";
    public static final String SELLER = "";
    public static final String RSA_PRIVATE = "";
    public static final String RSA_PUBLIC = "";

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;


    private final static String NOTIFY_URL = "";

    private LinearLayout mLl_two, mLl_eight, mLl_eighteen, mLl_eighty, mLl_other;
    private String mMode = "00";
    private EditText mEt_setmoney;
    /**
     * Read from the launching intent. The pay request takes acskey, postreplyid and userid from
     * it, so it must be present before tv_pay is tapped.
     */
    private SocialInfoModel socialinfoModel;
    /**
     * Holds the dialog most recently built by showEnterDialog, so that its OK and Cancel handlers
     * can dismiss it.
     */
    private AlertDialog dialog;
    private TextView tv_two, tv_eight, tv_eighteen, tv_eighty,tv_other;

    public SelectPontsActivity() {
        super(R.layout.activity_selectpoints);
    }

    @Override
    public void findIds() {
        initTitle("打赏积分");

        mUser = getNowUser();
        // Precondition: the activity is started with a Serializable SocialInfoModel under the
        // "data" key.
        socialinfoModel = (SocialInfoModel) this.getIntent().getSerializableExtra("data");
        mTv_money = (TextView) findViewById(R.id.tv_money);
        mLl_two = (LinearLayout) findViewById(R.id.ll_two);
        mLl_eight = (LinearLayout) findViewById(R.id.ll_eight);
        mLl_eighteen = (LinearLayout) findViewById(R.id.ll_eighteen);
        mLl_eighty = (LinearLayout) findViewById(R.id.ll_eighty);
        mLl_other=(LinearLayout)findViewById(R.id.ll_other);
        mTv_pay = (TextView) findViewById(R.id.tv_pay);

        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_eight = (TextView) findViewById(R.id.tv_eight);
        tv_eighteen = (TextView) findViewById(R.id.tv_eighteen);
        tv_eighty = (TextView) findViewById(R.id.tv_eighty);
        tv_other=(TextView)findViewById(R.id.tv_other);
        // The first tile starts highlighted, matching the price of "2" that initViews sets.
        tv_two.setBackgroundResource(R.drawable.shape_xinyivalue1);

        mLl_two.setOnClickListener(this);
        mLl_eight.setOnClickListener(this);
        mLl_eighteen.setOnClickListener(this);
        mLl_eighty.setOnClickListener(this);
        mLl_other.setOnClickListener(this);
        mTv_pay.setOnClickListener(this);


    }

    @Override
    public void initViews() {
        // Only the field is set here. mTv_money keeps whatever text the layout gives it until a
        // tile or the dialog writes to it.
        price = "2";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_two:
                // A null point total counts as no points, so the amount becomes "0" and the
                // insufficient-points toast is shown.
                if (mUser.getTotalpoint() == null) {
                    price = "0";
                    showToast("您的积分不足");
                } else if (Integer.valueOf(mUser.getTotalpoint()) < 2) {
                    price = mUser.getTotalpoint();
                    showToast("您的积分不足");
                } else {
                    price = "2";
                }
                mTv_money.setText(price);
                tv_two.setBackgroundResource(R.drawable.shape_xinyivalue1);
                tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
                break;
            case R.id.ll_eight:
                // This tile applies the same cap as the others but shows no insufficient-points
                // toast. For example, a total of 3 shows "3" without a message.
                if (mUser.getTotalpoint() == null) {
                    price = "0";
                } else if (Integer.valueOf(mUser.getTotalpoint()) < 5) {
                    price = mUser.getTotalpoint();
                } else {
                    price = "5";
                }
                mTv_money.setText(price);
                tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue1);
                tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
                break;
            case R.id.ll_eighteen:
                if (mUser.getTotalpoint() == null) {
                    price = "0";
                    showToast("您的积分不足");
                } else if (Integer.valueOf(mUser.getTotalpoint()) < 10) {
                    price = mUser.getTotalpoint();
                    showToast("您的积分不足");
                } else {
                    price = "10";
                }
                mTv_money.setText(price);
                tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue1);
                tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
                break;
            case R.id.ll_eighty:
                if (mUser.getTotalpoint() == null) {
                    price = "0";
                    showToast("您的积分不足");
                } else if (Integer.valueOf(mUser.getTotalpoint()) < 50) {
                    price = mUser.getTotalpoint();
                    showToast("您的积分不足");
                } else {
                    price = "50";
                }
                mTv_money.setText(price);
                tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue1);
                tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
                break;

            case R.id.ll_other:
                // showEnterDialog assigns mEt_setmoney before the delayed task below reads it.
                showEnterDialog();
                // The 200 ms delay lets the dialog appear before its field takes focus and the
                // keyboard is requested, on the UI thread (the timer's thread may not touch views).
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEt_setmoney != null) {
                                    mEt_setmoney.requestFocus();
                                    mEt_setmoney.setFocusable(true);
                                    InputMethodManager inputManager =
                                            (InputMethodManager) mEt_setmoney.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.showSoftInput(mEt_setmoney, 0);
                                }
                            }
                        });
                        // A Timer scheduled once still keeps its background thread alive, so the
                        // task cancels the Timer after its single run to end that thread.
                        timer.cancel();
                    }
                }, 200);
                // Only the highlight changes here. The amount stays as it was until the dialog's
                // OK or Cancel button runs.
                tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
                tv_other.setBackgroundResource(R.drawable.shape_xinyivalue1);
                break;

            case R.id.tv_pay:
                // The three post fields come from the launching intent, the three sender fields
                // from getNowUser, and the amount from the text of mTv_money.
                ProtocolBill.getInstance().getSocialRewards(this, this, socialinfoModel.acskey, socialinfoModel.postreplyid, socialinfoModel.userid, mUser.getUserid(),
                        mUser.getUsertype(), mUser.getUsername(),
                        mTv_money.getText().toString());
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // The server's error_msg is shown in both outcomes, and only a success flag of exactly "t"
        // closes the screen.
        if ("rq_getsocialrewards".equals(baseModel.getRequest_code())) {
            if (baseModel.getSuccess().equals("t")){
                showToast(baseModel.getError_msg());
                finish();
            }else{
                showToast(baseModel.getError_msg());
            }
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        super.onTaskFail(baseModel);
    }

    /**
     * 手动输入的对话框
     */
    private void showEnterDialog() {
        // Each call inflates a new view, so mEt_setmoney always points at the field of the newest
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_enterpoints, null);
        mEt_setmoney = (EditText) view.findViewById(R.id.et_setmoney);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        mEt_setmoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The checks run on every edit once the text is not blank, in this order: cap at
                // 200, warn on "0", compare with the point total, strip a leading zero. Each
                // setText inside this listener fires onTextChanged again with the new text. For
                // example, typing "250" becomes "200", and the checks then run again on "200".
                if (!TextUtils.isEmpty(mEt_setmoney.getText().toString().trim())) {
                    if (Integer.valueOf(mEt_setmoney.getText().toString().trim()) > 200) {
                        showToast("不能超过200积分");
                        mEt_setmoney.setText("200");
                        // setText moves the cursor, so it is put back at the end and the next
                        // typed digit appends.
                        mEt_setmoney.setSelection(mEt_setmoney.getText().toString().trim().length());
                    }
                    if (mEt_setmoney.getText().toString().equals("0")) {
                        showToast("不能为0积分");
                    }

                    // An amount above the total lowers only the displayed amount to the total. The
                    // field keeps the typed number until OK applies the same cap.
                    if (mUser.getTotalpoint() == null || Integer.valueOf(mUser.getTotalpoint()) <
                            Integer.valueOf(mEt_setmoney.getText().toString())) {
                        showToast("您的积分不足");
                        mTv_money.setText(mUser.getTotalpoint());
                    }


                    // 去掉输入开头多余的0
                    if (mEt_setmoney.getText().toString().startsWith("0") && mEt_setmoney.getText().toString().length() > 1) {
                        Selection.getSelectionEnd(mEt_setmoney.getText());
                        // Only the first character is removed, but the setText call runs this
                        // listener again, so zeros peel off one at a time. For example, "007"
                        // becomes "07" and then "7".
                        String newStr = mEt_setmoney.getText().toString().substring(1, mEt_setmoney.getText().toString().length());
                        mEt_setmoney.setText(newStr);
                        mEt_setmoney.setSelection(mEt_setmoney.getText().toString().trim().length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank entry shows a toast and returns without dismissing, so the dialog stays
                // open for another try.
                String money = mEt_setmoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    showToast("请先输入积分");
                    return;
                }
                if (money.equals("0")) {
                    // A typed "0" is replaced with the default of 2 instead of being rejected.
                    money = "2";
                }
                // As the tiles and the typing do, an amount above the user's points drops to the
                // total.
                if (mUser.getTotalpoint() == null || Integer.valueOf(mUser.getTotalpoint()) < Integer.valueOf(money)) {
                    money = mUser.getTotalpoint();
                }
                price = money;
                mTv_money.setText(money);
                // The chosen amount is written to both price and mTv_money before the dialog
                // closes, so the next pay request uses it.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets only the field to "2". mTv_money and the tile highlight stay as
                // they were, so the pay request still sends the amount previously shown.
                price = "2";
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
