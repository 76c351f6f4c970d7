/*
 * Records one blood-glucose reading: the user picks a value with two number pickers (whole part
 * 1–35, tenths 0–9), a measurement period, a date and time, low-glucose and medication flags, and
 * a remark that is kept under the SPUtil key key_add_record_remarks. Saving sends the reading
 * through ProtocolBill, and onTaskSuccess or onTaskFail handles the reply according to its request
 * code. Before each send the reading is also stored under key_bs_record. If the send fails for any
 * reason other than a duplicate, that stored copy is added to the queue under key_bs_recordlist.
 * initViews resends the queued readings one at a time, and pos_upload tells a queued upload (0)
 * apart from a save the user started (-1).
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.TalkDetailActivity;
import com.zenmelia.huimapatient.activity.user.MessageInfoActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BSrecordListModel;
import com.zenmelia.huimapatient.model.BSrecordModel;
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
import com.zenmelia.huimapatient.utils.widget.HorizontalsScrollViewListener;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.MyTimePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.ObservableHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 血糖记录
 */
public class Record2Activity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {
    public static final String AlertMssageType = "1";
    public static final String DoctorMessageType = "2";
    public static final String KEY_Doctor_ID = "doctorid";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_SYSMESSAGE_ID = "sysmessageid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String SysteMssageType = "5";
    public static final String TangMssageType = "3";
    /**
     * Set from the rq_get_drug_status reply; until that reply arrives it stays false, so turning
     * the medication flag on only shows a toast.
     */
    private boolean isHasDrug = false;//是否有药物信息
    private TextView tv_report_low, tv_had_medicine, tv_measure_time, tv_measure_comment, tv_measure_date, tv_measure_hour, tv_save;
    private TextView tv_unit;//血糖单位
    private TextView tv_value;
    private TextView tv_dialog_title;
    private TextView tv_cancel, tv_confirm, tv_click_tip;
    private NumberPicker numpick1, numpick2;
    private String[] period_id;//时间段ID
    private String[] period_name;//时间段名称
    /**
     * Whole and tenths parts of the reading, always joined as num1 + "." + num2, so 7 and 3 give
     * "7.3"; the pickers keep them to 1–35 and 0–9.
     */
    private int num1 = 7, num2;//血糖数值
    /**
     * Period code sent to the server, set from the clock by setStr_time or from the name chosen in
     * the period dialog.
     */
    private String period = "";
    /**
     * Both flags hold 0 or 1, are flipped by their buttons and are sent as the strings "0" or "1".
     */
    private int isMedicine;
    private int isReport;
    private UserModel user;
    private ImageView im_add;
    private ImageView im_dot;//点
    private Animation rotate;
    private boolean autoCorrect = false;//是否是自动校正

    /**
     * -1 means the reply being waited for belongs to the user's own save or update; 0 means the
     * head of list_record_cache is being uploaded.
     */
    private int pos_upload = -1;
    /**
     * In-memory copy of the queue; after each removal it is written back to key_bs_recordlist, so
     * the stored queue shrinks as uploads finish.
     */
    private ArrayList<BSrecordModel> list_record_cache;//本地缓存的待上传血糖记录
    private LinearLayout ll_comment;
    private BSrecordModel recordinfo;// 血糖实体类
    private Date today;
    private InputMethodManager imm;
    /**
     * Becomes true once a value is confirmed in the picker dialog; the left and right title
     * buttons check it before leaving so they can offer to save.
     */
    public boolean needSave = false;
    private ObservableHorizontalScrollView mearsure_scrollview;
    /**
     * Reading derived from the horizontal scroll offset; see the scroll listener in initViews.
     */
    private float number = 10;
    private EditText mearsure_value;
    /**
     * Picker dialog built once in initViews and re-shown each time im_dot is tapped.
     */
    private Dialog dialog;
    private View dialog_view;
    private Dialog dialog_save;
    /**
     * Server id of the existing record for this period, read from the duplicate-record failure and
     * passed to updateBlood.
     */
    String recordid;

    /**
     * Hands the layout to the base class, which inflates it before findIds and initViews run.
     */
    public Record2Activity() {
        super(R.layout.act_record);
    }

    /**
     * Binds the views and clears key_add_record_remarks, so a remark saved on an earlier visit
     * does not reappear when onResume reads that key back.
     */
    @Override
    public void findIds() {
        initTitle("血糖记录");
        title.getLeft().setOnClickListener(this);
        tv_report_low = (TextView) findViewById(R.id.tv_report_low);
        tv_had_medicine = (TextView) findViewById(R.id.tv_had_medicine);
        im_add = (ImageView) findViewById(R.id.im_add);
        im_dot = (ImageView) findViewById(R.id.im_dot);//点
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_click_tip = (TextView) findViewById(R.id.tv_click_tip);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
        tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
        tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
        tv_measure_comment = (TextView) findViewById(R.id.tv_measure_comment);
        tv_measure_comment.setText("");
        tv_save = (TextView) findViewById(R.id.tv_save);
        SPUtil.saveString("key_add_record_remarks", "");// 进入界面先清空保存的备注

        mearsure_value = (EditText) findViewById(R.id.mearsure_value);
        mearsure_scrollview = (ObservableHorizontalScrollView) findViewById(R.id.mearsure_scrollview);

    }

    /**
     * Re-reads the remark each time the screen comes back to the front, so a remark stored under
     * key_add_record_remarks while another screen was open shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_measure_comment.setText(SPUtil.getString("key_add_record_remarks"));
    }

    /**
     * 是否首次进入血糖记录界面
     *
     * @return 首次进入时为true
     */
    public boolean isHomeGuideFirst() {
        // An empty value means the key was never written; it is set to "YES" on the spot, so only
        // the first call returns true.
        if (TextUtils.isEmpty(SPUtil.getString("key_guide_record_is_first"))) {
            SPUtil.saveString("key_guide_record_is_first", "YES");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calendar taken in initViews and again in resetView; its fields set the dialogs' start
     * values, the default period, and the latest date the date listener accepts.
     */
    private Calendar cal;//日历实例
    private MyDatePickerDialog dateDialog;//日期对话框

    private MyTimePickerDialog hourDialog;//小时对话框

    private String measure_date; //测量日期(yyyy-MM-dd)
    /**
     * Current time as "HH:mm", shown in tv_measure_hour when the screen opens or is reset.
     */
    private String measure_time;
    private String measure_hour;//测量小时

    /**
     * Order matters here: user must be loaded before the drug-status request and the queue upload,
     * and cal, period_name and str_time must all exist before setStr_time reads them.
     */
    @Override
    public void initViews() {
        user = getNowUser();
        today = new Date();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        period_id = getResources().getStringArray(R.array.array_period);
        period_name = getResources().getStringArray(R.array.array_period_name);

        recordinfo = new BSrecordModel();

        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        cal = Calendar.getInstance();
        dateDialog = new MyDatePickerDialog(this, dateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        hourDialog = new MyTimePickerDialog(this, timeListener, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), true);

        tv_report_low.setOnClickListener(this);
        tv_had_medicine.setOnClickListener(this);
        im_dot.setOnClickListener(this);
        tv_measure_time.setOnClickListener(this);
        tv_measure_date.setOnClickListener(this);
        tv_measure_hour.setOnClickListener(this);
        tv_measure_comment.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        dialog_view = LayoutInflater.from(this).inflate(R.layout.numberpick_two, null);
        // Showing the dialog first lets it finish its own content setup, so the picker layout set
        // next replaces that content instead of being replaced by it; dismiss then hides it until
        // im_dot is tapped.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(dialog_view);
        dialog.dismiss();

        tv_dialog_title = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("血糖值（mmol/L）");
        tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) dialog_view.findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        numpick1 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker1);
        numpick2 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker2);
        // Whole part runs from 1 to 35; tapping confirm rejects anything above 35.0.
        numpick1.setMinValue(1);
        numpick1.setMaxValue(35);
        // 建立监听事件
        numpick1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker pick, int oldVal, int newVal) {
                num1 = newVal;
            }
        });
        numpick2.setMinValue(0);
        numpick2.setMaxValue(9);
        numpick2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker pick, int oldVal, int newVal) {
                num2 = newVal;
            }
        });
        numpick1.setValue(7);
        numpick2.setValue(0);
        list_time = new ArrayList<>();
        str_time = new ArrayList<>();

        tv_value.setText("");
        // Turns the scroll offset into a reading that starts at 1.0 and rises 1.0 for every 60 dp;
        // on a density-2 screen x = 120 px gives 120 / 12000 * 100 + 1 = 2.0, shown as "2.0".
        mearsure_scrollview.setScrollViewListener(new HorizontalsScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 根据滚动位置换算血糖值
                number = ((float) x) / (dip2pixel(getApplicationContext(), 6000.0f)) * 100 + 1;
                float value = Float.valueOf(number);
                mearsure_value.setText(String.format("%.1f", value));
                // Scrolling takes focus away from the text field and hides the keyboard, so the
                // field only shows the value the scroll produced.
                mearsure_value.setFocusable(false);
                hideKeyboard();
                mearsure_scrollview.scrollTo(x, y);
            }
        });

        // Asynchronous request; its rq_get_drug_status reply sets isHasDrug in onTaskSuccess.
        ProtocolBill.getInstance().getIsDrugStatus(this, this, user.getUserid());

        setStr_time();
        initTime();//设置时间对话框
        getTimeCanUse();//获取时间段是否记录
        // Resends any readings left queued by earlier failed saves.
        uploadRecordlist();//上传没有发送成功的血糖记录
    }


    /**
     * Converts dp to pixels with the display density and truncates toward zero; 6000 dp at density
     * 2.0 gives 12000.
     */
    public static int dip2pixel(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Fills the period dialog with the first nine names and picks a default from the hour in cal,
     * so period_name must hold at least nine entries. Every hour from 0 to 23 matches exactly one
     * branch. pos indexes the displayed name and period is the code sent to the server: h = 9
     * gives pos 2 and period "1", while 23:00–03:59 gives pos 0 with period "7".
     */
    private void setStr_time() {
        str_time.clear();
        for (int i = 0; i < 9; i++) {
            str_time.add(period_name[i]);
        }
        int pos = 0;
        int h = cal.get(Calendar.HOUR_OF_DAY);
        if (h >= 4 && h < 8) {
            pos = 1;
            period = "0";
        } else if (h >= 8 && h < 11) {
            pos = 2;
            period = "1";
        } else if (h >= 11 && h < 12) {
            pos = 3;
            period = "2";
        } else if (h >= 12 && h < 16) {
            pos = 4;
            period = "3";
        } else if (h >= 16 && h < 18) {
            pos = 5;
            period = "4";
        } else if (h >= 18 && h < 21) {
            pos = 6;
            period = "5";
        } else if ((h >= 21 && h < 23)) {
            pos = 7;
            period = "6";
        } else if (h >= 23 || h < 4) {
            pos = 0;
            period = "7";
        }
        tv_measure_time.setText(period_name[pos]);
    }

    /**
     * Runs after a successful save or update and returns every input to its start state, including
     * a fresh cal, so the default period follows the current hour.
     */
    private void resetView() {//重置画面
        user = getNowUser();
        today = new Date();
        recordinfo = new BSrecordModel();
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        initTime();
        cal = Calendar.getInstance();
        dateDialog = new MyDatePickerDialog(this, dateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        hourDialog = new MyTimePickerDialog(this, timeListener, cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), true);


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
        // The dial spans 252 degrees for readings 1.0 to 35.0, so the reset value 7.0 turns im_dot
        // 252 * 6 / 34 ≈ 44.5 degrees from its start.
        rotate = new RotateAnimation(0, 252 * (StringUtil.parseFloat(num1 + "." + num2) - 1) / 34, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setFillAfter(true);
        im_dot.startAnimation(rotate);

        needSave = false;
        // The lists are rebuilt before setStr_time runs below, because that method fills str_time.
        list_time = new ArrayList<>();
        str_time = new ArrayList<>();
        // Drug status is fetched again, since isHasDrug may have changed while another screen was
        // open.
        ProtocolBill.getInstance().getIsDrugStatus(this, this, user.getUserid());
        getTimeCanUse();
        setStr_time();
    }

    private ArrayList<BSrecordModel> list_time;
    private ArrayList<String> str_time;


    private NumberPickFive number_five;

    /**
     * Both the date and the hour labels open this picker, which is given those two TextViews.
     */
    private void initTime() {

        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);

    }

    private void getTimeCanUse() {

    }

    /**
     * Copies the stored queue, sets pos_upload to 0 and sends only the first entry; each reply
     * removes that entry and sends the next, so readings go up in stored order, one per round
     * trip. A missing or empty stored list sends nothing and leaves pos_upload at -1.
     */
    private void uploadRecordlist() {
        list_record_cache = new ArrayList<>();
        BSrecordListModel recordlistinfo = (BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist");
        if (recordlistinfo != null) {
            ArrayList<BSrecordModel> list_record = recordlistinfo.getList_record();
            if (list_record == null || list_record.size() == 0) {
                return;
            }
            list_record_cache.addAll(list_record);
            pos_upload = 0;
            ProtocolBill.getInstance().recordBloodNoloading(this, this, user.getUserid(),
                    list_record_cache.get(0).getBsvalue(), list_record_cache.get(0).getPeriod(),
                    list_record_cache.get(0).getIslowblood(), list_record_cache.get(0).getIsdrug(),
                    list_record_cache.get(0).getAdddate(), list_record_cache.get(0).getRemark());
        }

    }


    /**
     * Dispatches on the request code. For rq_recordBlood, pos_upload decides whether the reply
     * ends the user's save (reset the form, clear key_bs_record, show the tip dialog) or advances
     * the upload queue.
     */
    @Override
    public void onTaskSuccess(BaseModel result) {

        if ("rq_updateBlood".equals(result.getRequest_code())) {
            startActivity(RecorderBloodTipDialog.class, (RecorderBloodTipModel) result.getResult());
            resetView();
        } else if ("rq_getmessage".equals(result.getRequest_code())) {
            MessageModel model = (MessageModel) result.getResult();
            if (model != null) {
                startActivity(MessageInfoActivity.class, model);
            }
        } else if ("rq_get_doctor_info".equals(result.getRequest_code())) {
            MyDoctorModel model = (MyDoctorModel) result.getResult();
            startActivity(TalkDetailActivity.class, model);
        } else if ("rq_recordBlood".equals(result.getRequest_code())) {
            if (pos_upload == -1) {
                resetView();
                needSave = false;
                SPUtil.saveObjectToShare("key_bs_record", null);
                startActivity(RecorderBloodTipDialog.class, (RecorderBloodTipModel) result.getResult());
            } else {
                // pos_upload is always 0 in this branch, so the head entry that was just accepted
                // is removed before the shorter list is stored.
                list_record_cache.remove(pos_upload);
                BSrecordListModel recordlistinfo = new BSrecordListModel();
                recordlistinfo.setList_record(list_record_cache);
                SPUtil.saveObjectToShare("key_bs_recordlist", recordlistinfo);
                if (list_record_cache.size() > 0) {
                    pos_upload = 0;
                    ProtocolBill.getInstance().recordBloodNoloading(this, this, user.getUserid(),
                            list_record_cache.get(0).getBsvalue(), list_record_cache.get(0).getPeriod(),
                            list_record_cache.get(0).getIslowblood(), list_record_cache.get(0).getIsdrug(),
                            list_record_cache.get(0).getAdddate(), list_record_cache.get(0).getRemark());
                } else {
                    pos_upload = -1;
                }
            }
        } else if ("rq_get_drug_status".equals(result.getRequest_code())) {// 获取是否有药物信息
            // Any flag other than "1" counts as no drug information, which blocks the medication
            // toggle.
            if ("1".equals(((FlagModel) result.getResult()).getFlag())) {
                isHasDrug = true;
            } else {
                isHasDrug = false;
            }
        }
    }

    /**
     * Only rq_recordBlood failures are handled. A duplicate on the user's own save asks whether to
     * replace the old record; any other error adds the copy stored under key_bs_record to the
     * queue so the next initViews retries it. During a queue upload a duplicate drops the head
     * entry and moves on, while any other error stops the chain and leaves the queue stored as it
     * is.
     */
    @Override
    public void onTaskFail(final BaseModel result) {
        if ("rq_recordBlood".equals(result.getRequest_code())) {
            if (pos_upload == -1) {
                if ("已记录，不能重复记录".equals(result.getError_msg())) {
                    DialogUtil.getAlertDialog(this,
                            "已经记录",
                            "您今日已记录过该时段的血糖，是否要替代掉原来的记录？",
                            "确认", "取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The error payload arrives as a generic map, so recordid is
                                    // read by key and turned into a string before updateRecord
                                    // uses it.
                                    recordid = ((LinkedTreeMap<String, Object>) result.getResult()).get("recordid").toString();

                                    updateRecord();
                                    dialog.dismiss();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                } else {
                    if (pos_upload == -1) {
                        BSrecordListModel recordlistinfo = (BSrecordListModel) SPUtil.getObjectFromShare("key_bs_recordlist");
                        if (recordlistinfo == null) {
                            recordlistinfo = new BSrecordListModel();
                        }
                        ArrayList<BSrecordModel> list = new ArrayList<>();
                        if (recordlistinfo.getList_record() != null && recordlistinfo.getList_record().size() != 0) {
                            list.addAll(recordlistinfo.getList_record());
                        }
                        // saveRecord stored this copy just before sending, so it holds exactly
                        // what failed to upload.
                        BSrecordModel info = (BSrecordModel) SPUtil.getObjectFromShare("key_bs_record");
                        if (info != null) {
                            list.add(info);
                            BSrecordListModel recordlistmodel = new BSrecordListModel();
                            recordlistmodel.setList_record(list);
                            SPUtil.saveObjectToShare("key_bs_recordlist", recordlistmodel);
                        }
                    }
                }

            } else {
                // The server already holds this queued reading, so it is removed and the upload
                // continues as if it had succeeded.
                if ("已记录，不能重复记录".equals(result.getError_msg())) {
                    list_record_cache.remove(pos_upload);
                    BSrecordListModel recordlistinfo = new BSrecordListModel();
                    recordlistinfo.setList_record(list_record_cache);
                    SPUtil.saveObjectToShare("key_bs_recordlist", recordlistinfo);
                    if (list_record_cache.size() > 0) {
                        pos_upload = 0;
                        ProtocolBill.getInstance().recordBloodNoloading(this, this, user.getUserid(),
                                list_record_cache.get(0).getBsvalue(), list_record_cache.get(0).getPeriod(),
                                list_record_cache.get(0).getIslowblood(), list_record_cache.get(0).getIsdrug(),
                                list_record_cache.get(0).getAdddate(), list_record_cache.get(0).getRemark());
                    } else {
                        pos_upload = -1;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // With an unsaved value, one dialog listener discards it and closes the screen and the
            // other saves it; without one the screen just closes.
            case R.id.tv_left:
                if (needSave) {

                    dialog_save = DialogUtil.getAlertDialog(this, "提示",
                            "血糖记录未保存，是否要保存？",
                            "取消",
                            "保存",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    needSave = false;
                                    hideKeyboard();
                                    finish();
                                    dialog_save.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialog_save.dismiss();
                                    saveRecord();
                                }
                            }
                    );
                    dialog_save.show();

                } else {
                    hideKeyboard();
                    finish();
                }

                break;
            case R.id.tv_report_low://低血糖标记
                if (isReport == 1) {
                    isReport = 0;
                    tv_report_low.setSelected(false);
                } else {
                    isReport = 1;
                    tv_report_low.setSelected(true);
                }
                break;

            case R.id.tv_had_medicine:
                if (isMedicine == 1) {
                    isMedicine = 0;
                    tv_had_medicine.setSelected(false);
                } else {
                    // The flag can always be turned off, but turning it on needs the drug-status
                    // reply to have reported drug information.
                    if (isHasDrug) {
                        isMedicine = 1;
                        tv_had_medicine.setSelected(true);
                    } else {
                        showToast("您没有输入任何药物信息，请点击右上角的“完善记录”按钮，填写药物信息");
                    }

                }
                break;
            case R.id.im_dot:
                dialog.show();
                break;
            case R.id.tv_confirm:
                // Keeps 35.0 as the highest reading; 35.1 to 35.9 is rejected with a hint to check
                // the mmol/L unit.
                if (num1 == 35 && num2 != 0) {
                    showToast("您输入的数值有误，请注意血糖的单位是否为mmol/L");
                } else {
                    dialog.dismiss();
                    im_add.setVisibility(View.GONE);
                    tv_click_tip.setVisibility(View.GONE);
                    tv_unit.setVisibility(View.VISIBLE);
                    tv_value.setText(num1 + "." + num2);
                    // Rotation always starts from 0 and ends at 252 * (value - 1) / 34 degrees, so
                    // 12.5 ends near 85.2 degrees; setFillAfter keeps the dot there after the
                    // animation.
                    rotate = new RotateAnimation(0, 252 * (StringUtil.parseFloat(num1 + "." + num2) - 1) / 34, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotate.setDuration(1000);
                    rotate.setFillAfter(true);
                    im_dot.startAnimation(rotate);
                    needSave = true;
                }
                break;
            case R.id.tv_cancel:
                // Cancel only hides the dialog; num1 and num2 keep whatever the pickers were last
                // turned to.
                dialog.dismiss();
                break;

            case R.id.tv_measure_comment:
                startActivity(RecordRemarksActivity.class);
                break;
            case R.id.tv_measure_time:

                new AlertDialog.Builder(this)
                        .setTitle("测量时间段")
                        .setItems(str_time.toArray(new String[str_time.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_measure_time.setText(str_time.get(which));

                                // The code is chosen by the displayed text, so these cases must
                                // match the strings in array_period_name; a name not listed here
                                // changes the label but leaves period as it was.
                                switch (str_time.get(which)) {
                                    case "凌晨":
                                        period = "7";
                                        break;
                                    case "空腹":
                                        period = "0";
                                        break;
                                    case "早餐后两小时":
                                        period = "1";
                                        break;
                                    case "午餐前":
                                        period = "2";
                                        break;
                                    case "午餐后两小时":
                                        period = "3";
                                        break;
                                    case "晚餐前":
                                        period = "4";
                                        break;
                                    case "晚餐后两小时":
                                        period = "5";
                                        break;
                                    case "睡前":
                                        period = "6";
                                        break;
                                    case "随机":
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
            case R.id.tv_save:
                saveRecord();
                break;
            case R.id.mearsure_value:
                // Makes the text field editable again after the scroll listener took its focus
                // away, and puts the cursor at the end before showing the keyboard.
                mearsure_value.setFocusable(true);
                mearsure_value.setFocusableInTouchMode(true);
                mearsure_value.requestFocus();
                mearsure_value.requestFocusFromTouch();
                mearsure_value.setSelection(mearsure_value.getText().length());
                showKeyboard();
                break;

            case R.id.tv_right:
                // Same prompt as the left button, but the discard path opens
                // CompleteRecordActivity instead of closing this screen.
                if (needSave) {

                    dialog_save = DialogUtil.getAlertDialog(this, "提示",
                            "血糖记录未保存，是否要保存？",
                            "取消",
                            "保存",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    needSave = false;
                                    startActivity(CompleteRecordActivity.class);
                                    dialog_save.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialog_save.dismiss();
                                    saveRecord();
                                }
                            }
                    );
                    dialog_save.show();

                } else {
                    startActivity(CompleteRecordActivity.class);
                }

                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Uses the text field's window token, which belongs to this screen's window, so whichever
        // view has focus, the keyboard is hidden.
        imm.hideSoftInputFromWindow(mearsure_value.getWindowToken(), 0);
    }

    private void showKeyboard() {
        imm.showSoftInput(mearsure_value, 0);
    }

    /**
     * Builds the record from the form, stores it under key_bs_record so a failed send can be
     * queued by onTaskFail, and sends it. The time is the date label, a space, the hour label and
     * ":00", so "07:30" ends in "07:30:00". pos_upload is set to -1 so the reply is handled as the
     * user's save.
     */
    public void saveRecord() {
        if (checkInfo()) {
            recordinfo.setAdddate(tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00");
            recordinfo.setSavedate(today);
            recordinfo.setBsvalue(num1 + "." + num2);
            recordinfo.setIsdrug("" + isMedicine);
            recordinfo.setIslowblood("" + isReport);
            recordinfo.setPatientid(user.getUserid());
            recordinfo.setPeriod(period);
            recordinfo.setRemark(SPUtil.getString("key_add_record_remarks"));
            SPUtil.saveObjectToShare("key_bs_record", recordinfo);
            ProtocolBill.getInstance().recordBlood(this, this, user.getUserid(), num1 + "." + num2,
                    period, "" + isReport, "" + isMedicine,
                    tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", SPUtil.getString("key_add_record_remarks"));
            pos_upload = -1;

        }
    }

    /**
     * Same as saveRecord, but it sends updateBlood with the recordid taken from the
     * duplicate-record failure; a success with request code rq_updateBlood shows the tip dialog
     * and resets the form.
     */
    public void updateRecord() {
        if (checkInfoUpdateRecord()) {
            recordinfo.setAdddate(tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00");
            recordinfo.setSavedate(today);
            recordinfo.setBsvalue(num1 + "." + num2);
            recordinfo.setIsdrug("" + isMedicine);
            recordinfo.setIslowblood("" + isReport);
            recordinfo.setPatientid(user.getUserid());
            recordinfo.setPeriod(period);
            recordinfo.setRemark(SPUtil.getString("key_add_record_remarks"));
            SPUtil.saveObjectToShare("key_bs_record", recordinfo);
            ProtocolBill.getInstance().updateBlood(this, this, user.getUserid(), recordid, num1 + "." + num2,
                    period, "" + isReport, "" + isMedicine,

                    tv_measure_date.getText().toString() + " " + tv_measure_hour.getText().toString() + ":00", SPUtil.getString("key_add_record_remarks"));
            pos_upload = -1;

        }
    }

    /**
     * tv_value has text only after a value is confirmed in the picker dialog, and the period label
     * is cleared whenever the date or time listener runs, so both must be set again before saving.
     */
    private boolean checkInfo() {
        if (TextUtils.isEmpty(tv_value.getText().toString())) {
            showToast("请记录血糖值");
            return false;
        }
        if (TextUtils.isEmpty(tv_measure_time.getText().toString())) {
            showToast("请选择测量时段");
            return false;
        }
        return true;
    }


    /**
     * Checks num1 instead of tv_value, since the update starts from the duplicate dialog rather
     * than from the form.
     */
    private boolean checkInfoUpdateRecord() {
        if (num1 == 0) {
            showToast("请记录血糖值");
            return false;
        }
        if (TextUtils.isEmpty(tv_measure_time.getText().toString())) {
            showToast("请选择测量时段");
            return false;
        }
        return true;
    }


    /**
     * Rejects any date after the day held in cal, comparing year, then month, then day; cal is the
     * snapshot from initViews or resetView, not the current clock.
     */
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (year > cal.get(Calendar.YEAR) ||
                    (year == cal.get(Calendar.YEAR) && month > cal.get(Calendar.MONTH)) ||
                    (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH) && day > cal.get(Calendar.DAY_OF_MONTH))) {//如果选择未来的时间段
                showToast("您选择了一个未来的时间段，请重新选择");
                return;
            }

            // DatePicker months start at 0, hence the +1: month 0, day 5 gives "-01-05".
            measure_date = year + "-" + String.format("%02d", month + 1) + "-"
                    + String.format("%02d", day);
            tv_measure_date.setText(measure_date);

            // Clearing the period label forces a new period choice, because checkInfo refuses to
            // save with an empty label.
            tv_measure_time.setText("");
            getTimeCanUse();
        }
    };


    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute are not zero-padded, so 9:05 shows as "9:5", and saveRecord would
            // send the time as "9:5:00".
            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);
            tv_measure_time.setText("");
            getTimeCanUse();
        }
    };

}
