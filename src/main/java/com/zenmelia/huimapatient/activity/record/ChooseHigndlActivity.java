/*
 * Records or edits one HDL cholesterol reading. The value comes from a three-column picker: an
 * integer part and two single decimal digits, joined into a string such as "1.25". Date and hour
 * come from NumberPickFive, the remark from BPRemarkActivity and the unit from a choice dialog. A
 * record passed in as the "data" extra switches the screen to edit mode: its fields fill the
 * views, the delete button shows, and save sends an edit keyed by its acskey instead of a new
 * submission. Server replies come back through onTaskSuccess, which tells them apart by request
 * code and closes the screen.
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

public class ChooseHigndlActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private LinearLayout ll_blood_fat;
    private LinearLayout ll_measure_time;
    private LinearLayout ll_remark;

    private TextView tv_blood_fat;
    private TextView tv_measure_time;
    private TextView tv_remark;

    private TextView tv_save;

    private UserModel user;

    /**
     * Maps the item name to the record-type code that submitRecordInfo sends as its first
     * argument.
     */
    private HashMap<String, String> map;

    private NumberPickFive number_five;

    private NumberPickThree2 number_hdl;

    private TextView tv_measure_date;
    private TextView tv_measure_hour;

    private Calendar cal;

    private String measure_date;
    private String measure_time;
    /**
     * Written only by timeListener.
     */
    private String measure_hour;

    // 删除按钮
    private TextView tv_delete;

    private RecordHistoryNewModel recordHistory;

    private TextView tv_bloodpressure_tip;

    /**
     * These three mirror the picker columns and are updated live as each column changes; num_hdl
     * is the joined string that save sends.
     */
    private int num1_hdl = 0;
    private int num2_hdl = 0;
    private int num3_hdl = 0;
    private String num_hdl = "";

    private TextView tv_unity;

    private LinearLayout ll_unity;

    /**
     * The unit dialog's item index selects from this array, so the order of the dialog entries and
     * of this array must match.
     */
    private String[] unity = { "mmol/L", "mg/dl" };

    private TextView lable_blood_fat;

    private ImageView iv_doubt;

    public ChooseHigndlActivity() {
        super(R.layout.act_blood_fat);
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
        // bloodpressure_tip
        tv_bloodpressure_tip = (TextView) findViewById(R.id.tv_bloodpressure_tip);
        tv_unity = (TextView) findViewById(R.id.tv_unity);

        lable_blood_fat = (TextView) findViewById(R.id.lable_blood_fat);

        tv_delete = (TextView) findViewById(R.id.tv_delete);

        iv_doubt = (ImageView) findViewById(R.id.iv_doubt);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // Stays null for a new record; initViews uses that null to choose between create mode and
        // edit mode.
        recordHistory = (RecordHistoryNewModel) getIntent().getSerializableExtra("data");
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle(getResources().getString(R.string.ui_record_xuezhi));
        lable_blood_fat.setText(getResources().getString(R.string.ui_bloodfat_hdl));
        user = getNowUser();

        cal = Calendar.getInstance();

        ll_blood_fat.setOnClickListener(this);
        ll_measure_time.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_unity.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_doubt.setOnClickListener(this);

        // initHdl has to run before the edit branch below, because that branch calls
        // number_hdl.setDefaultValue.
        initIDs();
        initHdl();
        initTime();

        if (recordHistory == null) {
            // A new record defaults to the current date, the current "HH:mm" time and mmol/L.
            measure_date = DateUtil.dateToStr(new Date());
            measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
            tv_unity.setText("mmol/L");
        } else {
            // num_hdl starts as the stored value, so saving without reopening the picker resends
            // it unchanged.
            num_hdl = recordHistory.getValue();
            tv_delete.setVisibility(View.VISIBLE);
            tv_blood_fat.setText(recordHistory.getValue());
            tv_remark.setText(recordHistory.getRemark());
            tv_unity.setText(recordHistory.getMfat());

            // The regex-escaped dot splits the stored value into integer and decimal parts: "1.25"
            // gives ["1", "25"], so num1_hdl=1, num2_hdl=2 and num3_hdl=5.
            String[] ss = recordHistory.getValue().split("\\.");
            num1_hdl = Integer.valueOf(ss[0]);
            // For values with a single decimal digit such as "1.2", only the first decimal digit is set
            // and the third picker keeps 0.
            if (ss[1].length() > 1) {
                num2_hdl = Integer.valueOf(ss[1].substring(0, 1));
                num3_hdl = Integer.valueOf(ss[1].substring(1));
            } else {
                num2_hdl = Integer.valueOf(ss[1]).intValue();
            }
            number_hdl.setDefaultValue(num1_hdl, num2_hdl, num3_hdl);

            measure_date = recordHistory.getDate();
            measure_time = recordHistory.getTime();
        }

        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);

        // Shows the reference range in a coloured span, parsed from HTML.
        String string = "<html><body>标准范围：<font color='#00aeef'>2.23 - 5.17 mmol/L (85.8 - 198.9mg/dl)</font>，个体化控制目标请咨询您的专属医生</body></html>";
        tv_bloodpressure_tip.setText(Html.fromHtml(string));
    }

    private void initHdl() {

        // The first column spans 0 to 300 and the other two span 0 to 9. The first three listeners
        // copy each column into its field, and the click listener validates the reading when it is
        // confirmed.
        number_hdl = new NumberPickThree2(this, "高密度脂蛋白胆固醇", 0, 300, 0, 9, 0, 9, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_hdl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_hdl = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num3_hdl = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the integer column is 15 and both decimal columns are non-zero, a
                // maximum-value toast is shown. An all-zero reading gets the drug_num_msg toast.
                // Any other reading closes the dialog and shows the value.
                if (num1_hdl == 15 && (num2_hdl != 0 && num3_hdl != 0)) {
                    showToast("高密度脂蛋白最大值为10.0mmol/L");
                } else if (num1_hdl == 0 && num2_hdl == 0 && num3_hdl == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_hdl.dismiss();
                    // The two decimal digits are concatenated, so there are always two decimals:
                    // 1, 0, 5 gives "1.05".
                    num_hdl = num1_hdl + "." + num2_hdl + num3_hdl;
                    tv_blood_fat.setText(num_hdl);
                }
            }
        });
    }

    private void submitRecordInfo(String result, String blood, String time, String remark, String unit, String type) {
        // The activity passes itself as both context and callback, so the reply arrives in
        // onTaskSuccess.
        ProtocolBill.getInstance().submitRecordInfo4(this, this, user.getUserid(), result, blood, time, remark, unit, type);
    }

    private void initIDs() {
        map = new HashMap<String, String>();
        map.put("高密度蛋白", "M0000000000020");
    }

    private void initTime() {
        // Gets the date and hour views so the picker can display the chosen values in them.
        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_left:
            finish();
            break;

        case R.id.tv_blood_fat:
            number_hdl.show();
            break;

        case R.id.ll_measure_time:
            number_five.show();
            break;

        case R.id.ll_remark:
            // Request code 1024 ties the returned remark to onActivityResult. In edit mode the
            // current remark text is sent along.
            if (recordHistory == null)
                startActivityForResult(BPRemarkActivity.class, null, 1024);
            else
                startActivityForResult(BPRemarkActivity.class, tv_remark.getText(), 1024);
            break;

        case R.id.tv_save:

            if (recordHistory == null) {
                // The empty check applies only to new records; the edit path below sends num_hdl
                // without checking it.
                if (tv_blood_fat.getText().toString().isEmpty() || tv_blood_fat.getText().toString().length() == 0) {
                    showToast("请输入高密度蛋白");
                } else {
                    // The time argument is the date text, a space, then the hour text with ":00"
                    // appended, so "08:30" becomes "08:30:00".
                    submitRecordInfo(map.get("高密度蛋白"), num_hdl, tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", tv_remark.getText().toString(), tv_unity.getText().toString(), "");
                }
            } else {
                // Edits the loaded record by its acskey, using the same value, time, remark and
                // unit layout as a new submission.
                ProtocolBill.getInstance().editHistoryRecord2(this, this, user.getUserid(), recordHistory.getAcskey(), num_hdl, tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", tv_remark.getText().toString(), tv_unity.getText().toString(), "");
            }

            break;

        case R.id.tv_unity:
            DialogUtil.getAlertDialog(this, "请选择单位", unity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv_unity.setText(unity[which]);
                    dialog.dismiss();
                }
            }).show();
            break;

        case R.id.tv_delete:
            // Deletes by the loaded record's type and acskey. The button is made visible only in
            // edit mode.
            ProtocolBill.getInstance().deleteHistoryRecord(this, this, user.getUserid(), recordHistory.getRecordtype(), recordHistory.getAcskey());
            break;

        case R.id.iv_doubt:
            // Requests a knowledge article by a fixed id; the reply opens
            // KnowledgeInfoPatientActivity.
            ProtocolBill.getInstance().getKnowledgeInfo(this, this, "55b8805a0cf2dff7a416ebe6", user.getUserid());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 根据上面发送过去的请求码来区别
        if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK) {
                // Only reached with RESULT_OK; the remark is read from the "data" string extra.
                Bundle bundle = data.getExtras();
                tv_remark.setText(bundle.getString("data"));
            }
        }
    }

    /**
     * Rejects any date later than cal, the moment captured in initViews, comparing year, then
     * month, then day. monthOfYear is zero-based, so month 0 and day 5 format as "-01-05".
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (year > cal.get(Calendar.YEAR) || (year == cal.get(Calendar.YEAR) && monthOfYear > cal.get(Calendar.MONTH)) || (year == cal.get(Calendar.YEAR) && monthOfYear == cal.get(Calendar.MONTH) && dayOfMonth > cal.get(Calendar.DAY_OF_MONTH))) {
                showToast("您选择了一个未来的时间段，请重新选择");
            } else {
                measure_date = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date);
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute are joined without zero padding: 9 and 5 give "9:5".
            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);
            tv_measure_time.setText("");
        }
    };

    @Override
    public void onTaskSuccess(BaseModel baseModel) {

        // A knowledge reply opens the article only when the result is non-null.
        if (baseModel.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (null != baseModel.getResult()) {
                startActivity(KnowledgeInfoPatientActivity.class, (KnowledgeModel) baseModel.getResult());
            }
        } else if ("rq_submit_record".equals(baseModel.getRequest_code())) {
            showToast(baseModel.getError_msg());
            finish();
            startActivity(HistoryRecordActivity.class);
        } else if ("rq_editHistoryRecordList".equals(baseModel.getRequest_code())) {
            showToast("操作成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else if ("rq_deleteHistoryRecord".equals(baseModel.getRequest_code())) {
            showToast("删除成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
