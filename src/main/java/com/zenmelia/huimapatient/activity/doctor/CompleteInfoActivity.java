/*
 * Lets a patient fill in profile and health-record details: name, gender, birth year, BMI,
 * diabetes type (with pregnancy week and due date for some types), diagnosis year and medication.
 * Each picker dialog is built once in initViews, opened from onClick, and sends its value through
 * ProtocolBill with this activity as the callback. Every server reply comes back to onTaskSuccess,
 * which tells replies apart by request code. Record submissions set which_submit first, so the
 * reply can be matched to the row it updates. onResume reloads the latest record, and the
 * rq_get_record branch fills the rows and the shared type/week/yuchan/tag_type state.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.AddDrug3Activity;
import com.zenmelia.huimapatient.adapter.DiabetesTypeAdapter;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.DialogWithListView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles clicks on the title's left button and on every row registered in initClick through the
 * single onClick switch.
 */
public class CompleteInfoActivity extends BaseProtocolActivity implements
        View.OnClickListener {

    private LinearLayout ll_drug, ll_bmi, ll_type, ll_year, ll_name, ll_gender,
            ll_week, ll_yuchan, ll_birthyear;
    private TextView tv_drug, tv_bmi, tv_type, tv_week, tv_yuchan, tv_year,
            et_name, tv_gender, tv_birthyear, tv_left, tv_score;
    /**
     * Display labels for the gender dialog; the index chosen there picks the label, and the label
     * is then mapped back to "1" for "男" and "0" otherwise.
     */
    private String[] list_sex = {"男", "女"};
    /**
     * Month part of the birthday, appended after the chosen year when the birth year is saved;
     * initBirth overwrites it from the stored birthday.
     */
    private String birth_Month = "00";
    /**
     * Year part of the stored birthday; it stays null when the birthday is empty, so the
     * birth-year row then shows nothing.
     */
    private String birth_year;
    private NumberPickOne dialog_week, dialog_year;

    private MyDatePickerDialog dialog_yuchan;
    private Calendar cal;
    // 糖尿病类型
    private DiabetesTypeAdapter adapter_type;
    private ArrayList<SymptomModel> list_type;
    private DialogWithListView<SymptomModel> dialog_type;

    private NumberPickOne dialog_birth;

    private NumberPickTwo number_bmi; // bmi

    /**
     * Diagnosis year; it starts at the current year, which is also the picker's upper bound, and
     * holds the last confirmed value for the reply handler.
     */
    private int num_year;
    private UserModel user;

    /**
     * Maps each record item's Chinese label to the indicator id that the server uses; both
     * submissions and incoming record rows are matched against these values.
     */
    private HashMap<String, String> map; // 各项数据对应的id

    /**
     * Indicator id of the last submission; onTaskSuccess compares it with map values, so only the
     * most recent submit decides which row is refreshed.
     */
    private String which_submit; // 当前提交的那个更改了

    /**
     * Record id of the medication entry from the latest record; it stays null until a drug row
     * arrives and is passed to the drug screen.
     */
    private String recordid = null; // 当前记录的用药id

    /**
     * Height in cm and weight in kg for BMI; these match the picker's defaults so that confirming
     * without scrolling still computes a value.
     */
    private int num1_bmi = 160, num2_bmi = 60;

    /**
     * When true, confirming the week dialog submits at once instead of opening the due-date dialog
     * next; a cancel in either dialog or a loaded record with week/due-date data sets it.
     */
    private boolean tag_type = false; // 判断是否直接选择了具体分型

    /**
     * Selected diabetes type name and key, plus pregnancy week and due date; they are shared
     * between the type, week and due-date dialogs and the reply handler.
     */
    private String type = null, typeid = null, week = null, yuchan = null;

    /**
     * Hands the layout id to the base class, which presumably inflates it before findIds and
     * initViews run.
     */
    public CompleteInfoActivity() {
        super(R.layout.act_complete_info);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_record);
        title.getLeft().setOnClickListener(this);
        ll_drug = (LinearLayout) findViewById(R.id.ll_drug);
        tv_drug = (TextView) findViewById(R.id.tv_drug);
        ll_bmi = (LinearLayout) findViewById(R.id.ll_bmi);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_week = (LinearLayout) findViewById(R.id.ll_week);
        tv_week = (TextView) findViewById(R.id.tv_week);
        ll_yuchan = (LinearLayout) findViewById(R.id.ll_yuchan);
        tv_yuchan = (TextView) findViewById(R.id.tv_yuchan);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        et_name = (TextView) findViewById(R.id.et_name);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        ll_birthyear = (LinearLayout) findViewById(R.id.ll_birthyear);
        tv_birthyear = (TextView) findViewById(R.id.tv_birthyear);
        tv_score = (TextView) findViewById(R.id.tv_score);
    }

    @Override
    public void initViews() {
        // The user must be loaded before the init calls, because initSex and initBirth read its
        // sex and birthday.
        user = getNowUser();
        cal = Calendar.getInstance();
        initScore();
        // Must run before any dialog can be confirmed, since every submit listener looks up its
        // indicator id in map.
        initIDs();
        initClick();
        initSex();
        initBirth();
        initBMI();
        initYear();
        initType();
        initWeek();
        initYuchan();
    }

    private void initScore() {
        // Html.fromHtml renders the font tag so that the points value shows in colour inside the
        // plain prompt text.
        tv_score.setText(Html
                .fromHtml("<html><body>填写以下信息，让医生更好地了解您，并获得"
                        + "<font color='#FDC83A'>10</font>"
                        + "个大糖医积分！</body></html>"));
    }

    private void initSex() {
        // Sex "1" shows "男" and "0" shows "女"; any other value leaves the label unchanged.
        if ("1".equals(user.getUsersex())) {
            tv_gender.setText("男");
        } else if ("0".equals(user.getUsersex())) {
            tv_gender.setText("女");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-fetches the user on each resume so that a name changed on another screen shows here;
        // an empty trimmed name is shown as "未知".
        user = getNowUser();
        et_name.setText(user.getUserrealname().toString().trim());
        if (user.getUserrealname().toString().trim().equals("")) {
            et_name.setText("未知");
        }

        // Requests the latest record on every resume; the reply fills the rows in the
        // rq_get_record branch of onTaskSuccess.
        ProtocolBill.getInstance().getLatestRecordInfo(this, this,
                user.getUserid());
    }

    // 返回时更新用户信息
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Converts the gender label back to the server code: "男" becomes "1" and any other text,
        // including an unset label, becomes "0".
        String gender = tv_gender.getText().toString();
        if ("男".equals(gender)) {
            gender = "1";
        } else {
            gender = "0";
        }
        ProtocolBill.getInstance().editUserInfo3(this, this, user.getUserid(),
                gender, user.getProviceid(), user.getCityid(), user.getCityid(),
                user.getAddress(), et_name.getText().toString(),
                user.getBirthday().toString());
        finish();
    }

    /**
     * Keys are the item labels, and values are the indicator ids that identify each item in record
     * requests and replies.
     */
    private void initIDs() {
        map = new HashMap<String, String>();
        map.put("药物", "M0000000000001");
        map.put("腰围", "M0000000000002");
        map.put("糖化血红蛋白", "M0000000000003");
        map.put("血脂", "M0000000000004");
        map.put("BMI", "M0000000000005");
        map.put("空腹C肽测定", "M0000000000006");
        map.put("血压", "M0000000000007");
        map.put("尿微量白蛋白肌醐比", "M0000000000008");

        map.put("糖尿病类型", "M0000000000009");
        map.put("确诊年份", "M0000000000011");
        map.put("起病症状", "M0000000000013");
        map.put("是否吸烟", "M0000000000014");
        map.put("目前症状", "M0000000000015");
        map.put("是否房颤", "M0000000000016");
        map.put("并发症", "M0000000000017");
        map.put("检查报告", "M0000000000018");
        map.put("合并疾病", "M0000000000019");

        map.put("备注", "M0000000000100");
    }

    private void initClick() {
        ll_drug.setOnClickListener(this);
        ll_bmi.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        // The week and due-date text views, not their rows, receive the clicks, so only tapping
        // the value text reopens those dialogs.
        tv_week.setOnClickListener(this);
        tv_yuchan.setOnClickListener(this);
        ll_gender.setOnClickListener(this);
        ll_birthyear.setOnClickListener(this);
        ll_name.setOnClickListener(this);
    }

    /**
     * Builds the two-column height/weight picker; the scroll listeners only store values, and the
     * confirm button computes BMI and submits it.
     */
    private void initBMI() {
        // 设置初始值及监听
        NumberPicker.OnValueChangeListener listener1 = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                // 更新数值
                num1_bmi = newVal;
            }
        };
        NumberPicker.OnValueChangeListener listener2 = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num2_bmi = newVal;
            }
        };

        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_bmi.dismiss();
                String info = map.get("BMI");
                // BMI is weight divided by height in metres squared; for 160 cm and 60 kg that is
                // 60 / (25600 / 10000) = 23.4375, formatted below as "23.4".
                double num = num2_bmi * 1.0 / (num1_bmi * num1_bmi * 1.0 / 10000);
                // Sends the formatted BMI as the value, with height and weight in the week and
                // due-date slots and no type key.
                submitRecordInfo(info, new DecimalFormat("0.0").format(num),
                        "", num1_bmi + "", num2_bmi + "");
            }
        };

        number_bmi = new NumberPickTwo(this, "身高（cm）/体重（kg）", 50, 200, 20,
                150, listener1, listener2, right);
        // Starts the picker at the same 160/60 that num1_bmi and num2_bmi hold, so the shown
        // values and the computed ones agree.
        number_bmi.setDefaultValue(160, 60);
    }

    /**
     * Builds the type-list dialog; the list starts empty and is filled when the rq_get_type reply
     * arrives.
     */
    private void initType() {
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every new type choice first clears tag_type, so that a type needing details
                // walks through the week and then the due-date dialog.
                tag_type = false;
                // Infodiff "0" marks a type that needs no extra details: it hides the week and
                // due-date rows, clears their values and submits straight away.
                if ("0".equals(list_type.get(position).getInfodiff())) {
                    type = list_type.get(position).getInfoname();
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                    week = null;
                    yuchan = null;
                    String info1 = map.get("糖尿病类型");
                    String info2 = list_type.get(position).getInfoname();
                    String info3 = list_type.get(position).getAcskey();
                    submitRecordInfo(info1, info2, info3, "", "");
                } else {
                    // Other types keep their name and key and chain into the week dialog; the
                    // submit happens later from the week or due-date dialog.
                    typeid = list_type.get(position).getAcskey();
                    type = list_type.get(position).getInfoname();
                    dialog_week.show();
                    dialog_type.dismiss();
                }
            }
        };

        list_type = new ArrayList<SymptomModel>();
        adapter_type = new DiabetesTypeAdapter(this, list_type);
        dialog_type = new DialogWithListView<SymptomModel>(this,
                R.string.ui_record_type, listener, null, null, adapter_type, 0);
    }

    /**
     * Splits the stored birthday; a value of up to four characters is taken as the year alone, and
     * a longer one such as "1980年05月" gives year "1980年" (first five characters) and month "05月".
     */
    private void initBirth() {
        if (user.getBirthday().toString().trim().length() <= 4
                && user.getBirthday().toString().trim().length() > 0) {
            birth_year = user.getBirthday().toString().trim();
            birth_Month = "00月";
        } else if (user.getBirthday().toString().trim().length() > 4) {
            birth_year = user.getBirthday().substring(0, 5);
            birth_Month = user.getBirthday().substring(5);
        } else if (user.getBirthday().toString().trim().isEmpty()) {
            birth_Month = "00月";
        }

        dialog_birth = new NumberPickOne(this, "出生年份", 1900, 2100,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows the chosen year in the row before the save request goes out; the
                        // value sent joins the year, "年" and birth_Month.
                        tv_birthyear.setText(dialog_birth.getValue() + "年");

                        String gender;
                        gender = tv_gender.getText().toString();
                        if ("男".equals(gender)) {
                            gender = "1";
                        } else {
                            gender = "0";
                        }

                        ProtocolBill.getInstance().editUserInfo3(
                                CompleteInfoActivity.this,
                                CompleteInfoActivity.this, user.getUserid(),
                                gender, user.getProviceid(), user.getCityid(),
                                user.getCityid(), user.getAddress(),
                                et_name.getText().toString(),
                                dialog_birth.getValue() + "年" + birth_Month);
                    }
                }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // The birth picker opens at 1970 whatever the stored birthday is.
        dialog_birth.setDefaultValue(1970);
        tv_birthyear.setText(birth_year);
    }

    /**
     * Week picker (1 to 50); its confirm either submits the type with week and due date or moves
     * on to the due-date dialog, depending on tag_type.
     */
    private void initWeek() {
        DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                week = dialog_week.getValue() + "";
                // When tag_type is true, yuchan may still be null here, for example after the
                // due-date dialog was cancelled, and it is sent as it is.
                if (tag_type == true) {
                    String info1 = map.get("糖尿病类型");
                    String info3 = typeid;
                    submitRecordInfo(info1, type, info3, week + "", yuchan);
                } else {
                    dialog_yuchan.show();
                    dialog_week.dismiss();
                }

            }
        };
        DialogInterface.OnClickListener left = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_week.dismiss();
                // Cancelling turns on direct-submit mode, so the next week confirm (for example
                // from tapping tv_week) submits without asking for the due date.
                if (tag_type == false) {
                    tag_type = true; // 不填写具体信息，直接取消
                }
            }
        };
        dialog_week = new NumberPickOne(this, R.string.ui_record_week, 1, 50,
                right, left);
    }

    private void initYuchan() {
        DatePickerDialog.OnDateSetListener right = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added; month index 0 is shown as
                // "1月".
                yuchan = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
                // After a due date is picked once, later week changes submit directly without
                // reopening this dialog.
                tag_type = true;
                String info1 = map.get("糖尿病类型");
                String info3 = typeid;
                submitRecordInfo(info1, type, info3, week + "", yuchan);
            }
        };
        // The due-date picker opens on today's date, taken from cal when the activity initialises.
        dialog_yuchan = new MyDatePickerDialog(this, right, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dialog_yuchan.setTitle("预产期");
        dialog_yuchan.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_yuchan.dismiss();
                if (tag_type == false) {
                    tag_type = true; // 不填写具体信息，直接取消
                }
            }
        });
    }

    /**
     * Diagnosis-year picker from 1900 up to the current year; confirming stores the year in
     * num_year and submits it under the diagnosis-year id.
     */
    private void initYear() {
        num_year = cal.get(Calendar.YEAR);
        DialogInterface.OnClickListener right = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                num_year = dialog_year.getValue();
                String info1 = map.get("确诊年份");
                submitRecordInfo(info1, num_year + "", "", "", "");
            }
        };
        dialog_year = new NumberPickOne(this, "确诊年份", 1900,
                num_year, right, null);
        dialog_year.setDefaultValue(cal.get(Calendar.YEAR));
    }

    private void submitRecordInfo(String which, String value, String typeid,
                                  String week, String yuchan) {
        which_submit = which;
        // Always sends five fields; callers pass "" or null for the fields that do not apply, and
        // the BMI caller reuses the week and due-date slots for height and weight.
        ProtocolBill.getInstance().submitRecordInfo3(this, this,
                user.getUserid(), which, value, typeid, week, yuchan);
    }

    @Override
    public void onTaskSuccess(BaseModel m) {
        // A successful record submit marks the result OK for the caller, then refreshes only the
        // row that matches which_submit.
        if ("rq_submit_record".equals(m.getRequest_code())) {
            // 跟新数据
            setResult(RESULT_OK);
            if (map.get("BMI").equals(which_submit)) {
                // Recomputes BMI from the local height and weight rather than reading it from the
                // reply; it uses the same formula and format as the submit.
                tv_bmi.setText(new DecimalFormat("0.0").format(num2_bmi * 1.0
                        / (num1_bmi * num1_bmi * 1.0 / 10000)));
            } else if (map.get("糖尿病类型").equals(which_submit)) {
                if (dialog_type.isShowing()) {
                    dialog_type.dismiss();
                }
                // The type "前期" is shown as "糖尿病前期"; any other name gets "糖尿病" appended.
                tv_type.setText(type.equals("前期") ? "糖尿病前期" : type + "糖尿病");

                // The week and due-date rows appear only when both values are set; a submit that
                // sent a null due date hides them.
                if (week != null && yuchan != null) {
                    ll_week.setVisibility(View.VISIBLE);
                    ll_yuchan.setVisibility(View.VISIBLE);
                    tv_week.setText(week + "周");
                    tv_yuchan.setText(yuchan);
                } else {
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                }
            } else if (map.get("确诊年份").equals(which_submit)) {
                tv_year.setText(num_year + "年");
            }
        } else if ("rq_get_record".equals(m.getRequest_code())) {
            ArrayList<RecordCompleteModel> list = (ArrayList<RecordCompleteModel>) m
                    .getResult();
            // Walks every returned indicator row and fills the matching view; rows whose id is not
            // in the handled set are ignored.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (map.get("药物").equals(list.get(i).getIndicatorsid())) {
                        recordid = list.get(i).getRecordid();
                        tv_drug.setText(list.get(i).getIndicatorsdata());
                    } else if (map.get("BMI").equals(
                            list.get(i).getIndicatorsid())) {
                        tv_bmi.setText(list.get(i).getIndicatorsdata());
                    } else if (map.get("糖尿病类型").equals(
                            list.get(i).getIndicatorsid())) {
                        type = list.get(i).getIndicatorsdata();
                        tv_type.setText(type.equals("前期") ? "糖尿病前期"
                                : type + "糖尿病");
                        // Remark1 and remark2 carry the pregnancy week and the due date; when both
                        // are empty the detail rows are hidden and tag_type is reset.
                        if (TextUtils.isEmpty(list.get(i).getRemark1())
                                && TextUtils.isEmpty(list.get(i).getRemark2())) {
                            tag_type = false;
                            ll_week.setVisibility(View.GONE);
                            ll_yuchan.setVisibility(View.GONE);
                        } else {
                            ll_week.setVisibility(View.VISIBLE);
                            ll_yuchan.setVisibility(View.VISIBLE);
                            week = list.get(i).getRemark1();
                            yuchan = list.get(i).getRemark2();
                            tv_week.setText(week + "周");
                            tv_yuchan.setText(yuchan);
                            // A loaded record with details switches on direct-submit mode, so
                            // later week edits skip the due-date dialog.
                            tag_type = true;
                        }
                    } else if (map.get("确诊年份").equals(
                            list.get(i).getIndicatorsid())) {
                        tv_year.setText(list.get(i).getIndicatorsdata() + "年");
                    }
                }
            }
        } else if ("rq_get_type".equals(m.getRequest_code())) {
            @SuppressWarnings("unchecked")
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) m
                    .getResult();
            // An empty type list shows a toast, yet the dialog still opens below with whatever the
            // list held before.
            if (list == null || list.size() == 0) {
                showToast(R.string.ui_search_toast);
            } else {
                list_type.clear();
                list_type.addAll(list);
            }
            adapter_type.notifyDataSetChanged();
            dialog_type.show();
        } else if ("rq_edit_user".equals(m.getRequest_code())) {
            // The reply carries the updated user, which replaces the in-memory copy and is saved
            // under "key_userinfo" when it is not null.
            user = (UserModel) m.getResult();
            if (user != null) {
                SPUtil.saveObjectToShare("key_userinfo", user);
            }
            // The reward toast depends on the reply message containing "积分".
            if (m.getError_msg().contains("积分")) {
                ToastUtil.tosatPhotoShow(this, R.drawable.jinbi,
                        "    恭喜你获得+10积分   \n");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is processed; a cancelled child screen leaves everything as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 2 is the drug screen opened from ll_drug; on return the latest record is
        // re-fetched so the medication row updates.
        if (2 == requestCode) {
            ProtocolBill.getInstance().getLatestRecordInfo(this, this,
                    user.getUserid());
        }
        // Request code 1000 returns a map of region ids in the "data" extra, which are stored in
        // the fields below.
        if (requestCode == 1000) {
            HashMap<String, String> map = (HashMap<String, String>) data
                    .getExtras().get("data");
            if (map != null) {
                provinceId = map.get("provinceId");
                cityId = map.get("cityId");
                areaId = map.get("areaId");
            }
        }
    }

    private String provinceId;
    private String cityId;
    private String areaId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left button saves the profile using the user's stored sex code rather
            // than the gender label, then closes the screen.
            case R.id.tv_left:
                ProtocolBill.getInstance().editUserInfo3(this, this,
                        user.getUserid(), user.getUsersex(), user.getProviceid(),
                        user.getCityid(), user.getCityid(), user.getAddress(),
                        et_name.getText().toString(),
                        user.getBirthday().toString());
                finish();
                break;
            case R.id.ll_now:
                ProtocolBill.getInstance().getCurSymptomsList(this, this);
                break;
            case R.id.ll_qibing:
                ProtocolBill.getInstance().getOnsetSymptomsList(this, this);
                break;
            case R.id.ll_drug:
                HashMap<String, String> params_drug = new HashMap<String, String>();
                // Sends recordid, which stays null until the latest-record reply has included a
                // medication row.
                params_drug.put("recordid", recordid);
                params_drug.put("drugtype", "1");
                startActivityForResult(AddDrug3Activity.class, params_drug, 2);
                break;
            case R.id.ll_bmi:
                number_bmi.show();
                break;
            case R.id.ll_type:
                // Only requests the type list; the dialog opens when the rq_get_type reply
                // arrives.
                ProtocolBill.getInstance().getDiabetesTypeList(this, this);
                break;
            case R.id.ll_year:
                dialog_year.show();
                break;
            case R.id.tv_week:
                // Reopening the week dialog reuses the current tag_type, so after a loaded record
                // or a cancel its confirm submits without asking for the due date.
                dialog_week.show();
                break;
            case R.id.tv_yuchan:
                dialog_yuchan.show();
                break;
            // 性别更改
            case R.id.ll_gender:
                DialogUtil.getAlertDialog(this, "请选择性别", list_sex,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped index picks the label from list_sex, which is then
                                // mapped back to "1" or "0" for the profile save.
                                tv_gender.setText(list_sex[which]);

                                String gender;

                                gender = tv_gender.getText().toString();
                                if ("男".equals(gender)) {
                                    gender = "1";
                                } else {
                                    gender = "0";
                                }
                                ProtocolBill.getInstance().editUserInfo3(
                                        CompleteInfoActivity.this,
                                        CompleteInfoActivity.this,
                                        user.getUserid(), gender,
                                        user.getProviceid(), user.getCityid(),
                                        user.getCityid(), user.getAddress(),
                                        et_name.getText().toString(),
                                        user.getBirthday().toString());

                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.ll_birthyear:
                dialog_birth.show();
                break;
            case R.id.ll_name:
                startActivity(SendMessageActivity.class);
                break;
            case R.id.ll_hebing:
                ProtocolBill.getInstance().getConDiseaseList(this, this);
                break;
            default:
                break;
        }
    }

}
