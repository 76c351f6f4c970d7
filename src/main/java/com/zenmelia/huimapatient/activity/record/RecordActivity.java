/*
 * Collects one blood-glucose reading with its date, hour, period, low-sugar and medicine flags and
 * remarks, checks it and sends it to the server through ProtocolBill. Server replies come back
 * through onTaskSuccess or onTaskFail, matched by request code. initViews loads the user's target
 * ranges and drug status, picks a default period from the current hour, and starts uploading
 * readings that earlier failed saves queued in shared preferences. The queue sends one record at a
 * time, and pos_upload marks whether a queued upload is in flight; a save made meanwhile waits
 * until the queue is done. A successful save opens a tip screen, and returning from it finishes
 * this activity.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import android.widget.TimePicker;

import com.google.gson.internal.LinkedTreeMap;
import com.mivarix.library.utils.AppManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.TalkDetailActivity;
import com.zenmelia.huimapatient.activity.user.MessageInfoActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BSrecordListModel;
import com.zenmelia.huimapatient.model.BSrecordModel;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.FlagModel;
import com.zenmelia.huimapatient.model.MessageModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.RecorderBloodTipModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.MyTimePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.ObservableHorizontalScrollView;
import com.zenmelia.huimapatient.utils.widget.Ruler;
import com.zenmelia.huimapatient.weice.WeiceBindActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for entering a reading by hand. The value can come from the ruler, the two-wheel picker
 * dialog or the keyboard, and all three write into mearsure_value.
 */
public class RecordActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    /**
     * Public extra keys and message-type codes for other screens to use; none of these constants
     * is read in this class.
     */
    public static final String KEY_Doctor_ID = "doctorid";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SYSMESSAGE_ID = "sysmessageid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String AlertMssageType = "1";//警报消息
    public static final String DoctorMessageType = "2";//医护回复询问
    public static final String TangMssageType = "3";//血糖报警信息
    public static final String SysteMssageType = "5";//系统推送信


    /**
     * Root of the record layout, wired through setupUI in initViews so touches outside the text
     * box hide the keyboard.
     */
    private LinearLayout ll_record, ll_comment;

    private TextView tv_cancel, tv_confirm, tv_dialog_title;
    private ArrayList<String> str_time;
    private LinearLayout screenview;

    private Dialog dialog;
    private View dialog_view;

    private UserModel user;
    /**
     * Set from the drug-status reply; tv_had_medicine can only be switched on while this is true.
     */
    private boolean isHasDrug = false;// 是否添加药物信息
    private String[] period_id, period_name;
    private TextView tv_report_low, tv_had_medicine;
    private ImageView im_add, im_dot;
    private TextView tv_value, tv_click_tip, tv_unit, tv_measure_time, tv_measure_date,
            tv_measure_hour, tv_measure_comment, tv_save;
    private ImageView img_new;
    private EditText mearsure_value;
    private ObservableHorizontalScrollView mearsure_scrollview;
    /**
     * Reset in initViews and resetView.
     */
    private ArrayList<BSrecordModel> list_time;
    private InputMethodManager imm;
    private Calendar cal;

    private MyDatePickerDialog dateDialog;
    private MyTimePickerDialog hourDialog;
    private String measure_date, measure_time, measure_hour;
    /**
     * Filled by saveRecord or updateRecord just before each request and stored under
     * "key_bs_record". A failed new save can later copy it into the upload queue.
     */
    private BSrecordModel recordinfo;
    private Date today;
    private Dialog dialog_save;
    private NumberPickFive number_five;

    /**
     * Holds the fasting and non-fasting min and max as strings. findIds sets defaults, and a
     * complete server reply replaces them.
     */
    private BloodIndicatorsModel bloodIndicatorsModel;
    /**
     * Working copy of the queued records; index 0 is always the one being uploaded.
     */
    private ArrayList<BSrecordModel> list_record_cache;
    private float number = 10.0F;

    /**
     * Puts the picked date into the date field as yyyy-MM-dd. Month 0 and day 5 become "-01-05",
     * because DatePicker months start at 0.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // 不允许选择未来的日期
            if (year <= cal.get(Calendar.YEAR)
                    && (year != cal.get(Calendar.YEAR) || monthOfYear <= cal.get(Calendar.MONTH))
                    && (year != cal.get(Calendar.YEAR) || monthOfYear != cal.get(Calendar.MONTH)
                    || dayOfMonth <= cal.get(Calendar.DATE))) {
                measure_date = year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String
                        .format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date);
                // The period is cleared whenever the date changes, so checkInfo blocks saving
                // until a period is picked again.
                tv_measure_time.setText("");
                getTimeCanUse();
            } else {
                showToast("\u60a8\u9009\u62e9\u4e86\u4e00\u4e2a\u672a\u6765\u7684\u65f6\u95f4\u6bb5\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
            }
        }
    };

    /**
     * Sets up the title bar and head tabs. The right head tab opens the device-binding screen.
     */
    @Override
    public void findIds() {
        initTitle("\u8840\u7cd6\u8bb0\u5f55");
        title.getRight().setText("\u5386\u53f2\u8bb0\u5f55");
        title.getRight().setOnClickListener(this);
        title.getLeft().setOnClickListener(this);
        initHeadCommonTwo1("\u624b\u52a8\u8f93\u5165", "\u5927\u7cd6\u533b\u8840\u7cd6\u4eea", "case_left");
        headCommonTwo.getTv_common_head_right().setOnClickListener(this);

        // Default ranges used until the server sends the user's own: 4.4 to 7.0 for fasting and
        // before meals, 4.4 to 10.0 otherwise.
        bloodIndicatorsModel = new BloodIndicatorsModel();
        bloodIndicatorsModel.setEmptymax("7.0");
        bloodIndicatorsModel.setEmptymin("4.4");
        bloodIndicatorsModel.setNoemptymax("10.0");
        bloodIndicatorsModel.setNoemptymin("4.4");

        screenview = (LinearLayout) findViewById(R.id.screenview);
        tv_report_low = (TextView) findViewById(R.id.tv_report_low);
        tv_had_medicine = (TextView) findViewById(R.id.tv_had_medicine);
        im_add = (ImageView) findViewById(R.id.im_add);
        im_dot = (ImageView) findViewById(R.id.im_dot);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_click_tip = (TextView) findViewById(R.id.tv_click_tip);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
        tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
        tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
        tv_measure_comment = (TextView) findViewById(R.id.tv_measure_comment);
        tv_measure_comment.setText("");
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Clears the stored remarks so a new record starts with none. onResume reads the same key
        // back.
        SPUtil.saveString("key_add_record_remarks", "");
    }

    public RecordActivity() {
        super(R.layout.act_record);
    }

    /**
     * Reloads the remarks every time the screen comes back to the foreground, so text saved under
     * this key while another screen was open appears here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_measure_comment.setText(SPUtil.getString("key_add_record_remarks"));
    }

    /**
     * The first call stores a marker under the key and returns true; every later call finds the
     * marker and returns false.
     */
    public boolean isHomeGuideFirst() {
        String is_first = SPUtil.getString("key_guide_record_is_first");
        if (TextUtils.isEmpty(is_first)) {
            SPUtil.saveString("key_guide_record_is_first", "YES");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs after findIds, because it uses the views found there. It builds the pickers and the
     * value dialog, starts the two server lookups and then drains any upload queue.
     */
    @Override
    public void initViews() {
        user = getNowUser();
        today = new Date();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        period_id = getResources().getStringArray(R.array.array_period);
        period_name = getResources().getStringArray(R.array.array_period_name);

        recordinfo = new BSrecordModel();
        // The date defaults to today through DateUtil and the hour to the current HH:mm; both can
        // be changed through number_five.
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        cal = Calendar.getInstance();
        dateDialog = new MyDatePickerDialog(this, dateListener, cal.get(Calendar.YEAR), cal
                .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        hourDialog = new MyTimePickerDialog(this, timeListener, cal.get(Calendar.HOUR_OF_DAY), cal
                .get(Calendar.MINUTE), true);
        tv_report_low.setOnClickListener(this);
        tv_had_medicine.setOnClickListener(this);
        im_dot.setOnClickListener(this);
        tv_measure_time.setOnClickListener(this);
        tv_measure_date.setOnClickListener(this);
        tv_measure_hour.setOnClickListener(this);

        tv_measure_comment.setOnClickListener(this);

        mearsure_value = (EditText) findViewById(R.id.mearsure_value);
        mearsure_value.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        dialog_view = LayoutInflater.from(this).inflate(R.layout.numberpick_two, null);
        // Calling show once before setContentView on the window lets the custom numberpick_two
        // layout replace the dialog's default content. The dismiss right after keeps it hidden
        // until im_dot is clicked.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(dialog_view);
        dialog.dismiss();
        tv_dialog_title = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("\u8840\u7cd6\u503c\uff08mmol/L\uff09");
        tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) dialog_view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // 初始化dialog
        numpick1 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker1);
        numpick2 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker2);
        // The first wheel is the whole part, 1 to 35, and the second is the tenths digit, 0 to 9,
        // so the picker covers 1.0 to 35.9. tv_confirm then rejects anything above 35.0.
        numpick1.setMinValue(1);
        numpick1.setMaxValue(35);
        numpick1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1 = newVal;// 整数
            }
        });
        numpick2.setMinValue(0);
        numpick2.setMaxValue(9);
        numpick2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2 = newVal;// 一位小数
            }
        });

        // The wheels start at 7.0, matching the starting values of num1 and num2.
        numpick1.setValue(7);
        numpick2.setValue(0);

        list_time = new ArrayList<BSrecordModel>();
        str_time = new ArrayList<String>();

        tv_value.setText("");
        // Both replies are handled in onTaskSuccess: the ranges under "rq_get_blood_suger" and the
        // drug flag under "rq_get_drug_status".
        ProtocolBill.getInstance().getBloodIndicators(this, this, user.getUserid());
        ProtocolBill.getInstance().getIsDrugStatus(this, this, user.getUserid());
        // setStr_time needs cal, so the assignment to cal above must come first.
        setStr_time();
        initTime();
        getTimeCanUse();
        // Starts sending any records left over from earlier failed saves.
        uploadRecordlist();

        ruler = (Ruler) findViewById(R.id.ruler);
        ruler.setFocusableInTouchMode(true);
        ruler.requestFocus();
        mearsure_value.setTextColor(getResources().getColor(R.color.t00c200));
        // Each ruler move copies its value into the text box and recolors it. It does not set
        // needSave.
        ruler.setValueChangeListener(new Ruler.OnValueChangeListener() {
            @Override
            public void onValueChange(float f) {
                mearsure_value.setText(ruler.getStringValue());
                changeColor();
            }
        });

        setupUI(ll_record = (LinearLayout) findViewById(R.id.ll_record));
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText gets a touch listener
     * that hides the keyboard.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false lets the touch carry on to the view's normal handling, such
                    // as clicks.
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * isReport and isMedicine are 0 or 1 and are sent as the strings "0" and "1".
     */
    private Ruler ruler;
    private Animation rotate;
    private int isReport;
    private int isMedicine;
    /**
     * Colors the value by its range. For period "0", "2" or "4" it uses the fasting bounds;
     * otherwise the non-fasting ones. Values at or beyond either bound, or outside 1 to 35, get
     * te60012, and values strictly inside get t00c200. With the defaults, 7.0 is flagged in period
     * "0" (7.0 >= 7.0) but not in period "1" (4.4 < 7.0 < 10.0).
     */
    private void changeColor(){
        float value = Float.parseFloat(mearsure_value.getText().toString().trim());
        if(value >=1&& value<=35){
            if (period.equalsIgnoreCase("0") || period.equalsIgnoreCase("2") || period.equalsIgnoreCase("4")) {// 空腹及餐前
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
        }else {
            mearsure_value.setTextColor(getResources().getColor(R.color.te60012));
        }
    }

    public static int dip2pixel(Context context, float n) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, context.getResources().getDisplayMetrics());
    }

    /**
     * The period code sent to the server, "0" to "8". It is set from the current hour or from the
     * period list dialog.
     */
    private String period = "";
    /**
     * Server id of an existing record, taken from the duplicate-record failure and used by
     * updateRecord.
     */
    private String recordid;


    /**
     * Copies the first nine period names into the list dialog's items and picks a default from the
     * current hour. For example, hour 9 gives index 2 and period "1", and hour 17 gives index 5
     * and period "4".
     */
    private void setStr_time() {
        str_time.clear();
        for (int i = 0; i < 9; i++) {
            str_time.add(period_name[i]);
        }
        int nowhour = cal.get(Calendar.HOUR_OF_DAY);
        int nowhourindex = 0;
        if (nowhour >= 4 && nowhour < 8) {// 空腹
            nowhourindex = 1;
            period = "0";
        } else if (nowhour >= 8 && nowhour < 11) {// 早餐后两小时
            nowhourindex = 2;
            period = "1";
        } else if (nowhour >= 11 && nowhour < 12) {// 午餐前
            nowhourindex = 3;
            period = "2";
        } else if (nowhour >= 12 && nowhour < 16) {// 午餐后两小时
            nowhourindex = 4;
            period = "3";
        } else if (nowhour >= 16 && nowhour < 18) {// 晚餐前
            nowhourindex = 5;
            period = "4";
        } else if (nowhour >= 18 && nowhour < 21) {// 晚餐后两小时
            nowhourindex = 6;
            period = "5";
        } else if (nowhour >= 21 && nowhour < 23) {// 睡前
            nowhourindex = 7;
            period = "6";
        } else if (nowhour >= 23 || nowhour < 4) {// 凌晨
            period = "7";
        }
        tv_measure_time.setText(period_name[nowhourindex]);
    }

    /**
     * Puts the screen back to a fresh entry: today's date and time, the value 7.0 on the wheels,
     * no remarks, an empty value display and needSave false. It also reloads the drug status.
     */
    private void resetView() {
        user = getNowUser();
        today = new Date();
        recordinfo = new BSrecordModel();
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        initTime();
        cal = Calendar.getInstance();
        dateDialog = new MyDatePickerDialog(this, dateListener, cal.get(Calendar.YEAR), cal
                .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        hourDialog = new MyTimePickerDialog(this, timeListener, cal.get(Calendar.HOUR_OF_DAY), cal
                .get(Calendar.MINUTE), true);

        num1 = 7;
        num2 = 0;

        SPUtil.saveString("key_add_record_remarks", "");
        tv_measure_comment.setText("");

        numpick1.setValue(7);
        numpick2.setValue(0);
        im_add.setVisibility(View.VISIBLE);
        tv_click_tip.setVisibility(View.VISIBLE);
        tv_unit.setVisibility(View.GONE);
        tv_value.setText("");
        // Turns the dot by (value - 1) / 34 * 252 degrees around its center, so 1.0 gives 0 and
        // 35.0 gives 252. For 7.0 this is 6 / 34 * 252, about 44.5 degrees.
        rotate = new RotateAnimation(0f, (StringUtil.parseFloat(num1 + "." + num2) - 1) / 34 * 252, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setFillAfter(true);
        im_dot.startAnimation(rotate);
        needSave = false;

        list_time = new ArrayList<BSrecordModel>();
        // str_time is refilled by setStr_time below, and that call also resets period from the
        // current hour.
        str_time = new ArrayList<String>();
        ProtocolBill.getInstance().getIsDrugStatus(this, this, user.getUserid());
        getTimeCanUse();
        setStr_time();
    }

    /**
     * Binds a NumberPickFive to the date and hour text views. Both tv_measure_date and
     * tv_measure_hour open this same picker.
     */
    private void initTime() {
        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);

    }

    private boolean autoCorrect = false;

    /**
     * -1 when no queued upload is in flight; 0 while the head of list_record_cache is being sent.
     * onTaskSuccess and onTaskFail use it to tell a queued upload's reply from a new save's reply.
     */
    private int pos_upload = -1;

    /**
     * True when a save was asked for while a queued record was still uploading. It is sent once
     * the queue is idle.
     */
    private boolean pendingSave = false;

    /**
     * Marks the queue as idle first. Without that, saveRecord would see pos_upload != -1 and defer
     * the save again.
     */
    private void sendPendingSave() {
        pos_upload = -1;
        if (pendingSave) {
            pendingSave = false;
            saveRecord();
        }
    }

    /**
     * Loads the persisted queue and sends only its first record. Each later record is sent from
     * onTaskSuccess or onTaskFail once the previous reply arrives. An empty or absent queue leaves
     * pos_upload at -1.
     */
    private void uploadRecordlist() {
        list_record_cache = new ArrayList<BSrecordModel>();
        BSrecordListModel bSrecordListModel = (BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist");
        if (bSrecordListModel != null) {
            ArrayList<BSrecordModel> list_record = bSrecordListModel.getList_record();
            if (list_record != null && list_record.size() != 0) {
                list_record_cache.addAll(list_record);
                pos_upload = 0;
                ProtocolBill.getInstance().recordBloodNoloading(this, this,
                        user.getUserid(),
                        list_record_cache.get(0).getBsvalue(),
                        list_record_cache.get(0).getPeriod(),
                        list_record_cache.get(0).getIslowblood(),
                        list_record_cache.get(0).getIsdrug(),
                        list_record_cache.get(0).getAdddate(),
                        list_record_cache.get(0).getRemark());
            }

        }
    }

    // 生成提示中显示的文字：日期（今天/昨天）+ 时间段 + 血糖值
    private String buildMessage4Announce() {
        // Expects the date text to be at least ten characters in yyyy-MM-dd form. When it matches
        // today or yesterday, it is swapped for a fixed word.
        String dateStr = tv_measure_date.getText().toString().substring(0, 10);
        String periodStr = tv_measure_time.getText().toString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = format.format(new Date());
        String yesterdayStr = format.format(com.mivarix.library.utils.DateUtil.addDays(new Date(), -1));
        if (todayStr.equals(dateStr)) {
            dateStr = "\u4eca\u5929";
        } else if (yesterdayStr.equals(dateStr)) {
            dateStr = "\u6628\u5929";
        }
        return dateStr + periodStr + "\u8840\u7cd6\uff1a" + mearsure_value.getText().toString();
    }


    /**
     * Only the tv_confirm path sets this to true, and a successful new save clears it. While it is
     * true, going back asks before leaving.
     */
    public boolean needSave = false;

    @Override
    public void onTaskSuccess(final BaseModel result) {
        if ("rq_get_blood_suger".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                BloodIndicatorsModel bi = (BloodIndicatorsModel) result.getResult();
                // Takes the server's ranges only when all four bounds are non-blank; otherwise the
                // current bounds stay. Either way the value is recolored against the result.
                if (!TextUtils.isEmpty(bi.getEmptymin()) && !TextUtils.isEmpty(bi.getEmptymax()) && !TextUtils
                        .isEmpty(bi.getNoemptymax()) && !TextUtils.isEmpty(bi.getNoemptymin())
                        && bi.getEmptymin().trim().length() > 0 && bi.getEmptymax().trim().length() > 0
                        && bi.getNoemptymax().trim().length() > 0 && bi.getNoemptymin().trim().length() > 0) {
                    bloodIndicatorsModel = bi;
                }
            }
            changeColor();
        }  else if ("rq_updateBlood".equals(result.getRequest_code())) {
            RecorderBloodTipModel model = (RecorderBloodTipModel) result.getResult();
            String messageStr = buildMessage4Announce();
            model.setShowMessageOnAnnounce(messageStr);
            // Request code 1024 makes onActivityResult finish this screen when the tip screen
            // returns.
            startActivityForResult(RecorderBloodTipDialog.class, model,1024);
        } else if ("rq_getmessage".equals(result.getRequest_code())) {
            if (result.getResult() != null) {
                MessageModel messageModel = (MessageModel) result.getResult();
                startActivity(MessageInfoActivity.class, messageModel);
            }
        } else if ("rq_get_doctor_info".equals(result.getRequest_code())) {
            startActivity(TalkDetailActivity.class, (MyDoctorModel) result.getResult());
        } else if ("rq_recordBlood".equals(result.getRequest_code())) {
            // A new save succeeded: the single-record backup under "key_bs_record" is cleared so
            // it is never queued.
            if (pos_upload == -1) {
                needSave = false;

                SPUtil.saveObjectToShare("key_bs_record", null);
                RecorderBloodTipModel model = (RecorderBloodTipModel) result.getResult();
                String messageStr = buildMessage4Announce();
                model.setShowMessageOnAnnounce(messageStr);
                startActivityForResult(RecorderBloodTipDialog.class, model,1024);
            } else {
                // A queued record went through: drop the head, store the shorter queue, then send
                // the next one or, when the queue is empty, run any deferred save.
                list_record_cache.remove(pos_upload);
                BSrecordListModel bSrecordListModel = new BSrecordListModel();
                bSrecordListModel.setList_record(list_record_cache);
                SPUtil.saveObjectToShare("key_bs_recordlist", bSrecordListModel);
                if (list_record_cache.size() > 0) {
                    pos_upload = 0;
                    ProtocolBill.getInstance().recordBloodNoloading(this, this,
                            user.getUserid(),
                            list_record_cache.get(0).getBsvalue(),
                            list_record_cache.get(0).getPeriod(),
                            list_record_cache.get(0).getIslowblood(),
                            list_record_cache.get(0).getIsdrug(),
                            list_record_cache.get(0).getAdddate(),
                            list_record_cache.get(0).getRemark());
                } else {
                    sendPendingSave();
                }
            }
        }
        else if ("rq_get_drug_status".equals(result.getRequest_code())) {
            FlagModel flagModel = (FlagModel) result.getResult();
            // Only the flag "1" counts as having drug information.
            if ("1".equals(flagModel.getFlag())) {
                isHasDrug = true;
            } else {
                isHasDrug = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on request code 1024 whatever the result code is.
        if(requestCode == 1024){
            finish();
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        if ("rq_recordBlood".equals(result.getRequest_code())) {
            if (pos_upload == -1) {
                // A new save rejected with this exact message offers to replace the existing
                // record. Confirming reads "recordid" from the result map and sends updateRecord.
                if ("\u5df2\u8bb0\u5f55\uff0c\u4e0d\u80fd\u91cd\u590d\u8bb0\u5f55".equals(result.getError_msg())) {
                    final BaseModel model = result;
                    Dialog dialog1 = DialogUtil.getAlertDialog(RecordActivity.this, "\u5df2\u7ecf\u8bb0\u5f55", "\u60a8\u4eca\u65e5\u5df2\u8bb0\u5f55\u8fc7\u8be5\u65f6\u6bb5\u7684\u8840\u7cd6\uff0c\u662f\u5426\u8981\u66ff\u4ee3\u6389\u539f\u6765\u7684\u8bb0\u5f55\uff1f", "\u786e\u8ba4", "\u53d6\u6d88", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            recordid = ((LinkedTreeMap) model.getResult()).get("recordid").toString();
                            updateRecord();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog1.show();
                } else {
                    // Any other failure of a new save appends the backup from "key_bs_record" to
                    // the stored queue, so uploadRecordlist sends it on a later start. If no
                    // backup was stored, the queue is left as it was.
                    if (pos_upload == -1) {
                        BSrecordListModel listModel = (BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist");
                        if (listModel == null) {
                            listModel = new BSrecordListModel();
                        }
                        ArrayList<BSrecordModel> list = new ArrayList<BSrecordModel>();
                        if (listModel.getList_record() != null && listModel.getList_record().size() != 0) {
                            list.addAll(listModel.getList_record());
                        }
                        BSrecordModel recordone = (BSrecordModel) SPUtil.getObjectFromShare("key_bs_record");
                        if (recordone != null) {
                            list.add(recordone);
                            listModel = new BSrecordListModel();
                            listModel.setList_record(list);
                            SPUtil.saveObjectToShare("key_bs_recordlist", listModel);
                        }
                    }
                }
            } else {
                // A queued record rejected as already recorded is dropped the same way a
                // successful upload is, and the queue moves on.
                if ("\u5df2\u8bb0\u5f55\uff0c\u4e0d\u80fd\u91cd\u590d\u8bb0\u5f55".equals(result.getError_msg())) {
                    list_record_cache.remove(pos_upload);
                    BSrecordListModel bSrecordListModel = new BSrecordListModel();
                    bSrecordListModel.setList_record(list_record_cache);
                    SPUtil.saveObjectToShare("key_bs_recordlist", bSrecordListModel);
                    if (list_record_cache.size() > 0) {
                        pos_upload = 0;
                        ProtocolBill.getInstance().recordBloodNoloading(this, this,
                                user.getUserid(),
                                list_record_cache.get(0).getBsvalue(),
                                list_record_cache.get(0).getPeriod(),
                                list_record_cache.get(0).getIslowblood(),
                                list_record_cache.get(0).getIsdrug(),
                                list_record_cache.get(0).getAdddate(),
                                list_record_cache.get(0).getRemark());
                    } else {
                        sendPendingSave();
                    }
                } else {
                    // Any other failure of a queued upload stops the queue. The records stay
                    // stored for the next start, and a deferred save is sent now.
                    sendPendingSave();
                }
            }
        }
    }

    private boolean isFirstclick() {
        return SPUtil.getBoolean("key_click_title_right");
    }

    private NumberPicker numpick1, numpick2;
    /**
     * Whole part and tenths of the picker value, updated as the wheels turn and read on confirm.
     */
    private int num1 = 7, num2;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_common_head_right:
                MobclickAgent.onEvent(RecordActivity.this, "v1_Weice1nuo");
                startActivity(WeiceBindActivity.class);
                finish();
                break;
            case R.id.tv_right:
                startActivity(HistoryRecordActivity.class, "1");
                break;
            // Saves an image of screenview to record.png under AppConfig.DIR_IMG, then tries the
            // save.
            case R.id.tv_save:
                AppManager.saveBitmap(screenview, AppConfig.DIR_IMG + File.separator + "record.png");
                saveRecord();
                break;
            case R.id.im_dot:
                dialog.show();
                break;
            case R.id.tv_confirm:
                // Caps the picker at 35.0: 35.0 is accepted, but 35.1 to 35.9 only show a message.
                if (num1 == 35 && num2 != 0) {
                    showToast("\u60a8\u8f93\u5165\u7684\u6570\u503c\u6709\u8bef\uff0c\u8bf7\u6ce8\u610f\u8840\u7cd6\u7684\u5355\u4f4d\u662f\u5426\u4e3ammol/L");
                } else {
                    mearsure_value.setText(num1 + "." + num2);
                    changeColor();
                    dialog.dismiss();
                    needSave = true;
                }
                break;
            case R.id.tv_measure_comment:
                startActivity(RecordRemarksActivity.class);
                break;
            case R.id.tv_had_medicine:
                if (isMedicine == 1) {
                    isMedicine = 0;
                    tv_had_medicine.setSelected(false);
                } else {
                    // Turning the medicine flag off always works; turning it on needs isHasDrug
                    // from the server.
                    if (isHasDrug) {
                        isMedicine = 1;
                        tv_had_medicine.setSelected(true);
                    } else {
                        showToast("\u60a8\u6ca1\u6709\u8f93\u5165\u4efb\u4f55\u836f\u7269\u4fe1\u606f\uff0c\u8bf7\u70b9\u51fb\u53f3\u4e0a\u89d2\u7684\u201c\u5b8c\u5584\u8bb0\u5f55\u201d\u6309\u94ae\uff0c\u586b\u5199\u836f\u7269\u4fe1\u606f");
                    }
                }
                break;
            case R.id.tv_report_low:
                if (isReport == 1) {
                    isReport = 0;
                    tv_report_low.setSelected(false);
                } else {
                    isReport = 1;
                    tv_report_low.setSelected(true);
                }
                break;
            case R.id.tv_measure_time:
                new AlertDialog.Builder(RecordActivity.this).setTitle("\u6d4b\u91cf\u65f6\u95f4\u6bb5")
                        .setItems(str_time.toArray(new String[str_time.size()]),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Maps the chosen label to a period code by its exact
                                        // text. A label not in the switch leaves period as it was.
                                        tv_measure_time.setText(str_time.get(which));

                                        switch (str_time.get(which)) {
                                            case "\u51cc\u6668":
                                                period = "7";
                                                break;
                                            case "\u7a7a\u8179":
                                                period = "0";
                                                break;
                                            case "\u65e9\u9910\u540e\u4e24\u5c0f\u65f6":
                                                period = "1";
                                                break;
                                            case "\u5348\u9910\u524d":
                                                period = "2";
                                                break;
                                            case "\u5348\u9910\u540e\u4e24\u5c0f\u65f6":
                                                period = "3";
                                                break;
                                            case "\u665a\u9910\u524d":
                                                period = "4";
                                                break;
                                            case "\u665a\u9910\u540e\u4e24\u5c0f\u65f6":
                                                period = "5";
                                                break;
                                            case "\u7761\u524d":
                                                period = "6";
                                                break;
                                            case "\u968f\u673a":
                                                period = "8";
                                                break;
                                        }
                                    }
                                }).show();
                break;
            case R.id.tv_measure_date:
                number_five.show();
                break;
            case R.id.tv_measure_hour:
                number_five.show();
                break;
            case R.id.mearsure_value:
                setEditTextCursorLocation(mearsure_value);
                showKeyboard();
                break;
            case R.id.tv_left:
            case R.id.img_back:
                // With unsaved picker input, a dialog asks first. The first listener leaves
                // without saving and the second saves; after a successful save, the tip screen's
                // return finishes the activity.
                if (needSave) {
                    dialog_save = DialogUtil.getAlertDialog(RecordActivity.this, "\u63d0\u793a", "\u8840\u7cd6\u8bb0\u5f55\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u8981\u4fdd\u5b58\uff1f", "\u53d6\u6d88", "\u4fdd\u5b58", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            needSave = false;
                            hideKeyboard();
                            finish();
                            dialog_save.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog_save.dismiss();
                            saveRecord();
                        }
                    });
                    dialog_save.show();
                } else {
                    hideKeyboard();
                    finish();
                }

                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Puts the cursor after the last character so typing adds to the value.
     */
    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void hideKeyboard() {
        imm.hideSoftInputFromWindow(mearsure_value.getWindowToken(), 0);
    }

    private void showKeyboard() {
        imm.showSoftInput(mearsure_value, 0);
    }

    /**
     * Shows the picked time as hour:minute without padding, so 9 and 5 give "9:5". It also clears
     * the period, like the date listener.
     */
    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);
            tv_measure_time.setText("");
            getTimeCanUse();
        }
    };

    /**
     * Sends a new record after checkInfo passes. If a queued upload is in flight, it only sets
     * pendingSave, and sendPendingSave calls this again once the queue is idle.
     */
    public void saveRecord() {
        if (checkInfo()) {
            if (pos_upload != -1) {
                pendingSave = true;
                return;
            }
            recordinfo.setAdddate(tv_measure_date.getText().toString() + " " + tv_measure_hour.getText()
                    .toString() + ":00");// 时间
            recordinfo.setSavedate(today);
            recordinfo.setBsvalue(mearsure_value.getText().toString().trim());// 值
            recordinfo.setIsdrug(isMedicine + "");
            recordinfo.setIslowblood(isReport + "");
            recordinfo.setPatientid(user.getUserid());// 病人id
            recordinfo.setPeriod(period);
            recordinfo.setRemark(SPUtil.getString("key_add_record_remarks"));
            // The record is stored before sending so onTaskFail can queue it if the request fails
            // for a reason other than a duplicate.
            SPUtil.saveObjectToShare("key_bs_record", recordinfo);
            ProtocolBill.getInstance().recordBlood(this, this, user.getUserid(), mearsure_value.getText().toString
                            ().trim(),
                    period, isReport + "", isMedicine + "",
                    tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", SPUtil
                            .getString("key_add_record_remarks"));
            // Keeps pos_upload at -1 so the reply is handled as a new save, not as a queued
            // upload.
            pos_upload = -1;
        }
    }

    /**
     * Sends the current form as a replacement for the record with id recordid. Its reply arrives
     * as "rq_updateBlood" and opens the tip screen.
     */
    public void updateRecord() {
        // Uses the lighter check, which needs only a value and a period and does no rounding or
        // range check.
        if (checkInfoUpdateRecord()) {
            recordinfo.setAdddate(tv_measure_date.getText().toString() + " " + tv_measure_hour.getText()
                    .toString() + ":00");// 时间
            recordinfo.setSavedate(today);
            recordinfo.setBsvalue(mearsure_value.getText().toString().trim());// 值
            recordinfo.setIsdrug(isMedicine + "");
            recordinfo.setIslowblood(isReport + "");
            recordinfo.setPatientid(user.getUserid());// 病人id
            recordinfo.setPeriod(period);
            recordinfo.setRemark(SPUtil.getString("key_add_record_remarks"));
            SPUtil.saveObjectToShare("key_bs_record", recordinfo);
            ProtocolBill.getInstance().updateBlood(this, this, user.getUserid(), recordid, mearsure_value.getText().toString
                            ().trim(),
                    period, isReport + "", isMedicine + "",
                    tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", SPUtil
                            .getString("key_add_record_remarks"));
            pos_upload = -1;
        }
    }

    /**
     * Requires a value and a period label. A value whose decimal part has more than one digit is
     * rounded to one, so "5.67" becomes "5.7". The value then must lie between 1.0 and 35.0
     * inclusive.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(mearsure_value.getText().toString().trim())) {
            showToast("\u8bf7\u8bb0\u5f55\u8840\u7cd6\u503c");
            return false;
        }

        if (TextUtils.isEmpty(tv_measure_time.getText().toString())) {
            showToast("\u8bf7\u9009\u62e9\u6d4b\u91cf\u65f6\u6bb5");
            return false;
        }


        String val = mearsure_value.getText().toString().trim();
        if (val.contains(".")) {
            // The limit -1 keeps trailing empty parts: "5." gives two parts and passes unchanged,
            // and parseFloat reads it as 5.0; "5.6.7" gives three parts and is rejected.
            String[] valstrs = val.split("\\.", -1);
            if (valstrs.length > 2) {
                showToast("\u60a8\u8f93\u5165\u7684\u6570\u503c\u6709\u8bef\uff0c\u8bf7\u6ce8\u610f\u8840\u7cd6\u7684\u5355\u4f4d\u662f\u5426\u4e3ammol/L");
                return false;
            } else if (valstrs.length == 2 && valstrs[1].length() > 1) {
                float vall = Float.valueOf(val);
                mearsure_value.setText(String.format("%.1f", vall));
            }
        }
        // Parses the text again, because the rounding above may have rewritten it.
        float aa = Float.parseFloat(mearsure_value.getText().toString().trim());
        if (aa < 1.0f || aa > 35.0f) {
            showToast("\u60a8\u8f93\u5165\u7684\u6570\u503c\u6709\u8bef\uff0c\u8bf7\u6ce8\u610f\u8840\u7cd6\u7684\u5355\u4f4d\u662f\u5426\u4e3ammol/L");
            return false;
        }
        return true;
    }

    /**
     * Needs only a non-empty value and a period label.
     */
    private boolean checkInfoUpdateRecord() {
        if (TextUtils.isEmpty(mearsure_value.getText().toString().trim())) {
            showToast("\u8bf7\u8bb0\u5f55\u8840\u7cd6\u503c");
            return false;
        }
        if (TextUtils.isEmpty(tv_measure_time.getText().toString())) {
            showToast("\u8bf7\u9009\u62e9\u6d4b\u91cf\u65f6\u6bb5");
            return false;
        }
        return true;
    }

    private void getTimeCanUse() {
    }

}
