/*
 * Lets the user view and edit five blood sugar targets: minimum and maximum for two readings
 * (empty and non-empty), plus an HbA1c value. onResume fetches the stored targets and the doctor
 * list. onTaskSuccess routes each response by its request code: targets are split into integer and
 * decimal parts that position the pickers and fill the labels, and doctors are cached locally.
 * Each picker's confirm button checks its value against the paired min or max before committing
 * it. The save and reset buttons send requests whose success toasts, then either closes the screen
 * (save) or fetches the targets again (reset).
 */
package com.zenmelia.huimapatient.activity.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.CommonWebActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener and request-code interface are both implemented here, so every label, button and
 * network callback comes back into this one object.
 */
public class ChangeBloodSugerActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private TextView tv_emptymin;
    private TextView tv_emptymax;
    private TextView tv_noemptymin;
    private TextView tv_noemptymax;
    private TextView tv_hba1c;
    private TextView tv_default_btn;
    private TextView tv_save_btn;
    private RelativeLayout ll_kzxtmb;
    private RelativeLayout ll_doctorhelp;
    private NumberPickTwo number_emptymin;
    private NumberPickTwo number_emptymax;
    private NumberPickTwo number_noemptymin;
    private NumberPickTwo number_noemptymax;
    private NumberPickTwo number_hba1c;
    /**
     * Comes from the targets response and is opened by the ll_kzxtmb row only when it is longer
     * than five characters.
     */
    String xtjc_url;

    /**
     * Each target is held three ways: the picker's integer part, its single decimal digit, and the
     * string that is shown and sent on save. The string changes only when a picker is confirmed or
     * a response arrives, not while the wheels turn.
     */
    private int num1_emptymin = 4;
    private int num2_emptymin = 4;
    private String emptymin = "4.4";

    private int num1_emptymax = 7;
    private int num2_emptymax = 0;
    private String emptymax = "7.0";

    private int num1_noemptymin = 4;
    private int num2_noemptymin = 4;
    private String noemptymin = "4.4";

    private int num1_noemptymax = 10;
    private int num2_noemptymax = 0;
    private String noemptymax = "10.0";

    private String acskey = null;

    private int num1_hba1c = 7;
    private int num2_hba1c = 0;
    private String hba1c = "7.0";
    /**
     * Set in initViews and read by onResume and the buttons, so it must be assigned before the
     * first request goes out.
     */
    private UserModel user;

    public ChangeBloodSugerActivity() {
        super(R.layout.act_bloodsuger_change);
    }

    /**
     * The same callback serves every request made here, so the branches match on the request code
     * each call returns.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_set_default_blood_suger".equals(result.getRequest_code())) {
            showToast("设置控制目标为默认值成功");
            // A successful reset does not send the new values back, so they are fetched again; the
            // reply goes through the rq_get_blood_suger branch below.
            ProtocolBill.getInstance().getBloodIndicators(this, this, user.getUserid());
        } else if ("rq_set_blood_suger".equals(result.getRequest_code())) {
            showToast("设置成功");
            finish();
        } else if ("rq_get_blood_suger".equals(result.getRequest_code())) {
            BloodIndicatorsModel bim = (BloodIndicatorsModel) result.getResult();
            if (bim != null) {
                xtjc_url = bim.getDefaultbloodrateurl();
                // An empty field sets only the string. The integer and decimal fields and the
                // picker keep their previous position.
                if (TextUtils.isEmpty(bim.getEmptymin())) {
                    emptymin = "4.4";
                } else {
                    emptymin = bim.getEmptymin();
                    // The dot is escaped because split takes a regex. For example, "5.6" gives
                    // ["5","6"], so 5 and 6, while "6" gives ["6"], so 6 and 0. Integer.valueOf
                    // throws NumberFormatException if a part is not digits, and nothing here
                    // catches it.
                    String[] split = emptymin.split("\\.");
                    num1_emptymin = Integer.valueOf(split[0]);
                    if (split.length == 2) {
                        num2_emptymin = Integer.valueOf(split[1]);
                    } else {
                        //没点，设置为0
                        num2_emptymin = 0;
                    }
                    number_emptymin.setDefaultValue(num1_emptymin, num2_emptymin);
                }
                if (TextUtils.isEmpty(bim.getEmptymax())) {
                    emptymax = "7.0";
                } else {
                    emptymax = bim.getEmptymax();
                    String[] split = emptymax.split("\\.");
                    num1_emptymax = Integer.valueOf(split[0]);
                    if (split.length == 2) {
                        num2_emptymax = Integer.valueOf(split[1]);
                    } else {
                        //没点，设置为0
                        num2_emptymax = 0;
                    }
                    number_emptymax.setDefaultValue(num1_emptymax, num2_emptymax);
                }


                if (TextUtils.isEmpty(bim.getNoemptymin())) {
                    noemptymin = "4.4";
                } else {
                    noemptymin = bim.getNoemptymin();
                    String[] split = noemptymin.split("\\.");
                    num1_noemptymin = Integer.valueOf(split[0]);
                    if (split.length == 2) {
                        num2_noemptymin = Integer.valueOf(split[1]);
                    } else {
                        //没点，设置为0
                        num2_noemptymin = 0;
                    }
                }
                // This call sits outside the else, so it also runs when the field is empty and
                // sets the picker from the current integers, which start at 4 and 4.
                number_noemptymin.setDefaultValue(num1_noemptymin, num2_noemptymin);
                if (TextUtils.isEmpty(bim.getNoemptymax())) {
                    noemptymax = "10.0";
                } else {
                    noemptymax = bim.getNoemptymax();
                    String[] split = noemptymax.split("\\.");
                    num1_noemptymax = Integer.valueOf(split[0]);
                    if (split.length == 2) {
                        num2_noemptymax = Integer.valueOf(split[1]);
                    } else {
                        //没点，设置为0
                        num2_noemptymax = 0;
                    }
                    number_noemptymax.setDefaultValue(num1_noemptymax, num2_noemptymax);
                }
                if (TextUtils.isEmpty(bim.getHba1c())) {
                    hba1c = "7.0";
                } else {
                    hba1c = bim.getHba1c();
                }
                // HbA1c is parsed after the default is chosen, so an empty field also moves its
                // picker back to 7 and 0.
                String[] split = hba1c.split("\\.");
                num1_hba1c = Integer.valueOf(split[0]);
                if (split.length == 2) {
                    num2_hba1c = Integer.valueOf(split[1]);
                } else {
                    //没点，设置为0
                    num2_hba1c = 0;
                }
                number_hba1c.setDefaultValue(num1_hba1c, num2_hba1c);

                // These overwrite any value confirmed but not yet saved, because onResume fetches
                // again each time the screen returns to the foreground.
                tv_emptymin.setText(emptymin);
                tv_emptymax.setText(emptymax);
                tv_noemptymin.setText(noemptymin);
                tv_noemptymax.setText(noemptymax);
                tv_hba1c.setText(hba1c);
            } else {
                tv_emptymin.setText("4.4");
                tv_emptymax.setText("7.0");
                tv_noemptymin.setText("4.4");
                tv_noemptymax.setText("10.0");
                tv_hba1c.setText("7.0");
            }

        } else if ("rq_get_my_doctor".equals(result.getRequest_code())) {
            // A null or empty list leaves the old cache in place. Otherwise the table is cleared
            // first so doctors who were removed do not linger.
            ArrayList<MyDoctorModel> list = (ArrayList<MyDoctorModel>) result.getResult();
            if (list != null && list.size() != 0) {
                //缓存一份再存储
                MyDoctorModel.deleteAll(MyDoctorModel.class);
                MyDoctorModel.saveInTx(list);
            }
        }
    }

    /**
     * Any failed request, including a failed save, sets the labels to the strings that save
     * sends.
     */
    @Override
    public void onTaskFail(BaseModel result) {
        showToast(result.getError_msg());
        tv_emptymin.setText(emptymin);
        tv_emptymax.setText(emptymax);
        tv_noemptymin.setText(noemptymin);
        tv_noemptymax.setText(noemptymax);
        tv_hba1c.setText(hba1c);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_emptymin:
                number_emptymin.show();
                break;
            case R.id.tv_emptymax:
                number_emptymax.show();
                break;
            case R.id.tv_noemptymin:
                number_noemptymin.show();
                break;
            case R.id.tv_noemptymax:
                number_noemptymax.show();
                break;
            case R.id.tv_hba1c:
                number_hba1c.show();
                break;
            case R.id.tv_default_btn:
                // acskey is passed as the class holds it; a success reply triggers a fresh fetch
                // in onTaskSuccess.
                ProtocolBill.getInstance().setDefaultBloodIndicators(this, this, user.getUserid(), acskey);
                break;
            case R.id.tv_save_btn:
                if (checkSave()) {
                    // Sends the committed strings, not the picker fields, so values still on the
                    // wheels but never confirmed are not saved.
                    ProtocolBill.getInstance().setBloodIndicators(this, this, user.getUserid(), emptymin, emptymax, noemptymin, noemptymax, hba1c);
                }
                break;
            case R.id.ll_kzxtmb:
                try {
                    // The try also catches failures from startActivity itself, and both paths show
                    // the same network error toast.
                    if (xtjc_url != null && xtjc_url.length() > 5) {
                        startActivity(CommonWebActivity.class, xtjc_url);
                    } else {
                        showToast(R.string.err_net);
                    }
                } catch (Exception e) {
                    showToast(R.string.err_net);
                }
                break;
            case R.id.ll_doctorhelp:
                // Reads the cache filled by the rq_get_my_doctor branch, so before that reply
                // arrives this may find nothing. Only the first cached doctor is opened.
                List<MyDoctorModel> list = MyDoctorModel.listAll(MyDoctorModel.class);
                if (list == null || list.size() == 0) {
                    showToast("未发现您的专属医生");
                } else {
                    startActivityForResult(ChatDetailActivity.class, list.get(0), 1024);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and toasts on the first failing rule. Every string must be non-empty, and each
     * max must be strictly greater than its min, so 7.0 with 7.0 is rejected. HbA1c gets only the
     * empty check. Float.valueOf throws on a non-numeric string.
     */
    private boolean checkSave() {
        if (TextUtils.isEmpty(emptymin)) {
            showToast("请输入空腹血糖最小值");
            return false;
        }
        if (TextUtils.isEmpty(emptymax)) {
            showToast("请输入空腹血糖最大值");
            return false;
        }
        if (TextUtils.isEmpty(noemptymin)) {
            showToast("请输入非空腹血糖最小值");
            return false;
        }
        if (TextUtils.isEmpty(noemptymax)) {
            showToast("请输入非空腹血糖最大值");
            return false;
        }
        if (TextUtils.isEmpty(hba1c)) {
            showToast("请输入糖化血红蛋白值");
            return false;
        }
        if (Float.valueOf(emptymax) <= Float.valueOf(emptymin)) {
            showToast("设置的最小值不能大于最大值");
            return false;
        }
        if (Float.valueOf(noemptymax) <= Float.valueOf(noemptymin)) {
            showToast("设置的最小值不能大于最大值");
            return false;
        }
        return true;
    }

    @Override
    public void findIds() {
        // Only binds the views; the pickers are built later in initViews, and their listeners
        // refer to these labels.
        initTitle(R.string.ui_change_bloodsugar);
        tv_emptymin = (TextView) findViewById(R.id.tv_emptymin);
        tv_emptymax = (TextView) findViewById(R.id.tv_emptymax);
        tv_noemptymin = (TextView) findViewById(R.id.tv_noemptymin);
        tv_noemptymax = (TextView) findViewById(R.id.tv_noemptymax);
        tv_hba1c = (TextView) findViewById(R.id.tv_hba1c);
        tv_default_btn = (TextView) findViewById(R.id.tv_default_btn);
        tv_save_btn = (TextView) findViewById(R.id.tv_save_btn);
        ll_kzxtmb = (RelativeLayout) findViewById(R.id.ll_kzxtmb);
        ll_doctorhelp = (RelativeLayout) findViewById(R.id.ll_doctorhelp);
    }

    @Override
    public void initViews() {
        // Fetched before the pickers are built, so the handlers and onResume can use it.
        user = getNowUser();
        tv_emptymin.setOnClickListener(this);
        tv_emptymax.setOnClickListener(this);
        tv_noemptymin.setOnClickListener(this);
        tv_noemptymax.setOnClickListener(this);
        tv_hba1c.setOnClickListener(this);
        tv_default_btn.setOnClickListener(this);
        tv_save_btn.setOnClickListener(this);
        ll_kzxtmb.setOnClickListener(this);
        ll_doctorhelp.setOnClickListener(this);
        // The pickers must exist before any targets reply arrives, because onTaskSuccess calls
        // setDefaultValue on all five.
        initEmptymin();
        initEmptymax();
        initNoemptymin();
        initNoemptymax();
        initHba1c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from the web page or the chat
        // reloads the server values.
        ProtocolBill.getInstance().getBloodIndicators(this, this, user.getUserid());
        ProtocolBill.getInstance().getMyDoctorList(this, this, user.getUserid());
    }

    /**
     * 空腹血糖最小值
     */
    private void initEmptymin() {
        // After the title come two ranges, integer 3 to 16 and decimal 0 to 9, then a listener for
        // each wheel and the confirm handler.
        number_emptymin = new NumberPickTwo(this, "空腹血糖最小值", 3, 16, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_emptymin = newVal;
                // At 16 the decimal wheel is narrowed to 0 only and the digit is forced to 0,
                // capping the value at 16.0; below 16 the 0 to 9 range comes back.
                if (num1_emptymin == 16) {
                    number_emptymin.setRightNumberValue(0, 0);
                    num2_emptymin = 0;
                } else {
                    number_emptymin.setRightNumberValue(0, 9);
                }
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_emptymin = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_emptymin == 35 && num2_emptymin != 0) {
                    showToast("设置的最小值不能大于最大值");
                } else if (Float.valueOf(emptymax) <= Float.valueOf(num1_emptymin + "." + num2_emptymin)) {
                    showToast("设置的最小值不能大于最大值");
                } else {
                    number_emptymin.dismiss();
                    // Always one decimal digit: 5 and 6 give "5.6", and 5 and 0 give "5.0".
                    emptymin = num1_emptymin + "." + num2_emptymin;
                    tv_emptymin.setText(emptymin);
                }
            }
        });
        // Matches the field defaults 4 and 4, so the wheels open on 4.4 before any reply arrives.
        number_emptymin.setDefaultValue(4, 4);
    }

    /**
     * 空腹血糖最大值
     */
    private void initEmptymax() {
        number_emptymax = new NumberPickTwo(this, "空腹血糖最大值", 3, 16, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_emptymax = newVal;
                if (num1_emptymax == 16) {
                    number_emptymax.setRightNumberValue(0, 0);
                    num2_emptymax = 0;
                } else {
                    number_emptymax.setRightNumberValue(0, 9);
                }
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_emptymax = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_emptymax == 35 && num2_emptymax != 0) {
                    showToast("设置的最小值不能大于最大值");
                } else if (Float.valueOf(num1_emptymax + "." + num2_emptymax) <= Float.valueOf(emptymin)) {
                    showToast("设置的最小值不能大于最大值");
                } else {
                    number_emptymax.dismiss();
                    emptymax = num1_emptymax + "." + num2_emptymax;
                    tv_emptymax.setText(emptymax);
                }
            }
        });
        number_emptymax.setDefaultValue(7, 0);
    }

    /**
     * 非空腹血糖最小值
     */
    private void initNoemptymin() {
        // Same ranges and 16.0 cap as the empty pickers. It is paired with noemptymax instead of
        // emptymax.
        number_noemptymin = new NumberPickTwo(this, "非空腹血糖最小值", 3, 16, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_noemptymin = newVal;
                if (num1_noemptymin == 16) {
                    number_noemptymin.setRightNumberValue(0, 0);
                    num2_noemptymin = 0;
                } else {
                    number_noemptymin.setRightNumberValue(0, 9);
                }
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_noemptymin = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_noemptymin == 35 && num2_noemptymin != 0) {
                    showToast("设置的最小值不能大于最大值");
                } else if (Float.valueOf(noemptymax) <= Float.valueOf(num1_noemptymin + "." + num2_noemptymin)) {
                    showToast("设置的最小值不能大于最大值");
                } else {
                    number_noemptymin.dismiss();
                    noemptymin = num1_noemptymin + "." + num2_noemptymin;
                    tv_noemptymin.setText(noemptymin);
                }
            }
        });
        number_noemptymin.setDefaultValue(4, 4);
    }

    /**
     * 非空腹血糖最大值
     */
    private void initNoemptymax() {
        number_noemptymax = new NumberPickTwo(this, "非空腹血糖最大值", 3, 16, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_noemptymax = newVal;
                if (num1_noemptymax == 16) {
                    number_noemptymax.setRightNumberValue(0, 0);
                    num2_noemptymax = 0;
                } else {
                    number_noemptymax.setRightNumberValue(0, 9);
                }
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_noemptymax = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_noemptymax == 35 && num2_noemptymax != 0) {
                    showToast("设置的最小值不能大于最大值");
                } else if (Float.valueOf(num1_noemptymax + "." + num2_noemptymax) <= Float.valueOf(noemptymin)) {
                    showToast("设置的最小值不能大于最大值");
                } else {
                    number_noemptymax.dismiss();
                    noemptymax = num1_noemptymax + "." + num2_noemptymax;
                    tv_noemptymax.setText(noemptymax);
                }
            }
        });
        // Matches the "10.0" field default.
        number_noemptymax.setDefaultValue(10, 0);
    }

    /**
     * 糖化血红蛋白
     */
    private void initHba1c() {
        // Integer range 5 to 10, and 10 caps the decimal at 0, so values run from 5.0 to 10.0.
        number_hba1c = new NumberPickTwo(this, "糖化血红蛋白", 5, 10, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_hba1c = newVal;
                if (num1_hba1c == 10) {
                    number_hba1c.setRightNumberValue(0, 0);
                    num2_hba1c = 0;
                } else {
                    number_hba1c.setRightNumberValue(0, 9);
                }
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_hba1c = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cross-check is done here; any value the wheels allow is committed at once.
                number_hba1c.dismiss();
                hba1c = num1_hba1c + "." + num2_hba1c;
                tv_hba1c.setText(hba1c);
            }
        });
        number_hba1c.setDefaultValue(7, 0);
    }
}
