/*
 * A screen for entering a triglyceride reading, or for editing or deleting a stored one passed in
 * as "data". The value is built from a three-wheel picker (integer part, tenths, hundredths) into
 * num_gt and shown in tv_blood_fat. The date and time come from NumberPickFive, which writes
 * straight into two text views. The unit comes from a two-item dialog, and the remark comes from
 * BPRemarkActivity under request code 1024. Save either submits a new record or edits the existing
 * one, depending on recordHistory. onTaskSuccess handles each server reply by its request code and
 * closes the screen.
 */
package com.zenmelia.huimapatient.activity.record;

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
 * 功能:甘油三酯录入，或传入历史记录数据进行修改、删除
 */
public class ChooseTriglycerideActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private LinearLayout ll_unity, ll_blood_fat, ll_measure_time, ll_remark;
    private TextView tv_blood_fat, tv_measure_time, tv_remark, tv_save, tv_measure_date,
            tv_unity, tv_delete, tv_measure_hour, tv_bloodpressure_tip, lable_blood_fat;
    /**
     * Null means a new entry. Non-null switches the screen to edit mode: it seeds the fields,
     * shows delete and sends save through editHistoryRecord2.
     */
    private RecordHistoryNewModel recordHistory;
    private NumberPickFive number_five;
    private NumberPickThree2 number_gt;
    private Calendar cal;
    private UserModel user;
    /**
     * Maps a label to a record-type id. initIDs puts in the single key that the save path reads
     * back, so both spellings must match exactly.
     */
    private HashMap<String, String> map;


    /**
     * Digits held by the picker wheels. Confirm joins them as integer "." tenths hundredths, so 1,
     * 2 and 5 give "1.25".
     */
    private int num1_gt = 0;
    private int num2_gt = 0;
    private int num3_gt = 0;

    /**
     * This string, not tv_blood_fat's text, is what save submits.
     */
    private String num_gt = "";


    private String measure_hour, measure_time, measure_date;

    /**
     * The dialog's which index picks from this array, so order matters.
     */
    private String[] unity = new String[]{"mmol/L", "mg/dl"};
    private ImageView iv_doubt;

    /**
     * Checks the picked date against cal, taken once in initViews. It rejects any later year, any
     * later month in the same year, or any later day in the same month.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 不允许选择未来的日期
            if (year <= cal.get(Calendar.YEAR)
                    && (year != cal.get(Calendar.YEAR) || monthOfYear <= cal.get(Calendar.MONTH))
                    && (year != cal.get(Calendar.YEAR) || monthOfYear != cal.get(Calendar.MONTH)
                    || dayOfMonth <= cal.get(Calendar.DAY_OF_MONTH))) {
                // monthOfYear is zero-based, hence the +1. %02d pads, so month 0 and day 5 give
                // "-01-05".
                measure_date = year + "-" + String.format("%02d", monthOfYear + 1)
                        + "-" + String.format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date);
            } else {
                showToast("您选择了一个未来的时间段，请重新选择");
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Neither part is padded, so hour 9 and minute 5 show as "9:5".
            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);
            tv_measure_time.setText("");
        }
    };


    public ChooseTriglycerideActivity() {
        super(R.layout.act_blood_fat);
    }


    @Override
    public void getIntentData() {
        super.getIntentData();
        // Null when the screen is opened without an extra.
        recordHistory = (RecordHistoryNewModel) getIntent().getSerializableExtra("data");

    }

    @Override
    public void findIds() {
        ll_blood_fat = (LinearLayout) findViewById(R.id.ll_blood_fat);


        ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_unity = (LinearLayout) findViewById(R.id.ll_unity);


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

        lable_blood_fat.setText(getResources().getString(R.string.ui_triglyceride));


        user = getNowUser();
        // The "now" that dateListener compares against is fixed when the views are set up.
        cal = Calendar.getInstance();

        ll_blood_fat.setOnClickListener(this);

        ll_measure_time.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_unity.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_doubt.setOnClickListener(this);


        // initGt must run before the edit branch below, which calls number_gt.setDefaultValue.
        initIDs();
        initGt();
        initTime();
        if (recordHistory == null) {
            // A new entry defaults to the current date in DateUtil's default format and the
            // current time as "HH:mm".
            measure_date = DateUtil.dateToStr(new Date());
            measure_time = DateUtil.dateToStr(new Date(), "HH:mm");

            tv_unity.setText("mmol/L");

        } else {
            // Seeding num_gt lets an edit be saved with its old value without reopening the
            // picker.
            num_gt = recordHistory.getValue();
            tv_delete.setVisibility(View.VISIBLE);
            tv_blood_fat.setText(recordHistory.getValue());


            tv_remark.setText(recordHistory.getRemark());
            tv_unity.setText(recordHistory.getMfat());


            // The stored value must contain a ".". The length test is on the decimal part.
            // "1.25" gives tenths 2 and hundredths 5. "1.5" gives tenths 5 and
            // leaves hundredths at 0.
            String[] dd = recordHistory.getValue().split("\\.");
            num1_gt = Integer.valueOf(dd[0]);
            if (dd[1].length() > 1) {//判断甘油三酯是一位数还是两位数的小数
                num2_gt = Integer.valueOf(dd[1].substring(0, 1));
                num3_gt = Integer.valueOf(dd[1].substring(1));
            } else {
                num2_gt = Integer.valueOf(dd[1]);
            }
            // Opens the picker at the stored digits instead of zeros.
            number_gt.setDefaultValue(num1_gt, num2_gt, num3_gt);

            // The date and time are stored separately; save joins them back with a space.
            measure_date = recordHistory.getDate();
            measure_time = recordHistory.getTime();
        }
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);

        // fromHtml renders the font tag so the range shows in its color.
        tv_bloodpressure_tip.setText(Html
                .fromHtml("<html><body>标准范围：<font color='#00aeef'>0.56 - 1.7 mmol/L (49.4 - 150 mg/dl)</font>，个体化控制目标请咨询您的专属医生</body></html>"));

    }

    private void initGt() {//甘油三酯

        // Wheel ranges are 0–300 for the integer part and 0–9 for each decimal. The three change
        // listeners keep the digit fields in step, and the click listener acts as confirm.
        number_gt = new NumberPickThree2(this, "甘油三酯", 0, 300, 0, 9, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_gt = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_gt = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num3_gt = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (num1_gt == 15 && num2_gt != 0 && num3_gt != 0) {
                    showToast("甘油三酯最大值为10.0mmol/L");
                } else {
                    // An all-zero reading is refused with a toast and the picker stays open.
                    if (num1_gt == 0 && num2_gt == 0 && num3_gt == 0) {
                        showToast(R.string.drug_num_msg);
                    } else {
                        number_gt.dismiss();
                        // The hundredths digit is always written, so 0, 5 and 0 give "0.50".
                        num_gt = num1_gt + "." + num2_gt + num3_gt;
                        tv_blood_fat.setText(num_gt);
                    }

                }
            }
        });

    }

    /**
     * Wraps submitRecordInfo4 with this activity as context and callback. The reply comes back as
     * rq_submit_record.
     */
    private void submitRecordInfo(String ids, String num, String dateString,
                                  String mNoteStr, String unit, String heightunit) {

        ProtocolBill.getInstance().submitRecordInfo4(this, this,
                user.getUserid(), ids, num, dateString, mNoteStr, unit, heightunit);
    }

    private void initIDs() {

        map = new HashMap<String, String>();
        map.put("甘油三脂", "M0000000000021");

    }

    private void initTime() {
        // The picker writes into tv_measure_date and tv_measure_hour itself, so save reads those
        // views rather than measure_date or measure_time.
        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_measure_time://年月时分选择
                number_five.show();
                break;
            case R.id.ll_remark:
                if (recordHistory == null) {
                    // The remark comes back through onActivityResult with request code 1024. In
                    // edit mode the current text is passed along to prefill the editor.
                    startActivityForResult(BPRemarkActivity.class, null, 1024);
                } else {
                    startActivityForResult(BPRemarkActivity.class, tv_remark.getText(), 1024);
                }

                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_save:

                if (recordHistory == null) {
                    // A new entry needs a non-blank value. Edit mode below has no such check
                    // because num_gt is already seeded.
                    if (!tv_blood_fat.getText().toString().isEmpty()
                            && tv_blood_fat.getText().toString().trim().length() != 0) {
                        submitRecordInfo(map.get("甘油三脂"),

                                num_gt,
                                tv_measure_date.getText().toString() + " "
                                        + tv_measure_hour.getText().toString() + ":00",
                                tv_remark.getText().toString(),
                                tv_unity.getText().toString(), "");
                    } else {
                        showToast("请输入甘油三脂");
                    }
                } else {

                    // Targets the stored record by its acskey. The reply code
                    // rq_editHistoryRecordList closes the screen with RESULT_OK.
                    ProtocolBill.getInstance().editHistoryRecord2(this, this,
                            user.getUserid(), recordHistory.getAcskey(),
                            num_gt,
                            tv_measure_date.getText().toString() + " "
                                    + tv_measure_hour.getText().toString() + ":00",
                            tv_remark.getText().toString(),
                            tv_unity.getText().toString(), "");
                }
                break;
            case R.id.tv_blood_fat://甘油三酯
                number_gt.show();
                break;

            case R.id.tv_unity://单位
                DialogUtil.getAlertDialog(this, "请选择单位", unity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_unity.setText(unity[which]);
                        dialog.dismiss();
                    }
                }).show();
                break;


            case R.id.iv_doubt:
                // Requests a fixed knowledge article. The reply opens KnowledgeInfoPatientActivity
                // when its result is non-null.
                ProtocolBill.getInstance().getKnowledgeInfo(this, this, "55b8805a0cf2dff7a416ebe6", user.getUserid());
                break;

            case R.id.tv_delete:
                // Uses recordHistory's type and acskey. The delete view is made visible only in
                // the edit branch of initViews.
                ProtocolBill.getInstance().deleteHistoryRecord(this, this,
                        user.getUserid(), recordHistory.getRecordtype(), recordHistory.getAcskey());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the remark editor is applied; its text comes back under "data".
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String mNoteStr = extras.getString("data");
            tv_remark.setText(mNoteStr);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {

        if (baseModel.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (baseModel.getResult() != null) {
                KnowledgeModel studyModel = (KnowledgeModel) baseModel.getResult();
                startActivity(KnowledgeInfoPatientActivity.class, studyModel);
            }
        } else if ("rq_submit_record".equals(baseModel.getRequest_code())) {
            // A new record shows the server's message, closes this screen and opens the history
            // list. Edit and delete instead return RESULT_OK to the caller.
            showToast(baseModel.getError_msg());
            finish();
            startActivity(HistoryRecordActivity.class);
        } else if ("rq_editHistoryRecordList".equals(baseModel.getRequest_code())) {//修改甘油三酯
            showToast("操作成功");
            setResult(RESULT_OK);
            finish();
        } else if ("rq_deleteHistoryRecord".equals(baseModel.getRequest_code())) {
            showToast("删除成功");
            setResult(RESULT_OK);
            finish();
        }
    }

}
