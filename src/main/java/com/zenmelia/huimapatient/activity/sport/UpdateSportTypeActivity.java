/*
 * Lets the user edit an existing exercise record that arrives as the "data" intent extra.
 * initViews fills the views with the record's type, duration, calories, start time and remark. The
 * user can pick a new type (request 1011) or a new remark (request 1024). Whenever the type or the
 * duration changes, the calorie value is requested again from the server. Save sends an update
 * request built from the current view texts, and delete sends a delete request keyed by the
 * record's acskey. onTaskSuccess dispatches on the request code and closes the screen with
 * RESULT_OK after an update or a delete.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.BPRemarkActivity;
import com.zenmelia.huimapatient.model.CalorieModel;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.OnSizeChangedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 修改运动记录的页面
 */
public class UpdateSportTypeActivity extends BaseProtocolActivity implements View.OnClickListener {

    private TextView tv_sport_type, tv_consumption_of_heat, tv_start_time, tv_remark, tv_choose_sport_save, tv_delete_sport;
    /**
     * An EditText rather than a TextView: the IME Done action makes it non-focusable, and a click
     * in onClick makes it focusable again.
     */
    private EditText tv_sport_time;
    private NumberPickFive number_five;
    private OnSizeChangedListener listener;
    /**
     * The record being edited. Its acskey identifies the record in both the update and the delete
     * requests, and its remark seeds the remark screen.
     */
    SportHistoryModel sportHistoryModel;
    /**
     * Both measure fields default to the current moment and are replaced by slices of the record's
     * starttime when one is present.
     */
    private String measure_date;
    private String measure_time;
    /**
     * The exercise type id sent with the calorie and update requests. It comes from the record
     * first and from the type picker (request 1011) after that.
     */
    private String sporttypeid;
    /**
     * Captured once in initViews; dateListener treats it as "today" when rejecting future dates.
     */
    private Calendar cal;
    private InputMethodManager imm;

    public UpdateSportTypeActivity() {
        super(R.layout.act_sport_type);
    }

    @Override
    public void findIds() {
        tv_sport_type = (TextView) findViewById(R.id.tv_sport_type);//运动类型
        tv_sport_time = (EditText) findViewById(R.id.tv_sport_time);//运动时长
        tv_consumption_of_heat = (TextView) findViewById(R.id.tv_consumption_of_heat);//消耗热量
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);//运动时间
        tv_remark = (TextView) findViewById(R.id.tv_remark);//备注
        tv_choose_sport_save = (TextView) findViewById(R.id.tv_choose_sport_save);//保存编辑
        tv_delete_sport = (TextView) findViewById(R.id.tv_delete_sport);//删除运动

    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle("修改运动");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_choose_sport_save.setOnClickListener(this);
        cal = Calendar.getInstance();
        initTime();
        tv_sport_type.setOnClickListener(this);
        tv_sport_time.setOnClickListener(this);
        tv_consumption_of_heat.setOnClickListener(this);
        // Done hides the keyboard and drops focusability, so the field stops holding focus until
        // it is tapped again.
        tv_sport_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    tv_sport_time.setFocusable(false);
                    return true;
                }
                return false;
            }
        });
        tv_start_time.setOnClickListener(this);
        tv_remark.setOnClickListener(this);
        tv_delete_sport.setOnClickListener(this);
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        if (sportHistoryModel != null) {
            tv_sport_type.setText(sportHistoryModel.getGoal());
            sporttypeid = sportHistoryModel.getExercisetypeid();
            tv_sport_time.setText(sportHistoryModel.getExercisetime());
            // Puts the cursor after the prefilled duration so typing appends to it.
            tv_sport_time.setSelection(tv_sport_time.length());
            // The calorie text always carries a two-character unit suffix, which the save handler
            // strips by length.
            tv_consumption_of_heat.setText(sportHistoryModel.getCalorie() + "千卡");
            if (sportHistoryModel.getStarttime() != null && !sportHistoryModel.getStarttime().isEmpty()) {
                // For a starttime shaped like "yyyy-MM-dd HH:mm:ss", characters 0–10 give
                // "yyyy-MM-dd" and 10–16 give " HH:mm" with its leading space. The concatenated
                // text "yyyy-MM-dd HH:mm" later gets ":00" appended on save.
                measure_date = StringUtil.subString(sportHistoryModel.getStarttime(), 0, 10);
                measure_time = StringUtil.subString(sportHistoryModel.getStarttime(), 10, 16);
                tv_start_time.setText(measure_date + measure_time);
            }
            if (sportHistoryModel.getRemark() != null && !sportHistoryModel.getRemark().isEmpty()) {
                tv_remark.setText(sportHistoryModel.getRemark().toString());
            }
        }
        // The watcher is attached only after the prefill, so the setText on the duration above
        // does not trigger a calorie request.
        tv_sport_time.addTextChangedListener(new TextWatcher() {//运动时长变化时重新计算消耗热量

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including each keystroke, triggers a new calorie request or clears
                // the calorie when a field is blank.
                sumconsumption();

            }
        });

    }

    @Override
    public void getIntentData() {
        sportHistoryModel = (SportHistoryModel) getIntent().getSerializableExtra("data");
    }

    private void initTime() {
        // The picker is bound to tv_start_time and is shown from the start-time click.
        number_five = new NumberPickFive(this, tv_start_time);
    }


    /**
     * Rejects any date after the day in cal by comparing year, then month, then day. Otherwise it
     * formats with a one-based, zero-padded month: month 2 and day 5 yield "-03-05".
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (year > cal.get(Calendar.YEAR)
                    || (year == cal.get(Calendar.YEAR) && month > cal.get(Calendar.MONTH))
                    || (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH)
                    && day > cal.get(Calendar.DAY_OF_MONTH))) {
                showToast("您选择了一个未来的时间段，请重新选择");
            } else {
                measure_date = year + "-"
                        + String.format("%02d", (month + 1))
                        + "-"
                        + String.format("%02d", day);
                tv_start_time.setText(measure_date);
            }
        }

    };

    @Override
    public void onTaskSuccess(BaseModel model) {
        // An update shows the server message, then returns RESULT_OK so the caller can refresh.
        if ("rq_update_exercis" == model.getRequest_code()) {
            showToast(model.getMsg());
            setResult(RESULT_OK);
            finish();

        } else if ("rq_get_calorie" == model.getRequest_code()) {
            CalorieModel calorieModel = (CalorieModel) model.getResult();
            // The server calorie is shown with the same two-character suffix that save strips off.
            tv_consumption_of_heat.setText(calorieModel.getCalorie() + "千卡");
        } else if ("rq_delete_sport" == model.getRequest_code()) {
            hideKeyboard();
            setResult(RESULT_OK);
            finish();

        }
    }

    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(tv_sport_time.getWindowToken(),
                0);
    }

    private void showKeyboard() {
        imm.showSoftInput(tv_sport_time, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark screen returns its text under "data". The type picker returns the type id
        // under "data" and the display name under "sporttype", after which calories are recomputed
        // for the new type.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            tv_remark.setText(bundle.getString("data"));
        } else if (requestCode == 1011 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            sporttypeid = bundle.getString("data");
            tv_sport_type.setText(bundle.getString("sporttype"));
            sumconsumption();
        }

    }

    /**
     * Stops at the first blank field, type before duration, with a toast; returns true only when
     * both are filled.
     */
    private Boolean check() {
        if (tv_sport_type.getText().toString().trim().isEmpty() && tv_sport_type.getText().toString().trim().equals("")) {
            showToast("请选择运动类型");
            return false;
        }
        if (tv_sport_time.getText().toString().trim().isEmpty() && tv_sport_time.getText().toString().trim().equals("")) {
            showToast("请输入运动时长");
            return false;
        }

        return true;

    }

    /**
     * Clears the calorie when the type or the duration is blank. Otherwise the result arrives
     * asynchronously in onTaskSuccess under "rq_get_calorie".
     */
    public void sumconsumption() {
        if (tv_sport_type.getText().toString().trim().isEmpty() || tv_sport_time.getText().toString().trim().isEmpty()) {
            tv_consumption_of_heat.setText("");
        } else {
            ProtocolBill.getInstance().getCalorie(this, this, sporttypeid,
                    tv_sport_time.getText().toString());
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_sport_save://保存
                if (check()) {//判断字段完整性
                    // The start time gets ":00" seconds appended. The calorie drops its last two
                    // characters, so "120千卡" becomes "120"; text shorter than two characters, such
                    // as the cleared "", is sent as "".
                    ProtocolBill
                            .getInstance()
                            .updateExerciseRecord(
                                    this,
                                    this,
                                    sportHistoryModel.getAcskey(),
                                    getNowUser().getUserid(),
                                    sporttypeid,
                                    tv_start_time.getText().toString() + ":00",
                                    tv_sport_time.getText().toString().trim(),
                                    tv_consumption_of_heat.getText().toString().length() < 2 ? "" : tv_consumption_of_heat.getText().toString().substring(0, tv_consumption_of_heat.getText().toString().length() - 2),
                                    tv_remark.getText().toString().trim());
                }

                break;
            case R.id.tv_delete_sport://删除运动
                ProtocolBill.getInstance().delectExerciseRecord(this, this, sportHistoryModel.getAcskey());
                break;
            case R.id.tv_sport_type://选择运动类型
                startActivityForResult(SeachSportTypeActivity.class, null, 1011);
                break;
            case R.id.tv_sport_time://点击运动时长，获取光标，弹出键盘
                // Restores the focusability that the Done action removed before requesting focus
                // and showing the keyboard.
                tv_sport_time.setFocusable(true);
                tv_sport_time.setFocusableInTouchMode(true);
                tv_sport_time.requestFocus();
                tv_sport_time.requestFocusFromTouch();
                showKeyboard();
                break;
            case R.id.tv_start_time:
                number_five.show();
                break;
            case R.id.tv_remark://备注
                // Passes the record's original remark, not the current tv_remark text, to the
                // remark screen.
                if (sportHistoryModel != null && sportHistoryModel.getRemark() != null && !sportHistoryModel.getRemark().isEmpty()) {
                    startActivityForResult(BPRemarkActivity.class, sportHistoryModel.getRemark(),
                            1024);
                } else {
                    startActivityForResult(BPRemarkActivity.class, null,
                            1024);
                }

                break;
            default:
                break;
        }

    }


}
