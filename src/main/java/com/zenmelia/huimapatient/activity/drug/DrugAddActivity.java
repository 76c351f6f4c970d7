/*
 * Lets a patient build or edit one drug's dosing plan across four time slots (morning, noon,
 * evening, bedtime) and submit it as a template. The drug comes from a chooser activity started
 * for a result. The slots come from a checkbox dialog whose OK button feeds chooseDrugTime, which
 * shows one dose row per chosen slot. Saving copies the dose fields into the per-slot models,
 * validates them and sends a comma-joined dose string through ProtocolBill, and onTaskSuccess
 * reacts by request code. When the intent carries a list of template entries, findIds prefills the
 * screen, which then works in edit mode with a delete button.
 */
package com.zenmelia.huimapatient.activity.drug;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.record.ChooseDrug2Activity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugDetailModel;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.DrugTemplateInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the click listener for the interactive views on the page and inside the
 * dialog, so onClick dispatches purely by view id.
 */
public class DrugAddActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {
    private LinearLayout  ll_choose_drug_name;
    private LinearLayout  ll_choose_drug_way;
    private TextView      tv_choose_drug_way;
    private TextView      tv_choose_drug_name;
    private TextView      tv_choose_drug_save;
    private TextView      tv_left;
    private TextView      tv_right;
    private DrugDetailModel drugDetailModel;//药品信息
    private UserModel     user;
    /**
     * Created empty in findIds and only replaced by a chooser result, so it is null only when that
     * result carried no "data" extra; in edit mode its id and name are filled from the template
     * entries.
     */
    private DrugModel     drugModel;//药品
    private TextView      tv_title;

    /**
     * Non-null only when the starting intent supplied template entries; that switches the title,
     * the success toast and the save request into edit mode.
     */
    private ArrayList<DrugTemplateInfoModel> drugTemplateInfoModels;
    private AlertDialog   dialog_add;
    private LinearLayout  ll_choose_drug_time_1;
    private LinearLayout  ll_choose_drug_time_2;
    private LinearLayout  ll_choose_drug_time_3;
    private LinearLayout  ll_choose_drug_time_4;

    private EditText      ed_choose_drug_time_1;
    private EditText      ed_choose_drug_time_2;
    private EditText      ed_choose_drug_time_3;
    private EditText      ed_choose_drug_time_4;
    private TextView      tv_choose_drug_time_1;
    private TextView      tv_choose_drug_time_2;
    private TextView      tv_choose_drug_time_3;
    private TextView      tv_choose_drug_time_4;

    public DrugAddActivity() {
        super(R.layout.act_drug_add);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 用法（早，中，晚，睡前）
    private DrugDetailModel[] drugDetailModelList = new DrugDetailModel[5];//1早 2中 3晚 4睡前

    private LinearLayout      ll_check_1;
    private LinearLayout      ll_check_2;
    private LinearLayout      ll_check_3;
    private LinearLayout      ll_check_4;
    private TextView          tv_ok;
    private TextView          tv_cancel;
    private ImageView         im_check_1;
    private ImageView         im_check_2;
    private ImageView         im_check_3;
    private ImageView         im_check_4;
    private View              view_dialog;
    /**
     * Request code for the drug chooser; onActivityResult acts only on results carrying this code.
     */
    private final int         RESULT_CHOOSE_DRUG = 23435;
    /**
     * Free-text drug name returned by the chooser under "remark"; when no drug model comes back,
     * it is sent as both id and name in the save request.
     */
    private String            addRemarkDrug;
    private String            remark;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser returns here, leaving the current drug and its label untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RESULT_CHOOSE_DRUG:
                // Reassigns drugModel even when the extra is absent. A result with only a remark
                // therefore leaves drugModel null, and save and delete then fall back to the
                // remark and the previous-template values.
                drugModel = (DrugModel) data.getSerializableExtra("data");//药品
                addRemarkDrug = data.getStringExtra("remark");
                if (drugModel != null) {
                    tv_choose_drug_name.setText(drugModel.getDrugname());
                } else if (addRemarkDrug != null) {
                    tv_choose_drug_name.setText(addRemarkDrug);
                }
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel response) {
        // Dispatches on the request code echoed by the response. Only template save and template
        // delete close the page; the record-drug code just shows a toast.
        if ("rq_record_drug".equals(response.getRequest_code())) {
            showToast("添加药物成功");
        } else if ("rq_addRecordDrugTemplate".equals(response.getRequest_code())) {
            // Add and edit share one request code, so the toast text is chosen by whether template
            // entries were loaded.
            if (drugTemplateInfoModels != null) {
                showToast("修改药物成功");
            } else {
                showToast("添加药物成功");
            }
            finish();
        } else if ("rq_deleteTemplateInfo".equals(response.getRequest_code())) {
            showToast("删除成功");
            finish();
        }
    }
    private void hideKeyboard() {
        // Hides the soft keyboard attached to the window of the view that currently holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    /**
     * Id and name of the last template entry loaded in findIds. They are passed to the save
     * request as the previous drug and used by delete when drugModel is null; both stay null for a
     * new plan.
     */
    private String beforedrugid;
    private String beforedrugname;
    /**
     * 选择具体时间段
     */
    private void chooseDrugTime(boolean now_drug_1, boolean now_drug_2, boolean now_drug_3, boolean now_drug_4) {

        // Applies the dialog's choices only once a drug name is displayed. Otherwise the checkbox
        // states stay toggled, but the slots, rows and label are unchanged.
        if (tv_choose_drug_name.getText() != null && tv_choose_drug_name.getText().length() != 0) {
            // Save reads these flags, not the checkboxes, to decide which dose fields to send.
            drugDetailModelList[1].setShow(now_drug_1);
            drugDetailModelList[2].setShow(now_drug_2);
            drugDetailModelList[3].setShow(now_drug_3);
            drugDetailModelList[4].setShow(now_drug_4);

            // Builds the usage label in slot order with a space before each later slot. For
            // example, morning and evening give "早 晚", while noon and bedtime alone give " 中 睡前"
            // with a leading space.
            String string = "";
            if (now_drug_1) {
                ll_choose_drug_time_1.setVisibility(View.VISIBLE);
                if (drugModel != null) {
                    // Copies getDrugdw of the current drug into the text beside the dose field.
                    tv_choose_drug_time_1.setText(drugModel.getDrugdw());
                }
                string = "早";
            } else {
                ll_choose_drug_time_1.setVisibility(View.GONE);
            }
            if (now_drug_2) {
                ll_choose_drug_time_2.setVisibility(View.VISIBLE);
                if (drugModel != null) {
                    tv_choose_drug_time_2.setText(drugModel.getDrugdw());
                }
                string = string + " 中";
            } else {
                ll_choose_drug_time_2.setVisibility(View.GONE);
            }
            if (now_drug_3) {
                ll_choose_drug_time_3.setVisibility(View.VISIBLE);
                if (drugModel != null) {
                    tv_choose_drug_time_3.setText(drugModel.getDrugdw());
                }
                string = string + " 晚";
            } else {
                ll_choose_drug_time_3.setVisibility(View.GONE);
            }
            if (now_drug_4) {
                ll_choose_drug_time_4.setVisibility(View.VISIBLE);
                if (drugModel != null) {
                    tv_choose_drug_time_4.setText(drugModel.getDrugdw());
                }
                string = string + " 睡前";
            } else {
                ll_choose_drug_time_4.setVisibility(View.GONE);
            }
            // The label is replaced even when no slot is checked, which clears it.
            tv_choose_drug_way.setText(string);
        } else {
            showToast("请选择药物");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_drug_way:
                // The dialog is built once in initAdd and reused, so checkbox states persist
                // between openings.
                dialog_add.show();//选择用法
                break;
            case R.id.tv_ok:
                // Passes the images' selected states at the moment OK is pressed. Cancel only
                // dismisses, so toggles made before it stay on the images and are applied at the
                // next OK.
                chooseDrugTime(im_check_1.isSelected(), im_check_2.isSelected(), im_check_3.isSelected(),
                    im_check_4.isSelected());
                dialog_add.dismiss();
                break;
            case R.id.tv_cancel:
                dialog_add.dismiss();
                break;
            case R.id.ll_choose_drug_name:

                // Opens the chooser with a fixed record id and drug type "1"; the pick comes back
                // through onActivityResult under RESULT_CHOOSE_DRUG.
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("recordid", "M0000000001939");
                hashMap.put("drugtype", "1");
                startActivityForResult(ChooseDrug2Activity.class, hashMap, RESULT_CHOOSE_DRUG);
                break;
            case R.id.ll_check_1:
            case R.id.ll_check_2:
            case R.id.ll_check_3:
            case R.id.ll_check_4:
                // Each row flips the selected state of its checkbox image, which is the only state
                // the dialog keeps.
                if (v.getId() == R.id.ll_check_1) {
                    im_check_1.setSelected(!im_check_1.isSelected());
                } else if (v.getId() == R.id.ll_check_2) {
                    im_check_2.setSelected(!im_check_2.isSelected());
                } else if (v.getId() == R.id.ll_check_3) {
                    im_check_3.setSelected(!im_check_3.isSelected());
                } else if (v.getId() == R.id.ll_check_4) {
                    im_check_4.setSelected(!im_check_4.isSelected());
                }
                break;
            case R.id.ed_choose_drug_time_1:
                // Moves the cursor to the end of the existing text when a dose field is tapped.
                ed_choose_drug_time_1.setSelection(ed_choose_drug_time_1.getText().length());
                break;
            case R.id.ed_choose_drug_time_2:
                ed_choose_drug_time_2.setSelection(ed_choose_drug_time_2.getText().length());
                break;
            case R.id.ed_choose_drug_time_3:
                ed_choose_drug_time_3.setSelection(ed_choose_drug_time_3.getText().length());
                break;
            case R.id.ed_choose_drug_time_4:
                ed_choose_drug_time_4.setSelection(ed_choose_drug_time_4.getText().length());
                break;
            case R.id.tv_choose_drug_save:
                // Because findIds creates drugModel, this guard fires only after a chooser result
                // that carried neither a drug nor a remark.
                if (addRemarkDrug == null && drugModel == null) {
                    showToast("请先选择药品名称");
                    break;
                }
                // Each chosen slot copies its dose text before checking that it is non-blank. A
                // blank dose leaves the switch through break, so no request is sent, while earlier
                // slots keep their copied values. Slots that are not chosen are reset to "-1".
                String string = "";
                if (drugDetailModelList[1].isShow()) {
                    drugDetailModelList[1].setDrugcount(ed_choose_drug_time_1.getText().toString());
                    string = "早";
                    if (TextUtils.isEmpty(ed_choose_drug_time_1.getText().toString().trim())) {
                        ToastUtil.toastShortShow(this, "请填写正确的剂量");
                        break;
                    }
                } else {
                    drugDetailModelList[1].setDrugcount("-1");
                }

                if (drugDetailModelList[2].isShow()) {
                    drugDetailModelList[2].setDrugcount(ed_choose_drug_time_2.getText().toString());
                    string = string + " 中";
                    if (TextUtils.isEmpty(ed_choose_drug_time_2.getText().toString().trim())) {
                        ToastUtil.toastShortShow(this, "请填写正确的剂量");
                        break;
                    }
                } else {
                    drugDetailModelList[2].setDrugcount("-1");
                }
                if (drugDetailModelList[3].isShow()) {
                    drugDetailModelList[3].setDrugcount(ed_choose_drug_time_3.getText().toString());
                    string = string + " 晚";
                    if (TextUtils.isEmpty(ed_choose_drug_time_3.getText().toString().trim())) {
                        ToastUtil.toastShortShow(this, "请填写正确的剂量");
                        break;
                    }
                } else {
                    drugDetailModelList[3].setDrugcount("-1");
                }
                if (drugDetailModelList[4].isShow()) {
                    drugDetailModelList[4].setDrugcount(ed_choose_drug_time_4.getText().toString());
                    string = string + " 睡前";
                    if (TextUtils.isEmpty(ed_choose_drug_time_4.getText().toString().trim())) {
                        ToastUtil.toastShortShow(this, "请填写正确的剂量");
                        break;
                    }
                } else {
                    drugDetailModelList[4].setDrugcount("-1");
                }
                // The label is rebuilt from the slot flags, so with no slot chosen it becomes
                // empty and the check below stops the save.
                tv_choose_drug_way.setText(string);
                if (TextUtils.isEmpty(string.trim())) {
                    showToast("请先选择用法");
                    break;
                }
                // 给服务器发送请求
                String drugstring = getDrugDetail();
                // When template entries were loaded, the previous id and name are sent along; for
                // a new plan they are empty strings. A remark-only drug sends its text as both id
                // and name.
                if (drugTemplateInfoModels == null) {//新增
                    if (drugModel != null) {
                        ProtocolBill.getInstance().addRecordDrugTemplate(this, this, drugModel.getDrugid(),
                            drugModel.getDrugname(), drugstring, "", "");
                    } else {
                        ProtocolBill.getInstance().addRecordDrugTemplate(this, this, addRemarkDrug, addRemarkDrug,
                            drugstring, "", "");
                    }
                } else {//修改
                    if (drugModel != null) {
                        ProtocolBill.getInstance().addRecordDrugTemplate(this, this, drugModel.getDrugid(),
                            drugModel.getDrugname(), drugstring, beforedrugid, beforedrugname);
                    } else {
                        ProtocolBill.getInstance().addRecordDrugTemplate(this, this, addRemarkDrug, addRemarkDrug,
                            drugstring, beforedrugid, beforedrugname);
                    }
                }
                break;
            case R.id.tv_left:
                finish();//退出页面
                break;
            case R.id.tv_right:
                // 删除模板
                if (drugModel != null) {
                    ProtocolBill.getInstance().getDeleteTemplateInfo(this, this, drugModel.getDrugid(), drugModel.getDrugname());
                } else {
                    ProtocolBill.getInstance().getDeleteTemplateInfo(this, this, beforedrugid, beforedrugname);
                }
                break;
        }
    }

    private void setDrugDetailModelList(String drugid_before1, String druganme_before1, String drugid_after1,
                                        String druganme_after1) {

    }

    /**
     * 请求数据，药物多，一起发送,分别是 1,早 2,中,3,晚,4,睡前
     */
    private String getDrugDetail() {
        String drugstring = "";
        String drug1 = drugDetailModelList[1].getDrugcount();
        String drug2 = drugDetailModelList[2].getDrugcount();
        String drug3 = drugDetailModelList[3].getDrugcount();
        String drug4 = drugDetailModelList[4].getDrugcount();
        // Appends ".0" to a dose with no decimal point and leaves the "-1" marker alone. For
        // example, slot counts "2", "-1", "1.5", "-1" give "2.0,-1,1.5,-1". The result has four
        // comma-separated fields in slot order 1 to 4.
        if (!drug1.equalsIgnoreCase("-1")&&!drug1.contains(".")) {
            drug1 = drug1 + ".0";
        }
        if (!drug2.equalsIgnoreCase("-1")&&!drug2.contains(".")) {
            drug2 = drug2 + ".0";
        }
        if (!drug3.equalsIgnoreCase("-1")&&!drug3.contains(".")) {
            drug3 = drug3 + ".0";
        }
        if (!drug4.equalsIgnoreCase("-1")&&!drug4.contains(".")) {
            drug4 = drug4 + ".0";
        }
        drugstring = drug1 + "," + drug2 + "," + drug3 + "," + drug4;
        return drugstring;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void findIds() {
        // drugModel starts non-null so that edit mode can fill its id and name and save can use
        // it. The remark branches elsewhere therefore apply only after a chooser result without a
        // drug.
        drugModel = new DrugModel();
        ll_choose_drug_name = (LinearLayout) findViewById(R.id.ll_choose_drug_name);
        ll_choose_drug_way = (LinearLayout) findViewById(R.id.ll_choose_drug_way);
        ll_choose_drug_way.setOnClickListener(this);
        ll_choose_drug_name.setOnClickListener(this);
        tv_choose_drug_name = (TextView) findViewById(R.id.tv_choose_drug_name);
        tv_choose_drug_save = (TextView) findViewById(R.id.tv_choose_drug_save);
        tv_choose_drug_save.setOnClickListener(this);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        ll_choose_drug_time_1 = (LinearLayout) findViewById(R.id.ll_choose_drug_time_1);
        ll_choose_drug_time_2 = (LinearLayout) findViewById(R.id.ll_choose_drug_time_2);
        ll_choose_drug_time_3 = (LinearLayout) findViewById(R.id.ll_choose_drug_time_3);
        ll_choose_drug_time_4 = (LinearLayout) findViewById(R.id.ll_choose_drug_time_4);
        ll_choose_drug_time_1.setOnClickListener(this);
        ll_choose_drug_time_2.setOnClickListener(this);
        ll_choose_drug_time_3.setOnClickListener(this);
        ll_choose_drug_time_4.setOnClickListener(this);

        // Dose rows stay hidden until slots are chosen in the dialog or loaded from a template.
        ll_choose_drug_time_1.setVisibility(View.GONE);
        ll_choose_drug_time_2.setVisibility(View.GONE);
        ll_choose_drug_time_3.setVisibility(View.GONE);
        ll_choose_drug_time_4.setVisibility(View.GONE);

        ed_choose_drug_time_1 = (EditText) findViewById(R.id.ed_choose_drug_time_1);
        ed_choose_drug_time_2 = (EditText) findViewById(R.id.ed_choose_drug_time_2);
        ed_choose_drug_time_3 = (EditText) findViewById(R.id.ed_choose_drug_time_3);
        ed_choose_drug_time_4 = (EditText) findViewById(R.id.ed_choose_drug_time_4);
        ed_choose_drug_time_1.setOnClickListener(this);
        ed_choose_drug_time_2.setOnClickListener(this);
        ed_choose_drug_time_3.setOnClickListener(this);
        ed_choose_drug_time_4.setOnClickListener(this);

        tv_choose_drug_time_1 = (TextView) findViewById(R.id.tv_choose_drug_time_1);
        tv_choose_drug_time_2 = (TextView) findViewById(R.id.tv_choose_drug_time_2);
        tv_choose_drug_time_3 = (TextView) findViewById(R.id.tv_choose_drug_time_3);
        tv_choose_drug_time_4 = (TextView) findViewById(R.id.tv_choose_drug_time_4);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_choose_drug_way = (TextView) findViewById(R.id.tv_choose_drug_way);

        // Slot models must exist before the dialog's OK or save runs, since both call methods on
        // slots 1 to 4 directly.
        for (int i = 0; i < drugDetailModelList.length; i++) {
            drugDetailModelList[i] = new DrugDetailModel();
        }
        for (int i = 0; i < drugDetailModelList.length; i++) {
            drugDetailModelList[i].setDrugcount("-1");
            drugDetailModelList[i].setShow(false);
        }
        // initAdd assigns the checkbox images and tv_right, which the edit-mode prefill below
        // uses, so it has to run first.
        initAdd();
        // Each entry describes one time slot of the same drug, and the entry's time range string
        // picks the slot.
        drugTemplateInfoModels = (ArrayList<DrugTemplateInfoModel>) getIntent().getSerializableExtra("data");
        if (drugTemplateInfoModels != null) {
            tv_title.setText("修改用药方案");
            tv_right.setVisibility(View.VISIBLE);
            String string = "";
            // Label pieces follow entry order, not slot order, and the last entry's drug id and
            // name become the previous values. An entry whose time range matches none of the four
            // strings changes only those previous values.
            for (DrugTemplateInfoModel drugTemplateInfoModel : drugTemplateInfoModels) {
                if (drugTemplateInfoModel.getTimerange().contentEquals("早")) {
                    drugDetailModelList[1].setShow(true);
                    drugDetailModelList[1].setDrugcount(drugTemplateInfoModel.getDrugcount());
                    ll_choose_drug_time_1.setVisibility(View.VISIBLE);
                    tv_choose_drug_name.setText(drugTemplateInfoModel.getDrugname());
                    drugModel.setDrugid(drugTemplateInfoModel.getDrugid());
                    drugModel.setDrugname(drugTemplateInfoModel.getDrugname());
                    // Prefills the dose field so that save, which rereads the field, sends the
                    // loaded count unless the user edits it.
                    ed_choose_drug_time_1.setText(drugTemplateInfoModel.getDrugcount());
                    string = "早";
                    im_check_1.setSelected(true);
                } else if (drugTemplateInfoModel.getTimerange().contentEquals("中")) {
                    drugDetailModelList[2].setShow(true);
                    drugDetailModelList[2].setDrugcount(drugTemplateInfoModel.getDrugcount());
                    ll_choose_drug_time_2.setVisibility(View.VISIBLE);
                    tv_choose_drug_name.setText(drugTemplateInfoModel.getDrugname());
                    drugModel.setDrugid(drugTemplateInfoModel.getDrugid());
                    drugModel.setDrugname(drugTemplateInfoModel.getDrugname());
                    ed_choose_drug_time_2.setText(drugTemplateInfoModel.getDrugcount());
                    string = string + " 中";
                    im_check_2.setSelected(true);
                } else if (drugTemplateInfoModel.getTimerange().contentEquals("晚")) {
                    drugDetailModelList[3].setShow(true);
                    drugDetailModelList[3].setDrugcount(drugTemplateInfoModel.getDrugcount());
                    ll_choose_drug_time_3.setVisibility(View.VISIBLE);
                    tv_choose_drug_name.setText(drugTemplateInfoModel.getDrugname());
                    drugModel.setDrugid(drugTemplateInfoModel.getDrugid());
                    drugModel.setDrugname(drugTemplateInfoModel.getDrugname());
                    ed_choose_drug_time_3.setText(drugTemplateInfoModel.getDrugcount());
                    string = string + " 晚";
                    im_check_3.setSelected(true);
                } else if (drugTemplateInfoModel.getTimerange().contentEquals("睡前")) {
                    drugDetailModelList[4].setShow(true);
                    drugDetailModelList[4].setDrugcount(drugTemplateInfoModel.getDrugcount());
                    ll_choose_drug_time_4.setVisibility(View.VISIBLE);
                    tv_choose_drug_name.setText(drugTemplateInfoModel.getDrugname());
                    drugModel.setDrugid(drugTemplateInfoModel.getDrugid());
                    drugModel.setDrugname(drugTemplateInfoModel.getDrugname());
                    ed_choose_drug_time_4.setText(drugTemplateInfoModel.getDrugcount());
                    string = string + " 睡前";
                    im_check_4.setSelected(true);
                }
                beforedrugid = drugTemplateInfoModel.getDrugid();
                beforedrugname = drugTemplateInfoModel.getDrugname();
            }
            tv_choose_drug_way.setText(string);
        }
    }

    @Override
    public void initViews() {
        // Stores the user returned by getNowUser in the user field.
        user = getNowUser();
    }

    public void initAdd() {
        // Inflates the usage dialog once and wires its four checkbox rows and its OK and Cancel
        // buttons to onClick; checkbox state lives in each image's selected flag.
        view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_drug_add, null);
        ll_check_1 = (LinearLayout) view_dialog.findViewById(R.id.ll_check_1);
        ll_check_2 = (LinearLayout) view_dialog.findViewById(R.id.ll_check_2);
        ll_check_3 = (LinearLayout) view_dialog.findViewById(R.id.ll_check_3);
        ll_check_4 = (LinearLayout) view_dialog.findViewById(R.id.ll_check_4);
        im_check_1 = (ImageView) view_dialog.findViewById(R.id.im_check_1);
        im_check_2 = (ImageView) view_dialog.findViewById(R.id.im_check_2);
        im_check_3 = (ImageView) view_dialog.findViewById(R.id.im_check_3);
        im_check_4 = (ImageView) view_dialog.findViewById(R.id.im_check_4);
        tv_cancel = (TextView) view_dialog.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) view_dialog.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_check_1.setOnClickListener(this);
        ll_check_2.setOnClickListener(this);
        ll_check_3.setOnClickListener(this);
        ll_check_4.setOnClickListener(this);
        // tv_right sits on the page, not in the dialog. It is looked up here so that findIds can
        // show it in edit mode after calling this method.
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_dialog);
        // The dialog is created only here; it is shown from the usage row and dismissed by OK or
        // Cancel.
        dialog_add = builder.create();
    }
}
