/*
 * Shows and edits a patient's health record: the sex and birth-month rows go through user-profile
 * edits, and every other editable row (waist, C-peptide, albumin-creatinine ratio, diabetes type
 * with pregnancy week and due date, diagnosis year, symptom lists, smoking, atrial fibrillation)
 * is sent by submitRecordInfo under an indicator id looked up in map. Every server reply comes
 * back through onTaskSuccess, which dispatches on the request code and, for record submissions,
 * uses whichSubmit to decide which row to refresh. Each resume fetches the latest record; the
 * reply is cached through SPUtil, and getChache then fills the rows and recorddatamodel, after
 * which setdefault seeds the pickers. Some rows open other screens instead, and their results come
 * back through onActivityResult.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.DiabetesAdapter;
import com.zenmelia.huimapatient.adapter.DiabetesTypeAdapter;
import com.zenmelia.huimapatient.adapter.SymptomsAdapter;
import com.zenmelia.huimapatient.model.GlucometerModel;
import com.zenmelia.huimapatient.model.RecordCompleteListModel;
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.RecordDataModel;
import com.zenmelia.huimapatient.model.SymptomModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.DialogWithListView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;
import com.zenmelia.huimapatient.utils.widget.NumberPickThree;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 健康信息
 */
public class HealthInformationActivity extends BaseProtocolActivity implements
        View.OnClickListener {
    private LinearLayout ll_sex, ll_birthday, ll_type, ll_year, ll_week, ll_yuchan, ll_qibing,
            ll_now, ll_bingfa, ll_hebing, ll_treatment_plan, ll_yaowei, ll_ctai,
            ll_jigan, ll_glucometer, ll_other, ll_medical_history;
    private TextView tv_sex, tv_birthday, tv_type, tv_year, male, female, tv_week, tv_yuchan,
            tv_qibing, tv_now, tv_bingfa, tv_hebing, tv_treatment_plan, tv_yaowei, tv_ctai, tv_jigan,
            tv_glucometer, tv_other, tv_medical_history, tv_smoking, tv_fangchan;

    private View view;
    /**
     * Only dialog_sex is built once, in findIds; dialog_type is rebuilt on every initType call, so
     * any reference held elsewhere can point to an older dialog.
     */
    private AlertDialog dialog_sex, dialog_type;

    private MyDatePickerDialog dialog_yuchan;
    private NumberPickOne dialog_year, dialog_week, dialog_yaowei;
    private NumberPickTwo dialog_birth, number_jigan;
    private NumberPickThree number_ctai;

    /**
     * cal supplies the current year for the diagnosis-year picker and the starting date of the
     * due-date picker; calendar supplies the upper year bound of the birth picker.
     */
    private Calendar cal, calendar;

    /**
     * Picker values are copied into these fields by the change listeners and read back when a
     * dialog is confirmed, so they keep the last value the user scrolled to. year and month are
     * the birth year and month; num1 and num2 are the whole and tenths parts of the two decimal
     * readings.
     */
    private int year, month, num_year, num1_ctai = 0, num2_ctai, num1_jigan = 0, num2_jigan;

    /**
     * Maps each indicator name to the id the server stores it under; it is filled in initIDs and
     * read both to build submissions and to match cached record items back to their rows.
     */
    private HashMap<String, String> map;
    private ArrayList<GlucometerModel> list_select_glucometer;
    private ArrayList<SymptomModel> list_treatment;

    private DiabetesTypeAdapter adapter_type;
    private ArrayList<SymptomModel> list_type;

    /**
     * Marks whether the pregnancy flow is active: when true, confirming the week picker submits
     * straight away; when false, it opens the due-date picker first.
     */
    private boolean tag_type = false;
    /**
     * type holds the diabetes type name and typeid its key; week and yuchan are the pregnancy week
     * and due-date text, and both are null when the chosen type has no pregnancy step.
     */
    private String type = null, typeid = null, week = null, yuchan = null;

    /**
     * Latest record list returned by the server; onTaskSuccess copies it here before caching it.
     */
    private ArrayList<RecordCompleteModel> temp;
    /**
     * Holds the parsed values from the cached record, rebuilt on each getChache call, and read by
     * setdefault to preset the pickers.
     */
    private RecordDataModel recorddatamodel;

    // 起病症状部分
    private SymptomsAdapter adapter_qibing;
    private ArrayList<SymptomModel> list_qibing;
    private DialogWithListView<SymptomModel> dialog_qibing;
    private String qibing = null, qibingid = null;
    /**
     * Request code for the onset-symptom screen; the other RESULT_ constants are separate codes,
     * so onActivityResult can tell which screen returned.
     */
    private final int RESULT_QIBING = 2234;

    // 目前症状部分
    private SymptomsAdapter adapter_now;
    private ArrayList<SymptomModel> list_now;
    private DialogWithListView<SymptomModel> dialog_now;
    private String now = null, nowid = null;
    private final int RESULT_NOW = 2235;

    // 并发症部分
    private SymptomsAdapter adapter_bingfa;
    private ArrayList<SymptomModel> list_bingfa;
    private DialogWithListView<SymptomModel> dialog_bingfa;
    private String bingfa = null, bingfaid = null;
    private final int RESULT_BINGFA = 2236;

    // 合并疾病
    private SymptomsAdapter adapter_hebing;
    private ArrayList<SymptomModel> list_hebing;
    private DialogWithListView<SymptomModel> dialog_hebing;
    private String hebing = null, hebingid = null;
    private final int RESULT_HEBING = 2237;

    private final int RESULT_CHOOSE_GlUCOMETER = 2345;// 选择血糖仪
    private final int RESULT_TREATMENTPLAN = 2356;// 治疗方案

    private UserModel user;
    private DiabetesAdapter diabetes_adapter;
    /**
     * Waist value in centimetres, starting at 80 until the waist picker is confirmed;
     * onTaskSuccess shows it once the submission succeeds.
     */
    private int yaowei = 80;
    /**
     * Unit choices for the C-peptide picker's third column; the chosen index is copied into
     * ctai_unit.
     */
    private String[] units = new String[]{"nmol/l", "ng/ml"};

    /**
     * whichSubmit is the indicator id of the most recent submission, set in submitRecordInfo;
     * ctai_unit is the unit text sent with a C-peptide reading and shown after it.
     */
    private String whichSubmit, ctai_unit;
    /**
     * Values most recently sent for the two yes/no toggles, kept so onTaskSuccess can set each
     * toggle to what the server accepted.
     */
    private boolean smokingSent, fangchanSent;

    public HealthInformationActivity() {
        super(R.layout.act_health_information);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the latest record on every resume, so edits made on the screens opened from here
        // show up on return; this relies on user having been set in initViews.
        ProtocolBill.getInstance().getLatestRecordInfo(this, this, user.getUserid());
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_health_information);
        // Binds each row container, which takes the click, and its value TextView, which shows the
        // stored value; the smoking and atrial fibrillation toggles have only the TextView.
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_week = (LinearLayout) findViewById(R.id.ll_week);
        tv_week = (TextView) findViewById(R.id.tv_week);
        ll_yuchan = (LinearLayout) findViewById(R.id.ll_yuchan);
        tv_yuchan = (TextView) findViewById(R.id.tv_yuchan);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        ll_qibing = (LinearLayout) findViewById(R.id.ll_qibing);
        tv_qibing = (TextView) findViewById(R.id.tv_qibing);
        ll_now = (LinearLayout) findViewById(R.id.ll_now);
        tv_now = (TextView) findViewById(R.id.tv_now);
        ll_bingfa = (LinearLayout) findViewById(R.id.ll_bingfa);
        tv_bingfa = (TextView) findViewById(R.id.tv_bingfa);
        ll_medical_history = (LinearLayout) findViewById(R.id.ll_medical_history);
        tv_medical_history = (TextView) findViewById(R.id.tv_medical_history);
        ll_treatment_plan = (LinearLayout) findViewById(R.id.ll_treatment_plan);
        tv_treatment_plan = (TextView) findViewById(R.id.tv_treatment_plan);
        ll_hebing = (LinearLayout) findViewById(R.id.ll_hebing);
        tv_hebing = (TextView) findViewById(R.id.tv_hebing);
        ll_yaowei = (LinearLayout) findViewById(R.id.ll_yaowei);
        tv_yaowei = (TextView) findViewById(R.id.tv_yaowei);
        ll_ctai = (LinearLayout) findViewById(R.id.ll_ctai);
        tv_ctai = (TextView) findViewById(R.id.tv_ctai);
        ll_jigan = (LinearLayout) findViewById(R.id.ll_jigan);
        tv_jigan = (TextView) findViewById(R.id.tv_jigan);
        tv_smoking = (TextView) findViewById(R.id.tv_smoking);
        tv_fangchan = (TextView) findViewById(R.id.tv_fangchan);
        ll_glucometer = (LinearLayout) findViewById(R.id.ll_glucometer);
        tv_glucometer = (TextView) findViewById(R.id.tv_glucometer);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        tv_other = (TextView) findViewById(R.id.tv_other);

        // The sex dialog's two options send this activity as their click listener, so their clicks
        // arrive in onClick under the male and female view ids.
        view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
        male = (TextView) view.findViewById(R.id.tv_user_sex_male);
        female = (TextView) view.findViewById(R.id.tv_user_sex_female);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog_sex = builder.create();
    }

    @Override
    public void onTaskSuccess(BaseModel entity) {
        if ("rq_submit_record".equals(entity.getRequest_code())) {
            // The reply does not say which indicator was saved, so the branch is chosen by
            // comparing whichSubmit with the ids in map, and the row is filled from the fields set
            // just before the send.
            if (map.get("腰围").equals(whichSubmit)) {// 腰围
                tv_yaowei.setText(yaowei + "CM");
            } else if (map.get("空腹C肽测定").equals(whichSubmit)) {// C肽
                // Rebuilds the reading from its two parts, e.g. 3 and 5 with nmol/l give
                // "3.5nmol/l".
                tv_ctai.setText(num1_ctai + "." + num2_ctai + ctai_unit);
            } else if (map.get("尿微量白蛋白肌酐比").equals(whichSubmit)) {// 尿微量白蛋白肌酐比
                tv_jigan.setText(num1_jigan + "." + num2_jigan + "mg/mmol");
            } else if (map.get("糖尿病类型").equals(whichSubmit)) {// 糖尿病类型
                // The type dialog stays open during a non-pregnancy submission and is closed here
                // after the server accepts it.
                if (dialog_type.isShowing()) dialog_type.dismiss();
                // The value "前期" is shown as its own label; any other type name gets "糖尿病"
                // appended.
                String str_type = (type.equals("前期") ? "糖尿病前期" : type
                        + "糖尿病");
                tv_type.setText(str_type);
                // Both pregnancy fields are set only after the week and due-date pickers ran;
                // initType's non-pregnancy branch resets both to null, which hides the two rows
                // here.
                if (week != null && yuchan != null) {// 妈妈
                    ll_week.setVisibility(View.VISIBLE);
                    ll_yuchan.setVisibility(View.VISIBLE);
                    tv_week.setText(week + "周");
                    tv_yuchan.setText(yuchan);
                } else {
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                }
            } else if (map.get("确诊年份").equals(whichSubmit)) {// 确诊年份
                tv_year.setText(num_year + "年");
            } else if (map.get("起病症状").equals(whichSubmit)) {// 起病症状
                tv_qibing.setText(qibing);
            } else if (map.get("是否吸烟").equals(whichSubmit)) {// 吸烟部分
                // The request sent the opposite of the current selection. On success the toggle
                // is set to the value sent, so the view keeps in step with what was stored.
                if (!smokingSent) {
                    tv_smoking.setSelected(false);
                    tv_smoking.setText(R.string.no);
                } else {
                    tv_smoking.setSelected(true);
                    tv_smoking.setText(R.string.yes);
                }
            } else if (map.get("目前症状").equals(whichSubmit)) {// 目前症状
                tv_now.setText(now);
            } else if (map.get("是否房颤").equals(whichSubmit)) {// 房颤部分
                if (!fangchanSent) {
                    tv_fangchan.setSelected(false);
                    tv_fangchan.setText(R.string.no);
                } else {
                    tv_fangchan.setSelected(true);
                    tv_fangchan.setText(R.string.yes);
                }
            } else if (map.get("并发症").equals(whichSubmit)) {// 并发症
                tv_bingfa.setText(bingfa);
            } else if (map.get("合并疾病").equals(whichSubmit)) {// 合并疾病
                tv_hebing.setText(hebing);
            }
        } else if ("rq_get_record".equals(entity.getRequest_code())) {
            // The latest record list is cached under key_complete_record and then read back by
            // getChache, so the rows are always filled from the cache; an empty or null list
            // leaves rows and cache as they were.
            ArrayList<RecordCompleteModel> temp = (ArrayList<RecordCompleteModel>) entity
                    .getResult();
            this.temp = temp;
            if (temp != null && temp.size() != 0) {
                RecordCompleteListModel recordcompletelistmodel = new RecordCompleteListModel();
                recordcompletelistmodel.setList_record(this.temp);
                SPUtil.saveObjectToShare("key_complete_record",
                        recordcompletelistmodel);
                getChache();
                // setdefault reads recorddatamodel, so it must run after getChache has rebuilt it.
                setdefault();
            }
        } else if ("rq_get_type".equals(entity.getRequest_code())) {
            // Diabetes type list: an empty reply keeps the previous list and shows a toast; in
            // both cases initType then rebuilds the dialog so the selection marks match the
            // current type before it is shown.
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) entity
                    .getResult();
            if (list != null && list.size() != 0) {
                list_type.clear();
                list_type.addAll(list);
            } else {
                showToast(R.string.ui_search_toast);
            }
            initType();
            diabetes_adapter.notifyDataSetChanged();
            dialog_type.show();
        } else if ("rq_get_onsetsymptoms".equals(entity
                .getRequest_code())) {// 起病症状
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) entity
                    .getResult();
            // Marks a symptom as selected when its name appears anywhere in the row's current
            // text, so a name that is part of a longer name on the row is also marked.
            for (SymptomModel sym : list) {
                if (tv_qibing.getText().toString().trim()
                        .contains(sym.getInfoname())) {
                    sym.setSelected(true);
                } else {
                    sym.setSelected(false);
                }
            }
            // An empty reply keeps the old list and shows a toast; the dialog opens either way.
            if (list != null && list.size() != 0) {
                list_qibing.clear();
                list_qibing.addAll(list);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_qibing.notifyDataSetChanged();
            dialog_qibing.show();
        } else if ("rq_get_cursymptoms".equals(entity.getRequest_code())) {// 目前症状
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) entity
                    .getResult();
            // Same matching as for onset symptoms, against the current-symptom row.
            for (SymptomModel sym : list) {
                if (tv_now.getText().toString().trim()
                        .contains(sym.getInfoname())) {
                    sym.setSelected(true);
                } else {
                    sym.setSelected(false);
                }
            }
            if (list != null && list.size() != 0) {
                list_now.clear();
                list_now.addAll(list);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_now.notifyDataSetChanged();
            dialog_now.show();
        } else if ("rq_get_consymptoms".equals(entity.getRequest_code())) {// 并发症
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) entity
                    .getResult();
            // Same matching as for onset symptoms, against the complication row.
            for (SymptomModel sym : list) {
                if (tv_bingfa.getText().toString().trim()
                        .contains(sym.getInfoname())) {
                    sym.setSelected(true);
                } else {
                    sym.setSelected(false);
                }
            }
            if (list != null && list.size() != 0) {
                list_bingfa.clear();
                list_bingfa.addAll(list);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_bingfa.notifyDataSetChanged();
            dialog_bingfa.show();
        } else if ("rq_get_condisease".equals(entity.getRequest_code())) {// 合并疾病
            ArrayList<SymptomModel> list = (ArrayList<SymptomModel>) entity
                    .getResult();
            // Same matching as for onset symptoms, against the combined-disease row.
            for (SymptomModel sym : list) {
                if (tv_hebing.getText().toString().trim()
                        .contains(sym.getInfoname())) {
                    sym.setSelected(true);
                } else {
                    sym.setSelected(false);
                }
            }
            if (list != null && list.size() != 0) {
                list_hebing.clear();
                list_hebing.addAll(list);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_hebing.notifyDataSetChanged();
            dialog_hebing.show();
        } else if ("rq_edit_user".equals(entity.getRequest_code())) {
            // A profile edit returns the updated user, which replaces the cached copy and
            // this.user so later edits send the new values.
            UserModel user = (UserModel) entity.getResult();
            if (user != null) {
                SPUtil.saveObjectToShare("key_userinfo", user);
                this.user = user;
                // When the reply message mentions points, a points toast is shown instead of
                // calling updateView, so the sex and birthday rows are not refreshed from the new
                // user on that path.
                if (entity.getError_msg().contains("积分")) {
                    ToastUtil.tosatPhotoShow(this, R.drawable.jinbi,
                            "    " + "恭喜你获得+10积分" + "   \n");
                } else {
                    updateView();
                }
                // Tells the calling screen that the profile changed.
                setResult(RESULT_OK);
            }
            // Runs even when no user came back, so the sex dialog always closes after the reply.
            dialog_sex.dismiss();
        }
    }

    @Override
    public void initViews() {
        // user must be set before any dialog callback or submission, since all of them read its
        // user id.
        user = getNowUser();
        title.getLeft().setOnClickListener(this);
        cal = Calendar.getInstance();
        // list_type must exist before initType, which wraps it in the adapter; the type reply
        // later refills this same list.
        list_type = new ArrayList<SymptomModel>();
        calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // initBirth must run before updateView, which presets dialog_birth; updateView also
        // recolours male and female, which findIds inflated.
        initBirth();
        updateView();
        initType();
        // map must be filled before any click can submit or any record reply reaches getChache,
        // since both look ids up in it.
        initIDs();
        initClick();
        initYear();
        initCTai();
        initJiGan();
        initWeek();
        initYaowei();
        initYuchan();
        initQiBing();
        initNow();
        initBingfa();
        initHebing();
    }

    /**
     * Reloads the user and fills the sex and birthday rows; the colour pair marks which option is
     * current in the sex dialog.
     */
    private void updateView() {
        user = getNowUser();
        tv_birthday.setText(user.getBirthday());
        // Sex is stored as "1" or "0"; any other value leaves the row text unchanged.
        if ("1".equals(user.getUsersex())) {
            tv_sex.setText("男");
        } else if ("0".equals(user.getUsersex())) {
            tv_sex.setText("女");
        }

        if (tv_sex.getText().equals("男")) {
            male.setTextColor(getResources().getColor(R.color.t67c4f3));
            female.setTextColor(getResources().getColor(R.color.t414141));
        } else if (tv_sex.getText().equals("女")) {
            male.setTextColor(getResources().getColor(R.color.t414141));
            female.setTextColor(getResources().getColor(R.color.t67c4f3));
        }
        // A birthday is only parsed when it has at least eight characters; anything shorter,
        // including an empty one, presets the picker to 1970 and January.
        if (user.getBirthday().trim().equals("")) {
            dialog_birth.setDefaultValue(1970, 1);
        } else if (user.getBirthday().trim().length() < 8) {
            dialog_birth.setDefaultValue(1970, 1);
        } else {
            // Parsing assumes the layout written by initBirth: four-digit year, one separator,
            // month, and one trailing character. For "YYYY年MM月" (length 8) the month comes from
            // substring(5, 7), the two digits MM.
            this.year = Integer.valueOf(user.getBirthday().substring(0, 4));
            this.month = Integer.valueOf(user.getBirthday().substring(5,
                    user.getBirthday().length() - 1));
            dialog_birth.setDefaultValue(this.year, this.month);
        }

    }

    /**
     * Indicator name to server id; these ids are sent as the type of each record submission and
     * matched against each cached item's indicator id.
     */
    private void initIDs() {
        map = new HashMap<>();
        map.put("腰围", "M0000000000002");
        map.put("空腹C肽测定", "M0000000000006");
        map.put("尿微量白蛋白肌酐比", "M0000000000008");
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
        map.put("血糖仪", "M0000000000023");
        map.put("目前治疗方案", "5593628d0fa65ef0754c8cfa");
    }

    /**
     * The week and due-date TextViews themselves take the click, not their row containers.
     */
    private void initClick() {
        title.getLeft().setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        ll_qibing.setOnClickListener(this);
        ll_now.setOnClickListener(this);
        ll_bingfa.setOnClickListener(this);
        ll_hebing.setOnClickListener(this);
        ll_yaowei.setOnClickListener(this);
        ll_ctai.setOnClickListener(this);
        ll_jigan.setOnClickListener(this);
        tv_smoking.setOnClickListener(this);
        tv_fangchan.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_yuchan.setOnClickListener(this);
        ll_glucometer.setOnClickListener(this);
        ll_medical_history.setOnClickListener(this);
        ll_treatment_plan.setOnClickListener(this);
        ll_other.setOnClickListener(this);
    }

    /**
     * The birth picker spans 1900 to the current year and months 1 to 12; year and month start at
     * 1970 and January until updateView or the user changes them.
     */
    private void initBirth() {
        year = 1970;
        month = 1;
        dialog_birth = new NumberPickTwo(this, "出生年月", 1900,
                calendar.get(Calendar.YEAR), 1, 12,
                new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        year = newVal;
                    }
                }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                month = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The month is padded to two digits, so the text matches the layout updateView
                // parses later.
                dialog_birth.dismiss();
                tv_birthday.setText(year + "年"
                        + String.format("%02d", month) + "月");
                // The profile edit resends the user's other stored fields with only the birthday
                // changed; the reply is handled in onTaskSuccess under rq_edit_user.
                ProtocolBill.getInstance().editUserInfo3(
                        HealthInformationActivity.this,
                        HealthInformationActivity.this,
                        user.getUserid(),
                        user.getUsersex(),
                        user.getProviceid(),
                        user.getCityid(),
                        user.getCityid(),
                        user.getAddress(),
                        user.getUserrealname(),
                        tv_birthday.getText()
                                .toString());
            }
        });
    }

    /**
     * Presets pickers from recorddatamodel; each field is used only when present, so a missing
     * indicator keeps that picker's default.
     */
    private void setdefault() {
        if (recorddatamodel.getCtai() != null) {
            // Splits on a literal dot, e.g. "3.5" gives 3 and 5; the stored value needs digits on
            // both sides of a single dot. The parts are also copied into num1 and num2 so
            // confirming without scrolling resends the same reading.
            String[] _str3 = recorddatamodel.getCtai().split("\\.");
            number_ctai.setDefaultValue(Integer.valueOf(_str3[0]),
                    Integer.valueOf(_str3[1]));
            num1_ctai = Integer.valueOf(_str3[0]);
            num2_ctai = Integer.valueOf(_str3[1]);
        }
        if (recorddatamodel.getYaowei() != null) {
            dialog_yaowei.setDefaultValue(Integer.valueOf(recorddatamodel
                    .getYaowei()));
        }
        if (recorddatamodel.getYear() != null) {
            dialog_year
                    .setDefaultValue(Integer.valueOf(recorddatamodel.getYear()));
        }
        if (recorddatamodel.getJigan() != null) {
            // Same split for the albumin-creatinine ratio, e.g. "12.4" gives 12 and 4.
            String[] _str2 = recorddatamodel.getJigan().split("\\.");
            number_jigan.setDefaultValue(Integer.valueOf(_str2[0]),
                    Integer.valueOf(_str2[1]));
            num1_jigan = Integer.valueOf(_str2[0]);
            num2_jigan = Integer.valueOf(_str2[1]);
        }
        if (recorddatamodel.getYunzhou() != null) {
            dialog_week.setDefaultValue(Integer.valueOf(recorddatamodel
                    .getYunzhou()));
        }
    }

    /**
     * Reads the cached record list, writes each known indicator's text into its row and copies the
     * numeric values into a fresh recorddatamodel; items whose id is not in map are skipped.
     */
    private void getChache() {
        RecordCompleteListModel record = (RecordCompleteListModel) SPUtil
                .getObjectFromShare(this, "key_complete_record");
        recorddatamodel = new RecordDataModel();
        if (record != null) {
            ArrayList<RecordCompleteModel> items = record.getList_record();
            if (items != null && items.size() != 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (map.get("腰围").equals(
                            items.get(i).getIndicatorsid())) {// 腰围
                        tv_yaowei.setText(items.get(i)
                                .getIndicatorsdata()
                                + "CM");
                        recorddatamodel.setYaowei(items.get(i)
                                .getIndicatorsdata());
                    } else if (map.get("空腹C肽测定").equals(
                            items.get(i).getIndicatorsid())) {// 空腹C肽
                        // The stored unit comes from the item's remark; an empty remark falls back
                        // to "nmol/L".
                        tv_ctai.setText(items
                                .get(i)
                                .getIndicatorsdata()
                                + (items.get(i).getRemark().toString().trim()
                                .length() == 0 ? "nmol/L" : items.get(i)
                                .getRemark()));
                        recorddatamodel.setCtai(items.get(i)
                                .getIndicatorsdata());
                        recorddatamodel.setCtairemark(items.get(i).getRemark());
                    } else if (map.get("尿微量白蛋白肌酐比").equals(
                            items.get(i).getIndicatorsid())) {// 尿微量白蛋白肌酐比
                        tv_jigan.setText(items.get(i).getIndicatorsdata()
                                + "mg/mmol");
                        recorddatamodel.setJigan(items.get(i)
                                .getIndicatorsdata());
                    } else if (map.get("糖尿病类型").equals(
                            items.get(i).getIndicatorsid())) {// 糖尿病类型
                        // Restores type and typeid, so a later week or due-date edit resubmits
                        // under the same type.
                        type = items.get(i).getIndicatorsdata();
                        typeid = items.get(i).getIndicatorsvalue();
                        String str_type = (type.equals("前期") ? "糖尿病前期" : type
                                + "糖尿病");
                        tv_type.setText(str_type);
                        // The pregnancy rows are shown only when the item carries a week or due
                        // date; otherwise they are hidden and the non-pregnancy flow is set.
                        if (TextUtils.isEmpty(items.get(i).getRemark1())
                                && TextUtils.isEmpty(items.get(i).getRemark2())) {
                            tag_type = false; // 表示没有怀孕,非怀孕流程
                            ll_week.setVisibility(View.GONE);
                            ll_yuchan.setVisibility(View.GONE);
                        } else {
                            ll_week.setVisibility(View.VISIBLE);
                            ll_yuchan.setVisibility(View.VISIBLE);
                            week = items.get(i).getRemark1();
                            recorddatamodel.setYunzhou(week);
                            yuchan = items.get(i).getRemark2();
                            recorddatamodel.setYuchan(yuchan);
                            tv_week.setText(week + "周");
                            tv_yuchan.setText(yuchan);
                            tag_type = true; // 表示怀孕,怀孕流程
                        }
                    } else if (map.get("确诊年份").equals(
                            items.get(i).getIndicatorsid())) {// 确诊年份
                        tv_year.setText(items.get(i).getIndicatorsdata() + "年");
                        recorddatamodel.setYear(items.get(i).getIndicatorsdata());
                    } else if (map.get("起病症状").equals(
                            items.get(i).getIndicatorsid())) {// 起病症状部分
                        tv_qibing.setText(items.get(i).getIndicatorsdata());
                    } else if (map.get("是否吸烟").equals(
                            items.get(i).getIndicatorsid())) {// 吸烟部分
                        // Only the exact text "true" counts as yes; any other value shows no.
                        if ("true".equals(items.get(i).getIndicatorsdata())) {
                            tv_smoking.setSelected(true);
                            tv_smoking.setText(R.string.yes);
                        } else {
                            tv_smoking.setSelected(false);
                            tv_smoking.setText(R.string.no);
                        }
                    } else if (map.get("目前症状").equals(
                            items.get(i).getIndicatorsid())) {// 目前症状部分
                        tv_now.setText(items.get(i).getIndicatorsdata());
                    } else if (map.get("是否房颤").equals(
                            items.get(i).getIndicatorsid())) {// 房颤部分
                        if ("true".equals(items.get(i).getIndicatorsdata())) {
                            tv_fangchan.setSelected(true);
                            tv_fangchan.setText(R.string.yes);
                        } else {
                            tv_fangchan.setSelected(false);
                            tv_fangchan.setText(R.string.no);
                        }
                    } else if (map.get("并发症").equals(
                            items.get(i).getIndicatorsid())) {// 并发症部分
                        tv_bingfa.setText(items.get(i).getIndicatorsdata());
                    } else if (map.get("合并疾病").equals(
                            items.get(i).getIndicatorsid())) {// 合并疾病部分
                        tv_hebing.setText(items.get(i).getIndicatorsdata());
                    } else if (map.get("血糖仪").equals(
                            items.get(i).getIndicatorsid())) {// 血糖仪部分
                        tv_glucometer.setText(items.get(i).getIndicatorsdata());
                    } else if (map.get("目前治疗方案").equals(items.get(i).getIndicatorsid())) {// 目前治疗方案
                        tv_treatment_plan.setText(items.get(i).getIndicatorsdata());
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter and dialog over list_type, and marks the entry whose name equals the
     * current type as selected.
     */
    private void initType() {
        diabetes_adapter = new DiabetesAdapter(this, list_type);
        View view = LayoutInflater.from(this).inflate(
                R.layout.act_diabetes_type_list, null);
        final ListView lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(diabetes_adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Resets the pregnancy flag on each pick, so choosing a pregnancy type always runs
                // week then due date before submitting.
                tag_type = false;
                // An infodiff of "0" means no pregnancy step: the pregnancy fields are cleared and
                // the type is submitted at once with empty week and due date.
                if ("0".equals(list_type.get(position).getInfodiff())) { // 没有怀孕
                    type = list_type.get(position).getInfoname();
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                    week = null;
                    yuchan = null;
                    submitRecordInfo(map.get("糖尿病类型"), type, list_type.get(position)
                            .getAcskey(), "", "");
                } else {
                    // A pregnancy type is held in type and typeid and only submitted once the week
                    // and due date are chosen.
                    typeid = list_type.get(position).getAcskey();
                    type = list_type.get(position).getInfoname();
                    dialog_week.show();
                    dialog_type.dismiss();
                }
            }
        });
        // A non-empty type row means type was set earlier, either from the cache or a previous
        // pick, and is matched against trimmed names.
        if (tv_type.getText().toString().trim().length() > 0) {
            for (int i = 0; i < list_type.size(); i++) {
                if (type.equals(list_type.get(i).getInfoname().trim())) {
                    list_type.get(i).setSelected(true);
                } else {
                    list_type.get(i).setSelected(false);
                }
            }
        } else {
            for (int i = 0; i < list_type.size(); i++) {
                list_type.get(i).setSelected(false);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog_type = builder.create();
    }

    /**
     * C-peptide picker: whole part 0 to 50, tenths 0 to 9, plus the unit column; the unit starts
     * as the first entry of units.
     */
    private void initCTai() {
        ctai_unit = units[0];
        number_ctai = new NumberPickThree(this, "空腹C肽", 0, 50, 0, 9, units,
                new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        num1_ctai = newVal;
                    }
                }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num2_ctai = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i2) {
                ctai_unit = units[i2];
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reading of 0.0 is refused with a toast and the picker stays open; any other
                // value closes it and is sent with ctai_unit as the extra remark.
                if (num1_ctai == 0 && num2_ctai == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_ctai.dismiss();
                    submitRecordInfo(map.get("空腹C肽测定"), num1_ctai + "."
                            + num2_ctai, "", "", "", ctai_unit);
                }
            }
        });
    }

    /**
     * Albumin-creatinine ratio picker: whole part 0 to 300, tenths 0 to 9.
     */
    private void initJiGan() {
        number_jigan = new NumberPickTwo(this, "尿微量白蛋白肌酐比", 0, 300, 0, 9,
                new NumberPicker.OnValueChangeListener() {

                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal,
                                              int newVal) {
                        num1_jigan = newVal;
                    }
                }, new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                num2_jigan = newVal;
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Caps the value at 300.0: e.g. 300 and 4 gives 300.4, which is refused, while 300
                // and 0 is accepted; 0.0 is refused like the C-peptide reading.
                if (num1_jigan == 300 && num2_jigan != 0) {
                    showToast("尿微量白蛋白肌酐比最大值为300");
                } else if (num1_jigan == 0 && num2_jigan == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_jigan.dismiss();
                    submitRecordInfo(map.get("尿微量白蛋白肌酐比"), num1_jigan + "."
                            + num2_jigan, "", "", "");
                }
            }
        });
    }

    private void initYuchan() {
        dialog_yuchan = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1; the text is year, 年,
                        // month, 月, day, 日 with no padding.
                        yuchan = year + "年" + (monthOfYear + 1) + "月"
                                + dayOfMonth + "日";
                        // Setting the flag before the send means a later week edit resubmits
                        // directly instead of asking for the due date again.
                        tag_type = true;
                        submitRecordInfo(map.get("糖尿病类型"), type, typeid, week
                                + "", yuchan);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        // Cancelling the due-date picker sets the pregnancy flag, so the next week confirmation
        // submits without opening it.
        dialog_yuchan.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog_yuchan.dismiss();
                if (!tag_type) {
                    tag_type = true;
                }
            }
        });
        dialog_yuchan.setTitle("预产期");
    }

    /**
     * Pregnancy-week picker, 1 to 50. The week is read from the dialog when confirmed, not tracked
     * through a change listener.
     */
    private void initWeek() {
        dialog_week = new NumberPickOne(this, R.string.ui_record_week, 1, 50,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        week = dialog_week.getValue() + "";
                        // With the flag set, the known due date is reused; without it, the
                        // due-date picker opens next and submits once a date is set.
                        if (tag_type) {
                            submitRecordInfo(map.get("糖尿病类型"), type, typeid,
                                    week + "", yuchan);
                        } else {
                            dialog_yuchan.show();
                            dialog_week.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_week.dismiss();
                if (!tag_type) {
                    tag_type = true;
                }
            }
        });
    }

    /**
     * Diagnosis-year picker from 1900 to the current year, preset to the current year until
     * setdefault applies the stored one.
     */
    private void initYear() {
        num_year = cal.get(Calendar.YEAR);
        dialog_year = new NumberPickOne(this, "确诊年份", 1900, num_year,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        num_year = dialog_year.getValue();
                        submitRecordInfo(map.get("确诊年份"), num_year + "", "", "", "");
                    }
                }, null);
        dialog_year.setDefaultValue(cal.get(Calendar.YEAR));
    }

    private void initYaowei() {
        // Waist picker, 20 to 250 cm; confirming stores the value in yaowei and submits it.
        dialog_yaowei = new NumberPickOne(this, R.string.ui_record_yaowei, 20,
                250, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                yaowei = dialog_yaowei.getValue();
                submitRecordInfo(map.get("腰围"), yaowei + "", "", "", "");
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_yaowei.dismiss();
            }
        });
    }

    /**
     * Multi-select dialog for onset symptoms; item taps only flip the selection flag, and
     * confirming submits the result.
     */
    private void initQiBing() {
        list_qibing = new ArrayList<SymptomModel>();
        adapter_qibing = new SymptomsAdapter(HealthInformationActivity.this,
                list_qibing);
        dialog_qibing = new DialogWithListView<SymptomModel>(this,
                R.string.ui_record_qibing, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list_qibing.get(position).isSelected()) {
                    list_qibing.get(position).setSelected(false);
                } else {
                    list_qibing.get(position).setSelected(true);
                }
                adapter_qibing.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Joins the names and keys of every selected item with commas and then drops the
                // trailing comma, e.g. A and B with keys k1 and k2 give "A,B" and "k1,k2". With
                // nothing selected both stay null and null is submitted.
                qibing = null;
                qibingid = null;
                for (SymptomModel sym : list_qibing) {
                    if (sym.isSelected()) {
                        if (TextUtils.isEmpty(qibing)
                                && TextUtils.isEmpty(qibingid)) {
                            qibing = sym.getInfoname() + ",";
                            qibingid = sym.getAcskey() + ",";
                        } else {
                            qibing = qibing + sym.getInfoname() + ",";
                            qibingid = qibingid + sym.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(qibing) && !TextUtils.isEmpty(qibingid)) {
                    qibing = qibing.substring(0, qibing.length() - 1);
                    qibingid = qibingid.substring(0, qibingid.length() - 1);
                }
                submitRecordInfo(map.get("起病症状"), qibing, qibingid, "", "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_qibing.dismiss();
            }
        }, adapter_qibing, 1);
    }

    /**
     * Same multi-select flow as onset symptoms, for current symptoms.
     */
    private void initNow() {
        list_now = new ArrayList<SymptomModel>();
        adapter_now = new SymptomsAdapter(HealthInformationActivity.this,
                list_now);
        dialog_now = new DialogWithListView<SymptomModel>(this,
                R.string.ui_record_now, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list_now.get(position).isSelected()) {
                    list_now.get(position).setSelected(false);
                } else {
                    list_now.get(position).setSelected(true);
                }
                adapter_now.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                now = null;
                nowid = null;
                for (SymptomModel sym : list_now) {
                    if (sym.isSelected()) {
                        if (TextUtils.isEmpty(now) && TextUtils.isEmpty(nowid)) {
                            now = sym.getInfoname() + ",";
                            nowid = sym.getAcskey() + ",";
                        } else {
                            now = now + sym.getInfoname() + ",";
                            nowid = nowid + sym.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(now) && !TextUtils.isEmpty(nowid)) {
                    now = now.substring(0, now.length() - 1);
                    nowid = nowid.substring(0, nowid.length() - 1);
                }
                submitRecordInfo(map.get("目前症状"), now, nowid, "", "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_now.dismiss();
            }
        }, adapter_now, 1);
    }

    /**
     * Same multi-select flow as onset symptoms, for complications.
     */
    private void initBingfa() {
        list_bingfa = new ArrayList<SymptomModel>();
        adapter_bingfa = new SymptomsAdapter(HealthInformationActivity.this,
                list_bingfa);
        dialog_bingfa = new DialogWithListView<SymptomModel>(this,
                R.string.ui_record_bingfa, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list_bingfa.get(position).isSelected()) {
                    list_bingfa.get(position).setSelected(false);
                } else {
                    list_bingfa.get(position).setSelected(true);
                }
                adapter_bingfa.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bingfa = null;
                bingfaid = null;
                for (SymptomModel sym : list_bingfa) {
                    if (sym.isSelected()) {
                        if (TextUtils.isEmpty(bingfa)
                                && TextUtils.isEmpty(bingfaid)) {
                            bingfa = sym.getInfoname() + ",";
                            bingfaid = sym.getAcskey() + ",";
                        } else {
                            bingfa = bingfa + sym.getInfoname() + ",";
                            bingfaid = bingfaid + sym.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(bingfa) && !TextUtils.isEmpty(bingfaid)) {
                    bingfa = bingfa.substring(0, bingfa.length() - 1);
                    bingfaid = bingfaid.substring(0, bingfaid.length() - 1);
                }
                submitRecordInfo(map.get("并发症"), bingfa, bingfaid, "", "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_bingfa.dismiss();
            }
        }, adapter_bingfa, 1);
    }

    /**
     * Same multi-select flow as onset symptoms, for combined diseases.
     */
    private void initHebing() {
        list_hebing = new ArrayList<SymptomModel>();
        adapter_hebing = new SymptomsAdapter(HealthInformationActivity.this,
                list_hebing);
        dialog_hebing = new DialogWithListView<SymptomModel>(this,
                R.string.ui_record_hebing, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (list_hebing.get(position).isSelected()) {
                    list_hebing.get(position).setSelected(false);
                } else {
                    list_hebing.get(position).setSelected(true);
                }
                adapter_hebing.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hebing = null;
                hebingid = null;
                for (SymptomModel sym : list_hebing) {
                    if (sym.isSelected()) {
                        if (TextUtils.isEmpty(hebing)
                                && TextUtils.isEmpty(hebingid)) {
                            hebing = sym.getInfoname() + ",";
                            hebingid = sym.getAcskey() + ",";
                        } else {
                            hebing = hebing + sym.getInfoname() + ",";
                            hebingid = hebingid + sym.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(hebing) && !TextUtils.isEmpty(hebingid)) {
                    hebing = hebing.substring(0, hebing.length() - 1);
                    hebingid = hebingid.substring(0, hebingid.length() - 1);
                }
                submitRecordInfo(map.get("合并疾病"), hebing, hebingid, "", "");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_hebing.dismiss();
            }
        }, adapter_hebing, 1);
    }

    /**
     * Records the indicator id before sending, so onTaskSuccess can match the reply; with one
     * shared field, a later submission replaces the id of one still waiting for its reply.
     */
    private void submitRecordInfo(String type, String data, String dataid,
                                  String remark1, String remark2) {
        this.whichSubmit = type;
        ProtocolBill.getInstance().submitRecordInfo(this, this, user.getUserid(),
                type, data, dataid, remark1, remark2);
    }

    /**
     * Variant with a third remark, used by the C-peptide picker to send the chosen unit.
     */
    private void submitRecordInfo(String type, String data, String dataid,
                                  String remark1, String remark2, String remark3) {
        this.whichSubmit = type;
        ProtocolBill.getInstance().submitRecordInfo(this, this, user.getUserid(),
                type, data, dataid, remark1, remark2, remark3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are dropped, so a screen closed without confirming changes
        // nothing here.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 2:
                // Request code 2 reloads the whole record from the server instead of reading data
                // from the intent.
                ProtocolBill.getInstance().getLatestRecordInfo(this, this,
                        user.getUserid());
                break;
            case RESULT_QIBING:// 起病症状
                // Each symptom screen returns the row's new text in the "data" extra, which is
                // shown as is.
                String strQibing = (String) intent.getSerializableExtra("data");
                tv_qibing.setText(strQibing);
                break;
            case RESULT_NOW:// 目前症状
                String strNow = (String) intent.getSerializableExtra("data");
                tv_now.setText(strNow);
                break;
            case RESULT_BINGFA: // 并发症
                String strBingfa = (String) intent.getSerializableExtra("data");
                tv_bingfa.setText(strBingfa);
                break;
            case RESULT_HEBING: // 合并疾病
                String strHebing = (String) intent.getSerializableExtra("data");
                tv_hebing.setText(strHebing);
                break;
            case RESULT_CHOOSE_GlUCOMETER: // 选择血糖仪
                list_select_glucometer = (ArrayList<GlucometerModel>) intent.getSerializableExtra("data");
                // Only the last entry's name ends up on the row: e.g. a returned list [A, B] shows
                // "B", and an empty list shows "".
                String ids = "";
                for (int i = 0; i < list_select_glucometer.size(); i++) {
                    GlucometerModel array = list_select_glucometer.get(i);
                    ids = array.getInfoname();
                }
                tv_glucometer.setText(ids);
                break;
            case RESULT_TREATMENTPLAN: // 治疗方案
                list_treatment = (ArrayList<SymptomModel>) intent.getSerializableExtra("data");
                String treatmentid = "";
                // Same rule for the treatment plan: the last entry's name is shown, and an empty
                // list clears the row.
                for (int i = 0; i < list_treatment.size(); i++) {
                    treatmentid = list_treatment.get(i).getInfoname();
                }
                tv_treatment_plan.setText(treatmentid);
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.ll_sex:
                dialog_sex.show();
                break;
            case R.id.tv_user_sex_male:
                // Choosing a sex resends the profile with only the sex code changed; the sex
                // dialog closes when the reply arrives.
                ProtocolBill.getInstance().editUserInfo3(HealthInformationActivity.this,
                        HealthInformationActivity.this, user.getUserid(), "1",
                        user.getProviceid(), user.getCityid(), user.getCityid(),
                        user.getAddress(), user.getUserrealname(), user.getBirthday());
                break;
            case R.id.tv_user_sex_female:
                ProtocolBill.getInstance().editUserInfo3(HealthInformationActivity.this,
                        HealthInformationActivity.this, user.getUserid(), "0",
                        user.getProviceid(), user.getCityid(), user.getCityid(),
                        user.getAddress(), user.getUserrealname(), user.getBirthday());
                break;
            case R.id.ll_glucometer: // 血糖仪
                // The row's current text is passed to the chooser, and its result is handled under
                // the matching request code in onActivityResult.
                startActivityForResult(ChooseGlucometerActivity.class,
                        tv_glucometer.getText().toString(),
                        RESULT_CHOOSE_GlUCOMETER);
                break;
            case R.id.ll_birthday:
                dialog_birth.show();
                break;
            case R.id.ll_qibing:// 起病症状部分
                startActivityForResult(ChooseQiBingActivity.class, tv_qibing
                        .getText().toString(), RESULT_QIBING);
                break;
            case R.id.ll_now:// 目前症状部分
                startActivityForResult(ChooseNowActivity.class, tv_now.getText()
                        .toString(), RESULT_NOW);
                break;
            case R.id.tv_smoking:// 吸烟部分
                smokingSent = !tv_smoking.isSelected();
                if (tv_smoking.isSelected()) {
                    // Sends the opposite of the current state as "true" or "false". The view is set
                    // in onTaskSuccess once the value is accepted, and getChache treats anything
                    // other than "true" as no.
                    submitRecordInfo(map.get("是否吸烟"), false + "", "", "", "");
                } else {
                    submitRecordInfo(map.get("是否吸烟"), true + "", "", "", "");
                }
                break;
            case R.id.tv_fangchan:// 房颤部分
                // Works like the smoking toggle: the opposite of the current state is sent, and
                // onTaskSuccess sets the view from fangchanSent.
                fangchanSent = !tv_fangchan.isSelected();
                if (tv_fangchan.isSelected()) {
                    submitRecordInfo(map.get("是否房颤"), false + "", "", "", "");
                } else {
                    submitRecordInfo(map.get("是否房颤"), true + "", "", "", "");
                }
                break;
            case R.id.ll_bingfa: // 并发症部分
                startActivityForResult(ChooseComplicationActivity.class,
                        tv_bingfa.getText().toString(), RESULT_BINGFA);
                break;
            case R.id.ll_jiancha: // 检查报告部分
                startActivity(MedicalReportActivity.class);
                break;
            case R.id.ll_hebing: // 合并疾病
                startActivityForResult(ChooseHeBingActivity.class,
                        tv_hebing.getText().toString(), RESULT_HEBING);
                break;
            case R.id.ll_treatment_plan:  // 治疗方案
                startActivityForResult(TreatmentPlanActivity.class,
                        tv_treatment_plan.getText().toString(), RESULT_TREATMENTPLAN);
                break;
            case R.id.ll_medical_history: // 既往病史
                startActivity(MedicalHistoryActivity.class);
                break;
            case R.id.ll_other:  // 备注
                startActivity(OtherActivity.class);
                break;
            case R.id.ll_type: // 糖尿病类型
                // The type list is fetched before the dialog is shown; the dialog opens in
                // onTaskSuccess under rq_get_type.
                ProtocolBill.getInstance().getDiabetesTypeList(HealthInformationActivity.this,
                        HealthInformationActivity.this);
                break;
            case R.id.tv_week: // 孕周
                // Opening the week picker here keeps the current pregnancy flag, so the result
                // depends on whether a due date was already set.
                dialog_week.show();
                break;
            case R.id.tv_yuchan: // 预产期
                dialog_yuchan.show();
                break;
            case R.id.ll_year:// 确诊年份
                dialog_year.show();
                break;
            case R.id.ll_yaowei:// 腰围
                dialog_yaowei.show();
                break;
            case R.id.ll_ctai: // C肽
                number_ctai.show();
                break;
            case R.id.ll_jigan: // 肌酐
                number_jigan.show();
                break;
            default:
                break;
        }
    }

}
