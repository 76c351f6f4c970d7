/*
 * Edits one saved blood sugar record passed in the intent extra "data", then sends either the
 * changes or a delete request through ProtocolBill. findIds binds the views and seeds default
 * glucose bounds. initViews fills the screen from the record, wires the listeners and fires the
 * requests whose replies onTaskSuccess dispatches by request code. Those replies supply the rest
 * of the state: the record's flags and remark, the patient's own bounds, whether any drug is on
 * file, and the selectable periods. A non-empty "whoActivity" extra marks the record as imported
 * and locks the ruler, delete, date and remark controls. Saving validates with checkInfo, and a
 * successful update opens a tip dialog whose OK result closes this screen.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mivarix.library.utils.AppManager;
import com.mivarix.library.utils.DateUtil;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BSrecordModel;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.FlagModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.HorizontalsScrollViewListener;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;
import com.zenmelia.huimapatient.utils.widget.ObservableHorizontalScrollView;
import com.zenmelia.huimapatient.utils.widget.Ruler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 录入信息
 */
public class RecordEditActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    private TextView tv_report_low, tv_had_medicine, tv_value, tv_measure_time, tv_measure_date, tv_measure_comment;
    private ImageView im_dot;
    private TextView tv_save, tv_delete;
    private EditText mearsure_value;
    /**
     * Set from the drug status reply. While it is false, the medicine toggle can be switched off
     * but not on.
     */
    private boolean isHasDrug = false;//是否有用药信息，
    private InputMethodManager imm;
    private LinearLayout ll_record;
    /**
     * Holds the defaults from findIds and is replaced only by a server reply whose four bounds are
     * all non-blank. changeColor reads it on every recolor.
     */
    private BloodIndicatorsModel bloodIndicatorsModel;//血糖指标
    private UserModel user;
    private NumberPickFive number_five;
    private NumberPickTwo number_xuetang;
    /**
     * Integer and tenths digits chosen in the two-wheel picker, joined as "num1.num2" when the
     * picker is confirmed.
     */
    private int num1_xuetang = 1, num2_xuetang = 0;
    /**
     * period holds the server period code as a string, "0" to "8". measure_date is the date part
     * shown in tv_measure_date.
     */
    private String period = "", measure_date;
    private Calendar cal;
    private Animation rotate;
    private MyDatePickerDialog dateDialog;
    /**
     * Index into period_name for the record's period; the server codes and the label array use
     * different orders.
     */
    private int p_name_id;
    /**
     * isMedicine and isReport hold 0 or 1, follow the selected state of their toggles and are sent
     * as "0" or "1" on save.
     */
    private int isMedicine;
    private int isReport;
    private RecordHistoryNewModel recordHistory;
    /**
     * Digits of the record's value split at the point; they give the picker its starting wheels.
     */
    private String[] array;
    private ArrayList<BSrecordModel> list_time;
    /**
     * Labels offered in the period dialog. It stays empty until the period reply arrives, and
     * while empty the dialog is refused.
     */
    private ArrayList<String> str_time;
    /**
     * period_id follows the server codes and period_name the display labels. Both are loaded from
     * resources in initViews.
     */
    private String[] period_id;
    private String[] period_name;
    private String measure_time;
    private Ruler ruler;
    private LinearLayout screenview;
    private ObservableHorizontalScrollView mearsure_scrollview;
    /**
     * Value derived from the last horizontal scroll position of mearsure_scrollview.
     */
    private float number = 10;
    /**
     * Non-empty when the record is imported, which limits the editable fields to those not locked
     * below.
     */
    private String whoActivity;

    public RecordEditActivity() {
        super(R.layout.act_record_edit);
    }

    @Override
    public void findIds() {
        initTitle("血糖记录");
        // Default bounds used until the server sends its own: fasting 4.4 to 7.0, every other
        // period 4.4 to 10.0.
        bloodIndicatorsModel = new BloodIndicatorsModel();
        bloodIndicatorsModel.setEmptymax("7.0");
        bloodIndicatorsModel.setEmptymin("4.4");
        bloodIndicatorsModel.setNoemptymax("10.0");
        bloodIndicatorsModel.setNoemptymin("4.4");
        tv_report_low = (TextView) findViewById(R.id.tv_report_low);
        tv_had_medicine = (TextView) findViewById(R.id.tv_had_medicine);
        im_dot = (ImageView) findViewById(R.id.im_dot);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
        tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
        tv_measure_comment = (TextView) findViewById(R.id.tv_measure_comment);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        mearsure_value = (EditText) findViewById(R.id.mearsure_value);
        mearsure_scrollview = (ObservableHorizontalScrollView) findViewById(R.id.mearsure_scrollview);
        screenview = (LinearLayout) findViewById(R.id.screenview);

    }

    @Override
    public void initViews() {
        user = getNowUser();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        period_id = getResources().getStringArray(R.array.array_period);//对应服务器接口
        period_name = getResources().getStringArray(R.array.array_period_name);//对应界面显示

        mearsure_value.setOnClickListener(this);

        // array and recordHistory.getAcskey() are read further down outside the null check below,
        // so the caller is expected to pass this extra.
        recordHistory = (RecordHistoryNewModel) getIntent().getSerializableExtra("data");
        whoActivity = getIntent().getStringExtra("whoActivity");//活动名称

        if (recordHistory != null) {

            //--------指针/数值
            final float pitotionY = (StringUtil.parseFloat(recordHistory.getValue()) - 1.0f) / 34.0f * 252.0f;
            tv_value.setText(recordHistory.getValue());
            // The dot turns about its own center, from 0 to an angle that maps 1..35 onto 0..252
            // degrees; for example 6.1 gives 5.1 / 34 × 252 = 37.8. setFillAfter leaves it at the
            // end angle.
            rotate = new RotateAnimation(0, pitotionY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setFillAfter(true);
            im_dot.startAnimation(rotate);
            //--------时间段
            period = recordHistory.getPeriod();
            measure_date = recordHistory.getDate();
            measure_time = recordHistory.getTime();
            tv_measure_date.setText(measure_date + " " + measure_time);
            // Server codes 0–6 map to label index code + 1, code 7 wraps to index 0 and code 8
            // stays 8. A code outside 0–8 leaves p_name_id at its previous value, 0 at first.
            switch (StringUtil.parseInt(recordHistory.getPeriod())) {
                case 0://空腹
                    p_name_id = 1;
                    break;
                case 1://早餐后两小时
                    p_name_id = 2;
                    break;
                case 2://午餐前
                    p_name_id = 3;
                    break;
                case 3://午餐后两小时
                    p_name_id = 4;
                    break;
                case 4://晚餐前
                    p_name_id = 5;
                    break;
                case 5://晚餐后两小时
                    p_name_id = 6;
                    break;
                case 6://睡前
                    p_name_id = 7;
                    break;
                case 7://凌晨
                    p_name_id = 0;
                    break;
                case 8://随机
                    p_name_id = 8;
                    break;
            }

            tv_measure_time.setText(period_name[p_name_id]);
            // array[0] is read below, and array[1] when present, e.g. "6.1" splits into
            // {"6", "1"} and "6" into {"6"}.
            array = recordHistory.getValue().toString().split("\\.");//分割成整数与小数

        }

        mearsure_scrollview.setScrollViewListener(new HorizontalsScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // x is cast to float, so the division keeps its fraction. The value is x divided
                // by what RecordActivity.dip2pixel returns for 6000, times 100, plus 1, so x = 0
                // shows 1.0. %.1f then keeps one decimal.
                number = (float) x / RecordActivity.dip2pixel(getApplicationContext(), 6000) * 100 + 1;
                number = Float.valueOf(number);
                mearsure_value.setText(String.format("%.1f", number));
                // Scrolling switches the field to non-focusable and hides the keyboard, so the
                // scroll and typed input do not both edit the value.
                mearsure_value.setFocusable(false);
                hideKeyboard();
                mearsure_scrollview.scrollTo(x, y);
            }

        });
        // Snapshot of the moment the screen opened; dateListener treats it as today when it
        // rejects future dates.
        cal = Calendar.getInstance();
        dateDialog = new MyDatePickerDialog(RecordEditActivity.this, dateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        tv_report_low.setOnClickListener(this);
        tv_had_medicine.setOnClickListener(this);
        im_dot.setOnClickListener(this);
        tv_measure_time.setOnClickListener(this);
        tv_measure_date.setOnClickListener(this);
        tv_measure_comment.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        initXuetang();

        // A value of "6.1" starts the wheels at 6 and 1, and "6" starts them at 6 and 0.
        number_xuetang.setDefaultValue(Integer.valueOf(array[0]), array.length > 1 ? Integer.valueOf(array[1]) : 0);
        num1_xuetang = Integer.valueOf(array[0]);
        num2_xuetang = array.length > 1 ? Integer.valueOf(array[1]) : 0;
        list_time = new ArrayList<BSrecordModel>();

        str_time = new ArrayList<String>();

        // The replies to these three requests are handled in onTaskSuccess. Until they arrive,
        // isHasDrug is false and the default bounds apply.
        ProtocolBill.getInstance().getBloodInfo(this, this, user.getUserid(), recordHistory.getAcskey());//血糖单次信息
        ProtocolBill.getInstance().getIsDrugStatus(this, this, user.getUserid());
        ProtocolBill.getInstance().getBloodIndicators(this, this, user.getUserid());//血糖指标

        initTime();
        // Uses measure_date, which the record supplied above, so the period list matches the
        // record's day.
        getTimeCanUse();//获取可用时间段


        ruler = (Ruler) findViewById(R.id.ruler);
        // Only a record that was not imported gets ruler focus and a value listener. Imported
        // records get the blocking listeners in the else branch.
        if (TextUtils.isEmpty(whoActivity)) {
            ruler.setFocusableInTouchMode(true);
            ruler.requestFocus();
        }
        mearsure_value.setTextColor(getResources().getColor(R.color.t00c200));
        //获取EditText光标
        setEditTextCursorLocation(mearsure_value);
        if (TextUtils.isEmpty(whoActivity)) {
            ruler.setValueChangeListener(new Ruler.OnValueChangeListener() {

                @Override
                public void onValueChange(float value) {
                    // The ruler's text goes into the field first, because changeColor parses that
                    // field.
                    mearsure_value.setText(ruler.getStringValue());
                    changeColor();
                }
            });
        } else {
            ruler.setClickable(false);
            ruler.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showToast("导入的血糖只能修改“测量时段”");
                }
            });
            // Returning true consumes every touch, so the ruler cannot move and only the toast
            // appears.
            ruler.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showToast("导入的血糖只能修改“测量时段”");
                    return true;
                }
            });
            ruler.setEnabled(false);
        }
        //隐藏键盘
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        // Attaches keyboard-hiding touch handling to ll_record and every view beneath it.
        setupUI(ll_record);

        // Imported records cannot be deleted from this screen.
        if (!TextUtils.isEmpty(whoActivity)) {
            tv_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the view tree depth-first. Each view that is not an EditText gets a listener that
     * hides the keyboard and returns false, so the touched view still handles the event itself.
     * Tapping an EditText therefore keeps the keyboard open.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * 根据当前值，改变颜色
     */
    private void changeColor() {
        // The field must hold a parsable number, otherwise Float.parseFloat throws. Bounds are
        // inclusive on the colour side: with the defaults, a fasting 7.0 or 4.4 gets
        // R.color.te60012 and 6.9 gets R.color.t00c200.
        float value = Float.parseFloat(mearsure_value.getText().toString().trim());
        if (value >= 1 && value <= 35) {
            // Only period code "0" uses the Emptymin/Emptymax pair; every other code, and the
            // empty starting value, uses the Noempty pair.
            if (period.equalsIgnoreCase("0")) {
                if (value >= Float.parseFloat(bloodIndicatorsModel.getEmptymax())) {
                    mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
                } else if (value <= Float.parseFloat(bloodIndicatorsModel.getEmptymin())) {
                    mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
                } else {
                    mearsure_value.setTextColor(getResources().getColor(R.color.t00c200));
                }
            } else {
                if (value >= Float.parseFloat(bloodIndicatorsModel.getNoemptymax())) {
                    mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
                } else if (value <= Float.parseFloat(bloodIndicatorsModel.getNoemptymin())) {
                    mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
                } else {
                    mearsure_value.setTextColor(getResources().getColor(R.color.t00c200));
                }
            }
        } else {
            // Anything below 1 or above 35 is coloured like an out-of-range reading, whatever the
            // period.
            mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
        }
    }

    private void initTime() {
        // The five-wheel picker is tied to tv_measure_date and opens when that view is tapped.
        number_five = new NumberPickFive(RecordEditActivity.this, tv_measure_date);
    }

    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(mearsure_value.getWindowToken(), 0);
    }

    private void showKeyboard() {
        imm.showSoftInput(mearsure_value, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getTimeCanUse() {
        // The reply comes back as "rq_getBloodType" and refills str_time.
        ProtocolBill.getInstance().getBloodType(this, this, user.getUserid(), measure_date);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        // Dispatches on the reply's request code. Codes that match no branch are ignored.
        if ("rq_miyouUpdateBloodPeriod".equals(bm.getRequest_code())) {
            showToast("修改成功");
            this.finish();
        } else if ("rq_get_blood_suger".equals(bm.getRequest_code())) {//血糖指标
            if (bm.getResult() != null) {
                BloodIndicatorsModel tem_bloodIndicatorsModel = (BloodIndicatorsModel) bm.getResult();

                // Each isEmpty check comes before the matching trim, so trim never runs on null. A
                // reply with any bound blank leaves the defaults in place.
                if (!TextUtils.isEmpty(tem_bloodIndicatorsModel.getEmptymin()) && !TextUtils.isEmpty(tem_bloodIndicatorsModel.getEmptymax())
                        && !TextUtils.isEmpty(tem_bloodIndicatorsModel.getNoemptymax()) && !TextUtils.isEmpty(tem_bloodIndicatorsModel.getNoemptymin())
                        && tem_bloodIndicatorsModel.getEmptymin().trim().length() > 0 && tem_bloodIndicatorsModel.getEmptymax().trim().length() > 0
                        && tem_bloodIndicatorsModel.getNoemptymax().trim().length() > 0 && tem_bloodIndicatorsModel.getNoemptymin().trim().length() > 0) {
                    bloodIndicatorsModel = tem_bloodIndicatorsModel;
                }
            }

        } else if ("rq_getBloodInfo".equals(bm.getRequest_code())) {//血糖单次信息
            BSrecordModel bsRecordModel = (BSrecordModel) bm.getResult();
            if (bsRecordModel != null) {

                // Only the string "1" selects a flag. Any other value, including null, clears it.
                if ("1".equals(bsRecordModel.getIsdrug())) {
                    isMedicine = 1;
                    tv_had_medicine.setSelected(true);
                } else {
                    isMedicine = 0;
                    tv_had_medicine.setSelected(false);

                }


                if ("1".equals(bsRecordModel.getIslowblood())) {
                    isReport = 1;
                    tv_report_low.setSelected(true);
                } else {
                    isReport = 0;
                    tv_report_low.setSelected(false);
                }

                // The text is set before changeColor, which reads the field, and the ruler is then
                // moved to the same value.
                mearsure_value.setText(bsRecordModel.getBsvalue());
                changeColor();//根据当前值，改变颜色
                tv_measure_comment.setText(bsRecordModel.getRemark());

                ruler.setStringValue(bsRecordModel.getBsvalue());//根据当前的值，调整刻度尺的位置
            }

        } else if ("rq_updateBlood".equals(bm.getRequest_code())) {//血糖单次修改
            showToast("修改成功");

            // RESULT_OK is set before the tip dialog opens, so the caller gets it when this screen
            // finishes after request 1020.
            setResult(RESULT_OK);

            RecorderBloodTipModel tema = (RecorderBloodTipModel) bm.getResult();
            // The announce text is built from the labels on screen at this moment.
            tema.setShowMessageOnAnnounce(buildMessage4Announce());
            startActivityForResult(RecorderBloodTipDialog.class, tema, 1020);
        } else if ("rq_getBloodType".equals(bm.getRequest_code())) {//获取血糖时间段
            ArrayList<BSrecordModel> listmodes = (ArrayList<BSrecordModel>) bm.getResult();
            list_time.clear();
            str_time.clear();
            // Offers the first nine entries of period_name in that array's order, so the array
            // needs at least nine entries.
            for (int i = 0; i < 9; i++) {
                str_time.add(period_name[i]);
            }
        } else if ("rq_get_drug_status".equals(bm.getRequest_code())) {//当前用户是否有用药信息
            FlagModel fm = (FlagModel) bm.getResult();
            // Only the flag "1" lets the medicine toggle be switched on.
            if ("1".equals(fm.getFlag())) {
                isHasDrug = true;
            } else {
                isHasDrug = false;
            }
        } else if ("rq_deleteHistoryRecord".equals(bm.getRequest_code())) {//删除记录
            showToast("删除成功");
            setResult(RESULT_OK);
            this.finish();
        }
    }

    /**
     * Produces date, period label, and value in one string. If the first ten characters of the
     * date view equal today's yyyy-MM-dd, they become 今天, and yesterday's become 昨天; any other
     * date stays as it is.
     */
    private String buildMessage4Announce() {
        // The date view must hold at least ten characters, the yyyy-MM-dd part, or substring
        // throws.
        String date = tv_measure_date.getText().toString().substring(0, 10);
        String time = tv_measure_time.getText().toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String today = dateFormat.format(new Date());
        String yesterday = dateFormat.format(DateUtil.addDays(new Date(), -1));

        if (today.equals(date)) {
            date = "今天";
        } else if (yesterday.equals(date)) {
            date = "昨天";
        }

        return date + time + "血糖：" + mearsure_value.getText().toString();
    }

    /**
     * 初始化血糖选择框
     */
    private void initXuetang() {
        // The integer wheel runs from 1 to 35 and the tenths wheel from 0 to 9. The two value
        // listeners only store the digits; nothing changes on screen until the confirm click.
        number_xuetang = new NumberPickTwo(
                RecordEditActivity.this, "血糖值（mmol/L）", 1, 35, 0, 9,
                new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        num1_xuetang = newVal;
                    }
                }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_xuetang = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 35 with any non-zero tenth is refused and the picker stays open, so the highest
                // value accepted is 35.0.
                if (35 == num1_xuetang && 0 != num2_xuetang) {
                    showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                } else {
                    number_xuetang.dismiss();
                    tv_value.setText(num1_xuetang + "." + num2_xuetang);

                    // Same mapping as in initViews; for example 18.0 gives 17 / 34 × 252 = 126
                    // degrees, half the sweep.
                    rotate = new RotateAnimation(
                            0,
                            (StringUtil.parseFloat(num1_xuetang + "." + num2_xuetang) - 1.0f) / 34.0f * 252.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1000);
                    rotate.setFillAfter(true);
                    im_dot.startAnimation(rotate);
                }

            }
        });
    }

    /**
     * 日期选取的日期变化监听
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Compares year, then month, then day against cal. For example, the same year and
            // month with a later day is rejected.
            if (year > cal.get(Calendar.YEAR)//选择了一个以后的日期
                    || (year == cal.get(Calendar.YEAR) && month > cal.get(Calendar.MONTH))
                    || (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && dayOfMonth > cal.get(Calendar.DAY_OF_MONTH))) {
                showToast("您选择了一个未来的时间段，请重新选择");
            } else {
                // DatePicker months count from 0, hence the + 1. Month 2 and day 5 become
                // "-03-05".
                measure_date = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date + " " + measure_time);
                // Clearing the period label makes checkInfo demand a new period, and the list is
                // requested again for the new date.
                tv_measure_time.setText("");
                getTimeCanUse();
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1024 is the remark editor. Its "record_edit_remark" extra must be present when it
        // returns OK, since trim is called on it.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            String remark = data.getStringExtra("record_edit_remark");
            tv_measure_comment.setText(remark.trim());
        }

        // 1020 is the tip dialog opened after a successful update. Its OK result closes this
        // screen too.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_dot:
                number_xuetang.show();
                break;
            case R.id.mearsure_value:
                setEditTextCursorLocation(mearsure_value);
                showKeyboard();
                break;
            case R.id.tv_delete://删除记录
                // The reply "rq_deleteHistoryRecord" shows a toast, sets RESULT_OK and finishes.
                ProtocolBill.getInstance().deleteHistoryRecord(this, this, user.getUserid(), recordHistory.getRecordtype(), recordHistory.getAcskey());
                break;
            case R.id.tv_had_medicine://用药信息，有无用药
                // Switching off is always allowed. Switching on needs isHasDrug, otherwise the
                // user is told to enter drug information first.
                if (isMedicine == 1) {
                    isMedicine = 0;
                    tv_had_medicine.setSelected(false);
                } else if (isHasDrug) {
                    isMedicine = 1;
                    tv_had_medicine.setSelected(true);
                } else {
                    showToast("您没有输入任何药物信息，请点击右上角的“完善记录”按钮，填写药物信息");
                }
                break;
            case R.id.tv_measure_comment://填写备注
                if (TextUtils.isEmpty(whoActivity)) {
                    startActivityForResult(RecordEditRemarksActivity.class, tv_measure_comment.getText().toString().trim(), 1024);
                } else {
                    showToast("导入的血糖只能修改“测量时段”");
                }
                break;
            case R.id.tv_measure_date:
                if (TextUtils.isEmpty(whoActivity)) {
                    number_five.show();
                } else {
                    showToast("导入的血糖只能修改“测量时段”");
                }
                break;
            case R.id.tv_measure_time://测量时段
                // str_time is empty until the period reply arrives, so an early tap only shows a
                // toast.
                if (str_time.size() == 0) {
                    showToast("没有可选择的时间段");
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(this)
                            .setTitle("测量时间段")
                            .setItems(str_time.toArray(new String[str_time.size()]), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_measure_time.setText(str_time.get(which));


                                    // The inverse of the code-to-index switch in initViews. A
                                    // label not listed here leaves period unchanged.
                                    switch (str_time.get(which)) {
                                        case "凌晨":
                                            period = 7 + "";
                                            break;
                                        case "空腹":
                                            period = 0 + "";
                                            break;
                                        case "早餐后两小时":
                                            period = 1 + "";
                                            break;
                                        case "午餐前":
                                            period = 2 + "";
                                            break;
                                        case "午餐后两小时":
                                            period = 3 + "";
                                            break;
                                        case "晚餐前":
                                            period = 4 + "";
                                            break;
                                        case "晚餐后两小时":
                                            period = 5 + "";
                                            break;
                                        case "睡前":
                                            period = 6 + "";
                                            break;
                                        case "随机":
                                            period = 8 + "";
                                            break;

                                    }

                                }
                            });
                    ab.show();
                }
                break;
            case R.id.tv_report_low://低血糖
                // Plain toggle between 0 and 1, with the view's selected state kept in step.
                if (isReport == 1) {
                    isReport = 0;
                    tv_report_low.setSelected(false);
                } else {
                    isReport = 1;
                    tv_report_low.setSelected(true);
                }
                break;
            case R.id.tv_save:

                // Runs before checkInfo, so it happens even when validation then fails.
                AppManager.saveBitmap(screenview, AppConfig.DIR_IMG + File.separator + "record.png");

                // checkInfo can rewrite the value to one decimal, so the value is read only after
                // it passes.
                if (checkInfo()) {
                    BSrecordModel bSrecordModel = new BSrecordModel();

                    bSrecordModel.setAdddate(tv_measure_date.getText().toString() + ":00");
                    bSrecordModel.setBsvalue(mearsure_value.getText().toString().trim());
                    bSrecordModel.setIsdrug(isMedicine + "");
                    bSrecordModel.setIslowblood(isReport + "");
                    bSrecordModel.setPatientid(user.getUserid());
                    bSrecordModel.setPeriod(period);
                    bSrecordModel.setRemark(tv_measure_comment.getText().toString());
                    // Sends the value text, period code, low and drug flags as strings, the date
                    // view's text with ":00" appended, and the remark.
                    ProtocolBill.getInstance().updateBlood(this, this, user.getUserid(), recordHistory.getAcskey(), mearsure_value.getText().toString().trim(),
                            period, isReport + "", isMedicine + "", tv_measure_date.getText().toString() + ":00", tv_measure_comment.getText().toString());//修改血糖信息
                }

                break;
        }
    }

    /**
     * 设置EditText 光标位置 显示在最后
     *
     * @param editText
     */

    public void setEditTextCursorLocation(EditText editText) {
        // An EditText's text is normally Spannable, so the cursor moves to the end; any other text
        // type is left alone.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

    }

    private void formatMearsurValue() {
    }

    /**
     * Checks run in order: value present, period label present, then the number's shape and the
     * 1..35 range. The first failing check shows its toast and returns false.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(mearsure_value.getText().toString().trim())) {
            showToast("请记录血糖值");
            return false;
        } else if (TextUtils.isEmpty(tv_measure_time.getText().toString())) {
            showToast("请选择测量时段");
            return false;
        } else if (mearsure_value.getText().toString().trim().contains(".")) {

            // A limit of -1 keeps trailing empty parts, so "5." splits into {"5", ""} and falls
            // through to the plain range check.
            String[] split = mearsure_value.getText().toString().trim().split("\\.", -1);
            // More than one point, such as "1.2.3", gives three parts and is refused.
            if (split.length > 2) {
                showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                return false;
            } else if ((split.length == 2) && (split[1].length() > 1)) {

                // Two or more decimals are accepted when in range and rounded into the field, so
                // "6.28" becomes "6.3" before the save reads it.
                float value = Float.valueOf(mearsure_value.getText().toString().trim());
                if (value < 1 || value > 35) {
                    showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                    return false;
                }
                mearsure_value.setText(String.format("%.1f", value));
                return true;

            } else {
                // At most one digit follows the point here, so only the range is checked.
                float value = Float.parseFloat(mearsure_value.getText().toString().trim());

                if (value < 1 || value > 35) {
                    showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                    return false;
                } else {
                    return true;
                }

            }

        } else {
            // No point at all: an integer such as "36" fails the range check and "8" passes.
            float value = Float.parseFloat(mearsure_value.getText().toString().trim());
            if (value < 1 || value > 35) {
                showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                return false;
            } else {
                return true;
            }
        }

    }

}
