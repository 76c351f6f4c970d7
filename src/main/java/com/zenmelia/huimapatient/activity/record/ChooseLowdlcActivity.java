/*
 * Lets the user enter or edit a low-density lipoprotein cholesterol reading, with its measurement
 * date and time, unit and remark, and sends it to the server through ProtocolBill. A
 * RecordHistoryNewModel passed as the "data" extra puts the screen into edit mode. initViews then
 * fills the fields from it and shows the delete button, and save calls the edit request instead of
 * the submit request. The value comes from a three-wheel picker whose button handler builds the
 * string kept in num_cldl. Server replies arrive in onTaskSuccess, which tells them apart by
 * request code and closes the screen after a submit, edit or delete.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickThree2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 低密度脂蛋白胆固醇
 */
public class ChooseLowdlcActivity extends BaseProtocolActivity implements
        RequestCodeSet, View.OnClickListener {

    private LinearLayout ll_blood_fat, ll_measure_time, ll_remark, ll_unity;
    private TextView tv_blood_fat, tv_measure_time, tv_measure_date,
            tv_measure_hour, tv_remark, tv_save, tv_bloodpressure_tip,tv_unity, tv_delete, lable_blood_fat;
    private NumberPickThree2 number_cldl;
    private UserModel user;
    /**
     * Whole part and the two fraction digits last chosen on the picker wheels, or parsed from the
     * edited record. They are combined into a value only when the picker's button is pressed.
     */
    private int num1_cldl = 0, num2_cldl = 0, num3_cldl = 0;
    private NumberPickFive number_five;
    private String measure_hour;
    private String measure_date;
    private String measure_time;
    private ImageView iv_doubt;
    private Calendar cal;
    private HashMap<String, String> map;
    /**
     * Value string sent on save. It stays empty in a new record until the picker is confirmed, and
     * holds the record's stored value when editing.
     */
    private String num_cldl = "";
    /**
     * Non-null only when an existing record was passed in; this null test chooses every
     * new-versus-edit branch below.
     */
    private RecordHistoryNewModel recordHistory;
    /**
     * Unit choices shown in the unit dialog. The tapped index picks the text put into tv_unity,
     * which save sends as the type argument.
     */
    private String[] unity = {"mmol/L", "mg/dl"};

    // 只允许选择今天及以前的日期
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            if (year <= cal.get(Calendar.YEAR)
                    && (year != cal.get(Calendar.YEAR) || monthOfYear <= cal.get(Calendar.MONTH))
                    && (year != cal.get(Calendar.YEAR) || monthOfYear != cal.get(Calendar.MONTH)
                    || dayOfMonth <= cal.get(Calendar.DAY_OF_MONTH))) {
                measure_date = year + "-" + String.format("%02d", monthOfYear + 1) + "-"
                        + String.format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date);
            } else {
                showToast("您选择了一个未来的时间段，请重新选择");
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);
            tv_measure_time.setText("");
        }
    };

    public ChooseLowdlcActivity() {
        super(R.layout.act_blood_fat);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // A missing extra leaves recordHistory null, so the screen starts in new-record mode.
        recordHistory = (RecordHistoryNewModel) this.getIntent()
                .getSerializableExtra("data");
    }

    @Override
    public void findIds() {
        ll_blood_fat = (LinearLayout) findViewById(R.id.ll_blood_fat);
        ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_unity= (LinearLayout) findViewById(R.id.ll_unity);

        tv_blood_fat = (TextView) findViewById(R.id.tv_blood_fat);
        tv_blood_fat.setOnClickListener(this);
        tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
        tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
        tv_bloodpressure_tip = (TextView) findViewById(R.id.tv_bloodpressure_tip);
        tv_unity = (TextView) findViewById(R.id.tv_unity);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        lable_blood_fat = (TextView) findViewById(R.id.lable_blood_fat);
        iv_doubt = (ImageView) findViewById(R.id.iv_doubt);
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle(getResources().getString(R.string.ui_record_xuezhi));
        lable_blood_fat.setText(getResources().getString(R.string.ui_low_density_lipoprotein_cholesterol));// 低密度脂蛋白胆固醇
        user = getNowUser();
        cal = Calendar.getInstance();

        ll_blood_fat.setOnClickListener(this);
        ll_measure_time.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_unity.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_doubt.setOnClickListener(this);
        // These must run before the branch below, because the edit branch calls
        // number_cldl.setDefaultValue on the picker that initCldl creates.
        initIDs();
        initCldl();
        initTime();
        // New record: date and time default to now, and the unit to the first of the unity
        // options.
        if (recordHistory == null) {
            measure_date = DateUtil.dateToStr(new Date());
            measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
            tv_unity.setText("mmol/L");
        } else {
            num_cldl=recordHistory.getValue();
            tv_delete.setVisibility(View.VISIBLE);
            tv_blood_fat.setText(recordHistory.getValue());
            tv_remark.setText(recordHistory.getRemark());
            tv_unity.setText(recordHistory.getMfat());

            // The stored value must contain a dot, as built in the confirm handler. The whole part
            // goes to num1. For a fraction of more than one digit, the first fraction digit
            // goes to num2 and the rest to num3. So "2.35" gives 2, 3, 5, and "2.3" gives 2, 3,
            // with num3 left at 0.
            String[] strings = recordHistory.getValue().split("\\.");
            num1_cldl = Integer.valueOf(strings[0]);
            if (strings[1].length() > 1) {
                num2_cldl = Integer.valueOf(strings[1].substring(0, 1));
                num3_cldl = Integer.valueOf(strings[1].substring(1));
            } else {
                num2_cldl = Integer.valueOf(strings[1]);
            }
            number_cldl.setDefaultValue(num1_cldl, num2_cldl, num3_cldl);
            measure_date = recordHistory.getDate();
            measure_time = recordHistory.getTime();
        }
        // Both branches meet here, so the date and hour views hold the values that save later
        // reads back.
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        tv_bloodpressure_tip.setText(Html
                .fromHtml("<html><body>标准范围：<font color='#00aeef'>2.07 - 3.12 mmol/L (79.6 - 120 mg/dl)</font>，个体化控制目标请咨询您的专属医生</body></html>"));
    }

    /**
     * The three change listeners copy their wheel into num1_cldl, num2_cldl and num3_cldl. The
     * click listener passed last works only on those fields, so it sees whatever the wheels last
     * reported.
     */
    private void initCldl() {
        number_cldl = new NumberPickThree2(this, "低密度脂蛋白胆固醇",
                0,
                300,
                0,
                9,
                0,
                9,
                new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num1_cldl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num2_cldl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num3_cldl = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks refuse the choice and keep the picker open: a whole part of 15 with
                // both fraction digits non-zero, and an all-zero reading.
                if (num1_cldl == 15 && num2_cldl != 0 && num3_cldl != 0) {
                    showToast("低密度脂蛋白胆固醇最大值为10.0mmol/L");
                } else if (num1_cldl == 0 && num2_cldl == 0 && num3_cldl == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_cldl.dismiss();
                    // The third digit is always appended, so wheels 5, 2, 0 give "5.20" and 0, 0,
                    // 7 give "0.07"; the same string is shown and later sent on save.
                    num_cldl = num1_cldl + "." + num2_cldl + "" + num3_cldl;
                    tv_blood_fat.setText(num_cldl);
                }
            }
        });

    }

    /**
     * Forwards to ProtocolBill.submitRecordInfo4 with the current user's id added in front of the
     * record fields.
     */
    private void submitRecordInfo(String recordid, String value, String date,
                                  String remark, String type, String lows) {
        ProtocolBill.getInstance().submitRecordInfo4(this, this, user.getUserid(),
                recordid, value, date, remark, type, lows);
    }

    /**
     * Maps the record-type key to the record id sent on submit. tv_save looks the id up by the
     * same key, so the two strings must stay equal.
     */
    private void initIDs() {
        map = new HashMap<String, String>();
        map.put("低密度脂", "M0000000000022");
    }

    /**
     * The date-and-time picker is given the two views directly. Save reads the timestamp from
     * those views, not from measure_date or measure_time.
     */
    private void initTime() {
        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doubt:
                // Requests a knowledge article by a fixed id; onTaskSuccess opens
                // KnowledgeInfoPatientActivity when the result is non-null.
                ProtocolBill.getInstance().getKnowledgeInfo(this, this, "55b8805a0cf2dff7a416ebe6", user.getUserid());
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_measure_time:
                number_five.show();
                break;
            case R.id.tv_blood_fat:
                number_cldl.show();
                break;
            case R.id.ll_remark:
                // Opens the remark editor with request code 1024, which onActivityResult matches;
                // only edit mode passes the current remark text in.
                if (recordHistory == null) {
                    startActivityForResult(BPRemarkActivity.class,null,
                            1024);
                } else {
                    startActivityForResult(BPRemarkActivity.class,
                            tv_remark.getText(), 1024);
                }
                break;
            case R.id.tv_save:
                if (recordHistory == null) {
                    // In a new record tv_blood_fat is filled only by the picker's button, so this
                    // blocks saving until a value has been confirmed.
                    if (tv_blood_fat.getText().toString().isEmpty()
                            || tv_blood_fat.getText().toString().length() == 0) {
                        showToast("请输入低密度脂");
                    } else {
                        // The timestamp is the date text, a space, the hour text and ":00", so an
                        // hour of "08:30" is sent as "08:30:00" after the date; the unit text goes
                        // in as the type.
                        submitRecordInfo(map.get("低密度脂"), num_cldl, tv_measure_date.getText().toString() + " "
                                        + tv_measure_hour.getText().toString() + ":00",
                                tv_remark.getText().toString(), tv_unity.getText().toString(), "");
                    }
                } else {
                    // Edit mode updates the record by its acskey with the same fields. num_cldl
                    // still holds the stored value if the picker was never confirmed.
                    ProtocolBill.getInstance().editHistoryRecord2(this, this,
                            user.getUserid(), recordHistory.getAcskey(),
                            num_cldl, tv_measure_date.getText().toString()
                                    + " " + tv_measure_hour.getText().toString() + ":00",
                            tv_remark.getText().toString(), tv_unity.getText().toString(), "");
                }
                break;
            case R.id.tv_delete:
                // initViews shows this button in its edit branch, where recordHistory is non-null.
                ProtocolBill.getInstance().deleteHistoryRecord(this, this,
                        user.getUserid(), recordHistory.getRecordtype(),
                        recordHistory.getAcskey());
                break;
            case R.id.tv_unity:
                // The chosen unit only changes the label and the type sent on save; the value
                // digits are left as they are.
                DialogUtil.getAlertDialog(this, "请选择单位", unity,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                tv_unity.setText(unity[which]);
                                dialog.dismiss();
                            }
                        }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the remark editor opened with 1024 replaces the remark;
        // cancelling keeps the old text.
        if (1024 == requestCode && Activity.RESULT_OK == resultCode) {
            Intent re = data;
            Bundle b = re.getExtras();
            tv_remark.setText(b.getString("data"));
        }
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if (bm.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (bm.getResult() != null) {
                startActivity(KnowledgeInfoPatientActivity.class,
                        (KnowledgeModel) bm.getResult());
            }
        } else if ("rq_submit_record".equals(bm.getRequest_code())) {
            // After a new record is stored, the server's message is shown, this screen closes and
            // the history list opens.
            showToast(bm.getError_msg());
            finish();
            startActivity(HistoryRecordActivity.class);
        } else if ("rq_editHistoryRecordList".equals(bm.getRequest_code())) {
            // Edit and delete both report RESULT_OK to the screen that started this one before
            // closing.
            showToast("操作成功");
            setResult(RESULT_OK);
            finish();
        } else if ("rq_deleteHistoryRecord".equals(bm.getRequest_code())) {
            showToast("删除成功");
            setResult(RESULT_OK);
            finish();
        }
    }

}
