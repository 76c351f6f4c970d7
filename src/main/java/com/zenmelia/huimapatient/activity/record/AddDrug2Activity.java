/*
 * Form for recording one drug intake. The user picks a drug from ChooseDrug2Activity or types a
 * name there, sets a dose in a two-wheel number dialog, picks a time with NumberPickFive, adds a
 * remark, and saves through ProtocolBill.recordDrugInfo. Which dose and save path runs depends on
 * shared state: a non-null addRemarkDrug means a typed name, and otherwise drugModel must hold a
 * listed drug. The intent's "data" map supplies drugtype and is passed on to the drug chooser.
 * After a successful save, the name, dose and remark are cleared and the time resets to now.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.Date;
import java.util.HashMap;

/**
 * 添加药物
 */
public class AddDrug2Activity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private TextView tv_choose_drug_save, tv_delete;

    HashMap<String, String> chooseDrugData;
    /**
     * Map from the starting intent; it is read in getIntentData and passed unchanged to
     * ChooseDrug2Activity.
     */
    HashMap<String, String> data;

    private UserModel user;

    private DrugModel drugModel;

    private NumberPickTwo number_dialog;

    String recordid = null;
    String drugtype = null;

    /**
     * Request codes that tell onActivityResult whether a drug choice or a remark came back.
     */
    private final int RESULT_CHOOSE_DRUG = 23435;
    private final int RESULT_CHOOSE_DRUG_REMARK = 23434;

    private LinearLayout ll_choose_drug_mark;
    private TextView tv_choose_drug_mark;
    private LinearLayout ll_choose_drug_name;
    private TextView tv_choose_drug_name;
    private LinearLayout ll_choose_drug_number;
    private TextView tv_choose_drug_number;
    private LinearLayout ll_choose_drug_time;
    private TextView tv_choose_drug_time;

    private String measure_date;
    private String measure_time;

    private String remark;

    private NumberPickFive number_five;

    public AddDrug2Activity() {
        super(R.layout.act_add_drug2);
    }

    /**
     * Returns true only while the "key_guide_changedrug_is_first" preference is empty, and stores
     * "YES" at the same time, so the first call returns true and every later call returns false.
     */
    public boolean isHomeGuideFirst() {
        if (TextUtils.isEmpty(SPUtil.getString("key_guide_changedrug_is_first"))) {
            SPUtil.saveString("key_guide_changedrug_is_first", "YES");
            return true;
        }
        return false;
    }

    //自行填写的药物名称
    private String addRemarkDrug;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RESULT_CHOOSE_DRUG_REMARK) {//修改药品备注
            remark = data.getStringExtra("remark");
            if (remark != null) {
                tv_choose_drug_mark.setText(remark);
            }
        } else if (requestCode == RESULT_CHOOSE_DRUG) {//选择药品，或自行填写药物名称
            // Both extras are read on every drug result, and a missing extra gives null. Choosing
            // a listed drug therefore clears an earlier typed name, and the reverse also holds,
            // which switches the dose and save branches.
            drugModel = (DrugModel) data.getSerializableExtra("data");
            addRemarkDrug = data.getStringExtra("remark");
            // The old dose is cleared because it belonged to the previous drug and its unit.
            tv_choose_drug_number.setText("");
            if (drugModel != null) {
                tv_choose_drug_name.setText(drugModel.getDrugname());
            } else {
                // If neither extra came back, the name label keeps its old text.
                if (addRemarkDrug != null) {
                    tv_choose_drug_name.setText(addRemarkDrug);
                }
            }
        }
    }


    @Override
    public void onTaskSuccess(BaseModel baseModel) {

        if ("rq_record_drug".equals(baseModel.getRequest_code())) {
            showToast("添加药物成功");

            // Resetting drugModel makes the listed-drug path ask for a new choice before the next
            // dose or save.
            drugModel = null;
            tv_choose_drug_name.setText("");
            tv_choose_drug_number.setText("");

            // The time label is reset to the current moment in the same date-plus-HH:mm form that
            // initViews uses.
            measure_date = DateUtil.dateToStr(new Date());
            measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
            tv_choose_drug_time.setText(measure_date + " " + measure_time);
            tv_choose_drug_mark.setText("");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right: // 历史记录
                startActivity(HistoryRecordActivity.class, "2");
                break;
            case R.id.ll_choose_drug_name://选择药品名称
                startActivityForResult(ChooseDrug2Activity.class, data, RESULT_CHOOSE_DRUG);
                break;
            case R.id.ll_choose_drug_number://选择药品数量
                // A typed name needs no unit. A listed drug must be chosen first, and if it has no
                // unit no dialog opens.
                if (addRemarkDrug == null) {
                    if (drugModel == null) {
                        ToastUtil.toastShortShow(AddDrug2Activity.this, "请先选择药物名称");
                        return;
                    }
                    if (drugModel.getDrugdw() != null) {
                        number_dialog.setTitle(drugModel.getDrugname() + " " + drugModel.getDrugdw());
                        // The positive button is set again on every open, so it writes into the
                        // current drugModel. num1 and num2 start at 0 and keep their last picked
                        // values between openings, and a dose of 0 and 0 is refused. With num1 2
                        // and num2 5, the count becomes "2.5" and the label shows "2.5" followed
                        // by the unit.
                        number_dialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (num1 == 0 && num2 == 0) {
                                    showToast(R.string.drug_num_msg);
                                } else {
                                    drugModel.setDrugcount(num1 + "." + num2);
                                    tv_choose_drug_number.setText(num1 + "." + num2 + drugModel.getDrugdw());
                                    number_dialog.dismiss();
                                }
                            }
                        });
                        number_dialog.show();
                    }
                } else {
                    number_dialog.setTitle(addRemarkDrug);
                    number_dialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (num1 == 0 && num2 == 0) {
                                showToast(R.string.drug_num_msg);
                            } else {
                                // For a typed name only the label holds the dose, and save reads
                                // it from there.
                                tv_choose_drug_number.setText(num1 + "." + num2);
                                number_dialog.dismiss();
                            }
                        }
                    });
                    number_dialog.show();
                }
                break;
            case R.id.ll_choose_drug_time://选择服药时间
                number_five.show();
                break;
            case R.id.ll_choose_drug_mark://用药备注
                // Passes the current remark text as the starting value; the result comes back
                // under RESULT_CHOOSE_DRUG_REMARK.
                startRemarkActivityForResult(RemarksUtil.class,"输入添加药物备注","",tv_choose_drug_mark.getText().toString(), RESULT_CHOOSE_DRUG_REMARK);
                break;
            case R.id.tv_choose_drug_save://保存药物
                // Both branches check the name and dose labels before sending. The time label,
                // which ends in HH:mm, gets ":00" appended to add seconds.
                if (addRemarkDrug != null) {//自行填写的药物
                    if (tv_choose_drug_name.getText().length() <= 0) {
                        showToast("请先选择药品名称");
                    } else if (tv_choose_drug_number.getText().length() <= 0) {
                        showToast("请先选择药物剂量");
                    } else {
                        // A typed drug is sent with an empty drug id, its typed name and the dose
                        // text from the label.
                        ProtocolBill.getInstance().recordDrugInfo(this, this, "",
                                drugtype, "", addRemarkDrug, tv_choose_drug_number.getText().toString().trim(),
                                user.getUserid(), tv_choose_drug_time.getText() + ":00", tv_choose_drug_mark.getText().toString().trim());
                    }

                } else {//来自药品列表
                    if (drugModel == null) {
                        showToast("请先选择药品名称和剂量");
                        return;
                    }
                    if (tv_choose_drug_name.getText().length() <= 0) {
                        showToast("请先选择药品名称");
                    } else if (tv_choose_drug_number.getText().length() <= 0) {
                        showToast("请先选择药物剂量");
                    } else {
                        // A listed drug is sent with its id, its name and the count stored by the
                        // dose dialog.
                        ProtocolBill.getInstance().recordDrugInfo(this, this, "",
                                drugtype, drugModel.getDrugid(), drugModel.getDrugname(), drugModel.getDrugcount(),
                                user.getUserid(), tv_choose_drug_time.getText() + ":00", tv_choose_drug_mark.getText().toString().trim());
                    }
                }
                break;
        }
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The starting intent must carry a "data" HashMap of strings with recordid and drugtype
        // entries.
        data = (HashMap<String, String>) getIntent().getExtras().get("data");
        recordid = data.get("recordid");
        drugtype = data.get("drugtype");
    }

    private void initTime() {
        // NumberPickFive receives the time label, which save later reads as the intake time.
        number_five = new NumberPickFive(this, tv_choose_drug_time);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_add_drug);
        title.getRight().setText("历史记录");
        title.getRight().setOnClickListener(this);

        ll_choose_drug_name = (LinearLayout) findViewById(R.id.ll_choose_drug_name);
        ll_choose_drug_name.setOnClickListener(this);
        ll_choose_drug_number = (LinearLayout) findViewById(R.id.ll_choose_drug_number);
        ll_choose_drug_number.setOnClickListener(this);
        ll_choose_drug_time = (LinearLayout) findViewById(R.id.ll_choose_drug_time);
        ll_choose_drug_time.setOnClickListener(this);
        ll_choose_drug_mark = (LinearLayout) findViewById(R.id.ll_choose_drug_mark);
        ll_choose_drug_mark.setOnClickListener(this);

        tv_choose_drug_name = (TextView) findViewById(R.id.tv_choose_drug_name);
        tv_choose_drug_number = (TextView) findViewById(R.id.tv_choose_drug_number);
        tv_choose_drug_time = (TextView) findViewById(R.id.tv_choose_drug_time);
        tv_choose_drug_mark = (TextView) findViewById(R.id.tv_choose_drug_mark);

        tv_choose_drug_save = (TextView) findViewById(R.id.tv_choose_drug_save);
        tv_choose_drug_save.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        // The delete button is hidden on this screen; nothing here deletes a record.
        tv_delete.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        // This uses tv_choose_drug_time, so findIds must have bound the views first; the label
        // starts at the current date and HH:mm time.
        user = getNowUser();
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_choose_drug_time.setText(measure_date + " " + measure_time);
        intNumberDialog();
        initTime();
    }

    /**
     * Last values of the two dose wheels. They are set only by the change listeners in
     * intNumberDialog and read by the dose dialog's positive buttons.
     */
    private int num1 = 0;
    private int num2 = 0;

    private void intNumberDialog() {
        // Each listener copies its wheel's new value into num1 or num2, so a wheel the user never
        // moves leaves its field at its previous value.
        number_dialog = new NumberPickTwo(this, null, 0, 300, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1 = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2 = newVal;
            }
        }, null);
    }

}
