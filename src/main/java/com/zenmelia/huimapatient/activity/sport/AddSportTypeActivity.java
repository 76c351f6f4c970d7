/*
 * Screen for recording an exercise session: the user picks a sport type through
 * SeachSportTypeActivity, types a duration, sets a start time through NumberPickFive and may add a
 * remark through BPRemarkActivity. Any change to the type or the duration asks ProtocolBill for a
 * calorie figure, which comes back in onTaskSuccess and is shown with a unit suffix. Saving
 * validates the fields, strips that suffix and sends the record through ProtocolBill.addExercis. A
 * successful reply closes the screen and opens HistoryRecordActivity, so the calorie text is state
 * shared between the calorie reply and the save step.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.BPRemarkActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.model.CalorieModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.OnSizeChangedListener;

import java.util.Calendar;
import java.util.Date;

public class AddSportTypeActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private TextView tv_sport_type, tv_consumption_of_heat,
            tv_start_time, tv_remark, tv_choose_sport_save,
            tv_delete_sport;
    private EditText tv_sport_time;

    private LinearLayout ll_sport_time;
    /**
     * sporttypeid is the id returned by the type picker and is what both the calorie and save
     * requests send; measure_date and measure_time seed the start-time text.
     */
    private String sporttypeid, measure_date, measure_time;

    /**
     * Captured once during initViews; the date listener compares picked dates against it, so
     * "today" is fixed when the screen is set up.
     */
    private Calendar cal;

    private NumberPickFive number_five;

    private OnSizeChangedListener listener;

    public AddSportTypeActivity() {
        super(R.layout.act_sport_type);
    }

    @Override
    public void findIds() {
        tv_sport_type = (TextView) findViewById(R.id.tv_sport_type);
        ll_sport_time = (LinearLayout) findViewById(R.id.ll_sport_time);
        tv_sport_time = (EditText) findViewById(R.id.tv_sport_time);
        tv_consumption_of_heat = (TextView) findViewById(R.id.tv_consumption_of_heat);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_choose_sport_save = (TextView) findViewById(R.id.tv_choose_sport_save);
        tv_delete_sport = (TextView) findViewById(R.id.tv_delete_sport);
    }

    private InputMethodManager imm;

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        title.setTitle("添加运动");
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_choose_sport_save.setOnClickListener(this);
        cal = Calendar.getInstance();
        initTime();
        tv_delete_sport.setVisibility(View.GONE);
        tv_sport_type.setOnClickListener(this);
        tv_sport_time.setOnClickListener(this);
        ll_sport_time.setOnClickListener(this);
        tv_consumption_of_heat.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_remark.setOnClickListener(this);
        // The start time begins as the current date plus " HH:mm"; the save step appends ":00" to
        // whatever text this view then holds.
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_start_time.setText(measure_date + " " + measure_time);
        tv_sport_time.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard hides it and drops focus, so the field takes no input until
                // a click on it or its row makes it focusable again; returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    tv_sport_time.setFocusable(false);
                    return true;
                } else {
                    return false;
                }

            }

        });

        tv_sport_time.addTextChangedListener(new TextWatcher() {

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
                // Every edit of the duration re-requests the calorie value, so the shown figure
                // follows the text.
                sumconsumption();
            }
        });
    }


    private void initTime() {
        // The picker is handed tv_start_time directly and is shown when that view is clicked.
        number_five = new NumberPickFive(this, tv_start_time);
    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Rejects any date after the day held in cal, checking year, then month, then day;
            // e.g. the same year and month with a later day goes to the toast branch.
            if (year > cal.get(Calendar.YEAR)
                    || (year == cal.get(Calendar.YEAR) && monthOfYear > cal
                    .get(Calendar.MONTH))
                    || (year == cal.get(Calendar.YEAR)
                    && monthOfYear == cal.get(Calendar.MONTH) && dayOfMonth > cal
                    .get(Calendar.DAY_OF_MONTH))) {
                showToast("您选择了一个未来的时间段，请重新选择");
            } else {
                // DatePicker months are zero-based, so one is added: month index 0 and day 5
                // format as "-01-05". Only the date is written, replacing the start-time text with
                // no time part.
                measure_date = year + "-"
                        + String.format("%02d", monthOfYear + 1) + "-"
                        + String.format("%02d", dayOfMonth);
                tv_start_time.setText(measure_date);
            }
        }
    };

    @Override
    public void onTaskSuccess(BaseModel res) {
        // The add reply shows the server message, closes this screen and opens the history list.
        // The calorie reply shows the value followed by the two-character unit that the save step
        // later strips.
        if ("rq_add_exercis" == res.getRequest_code()) {
            showToast(res.getMsg());
            finish();
            startActivity(HistoryRecordActivity.class);
        } else if ("rq_get_calorie" == res.getRequest_code()) {
            CalorieModel model = (CalorieModel) res.getResult();
            tv_consumption_of_heat.setText(model.getCalorie() + "千卡");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1024 is the remark screen and 1011 the sport-type picker; they must match the request
        // codes used in onClick.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            tv_remark.setText(bundle.getString("data"));
        } else if (requestCode == 1011 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The picker returns the type id under "data" and its display name under "sporttype";
            // the calorie is recomputed because the type changed.
            sporttypeid = bundle.getString("data");
            tv_sport_type.setText(bundle.getString("sporttype"));
            sumconsumption();
        }
    }

    /**
     * Returns true only when both a sport type and a duration are present, showing a toast for the
     * first one that is missing.
     */
    private Boolean check() {
        boolean result = false;
        if (tv_sport_type.getText().toString().trim().isEmpty()
                && tv_sport_type.getText().toString().trim().equals("")) {
            showToast("请选择运动类型");

        } else if (tv_sport_time.getText().toString().trim().isEmpty()
                && tv_sport_time.getText().toString().trim().equals("")) {
            showToast("请输入运动时长");

        } else {
            result = true;
        }
        return result;
    }

    public void sumconsumption() {
        // A blank type or duration clears the calorie text instead of requesting a value; with
        // that text empty, a save click sends nothing because of the length check there.
        if (tv_sport_type.getText().toString().trim().isEmpty()
                || tv_sport_time.getText().toString().trim().isEmpty()) {
            tv_consumption_of_heat.setText("");
        } else {
            ProtocolBill.getInstance().getCalorie(this, this, sporttypeid, tv_sport_time.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_sport_save:
                if (check()) {
                    // Save proceeds only once a calorie reply has filled the field; e.g. "120千卡"
                    // has length 5 and is sent as "120", while an empty field skips the request
                    // without a message.
                    if (tv_consumption_of_heat.getText().length() >= 2) {
                        // the calorie text ends with a two-character unit, which is stripped here
                        ProtocolBill.getInstance().addExercis(this, this,
                                getNowUser().getUserid(), sporttypeid, tv_start_time
                                        .getText().toString() + ":00",
                                tv_sport_time.getText().toString().trim(),
                                tv_consumption_of_heat.getText().toString()
                                        .substring(0, tv_consumption_of_heat.getText().length() - 2), tv_remark.getText().toString()
                                        .trim());
                    }
                }
                break;
            case R.id.tv_sport_type:
                // The choice comes back in onActivityResult under request code 1011.
                startActivityForResult(SeachSportTypeActivity.class, null,
                        1011);
                break;
            case R.id.ll_sport_time:
            case R.id.tv_sport_time:
                // Restores the focusability that the Done action removed, then opens the keyboard
                // for the duration field.
                tv_sport_time.setFocusable(true);
                tv_sport_time.setFocusableInTouchMode(true);
                tv_sport_time.requestFocus();
                tv_sport_time.requestFocusFromTouch();
                showKeyboard();
                break;


            case R.id.tv_start_time:
                number_five.show();
                break;
            case R.id.tv_remark:
                startActivityForResult(BPRemarkActivity.class, null,
                        1024);
                break;
        }
    }

    private void hideKeyboard() {
        // Uses the duration field's window token, the same view that showKeyboard targets.
        imm.hideSoftInputFromWindow(tv_sport_time.getWindowToken(), 0);
    }

    private void showKeyboard() {
        imm.showSoftInput(tv_sport_time, 0);
    }

}
