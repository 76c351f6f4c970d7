/*
 * Shows the patient's latest composite health record as rows, lets each indicator be changed
 * through pickers, list dialogs or other screens, and submits one indicator per request. onResume
 * asks ProtocolBill for the record and the user info. onTaskSuccess caches a non-empty record
 * list, then getChache redraws every row from that cache and setdefault seeds the pickers. Each
 * edit goes through submitRecordInfo, which keeps the indicator id in whichSubmit so the success
 * answer redraws only that row from the picker fields. The label-to-id map from initIDs must exist
 * first, and the diabetes type flow chains a type list, a week picker and a due-date picker
 * through tag_type.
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
import com.zenmelia.huimapatient.activity.drug.DrugVeryDayActivity;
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
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.DialogWithListView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;
import com.zenmelia.huimapatient.utils.widget.NumberPickThree;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;
import com.zenmelia.huimapatient.vscale.DeviceControlActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 综合科目具体管理界面
 */
public class CompleteRecordActivity extends BaseProtocolActivity implements View.OnClickListener {

    // 页面控件声明
    private LinearLayout ll_drug, ll_hba1c, ll_bmi, ll_xueya, ll_type, ll_year, ll_qibing, ll_now,
            ll_bingfa, ll_hebing, ll_yaowei, ll_xuezhi, ll_tizhi, ll_ctai, ll_jigan, ll_week,
            ll_yuchan, ll_jiancha, ll_glucometer,ll_remark, ll_health_information;
    /**
     * Value views for the rows; tv_smoking and tv_fangchan also act as yes/no toggles whose
     * selected state mirrors the stored value.
     */
    private TextView tv_drug, tv_hba1c, tv_bmi, tv_xueya, tv_type, tv_year, tv_fangchan, tv_qibing,
            tv_now, tv_bingfa, tv_hebing, tv_yaowei, tv_ctai, tv_jigan, tv_smoking, tv_week,
            tv_yuchan, tv_glucometer;
    /**
     * Taken once in initViews; initYear and initYuchan read the current year and date from it, so
     * it must be set before they run.
     */
    private Calendar cal;
    /**
     * Multi-select symptom dialogs; each is shown only after its list arrives in onTaskSuccess,
     * and its confirm button submits the joined selection.
     */
    private DialogWithListView<SymptomModel> dialog_qibing, dialog_now, dialog_bingfa, dialog_hebing;
    /**
     * Backing lists for the four symptom dialogs; they are refilled in place from server results
     * so the adapters wrapping them see the change.
     */
    private ArrayList<SymptomModel> list_qibing, list_now, list_bingfa, list_hebing;
    private SymptomsAdapter adapter_qibing, adapter_now, adapter_bingfa, adapter_hebing;
    /**
     * Single-value pickers; setdefault seeds their defaults from the cached record.
     */
    private NumberPickOne dialog_yaowei, dialog_year, dialog_week;
    private DiabetesAdapter diabetes_adapter;
    /**
     * Diabetes type options, filled by the rq_get_type response; created in initViews because
     * initType wraps this same list in a new adapter on every response.
     */
    private ArrayList<SymptomModel> list_type;
    /**
     * Rebuilt by initType each time the type list arrives, and dismissed when a type submit
     * succeeds while it is still open.
     */
    private AlertDialog dialog_type;
    private MyDatePickerDialog dialog_yuchan;
    /**
     * Two-column pickers: for hba1c and jigan the columns are an integer and a tenths digit, for
     * bmi they are height and weight, and for xueya they are the two pressures.
     */
    private NumberPickTwo number_hba1c, number_bmi, number_xueya, number_jigan;
    /**
     * Integer column, tenths column and a unit column drawn from units.
     */
    private NumberPickThree number_ctai;
    private DiabetesTypeAdapter adapter_type;
    private UserModel user;
    /**
     * Indicator id of the latest submit; onTaskSuccess compares it against map ids to decide which
     * row to redraw. A new submit replaces it even if the previous answer has not arrived yet.
     */
    private String whichSubmit;
    /**
     * Values last sent for the two toggles, read back in onTaskSuccess so the view is set only
     * after the server accepted them.
     */
    private boolean smokingSent, fangchanSent;
    /**
     * Set from the drug record in getChache.
     */
    private String recordid = null;
    // 数据类型声明
    private int num1_hba1c = 5, num2_hba1c, num1_bmi = 160, num2_bmi = 60,
            num1_xueya = 110, num2_xueya = 70, num1_ctai = 0, num2_ctai,
            num1_jigan = 0, num2_jigan, num_year, yaowei = 80;
    /**
     * True when the cached type record already carries week and due date, after the due-date step
     * finishes, or after either step is cancelled; the week confirm uses it to choose between
     * submitting directly and opening the due-date picker.
     */
    private boolean tag_type = false;
    /**
     * Unit choices for the C-peptide picker; its third column returns an index into this array,
     * and index 0 is the starting unit.
     */
    private String[] units = new String[]{"nmol/l","ng/ml"};
    /**
     * Text and id state shared by dialogs, submits and the success callback. type, typeid, week
     * and yuchan form one submit, and each symptom pair holds comma-joined names with their
     * matching ids.
     */
    private String type = null, typeid = null, week = null, yuchan = null, qibing = null,
            now = null, bingfa = null, hebing = null, ctai_unit, qibingid = null, nowid = null, bingfaid = null,
            hebingid = null;
    /**
     * Last record list from the server, kept between requests.
     */
    private ArrayList<RecordCompleteModel> temp;
    /**
     * Maps each Chinese indicator label to its server id; filled by initIDs and used for submits,
     * for matching cached records and for matching whichSubmit.
     */
    private HashMap<String, String> map;
    /**
     * Parsed copy of selected cached values, rebuilt by every getChache call and read by
     * setdefault and by the BMI click for the stored height.
     */
    private RecordDataModel recorddatamodel;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; they must stay
     * distinct from each other and from the plain code 2 handled there.
     */
    private final int RESULT_QIBING = 2234, RESULT_NOW = 2235, RESULT_BINGFA = 2236, RESULT_HEBING = 2237, RESULT_CHOOSE_GlUCOMETER = 2345;
    /**
     * Glucometers returned by the chooser screen.
     */
    private ArrayList<GlucometerModel> list_select_glucometer;

    /**
     * Hands the layout resource to BaseProtocolActivity; findIds looks up views inside this
     * layout.
     */
    public CompleteRecordActivity() {
        super(R.layout.act_record_complete);
    }

    // 接口回调
    @Override
    public void onTaskSuccess(BaseModel model) {
        // Submit success: the response body is not read; only the row whose indicator id matches
        // whichSubmit is redrawn, using the values the picker callbacks left in the fields.
        if ("rq_submit_record".equals(model.getRequest_code())) {// 提交最新综合信息指标
            showToast("记录成功");
            // Each branch compares the id of a label from initIDs with whichSubmit; every label
            // checked here is present in that map.
            if (map.get("腰围").equals(whichSubmit)) {
                tv_yaowei.setText(yaowei + "CM");
            } else if (map.get("糖化血红蛋白").equals(whichSubmit)) {
                // Rebuilds the text from the two picker columns, e.g. 6 and 5 give "6.5%".
                tv_hba1c.setText(num1_hba1c + "." + num2_hba1c + "%");
            } else if (map.get("BMI").equals(whichSubmit)) {
                DecimalFormat df = new DecimalFormat("0.0");
                // Weight in kg over height in metres squared: 60 kg at 160 cm gives 60 / 2.56 =
                // 23.4375, shown as "23.4" by the one-decimal pattern.
                tv_bmi.setText(df.format((num2_bmi * 1.0) / (num1_bmi * num1_bmi * 1.0 / 10000.0)));
            } else if (map.get("空腹C肽测定").equals(whichSubmit)) {
                // ctai_unit is whichever entry of units the unit column last selected.
                tv_ctai.setText(num1_ctai + "." + num2_ctai + ctai_unit);
            } else if (map.get("血压").equals(whichSubmit)) {
                tv_xueya.setText(num1_xueya + "/" + num2_xueya + "mmHg");
            } else if (map.get("尿微量白蛋白肌酐比").equals(whichSubmit)) {
                tv_jigan.setText(num1_jigan + "." + num2_jigan + "mg/mmol");
            } else if (map.get("糖尿病类型").equals(whichSubmit)) {
                // The type list dialog is still open when a type without the week step is
                // submitted straight from its list.
                if (dialog_type.isShowing()) {
                    dialog_type.dismiss();
                }
                // The "前期" option gets the prefix form; any other type name has "糖尿病" appended.
                tv_type.setText(type.equals("前期") ? "糖尿病前期"
                        : (type + "糖尿病"));
                // Both branches hide the week and due-date rows; the else branch also refreshes
                // their texts so they hold the newest values.
                if (week == null || yuchan == null) {
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                } else {
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                    tv_week.setText(week + "周");
                    tv_yuchan.setText(yuchan);
                }
            } else if (map.get("确诊年份").equals(whichSubmit)) {
                // num_year was set by the year picker's confirm.
                tv_year.setText(num_year + "年");
            } else if (map.get("起病症状").equals(whichSubmit)) {
                // qibing is the comma-joined selection built by the dialog confirm, or null when
                // nothing was selected.
                tv_qibing.setText(qibing);
            } else if (map.get("是否吸烟").equals(whichSubmit)) {
                // The click handler sent the opposite of the current selection. Setting the view
                // only here, after success, to the value sent keeps it in step with what was stored.
                if (!smokingSent) {
                    tv_smoking.setSelected(false);
                    tv_smoking.setText(R.string.no);
                } else {
                    tv_smoking.setSelected(true);
                    tv_smoking.setText(R.string.yes);
                }
            } else if (map.get("目前症状").equals(whichSubmit)) {
                // Joined text from initNow's confirm, or null for an empty selection.
                tv_now.setText(now);
            } else if (map.get("是否房颤").equals(whichSubmit)) {
                // Same pattern as smoking: the view follows the value that was sent.
                if (!fangchanSent) {
                    tv_fangchan.setSelected(false);
                    tv_fangchan.setText(R.string.no);
                } else {
                    tv_fangchan.setSelected(true);
                    tv_fangchan.setText(R.string.yes);
                }
            } else if (map.get("并发症").equals(whichSubmit)) {
                tv_bingfa.setText(bingfa);
            } else if (map.get("合并疾病").equals(whichSubmit)) {
                tv_hebing.setText(hebing);
            }
        } else if ("rq_get_record".equals(model.getRequest_code())) {// 获取用户最新综合信息指标
            // Only a non-empty list is cached and rendered; an empty or null result leaves the
            // rows as onResume left them, so the four rows it blanked stay blank.
            if ((temp = (ArrayList<RecordCompleteModel>) model.getResult()) != null
                    && temp.size() != 0) {// 若记录信息list不为空
                RecordCompleteListModel model1 = new RecordCompleteListModel();
                model1.setList_record(temp);
                // The list is wrapped and written to shared storage first because getChache
                // renders from that stored copy rather than from temp.
                SPUtil.saveObjectToShare("key_complete_record", model1);
                getChache();
                // setdefault must follow getChache, which rebuilds recorddatamodel from the stored
                // list.
                setdefault();
            }
        } else if ("rq_get_type".equals(model.getRequest_code())) {// 获取糖尿病类型
            // This local temp shadows the field of the same name.
            ArrayList<SymptomModel> temp = (ArrayList<SymptomModel>) model.getResult();
            if (temp != null && temp.size() != 0) {// 若获取列表不为空
                // Replaced in place because initType wraps this same list object.
                list_type.clear();
                list_type.addAll(temp);
            } else {
                showToast(R.string.ui_search_toast);
            }
            // initType builds a fresh adapter and dialog each time, so the dialog is shown only
            // after this rebuild; an empty result still shows the previous options.
            initType();
            diabetes_adapter.notifyDataSetChanged();
            dialog_type.show();
        } else if ("rq_get_onsetsymptoms".equals(model.getRequest_code())) {// 获取起病症状
            ArrayList<SymptomModel> temp = (ArrayList<SymptomModel>) model.getResult();
            // Pre-selects each option whose name appears anywhere in the row's current text, which
            // holds the comma-joined names of the stored selection.
            for (SymptomModel symptom : temp) {
                if (tv_qibing.getText().toString().trim().contains(symptom.getInfoname())) {
                    symptom.setSelected(true);
                } else {
                    symptom.setSelected(false);
                }
            }
            // An empty result keeps the earlier list and only shows a toast before the dialog
            // opens.
            if (temp != null && temp.size() != 0) {// 若获取列表不为空
                list_qibing.clear();
                list_qibing.addAll(temp);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_qibing.notifyDataSetChanged();
            dialog_qibing.show();
        } else if ("rq_get_cursymptoms".equals(model.getRequest_code())) {// 获取目前症状
            ArrayList<SymptomModel> temp = (ArrayList<SymptomModel>) model.getResult();
            // Same pre-selection and refill steps as the onset branch, matched against tv_now.
            for (SymptomModel symptom : temp) {
                if (tv_now.getText().toString().trim().contains(symptom.getInfoname())) {
                    symptom.setSelected(true);
                } else {
                    symptom.setSelected(false);
                }
            }
            if (temp != null && temp.size() != 0) {// 若获取列表不为空
                list_now.clear();
                list_now.addAll(temp);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_now.notifyDataSetChanged();
            dialog_now.show();
        } else if ("rq_get_consymptoms".equals(model.getRequest_code())) {// 获取并发症
            ArrayList<SymptomModel> temp = (ArrayList<SymptomModel>) model.getResult();
            // Same steps again, matched against tv_bingfa.
            for (SymptomModel symptom : temp) {
                if (tv_bingfa.getText().toString().trim().contains(symptom.getInfoname())) {
                    symptom.setSelected(true);
                } else {
                    symptom.setSelected(false);
                }
            }
            if (temp != null && temp.size() != 0) {// 若获取列表不为空
                list_bingfa.clear();
                list_bingfa.addAll(temp);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_bingfa.notifyDataSetChanged();
            dialog_bingfa.show();
        } else if ("rq_get_condisease".equals(model.getRequest_code())) {// 获取合并疾病
            ArrayList<SymptomModel> temp = (ArrayList<SymptomModel>) model.getResult();
            // Same steps again, matched against tv_hebing.
            for (SymptomModel symptom : temp) {
                if (tv_hebing.getText().toString().trim().contains(symptom.getInfoname())) {
                    symptom.setSelected(true);
                } else {
                    symptom.setSelected(false);
                }
            }
            if (temp != null && temp.size() != 0) {// 若获取列表不为空
                list_hebing.clear();
                list_hebing.addAll(temp);
            } else {
                showToast(R.string.ui_search_toast);
            }
            adapter_hebing.notifyDataSetChanged();
            dialog_hebing.show();
        }else if("rq_getuserinfo".equals(model.getRequest_code())){
            // The fresh user info is saved to shared storage, then user is re-read through
            // getNowUser so later requests use it.
            UserModel json =(UserModel)model.getResult();
            if(json!=null){
                SPUtil.saveObjectToShare("key_userinfo", json);
                user = getNowUser();
            }
        }
    }

    // 根据ID找控件
    @Override
    public void findIds() {
        // Binds every row container and value view; initViews and initClick rely on all of them
        // being set.
        initTitle(R.string.ui_record);
        ll_drug = (LinearLayout) findViewById(R.id.ll_drug);
        tv_drug = (TextView) findViewById(R.id.tv_drug);
        ll_hba1c = (LinearLayout) findViewById(R.id.ll_hba1c);
        tv_hba1c = (TextView) findViewById(R.id.tv_hba1c);
        ll_bmi = (LinearLayout) findViewById(R.id.ll_bmi);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        ll_xueya = (LinearLayout) findViewById(R.id.ll_xueya);
        tv_xueya = (TextView) findViewById(R.id.tv_xueya);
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
        ll_hebing = (LinearLayout) findViewById(R.id.ll_hebing);
        tv_hebing = (TextView) findViewById(R.id.tv_hebing);
        ll_yaowei = (LinearLayout) findViewById(R.id.ll_yaowei);
        tv_yaowei = (TextView) findViewById(R.id.tv_yaowei);
        ll_xuezhi = (LinearLayout) findViewById(R.id.ll_xuezhi);
        ll_tizhi = (LinearLayout) findViewById(R.id.ll_tizhi);
        ll_ctai = (LinearLayout) findViewById(R.id.ll_ctai);
        tv_ctai = (TextView) findViewById(R.id.tv_ctai);
        ll_jigan = (LinearLayout) findViewById(R.id.ll_jigan);
        tv_jigan = (TextView) findViewById(R.id.tv_jigan);
        tv_smoking = (TextView) findViewById(R.id.tv_smoking);
        tv_fangchan = (TextView) findViewById(R.id.tv_fangchan);
        ll_jiancha = (LinearLayout) findViewById(R.id.ll_jiancha);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        ll_glucometer = (LinearLayout) findViewById(R.id.ll_glucometer);
        tv_glucometer = (TextView) findViewById(R.id.tv_glucometer);
        ll_health_information = (LinearLayout) findViewById(R.id.ll_health_information);

    }

    // 处理和响应相关数据
    @Override
    public void initViews() {
        // Order matters: user is needed by every request, cal by initYear and initYuchan,
        // list_type before any type response, map before getChache, and the pickers before
        // setdefault can seed them.
        user = getNowUser();
        title.getLeft().setOnClickListener(this);
        cal = Calendar.getInstance();
        list_type = new ArrayList<SymptomModel>();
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
        // Renders the stored record at once so rows show values before onResume's request returns.
        getChache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These four rows are edited on other screens opened from onClick; they are cleared on
        // each resume and refilled only when the latest record arrives non-empty.
        tv_drug.setText("");
        tv_hba1c.setText("");
        tv_bmi.setText("");
        tv_xueya.setText("");
        // Both answers come back through onTaskSuccess as rq_get_record and rq_getuserinfo.
        ProtocolBill.getInstance().getLatestRecordInfo(this, this, user.getUserid());
        ProtocolBill.getInstance().getUserInfo(this, this, user.getUserid());
    }

    private void setdefault() {
        // Each split expects an integer and a tenths digit joined by one dot, e.g. "1.5" gives 1
        // and 5; the escape is needed because split takes a regex, where a bare dot matches any
        // character.
        if (recorddatamodel.getCtai() != null) {
            String[] aa = recorddatamodel.getCtai().split("\\.");
            number_ctai.setDefaultValue(Integer.valueOf(aa[0]), Integer.valueOf(aa[1]));
            // The picker fields are kept equal to the seeded defaults so a confirm without
            // scrolling submits the stored value.
            num1_ctai = Integer.valueOf(aa[0]);
            num2_ctai = Integer.valueOf(aa[1]);
        }
        if (recorddatamodel.getYaowei() != null) {
            // Waist, year and week are plain integers; only the dialog default changes here, not
            // the yaowei field.
            dialog_yaowei.setDefaultValue(Integer.valueOf(recorddatamodel.getYaowei()));
        }
        if (recorddatamodel.getYear() != null) {
            dialog_year.setDefaultValue(Integer.valueOf(recorddatamodel.getYear()));
        }
        if (recorddatamodel.getJigan() != null) {
            String[] bb = recorddatamodel.getJigan().split("\\.");
            number_jigan.setDefaultValue(Integer.valueOf(bb[0]), Integer.valueOf(bb[1]));
            num1_jigan = Integer.valueOf(bb[0]);
            num2_jigan = Integer.valueOf(bb[1]);
        }
        if (recorddatamodel.getYunzhou() != null) {
            dialog_week.setDefaultValue(Integer.valueOf(recorddatamodel.getYunzhou()));
        }
    }

    /**
     * Reads the record list from shared storage and redraws each row by matching every record's
     * indicator id against map; records with unknown ids are skipped. recorddatamodel is replaced
     * first so values from an earlier call do not carry over.
     */
    private void getChache() {
        RecordCompleteListModel model1 = (RecordCompleteListModel) SPUtil.getObjectFromShare(this,
                "key_complete_record");
        recorddatamodel = new RecordDataModel();
        if (model1 != null) {
            ArrayList<RecordCompleteModel> list_record = model1.getList_record();
            if (list_record != null && list_record.size() != 0) {
                for (int i = 0; i < list_record.size(); i++) {
                    // The drug record also supplies recordid.
                    if (map.get("药物").equals(list_record.get(i).getIndicatorsid())) {
                        recordid = list_record.get(i).getRecordid();
                        tv_drug.setText(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("腰围").equals(list_record.get(i).getIndicatorsid())) {
                        tv_yaowei.setText(list_record.get(i).getIndicatorsdata() + "CM");
                        recorddatamodel.setYaowei(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("糖化血红蛋白").equals(list_record.get(i).getIndicatorsid())) {
                        tv_hba1c.setText(list_record.get(i).getIndicatorsdata() + "%");
                        recorddatamodel.setHba1c(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("血脂").equals(list_record.get(i).getIndicatorsid())) {
                    } else if (map.get("BMI").equals(list_record.get(i).getIndicatorsid())) {
                        // The BMI text is stored ready-made; height and weight travel in remark1
                        // and remark2, and the height is later passed to ChooseBmiActivity.
                        tv_bmi.setText(list_record.get(i).getIndicatorsdata());
                        recorddatamodel.setHeight(list_record.get(i).getRemark1());
                        recorddatamodel.setWeight(list_record.get(i).getRemark2());
                    } else if (map.get("空腹C肽测定").equals(list_record.get(i).getIndicatorsid())) {
                        // Appends the stored unit from remark, or "nmol/L" when the remark is
                        // blank after trimming.
                        tv_ctai.setText(list_record.get(i).getIndicatorsdata()
                                + (list_record.get(i).getRemark().toString().trim().length() == 0 ? "nmol/L" : list_record
                                .get(i).getRemark()));
                        recorddatamodel.setCtai(list_record.get(i).getIndicatorsdata());
                        recorddatamodel.setCtairemark(list_record.get(i).getRemark());
                    } else if (map.get("血压").equals(list_record.get(i).getIndicatorsid())) {
                        tv_xueya.setText(list_record.get(i).getIndicatorsdata() + "mmHg");
                        recorddatamodel.setXueya(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("尿微量白蛋白肌酐比").equals(list_record.get(i).getIndicatorsid())) {
                        tv_jigan.setText(list_record.get(i).getIndicatorsdata() + "mg/mmol");
                        recorddatamodel.setJigan(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("糖尿病类型").equals(list_record.get(i).getIndicatorsid())) {
                        type = list_record.get(i).getIndicatorsdata();
                        tv_type.setText(type.equals("前期") ? "糖尿病前期"
                                : (type + "糖尿病"));
                        // Week and due date travel in remark1 and remark2; when both are empty
                        // tag_type is cleared, so a type that needs the week step goes on to the
                        // due-date picker after the week.
                        if (TextUtils.isEmpty(list_record.get(i).getRemark1())
                                && TextUtils.isEmpty(list_record.get(i).getRemark2())) {
                            tag_type = false;
                            ll_week.setVisibility(View.GONE);
                            ll_yuchan.setVisibility(View.GONE);
                        } else {
                            ll_week.setVisibility(View.GONE);
                            ll_yuchan.setVisibility(View.GONE);
                            week = list_record.get(i).getRemark1();
                            recorddatamodel.setYunzhou(week);
                            yuchan = list_record.get(i).getRemark2();
                            recorddatamodel.setYuchan(yuchan);
                            tv_week.setText(week + "周");
                            tv_yuchan.setText(yuchan);
                            tag_type = true;
                        }
                    } else if (map.get("确诊年份").equals(list_record.get(i).getIndicatorsid())) {
                        tv_year.setText(list_record.get(i).getIndicatorsdata() + "年");
                        recorddatamodel.setYear(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("起病症状").equals(list_record.get(i).getIndicatorsid())) {
                        tv_qibing.setText(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("是否吸烟").equals(list_record.get(i).getIndicatorsid())) {
                        // Toggles are stored as the strings "true" and "false"; any other value
                        // shows as not selected.
                        if ("true".equals(list_record.get(i).getIndicatorsdata())) {
                            tv_smoking.setSelected(true);
                            tv_smoking.setText(R.string.yes);
                        } else {
                            tv_smoking.setSelected(false);
                            tv_smoking.setText(R.string.no);
                        }
                    } else if (map.get("目前症状").equals(list_record.get(i).getIndicatorsid())) {
                        tv_now.setText(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("是否房颤").equals(list_record.get(i).getIndicatorsid())) {
                        if ("true".equals(list_record.get(i).getIndicatorsdata())) {
                            tv_fangchan.setSelected(true);
                            tv_fangchan.setText(R.string.yes);
                        } else {
                            tv_fangchan.setSelected(false);
                            tv_fangchan.setText(R.string.no);
                        }
                    } else if (map.get("并发症").equals(list_record.get(i).getIndicatorsid())) {
                        tv_bingfa.setText(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("合并疾病").equals(list_record.get(i).getIndicatorsid())) {
                        tv_hebing.setText(list_record.get(i).getIndicatorsdata());
                    } else if (map.get("血糖仪").equals(list_record.get(i).getIndicatorsid())) {
                        tv_glucometer.setText(list_record.get(i).getIndicatorsdata());
                    }
                }
            }
        }
    }

    private void initIDs() {
        // Every lookup in this class goes through these labels, so the same label text must be
        // used wherever an id is needed.
        map = new HashMap<String, String>();
        map.put("药物", "M0000000000001");
        map.put("腰围", "M0000000000002");
        map.put("糖化血红蛋白", "M0000000000003");
        map.put("血脂", "M0000000000004");
        map.put("BMI", "M0000000000005");
        map.put("空腹C肽测定", "M0000000000006");
        map.put("血压", "M0000000000007");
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
        map.put("血糖仪","M0000000000023");
    }

    private void initClick() {
        // Every row routes to onClick, which switches on the view id.
        ll_drug.setOnClickListener(this);
        ll_hba1c.setOnClickListener(this);
        ll_bmi.setOnClickListener(this);
        ll_xueya.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_year.setOnClickListener(this);
        ll_qibing.setOnClickListener(this);
        ll_now.setOnClickListener(this);
        ll_bingfa.setOnClickListener(this);
        ll_hebing.setOnClickListener(this);
        ll_yaowei.setOnClickListener(this);
        ll_xuezhi.setOnClickListener(this);
        ll_tizhi.setOnClickListener(this);
        ll_ctai.setOnClickListener(this);
        ll_jigan.setOnClickListener(this);
        ll_jiancha.setOnClickListener(this);
        ll_remark.setOnClickListener(this);
        tv_smoking.setOnClickListener(this);
        tv_fangchan.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_yuchan.setOnClickListener(this);
        ll_glucometer.setOnClickListener(this);
        ll_health_information.setOnClickListener(this);
    }

    // 初始化糖化血红蛋白，含回调方法
    private void initHbA1C() {
        // Integer column 1 to 20 and tenths column 0 to 9; values above 20.0 are refused, e.g.
        // 20.3 shows the toast while 19.9 submits "19.9".
        number_hba1c = new NumberPickTwo(CompleteRecordActivity.this, "糖化血红蛋白（%）", 1, 20,
                0, 9, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_hba1c = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_hba1c = newVal;
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定
                if (num1_hba1c == 20 && num2_hba1c != 0) {
                    showToast("糖化血红蛋白最大值为" + 20 + "%");
                } else {
                    // Dismisses before submitting; the row text is redrawn only when the submit
                    // succeeds.
                    number_hba1c.dismiss();
                    submitRecordInfo(map.get("糖化血红蛋白"),
                            num1_hba1c + "." + num2_hba1c, "", "", "");
                }
            }
        });
    }

    // 初始化BMI，含回调方法
    private void initBMI() {
        // Height 50 to 200 cm in the first column, weight 20 to 150 kg in the second.
        number_bmi = new NumberPickTwo(CompleteRecordActivity.this, "身高（cm）/体重（kg）",
                50, 200, 20, 150, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 身高
                num1_bmi = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 体重
                num2_bmi = newVal;
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定
                number_bmi.dismiss();
                // Submits the computed BMI as the value, with height and weight as remark1 and
                // remark2, the same fields getChache reads back; 175 cm and 70 kg give 70 / 3.0625
                // = 22.857..., sent as "22.9".
                DecimalFormat df = new DecimalFormat("0.0");
                submitRecordInfo(map.get("BMI"),
                        df.format(num2_bmi / (num1_bmi * num1_bmi * 1.0 / 10000.0)) + "", "", num1_bmi + "",
                        num2_bmi + "");
            }
        });
    }

    // 初始化血压，含回调方法、收缩压、舒张压
    // 收缩压必须大于舒张压，否则弹框提示重新选择
    private void initXueya() {
        // Systolic 70 to 250 and diastolic 40 to 200; the ranges overlap, so the confirm checks
        // their order.
        number_xueya = new NumberPickTwo(CompleteRecordActivity.this, "收缩压（高压）/舒张压（低压）",
                70, 250, 40, 200, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 收缩压
                num1_xueya = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 舒张压
                num2_xueya = newVal;
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定

                if (num1_xueya <= num2_xueya) {
                    // Equal values are refused too: 80/80 shows the alert and the picker stays
                    // open, while 120/80 submits "120/80".
                    AlertDialog dialog = DialogUtil.getAlertDialog(CompleteRecordActivity.this,
                            "收缩压必须大于舒张压，请重新选择数值", "确定");
                    dialog.show();
                } else {
                    number_xueya.dismiss();
                    submitRecordInfo(map.get("血压"),
                            num1_xueya + "/" + num2_xueya, "", "", "");
                }
            }
        });
        // Matches the field defaults 110 and 70, so confirming without scrolling sends "110/70".
        number_xueya.setDefaultValue(110, 70);
    }

    // 初始化糖尿病类型
    private void initType() {
        // Runs on every type list response, building a new adapter, list view and dialog around
        // the shared list_type.
        diabetes_adapter = new DiabetesAdapter(CompleteRecordActivity.this, list_type);
        View view_type = LayoutInflater.from(CompleteRecordActivity.this).inflate(
                R.layout.act_diabetes_type_list, null);
        ListView listview_type = (ListView) view_type.findViewById(R.id.lv);
        listview_type.setAdapter(diabetes_adapter);
        listview_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared so the week confirm for a newly chosen type moves on to the due-date
                // picker.
                tag_type = false;
                // Options with infodiff "0" are submitted at once with their acskey as relation
                // key and with week and due date cleared; any other option stores its name and key
                // and continues to the week picker.
                if ("0".equals(list_type.get(position).getInfodiff())) {
                    type = list_type.get(position).getInfoname();
                    ll_week.setVisibility(View.GONE);
                    ll_yuchan.setVisibility(View.GONE);
                    week = null;
                    yuchan = null;
                    submitRecordInfo(map.get("糖尿病类型"),
                            type, list_type.get(position).getAcskey(), "", "");
                } else {
                    typeid = list_type.get(position).getAcskey();
                    type = list_type.get(position).getInfoname();
                    dialog_week.show();
                    dialog_type.dismiss();
                }
            }
        });
        // When the row shows a type, marks the option matching it as selected; otherwise every
        // option is cleared.
        if (tv_type.getText().toString().trim().length() > 0) {
            for (int i = 0; i < list_type.size(); i++) {
                // Compares against the trimmed option name; type holds the raw name, not the form
                // shown in the row.
                if (type.equals(list_type.get(i).getInfoname().trim())) {
                    list_type.get(i).setSelected(true);
                } else {
                    list_type.get(i).setSelected(false);
                }
            }
        } else {
            for (int j = 0; j < list_type.size(); j++) {
                list_type.get(j).setSelected(false);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CompleteRecordActivity.this);
        builder.setView(view_type);
        dialog_type = builder.create();
    }

    // 初始化周数
    private void initWeek() {
        // Week values 1 to 50. On confirm, when tag_type is true the type is resubmitted with the
        // new week and the current due date; otherwise the due-date picker opens next.
        dialog_week = new NumberPickOne(CompleteRecordActivity.this, R.string.ui_record_week, 1, 50,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定
                        week = dialog_week.getValue() + "";
                        if (tag_type) {
                            submitRecordInfo(map.get("糖尿病类型"),
                                    type, typeid, week + "", yuchan);
                        } else {
                            dialog_yuchan.show();
                            dialog_week.dismiss();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                dialog_week.dismiss();
                // Cancelling sets tag_type, so a later week confirm submits directly with whatever
                // due date is held.
                if (!tag_type) {
                    tag_type = true;
                }
            }
        });
    }

    // 初始化预产期
    private void initYuchan() {
        // Starts on the date cal held when initViews ran.
        dialog_yuchan = new MyDatePickerDialog(CompleteRecordActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1: year Y, month index M
                        // and day D become "Y年(M+1)月D日".
                        yuchan = year + "年" + (monthOfYear + 1)
                                + "月" + dayOfMonth
                                + "日";
                        // Marks the chain complete, then submits type, typeid, week and the new
                        // date together.
                        tag_type = true;
                        submitRecordInfo(map.get("糖尿病类型"),
                                type, typeid, week + "", yuchan);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        dialog_yuchan.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // 取消
                dialog_yuchan.dismiss();
                // Same as the week cancel: a later week confirm submits directly.
                if (!tag_type) {
                    tag_type = true;
                }
            }
        });
        dialog_yuchan.setTitle("预产期");
    }

    // 初始化空腹C肽
    private void initCTai() {
        // Default unit until the unit column changes it.
        ctai_unit=units[0];
        number_ctai = new NumberPickThree(CompleteRecordActivity.this, "空腹C肽", 0, 50,
                0, 9, units, 
                new NumberPicker.OnValueChangeListener() {
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        // 整数
                        num1_ctai = newVal;
                    }
                }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 小数
                num2_ctai = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 单位
                ctai_unit = units[newVal];
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定，输入结果不能是零
                if (num1_ctai == 0 && num2_ctai == 0) {
                    // 0.0 is refused; any other value is sent with its unit through the
                    // six-argument submitRecordInfo, e.g. 1 and 2 with the second unit send "1.2"
                    // and that unit.
                    showToast(R.string.drug_num_msg);
                } else {
                    number_ctai.dismiss();
                    submitRecordInfo(map.get("空腹C肽测定"),
                            num1_ctai + "." + num2_ctai, "", "", "", ctai_unit);
                }
            }
        });
    }

    // 初始化尿微量白蛋白肌酐比，输入不能是全0.0
    private void initJiGan() {
        // Integer 0 to 300 and tenths 0 to 9; anything above 300.0 and 0.0 are both refused, e.g.
        // 12 and 4 send "12.4".
        number_jigan = new NumberPickTwo(CompleteRecordActivity.this, "尿微量白蛋白肌酐比",
                0, 300, 0, 9, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 整数
                num1_jigan = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 小数
                num2_jigan = newVal;
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                // 点击确定
                if (num1_jigan == 300 && num2_jigan != 0) {
                    showToast("尿微量白蛋白肌酐比最大值为" + 300);
                } else if (num1_jigan == 0 && num2_jigan == 0) {
                    showToast(R.string.drug_num_msg);
                } else {
                    number_jigan.dismiss();
                    submitRecordInfo(map.get("尿微量白蛋白肌酐比"),
                            num1_jigan + "." + num2_jigan, "", "", "");
                }
            }
        });
    }

    // 初始化确诊年份，范围为1900至当前年份
    private void initYear() {
        // The current year is both the picker's upper bound and its start value, so future years
        // cannot be chosen.
        num_year = cal.get(Calendar.YEAR);
        dialog_year = new NumberPickOne(CompleteRecordActivity.this, "确诊年份",
                1900, num_year, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 确定
                num_year = dialog_year.getValue();
                submitRecordInfo(map.get("确诊年份"),
                        num_year + "", "", "", "");
            }
        }, null);
        // No cancel listener is given; setdefault later replaces this default with the stored
        // year.
        dialog_year.setDefaultValue(cal.get(Calendar.YEAR));
    }

    // 初始化腰围，范围为20至250
    private void initYaowei() {
        // Waist picker 20 to 250; on confirm the value is kept in yaowei for the success redraw,
        // which appends "CM".
        dialog_yaowei = new NumberPickOne(CompleteRecordActivity.this, R.string.ui_record_yaowei, 20,
                250, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 确定
                yaowei = dialog_yaowei.getValue();
                submitRecordInfo(map.get("腰围"),
                        yaowei + "", "", "", "");
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 取消
                dialog_yaowei.dismiss();
            }
        });
    }

    // 初始化起病症状
    private void initQiBing() {
        // Multi-select dialog: item taps toggle selection on the list model, and confirm joins the
        // selected names and keys. It is opened only from the rq_get_onsetsymptoms response.
        list_qibing = new ArrayList<SymptomModel>();
        adapter_qibing = new SymptomsAdapter(CompleteRecordActivity.this, list_qibing);
        dialog_qibing = new DialogWithListView<SymptomModel>(CompleteRecordActivity.this,
                R.string.ui_record_qibing, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表
                if (list_qibing.get(position).isSelected() == true) {
                    list_qibing.get(position).setSelected(false);
                } else {
                    list_qibing.get(position).setSelected(true);
                }
                adapter_qibing.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定
                qibing = null;
                qibingid = null;
                for (SymptomModel m : list_qibing) {
                    if (m.isSelected()) {
                        // Both empty means this is the first selected item.
                        if (TextUtils.isEmpty(qibing) && TextUtils.isEmpty(qibingid)) {
                            qibing = m.getInfoname() + ",";
                            qibingid = m.getAcskey() + ",";
                        } else {
                            qibing = qibing + m.getInfoname() + ",";
                            qibingid = qibingid + m.getAcskey() + ",";
                        }
                    }
                }
                // Strips the trailing comma: items A with key k1 and B with key k2 give "A,B" and
                // "k1,k2".
                if (!TextUtils.isEmpty(qibing) && !TextUtils.isEmpty(qibingid)) {
                    qibing = qibing.substring(0, qibing.length() - 1);
                    qibingid = qibingid.substring(0, qibingid.length() - 1);
                }
                submitRecordInfo(map.get("起病症状"),
                        qibing, qibingid, "", "");
            }
        },new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消
                dialog_qibing.dismiss();
            }
        }, adapter_qibing, 1);
    }

    // 初始化目前症状
    private void initNow() {
        // Same multi-select pattern as initQiBing, opened from the rq_get_cursymptoms response.
        list_now = new ArrayList<SymptomModel>();
        adapter_now = new SymptomsAdapter(CompleteRecordActivity.this, list_now);
        dialog_now = new DialogWithListView<SymptomModel>(CompleteRecordActivity.this, R.string.ui_record_now,
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 列表
                        if (list_now.get(position).isSelected() == true) {
                            list_now.get(position).setSelected(false);
                        } else {
                            list_now.get(position).setSelected(true);
                        }
                        adapter_now.notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定
                now = null;
                nowid = null;
                // Joins selected names and keys with commas exactly as the onset confirm does.
                for (SymptomModel m : list_now) {
                    if (m.isSelected()) {
                        if (TextUtils.isEmpty(now) && TextUtils.isEmpty(nowid)) {
                            now = m.getInfoname() + ",";
                            nowid = m.getAcskey() + ",";
                        } else {
                            now = now + m.getInfoname() + ",";
                            nowid = nowid + m.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(now) && !TextUtils.isEmpty(nowid)) {
                    now = now.substring(0, now.length() - 1);
                    nowid = nowid.substring(0, nowid.length() - 1);
                }
                submitRecordInfo(map.get("目前症状"),
                        now, nowid, "", "");
            }
        },new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消
                dialog_now.dismiss();
            }
        }, adapter_now, 1);
    }

    // 初始化并发症
    private void initBingfa() {
        // Same multi-select pattern, opened from the rq_get_consymptoms response.
        list_bingfa = new ArrayList<SymptomModel>();
        adapter_bingfa = new SymptomsAdapter(CompleteRecordActivity.this, list_bingfa);
        dialog_bingfa = new DialogWithListView<SymptomModel>(CompleteRecordActivity.this,
                R.string.ui_record_bingfa, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表
                if (list_bingfa.get(position).isSelected() == true) {
                    list_bingfa.get(position).setSelected(false);
                } else {
                    list_bingfa.get(position).setSelected(true);
                }
                adapter_bingfa.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定
                bingfa = null;
                bingfaid = null;
                // Joins selected names and keys with commas; an empty selection submits null.
                for (SymptomModel m : list_bingfa) {
                    if (m.isSelected()) {
                        if (TextUtils.isEmpty(bingfa) && TextUtils.isEmpty(bingfaid)) {
                            bingfa = m.getInfoname() + ",";
                            bingfaid = m.getAcskey() + ",";
                        } else {
                            bingfa = bingfa + m.getInfoname() + ",";
                            bingfaid = bingfaid + m.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(bingfa) && !TextUtils.isEmpty(bingfaid)) {
                    bingfa = bingfa.substring(0, bingfa.length() - 1);
                    bingfaid = bingfaid.substring(0, bingfaid.length() - 1);
                }
                submitRecordInfo(map.get("并发症"),
                        bingfa, bingfaid, "", "");
            }
        },new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消
                dialog_bingfa.dismiss();
            }
        }, adapter_bingfa, 1);
    }

    // 初始化合并疾病
    private void initHebing() {
        // Same multi-select pattern, opened from the rq_get_condisease response.
        list_hebing = new ArrayList<SymptomModel>();
        adapter_hebing = new SymptomsAdapter(CompleteRecordActivity.this, list_hebing);
        dialog_hebing = new DialogWithListView<SymptomModel>(CompleteRecordActivity.this,
                R.string.ui_record_hebing, new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表
                if (list_hebing.get(position).isSelected() == true) {
                    list_hebing.get(position).setSelected(false);
                } else {
                    list_hebing.get(position).setSelected(true);
                }
                adapter_hebing.notifyDataSetChanged();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击确定
                hebing = null;
                hebingid = null;
                // Joins selected names and keys with commas; an empty selection submits null.
                for (SymptomModel m : list_hebing) {
                    if (m.isSelected()) {
                        if (TextUtils.isEmpty(hebing) && TextUtils.isEmpty(hebingid)) {
                            hebing = m.getInfoname() + ",";
                            hebingid = m.getAcskey() + ",";
                        } else {
                            hebing = hebing + m.getInfoname() + ",";
                            hebingid = hebingid + m.getAcskey() + ",";
                        }
                    }
                }
                if (!TextUtils.isEmpty(hebing) && !TextUtils.isEmpty(hebingid)) {
                    hebing = hebing.substring(0, hebing.length() - 1);
                    hebingid = hebingid.substring(0, hebingid.length() - 1);
                }
                submitRecordInfo(map.get("合并疾病"),
                        hebing, hebingid, "", "");
            }
        },new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 点击取消
                dialog_hebing.dismiss();
            }
        }, adapter_hebing, 1);
    }

    /**
     * Stores the indicator id in whichSubmit before sending, so onTaskSuccess can tell which row
     * the rq_submit_record answer belongs to; this form sends no unit.
     */
    private void submitRecordInfo(String type, String value, String relationkey, String remark1,
                                  String remark2) {
        whichSubmit = type;
        ProtocolBill.getInstance().submitRecordInfo(this, this, user.getUserid(), type, value, relationkey,
                remark1, remark2);
    }

    /**
     * Same as above but also sends valueunit; only the C-peptide confirm uses it.
     */
    private void submitRecordInfo(String type, String value, String relationkey, String remark1,
                                  String remark2, String valueunit) {
        whichSubmit = type;
        ProtocolBill.getInstance().submitRecordInfo(this, this, user.getUserid(), type, value, relationkey,
                remark1, remark2, valueunit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the rows as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 2 refetches the latest record, which redraws every row through
                // onTaskSuccess.
                case 2:
                    ProtocolBill.getInstance().getLatestRecordInfo(this, this, user.getUserid());
                    break;
                case RESULT_QIBING:
                    // The chooser screens return the display text as a serializable String under
                    // "data"; it is shown directly, with no submit here.
                    String qibing = (String) data.getSerializableExtra("data");
                    tv_qibing.setText(qibing);
                    break;
                case RESULT_NOW:
                    String now = (String) data.getSerializableExtra("data");
                    tv_now.setText(now);
                    break;
                case RESULT_BINGFA:
                    String bingfa = (String) data.getSerializableExtra("data");
                    tv_bingfa.setText(bingfa);
                    break;
                case RESULT_HEBING:
                    String hebing = (String) data.getSerializableExtra("data");
                    tv_hebing.setText(hebing);
                    break;
                case RESULT_CHOOSE_GlUCOMETER:
                    // The loop leaves the name of the last glucometer in the list; an empty list
                    // shows an empty row.
                    list_select_glucometer = (ArrayList<GlucometerModel>) data.getSerializableExtra("data");
                    String glucometer = "";
                    for (int i = 0; i < list_select_glucometer.size(); i++) {
                        glucometer = list_select_glucometer.get(i).getInfoname();
                    }
                    tv_glucometer.setText(glucometer);
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, TaskActivity is started, so leaving this screen by back
        // leads there.
        super.onBackPressed();
        finish();
        startActivity(TaskActivity.class);
    }

    @Override
    public void onClick(View v) {
        // 点击事件回调
        switch (v.getId()) {
            // Rows edited on their own screens also log an event through MobclickAgent before
            // opening that screen.
            case R.id.ll_drug:// 点每日用药单
                MobclickAgent.onEvent(this, "v1_ProfileMedicine");
                startActivity(DrugVeryDayActivity.class);
                break;
            case R.id.ll_hba1c:
                MobclickAgent.onEvent(this, "v1_ProfileHbA2C");
                startActivity(HbA1cActivity.class);
                break;
            case R.id.ll_bmi:// 点BMI
                MobclickAgent.onEvent(this, "v1_ProfileBMI");
                Intent intent_bmi = new Intent(this, ChooseBmiActivity.class);
                // Passes the cached height so the BMI screen can start from it.
                intent_bmi.putExtra("height", recorddatamodel.getHeight());
                startActivity(intent_bmi);
                break;
            case R.id.ll_xueya:
                MobclickAgent.onEvent(this, "v1_ProfilePressure");
                startActivity(BloodPressureActivity.class);
                break;
            case R.id.ll_jiancha:
                MobclickAgent.onEvent(this, "v1_ProfileReports");
                startActivity(MedicalReportActivity.class);
                break;
            case R.id.ll_type:// 点糖尿病类型
                // Only requests the list; the dialog opens in onTaskSuccess once rq_get_type
                // arrives.
                ProtocolBill.getInstance().getDiabetesTypeList(this, this);
                break;
            case R.id.ll_year:// 点确诊年份
                dialog_year.show();
                break;
            case R.id.ll_qibing:// 点起病症状
                // Opens a chooser seeded with the row's current text; the chosen text comes back
                // in onActivityResult under RESULT_QIBING.
                startActivityForResult(ChooseQiBingActivity.class, tv_qibing.getText().toString(),
                        RESULT_QIBING);
                break;
            case R.id.ll_now:// 点目前症状
                startActivityForResult(ChooseNowActivity.class, tv_now.getText().toString(), RESULT_NOW);
                break;
            case R.id.ll_bingfa:// 点并发症
                startActivityForResult(ChooseComplicationActivity.class, tv_bingfa.getText().toString(),
                        RESULT_BINGFA);
                break;
            case R.id.ll_hebing:// 点合并疾病
                startActivityForResult(ChooseHeBingActivity.class, tv_hebing.getText().toString(), RESULT_HEBING);
                break;
            case R.id.ll_yaowei:// 点腰围
                dialog_yaowei.show();
                break;
            case R.id.ll_xuezhi:// 点血脂
                MobclickAgent.onEvent(this, "v1_ProfileFat");
                startActivity(BloodFatActivity.class);
                break;
            case R.id.ll_tizhi:
                startActivity(DeviceControlActivity.class);
                break;
            case R.id.ll_ctai:// 点空腹C肽
                number_ctai.show();
                break;
            case R.id.ll_jigan:// 点尿微量白蛋白肌酐比
                number_jigan.show();
                break;
            case R.id.tv_smoking:// 点是否吸烟
                // Sends the opposite of the current state. The view itself is set to the sent
                // value only in onTaskSuccess once the request succeeds.
                smokingSent = !tv_smoking.isSelected();
                if (tv_smoking.isSelected()) {
                    submitRecordInfo(map.get("是否吸烟"), "false", "", "", "");
                } else {
                    submitRecordInfo(map.get("是否吸烟"), "true", "", "", "");
                }
                break;
            case R.id.tv_fangchan:// 点是否房颤
                // Same pattern as smoking: send the opposite state, keep it in fangchanSent, and
                // redraw on success.
                fangchanSent = !tv_fangchan.isSelected();
                if (tv_fangchan.isSelected()) {
                    submitRecordInfo(map.get("是否房颤"), "false", "", "", "");
                } else {
                    submitRecordInfo(map.get("是否房颤"), "true", "", "", "");
                }
                break;
            case R.id.tv_week:// 点周
                // Opening the week picker directly follows the same tag_type rule as in the type
                // flow.
                dialog_week.show();
                break;
            case R.id.tv_yuchan:// 点预产期
                dialog_yuchan.show();
                break;
            case R.id.tv_left:// 左上角返回键
                // Same exit path as onBackPressed.
                finish();
                startActivity(TaskActivity.class);
                break;
            case R.id.ll_remark:
                MobclickAgent.onEvent(this, "v1_ProfileRemark");
                startActivity(RemarkActivity.class);
                break;
            case R.id.ll_glucometer:
                // Seeded with the current glucometer text; the selection returns under
                // RESULT_CHOOSE_GlUCOMETER.
                startActivityForResult(ChooseGlucometerActivity.class, tv_glucometer.getText().toString(),
                        RESULT_CHOOSE_GlUCOMETER);
                break;
            case R.id.ll_health_information:
                MobclickAgent.onEvent(this, "v1_BasicProfile");
                startActivity(HealthInformationActivity.class);
                break;
            default:
                break;
        }
    }

}
