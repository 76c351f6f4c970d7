/*
 * Records the four blood lipid readings (total cholesterol, HDL, triglycerides, LDL) for the
 * current user and submits them to the server. Each reading has a two-wheel picker dialog whose
 * wheel listeners keep an integer part and a tenths part in fields; confirming the dialog joins
 * them into a decimal string and shows it in that reading's text view. Each time the screen
 * resumes, the texts are cleared and the latest record is requested, and onTaskSuccess refills the
 * texts and picker defaults from it. Saving sends the indicator ids and values of every non-empty
 * reading as two parallel comma-separated strings.
 */
package com.zenmelia.huimapatient.activity.record;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class BloodFatActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private TextView tv_save;
    private LinearLayout ll_ct, ll_hdl, ll_gt, ll_cldl;// 总胆固醇 高密度脂蛋白 甘油三酯 低密度脂蛋白
    private TextView tv_ct, tv_hdl, tv_gt, tv_cldl;
    /**
     * Picker dialogs, built in initViews; each confirm handler writes only its own reading's
     * fields and text view.
     */
    private NumberPickTwo number_ct, number_hdl, number_gt, number_cldl;
    private UserModel user;
    /**
     * For each reading, num1 is the integer wheel, num2 the tenths wheel, and the num_ string the
     * last confirmed or loaded value that submission sends.
     */
    private int num1_ct = 0;
    private int num2_ct = 0;
    private String num_ct = "";
    private int num1_hdl = 0;
    private int num2_hdl = 0;
    private String num_hdl = "";
    private int num1_gt = 0;
    private int num2_gt = 0;
    private String num_gt = "";
    private int num1_cldl = 0;
    private int num2_cldl = 0;
    private String num_cldl = "";
    /**
     * Maps each label key to the indicator id used both to match loaded records and to tag
     * submitted values.
     */
    private HashMap<String, String> map;

    public BloodFatActivity() {
        super(R.layout.act_record_bloodfat);
    }

    /**
     * Handles the two server replies: a successful submit closes the screen, and a latest-record
     * reply fills in the readings.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {
        if ("rq_submit_record".equals(result.getRequest_code())) {
            showToast("记录成功");
            BloodFatActivity.this.finish();
        } else if ("rq_get_record".equals(result.getRequest_code())) {
            ArrayList<RecordCompleteModel> list = (ArrayList<RecordCompleteModel>) result.getResult();
            // An empty or null list leaves every reading blank, as onResume set them.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The reading is chosen by comparing the record's indicator id with the map's
                    // ids; records with any other id are ignored.
                    if (map.get("总胆固醇").equals(list.get(i).getIndicatorsid())) {
                        num_ct = list.get(i).getIndicatorsdata();
                        tv_ct.setText(num_ct + list.get(i).getRemark1());
                        // The stored value is split on the dot, e.g. "5.2" gives 5 and 2, which
                        // seed both the picker's wheels and the num1/num2 fields so confirming
                        // without scrolling keeps the loaded value.
                        String[] num = num_ct.split("\\.");
                        number_ct.setDefaultValue(Integer.valueOf(num[0]), Integer.valueOf(num[1]));
                        num1_ct = Integer.valueOf(num[0]);
                        num2_ct = Integer.valueOf(num[1]);
                    } else if (map.get("高密度蛋白").equals(list.get(i).getIndicatorsid())) {
                        num_hdl = list.get(i).getIndicatorsdata();
                        tv_hdl.setText(num_hdl + list.get(i).getRemark1());
                        String[] num = num_hdl.split("\\.");
                        number_hdl.setDefaultValue(Integer.valueOf(num[0]), Integer.valueOf(num[1]));
                        num1_hdl = Integer.valueOf(num[0]);
                        num2_hdl = Integer.valueOf(num[1]);
                    } else if (map.get("甘油三脂").equals(list.get(i).getIndicatorsid())) {
                        num_gt = list.get(i).getIndicatorsdata();
                        tv_gt.setText(num_gt + list.get(i).getRemark1());
                        String[] num = num_gt.split("\\.");
                        number_gt.setDefaultValue(Integer.valueOf(num[0]), Integer.valueOf(num[1]));
                        num1_gt = Integer.valueOf(num[0]);
                        num2_gt = Integer.valueOf(num[1]);
                    } else if (map.get("低密度脂").equals(list.get(i).getIndicatorsid())) {
                        num_cldl = list.get(i).getIndicatorsdata();
                        tv_cldl.setText(num_cldl + list.get(i).getRemark1());
                        String[] num = num_cldl.split("\\.");
                        number_cldl.setDefaultValue(Integer.valueOf(num[0]), Integer.valueOf(num[1]));
                        num1_cldl = Integer.valueOf(num[0]);
                        num2_cldl = Integer.valueOf(num[1]);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                // Nothing is sent unless at least one reading has text.
                if (checkSave()) {
                    String cbh = "";
                    String data = "";
                    // A reading counts as entered when its text view is non-empty, so ids and
                    // values are appended in the same fixed order and stay paired by position.
                    if (!TextUtils.isEmpty(tv_ct.getText().toString())) {
                        cbh += map.get("总胆固醇") + ",";
                        data += num_ct + ",";
                    }
                    if (!TextUtils.isEmpty(tv_hdl.getText().toString())) {
                        cbh += map.get("高密度蛋白") + ",";
                        data += num_hdl + ",";
                    }
                    if (!TextUtils.isEmpty(tv_gt.getText().toString())) {
                        cbh += map.get("甘油三脂") + ",";
                        data += num_gt + ",";
                    }
                    if (!TextUtils.isEmpty(tv_cldl.getText().toString())) {
                        cbh += map.get("低密度脂") + ",";
                        data += num_cldl + ",";
                    }
                    // Drops the trailing comma; e.g. only total cholesterol 5.2 and triglycerides
                    // 1.8 give data "5.2,1.8" and the two matching ids joined the same way.
                    data = StringUtil.subString(data, 0, data.length() - 1);
                    cbh = StringUtil.subString(cbh, 0, cbh.length() - 1);
                    // The reply comes back through onTaskSuccess with the submit request code.
                    ProtocolBill.getInstance().submitRecordInfo2(this, this, user.getUserid(), cbh, data);
                }
                break;
            // The row clicks open separate selection screens rather than the picker dialogs built
            // below.
            case R.id.ll_ct:
                startActivity(ChooseCholesterol.class);
                break;
            case R.id.ll_hdl:
                startActivity(ChooseHigndlActivity.class);
                break;
            case R.id.ll_gt:
                startActivity(ChooseTriglycerideActivity.class);
                break;
            case R.id.ll_cldl:
                startActivity(ChooseLowdlcActivity.class);
                break;
            // The title's right-side view is registered with this listener in findIds; the history
            // screen gets the fixed argument "6".
            case R.id.tv_right:
                startActivity(HistoryRecordActivity.class, "6");
                break;
            default:
                break;
        }
    }

    /**
     * Must run before the first record reply arrives, since onTaskSuccess and the save branch look
     * up ids here.
     */
    private void initIDs() {
        map = new HashMap<String, String>();
        map.put("总胆固醇", "M0000000000004");
        map.put("高密度蛋白", "M0000000000020");
        map.put("甘油三脂", "M0000000000021");
        map.put("低密度脂", "M0000000000022");
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_record_xuezhi);
        title.getRight().setText(getResources().getString(R.string.ui_history_record));
        title.getRight().setOnClickListener(this);

        tv_save = (TextView) findViewById(R.id.tv_save);
        ll_ct = (LinearLayout) findViewById(R.id.ll_ct);
        tv_ct = (TextView) findViewById(R.id.tv_ct);
        ll_hdl = (LinearLayout) findViewById(R.id.ll_hdl);
        tv_hdl = (TextView) findViewById(R.id.tv_hdl);
        ll_gt = (LinearLayout) findViewById(R.id.ll_gt);
        tv_gt = (TextView) findViewById(R.id.tv_gt);
        ll_cldl = (LinearLayout) findViewById(R.id.ll_cldl);
        tv_cldl = (TextView) findViewById(R.id.tv_cldl);
    }

    @Override
    public void initViews() {
        MobclickAgent.onEvent(this, "v1_ProfileFat");
        user = getNowUser();
        ll_ct.setOnClickListener(this);
        ll_hdl.setOnClickListener(this);
        ll_gt.setOnClickListener(this);
        ll_cldl.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        initIDs();
        initCt();
        initHdl();
        initGt();
        initCldl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Blanking the texts first means a reading with no record in the reply stays empty and is
        // left out of the next save.
        tv_ct.setText("");
        tv_hdl.setText("");
        tv_gt.setText("");
        tv_cldl.setText("");
        // Refetches on every resume, including returning from the selection screens, so the screen
        // always shows the server's latest values.
        ProtocolBill.getInstance().getLatestRecordInfo(this, this, user.getUserid());
    }

    /**
     * Returns false and warns only when all four readings are blank.
     */
    private boolean checkSave() {
        if (TextUtils.isEmpty(tv_ct.getText().toString()) && TextUtils.isEmpty(tv_hdl.getText().toString())
                && TextUtils.isEmpty(tv_gt.getText().toString()) && TextUtils.isEmpty(tv_cldl.getText().toString())) {
            showToast("请输入血脂相关信息");
            return false;
        }
        return true;
    }

    // 总胆固醇
    private void initCt() {
        // Integer wheel runs 0 to 15 and tenths wheel 0 to 9; the first two listeners track the
        // wheels, the third is the confirm button.
        number_ct = new NumberPickTwo(this, "总胆固醇", 0, 15, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_ct = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_ct = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only 15.0 is allowed at the top, so 15 with any non-zero tenth is rejected and
                // the dialog stays open.
                if (num1_ct == 15 && num2_ct != 0) {
                    showToast("总胆固醇最大值为15.0mmol/L");
                } else if (num1_ct == 0 && num2_ct == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_ct.dismiss();
                    // E.g. wheels 4 and 7 give "4.7", shown as "4.7mmol/L"; the value lacks the
                    // unit so it can be submitted and later split on the dot.
                    num_ct = num1_ct + "." + num2_ct;
                    tv_ct.setText(num_ct.concat("mmol/L"));
                }
            }
        });
    }

    // 高密度脂蛋白
    private void initHdl() {
        // Same scheme as total cholesterol but the integer wheel stops at 10, so the largest
        // accepted value is 10.0.
        number_hdl = new NumberPickTwo(this, "高密度脂蛋白胆固醇", 0, 10, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_hdl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_hdl = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejects 10.x above 10.0 and 0.0, as for total cholesterol.
                if (num1_hdl == 10 && num2_hdl != 0) {
                    showToast("高密度脂蛋白最大值为10.0mmol/L");
                } else if (num1_hdl == 0 && num2_hdl == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_hdl.dismiss();
                    num_hdl = num1_hdl + "." + num2_hdl;
                    tv_hdl.setText(num_hdl.concat("mmol/L"));
                }
            }
        });
    }

    // 甘油三酯
    private void initGt() {
        // Triglyceride picker, also capped at 10.0 with 0.0 refused.
        number_gt = new NumberPickTwo(this, "甘油三酯", 0, 10, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_gt = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_gt = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (num1_gt == 10 && num2_gt != 0) {
                    showToast("甘油三酯最大值为10.0mmol/L");
                } else if (num1_gt == 0 && num2_gt == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_gt.dismiss();
                    num_gt = num1_gt + "." + num2_gt;
                    tv_gt.setText(num_gt.concat("mmol/L"));
                }
            }
        });
    }

    // 低密度脂蛋白胆固醇 cldl
    private void initCldl() {
        // LDL picker, capped at 10.0; the confirmed value is what the save branch sends for the
        // LDL id.
        number_cldl = new NumberPickTwo(this, "低密度脂蛋白胆固醇", 0, 10, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_cldl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_cldl = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (num1_cldl == 10 && num2_cldl != 0) {
                    showToast("低密度脂蛋白胆固醇最大值为10.0mmol/L");
                } else if (num1_cldl == 0 && num2_cldl == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_cldl.dismiss();
                    num_cldl = num1_cldl + "." + num2_cldl;
                    tv_cldl.setText(num_cldl.concat("mmol/L"));
                }
            }
        });
    }
}
