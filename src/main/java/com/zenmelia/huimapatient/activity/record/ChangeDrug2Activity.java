/*
 * Edits one stored medication entry: the record passed in the intent is loaded from the server and
 * shown as name, dose, time and remark, and each row opens a picker or child screen that rewrites
 * the matching label. Save sends the entry back through ProtocolBill in one of two modes: a
 * catalog drug held in drugModel, or a free-text name held in addRemarkDrug, chosen by whether
 * addRemarkDrug is null. The dose picker and the load result share num1 and num2, so the picker
 * opens at the stored dose. A successful save or delete sets RESULT_OK and closes the screen.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DrugModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.RemarksUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 修改药物信息
 */
public class ChangeDrug2Activity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    /**
     * Request codes for the drug chooser and the remark editor; onActivityResult routes results by
     * them, so the two values must differ.
     */
    private final int RESULT_CHOOSE_DRUG = 23435;
    private final int RESULT_CHOOSE_DRUG_REMARK = 23434;
    private LinearLayout ll_choose_drug_name, ll_choose_drug_number,
            ll_choose_drug_time, ll_choose_drug_mark;
    private TextView tv_choose_drug_name, tv_choose_drug_number,
            tv_choose_drug_time, tv_choose_drug_save, tv_choose_drug_mark, tv_delete;
    private UserModel user;
    private String remark;
    /**
     * Free-text drug name returned by the chooser; while it is non-null, save and dose entry take
     * the free-text path instead of using drugModel.
     */
    private String addRemarkDrug;
    /**
     * Intent extras map; only recordid and drugtype are read from it, in getIntentData.
     */
    HashMap<String, String> data;
    String recordid = null;
    /**
     * Record type sent with save and delete requests, taken from the intent rather than fixed
     * here.
     */
    String drugtype = null;

    public ChangeDrug2Activity() {
        super(R.layout.act_add_drug2);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * number_dialog is the two-column dose picker built in intNumberDialog; number_five is bound
     * to tv_choose_drug_time in initTime.
     */
    private NumberPickTwo number_dialog;
    private NumberPickFive number_five;
    private String measure_date, measure_time;
    private DrugModel drugModel = null;
    /**
     * Whole and tenths parts of the dose, written by the picker listeners and preset from the
     * loaded record; both zero counts as no dose picked.
     */
    private int num1 = 0, num2 = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves every field as it was.
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            case RESULT_CHOOSE_DRUG:
                // The chooser returns either a catalog DrugModel or a free-text name; drugModel is
                // overwritten even when the extra is null, so a free-text pick drops the earlier
                // catalog drug.
                drugModel = (DrugModel) data.getSerializableExtra("data");
                addRemarkDrug = data.getStringExtra("remark");
                if (drugModel != null) {
                    tv_choose_drug_name.setText(drugModel.getDrugname());
                    // A new drug clears the dose label, so save refuses until a dose is picked for
                    // it.
                    tv_choose_drug_number.setText("");
                } else if (addRemarkDrug != null) {
                    tv_choose_drug_name.setText(addRemarkDrug);
                    tv_choose_drug_number.setText("");
                }
                break;
            case RESULT_CHOOSE_DRUG_REMARK:
                remark = data.getStringExtra("remark");
                // A null remark leaves the current label unchanged.
                if (remark != null) {
                    tv_choose_drug_mark.setText(remark);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_drug_by_record".equals(bm.getRequest_code())) {
            // Only the first drug of the result list is used.
            drugModel = ((ArrayList<DrugModel>) bm.getResult()).get(0);
            tv_choose_drug_name.setText(drugModel.getDrugname());
            // The label is the count directly followed by the unit, e.g. count "2.5" and unit "mg"
            // give "2.5mg".
            tv_choose_drug_number.setText(drugModel.getDrugcount() + drugModel.getDrugdw());
            // The count is split at the dot: "2.5" gives num1 2 and num2 5 and presets the picker
            // columns; a count without a dot leaves num1, num2 and the picker at their earlier
            // values, initially 0.
            if (drugModel.getDrugcount() != null && drugModel.getDrugcount().length() > 0
                    && drugModel.getDrugcount().contains(".")) {
                String[] str = drugModel.getDrugcount().split("\\.");
                num1 = Integer.valueOf(str[0]);
                num2 = Integer.valueOf(str[1]);
                number_dialog.setDefaultValue(Integer.valueOf(str[0]), Integer.valueOf(str[1]));
            }
            tv_choose_drug_time.setText(drugModel.getAdddate());
            tv_choose_drug_mark.setText(drugModel.getRemark());
        } else if ("rq_record_drug".equals(bm.getRequest_code())) {
            // Save and delete both end the screen with RESULT_OK so the caller can reload.
            showToast("修改药物成功");
            setResult(RESULT_OK);
            finish();
        } else if ("rq_deleteHistoryRecord".equals(bm.getRequest_code())) {
            showToast("删除成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_drug_save:
                // The catalog path needs a drugModel; its id, name and count go to the server, the
                // count being the loaded one or the one written by the dose dialog.
                if (addRemarkDrug == null) {
                    if (drugModel == null) {
                        showToast("请先选择药品名称和剂量");
                    } else {
                        if (tv_choose_drug_name.getText().length() <= 0) {
                            showToast("请先选择药品名称");
                        } else if (tv_choose_drug_number.getText().length() <= 0) {
                            showToast("请先选择药物剂量");
                        } else {
                            // The time label ends at minutes (see initViews), so ":00" adds the
                            // seconds before sending.
                            ProtocolBill.getInstance().recordDrugInfo(this, this, recordHistoryModel.getAcskey(),
                                    drugtype, drugModel.getDrugid(), drugModel.getDrugname(),
                                    drugModel.getDrugcount(), user.getUserid(),
                                    tv_choose_drug_time.getText() + ":00",
                                    tv_choose_drug_mark.getText().toString().trim());
                        }
                    }
                } else {
                    // The free-text path sends an empty drug id, the typed name and the dose as
                    // shown in the label, which carries no unit in this mode.
                    if (tv_choose_drug_name.getText().length() <= 0) {
                        showToast("请先选择药品名称");
                    } else if (tv_choose_drug_number.getText().length() <= 0) {
                        showToast("请先选择药物剂量");
                    } else {
                        ProtocolBill.getInstance().recordDrugInfo(this, this, recordHistoryModel.getAcskey(),
                                drugtype, "", addRemarkDrug, tv_choose_drug_number.getText().toString().trim(),
                                user.getUserid(), tv_choose_drug_time.getText() + ":00",
                                tv_choose_drug_mark.getText().toString().trim());
                    }
                }
                break;
            case R.id.ll_choose_drug_name:
                HashMap<String, String> map = new HashMap<>();
                map.put("recordid", recordid);
                // The chooser always opens with drugtype "2", whatever drugtype came in the
                // intent.
                map.put("drugtype", "2");
                startActivityForResult(ChooseDrug2Activity.class, map, RESULT_CHOOSE_DRUG);
                break;
            case R.id.ll_choose_drug_number:
                if (addRemarkDrug == null) {
                    if (drugModel == null) {
                        ToastUtil.toastShortShow(this, "请先选择药物名称");
                    } else {
                        // 弹出数量框
                        if (drugModel.getDrugdw() != null) {
                            number_dialog.setTitle(drugModel.getDrugname() + " " + drugModel.getDrugdw());
                            // The listener is set again on each open so it acts in the current
                            // mode; a 0.0 dose is rejected with a message and the dialog stays
                            // open.
                            number_dialog.setPositiveButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (num1 == 0 && num2 == 0) {
                                        showToast(R.string.drug_num_msg);
                                    } else {
                                        // The dose is stored as whole.tenths, e.g. num1 3 and num2
                                        // 5 give "3.5", which becomes the count sent on save.
                                        drugModel.setDrugcount(num1 + "." + num2);
                                        tv_choose_drug_number.setText(num1 + "." + num2 + drugModel.getDrugdw());
                                        number_dialog.dismiss();
                                    }
                                }
                            });
                            number_dialog.show();
                        }
                    }
                } else {
                    // In free-text mode the dialog is titled with the typed name and writes the
                    // dose only to the label, which save reads back.
                    number_dialog.setTitle(addRemarkDrug);
                    number_dialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (num1 == 0 && num2 == 0) {
                                showToast(R.string.drug_num_msg);
                            } else {
                                tv_choose_drug_number.setText(num1 + "." + num2);
                                number_dialog.dismiss();
                            }
                        }
                    });
                    number_dialog.show();
                }
                break;
            case R.id.ll_choose_drug_time:
                number_five.show();
                break;
            case R.id.ll_choose_drug_mark:
                // The current remark is passed to the editor so it opens prefilled; the result
                // arrives under RESULT_CHOOSE_DRUG_REMARK.
                startRemarkActivityForResult(RemarksUtil.class, "输入添加药物备注", "",
                        tv_choose_drug_mark.getText().toString(), RESULT_CHOOSE_DRUG_REMARK);
                break;
            case R.id.tv_delete:
                // Deletes by the recordid from the intent, not by the loaded record's acskey.
                ProtocolBill.getInstance().deleteHistoryRecord(this, this, user.getUserid(), drugtype, recordid);
                break;
            case R.id.tv_right:
                startActivity(HistoryRecordActivity.class, "2");
                break;
        }

    }

    private RecordHistoryNewModel recordHistoryModel = null;

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The record to edit; its acskey identifies it when loading and saving.
        recordHistoryModel = (RecordHistoryNewModel) getIntent().getSerializableExtra("RecordHistoryNewModel");
        data = (HashMap<String, String>) getIntent().getExtras().get("data");
        recordid = data.get("recordid");
        drugtype = data.get("drugtype");
        // Without a record model the screen closes; initViews also skips the load in that case.
        if (recordHistoryModel == null) {
            finish();
        }
    }

    private void initTime() {
        number_five = new NumberPickFive(this, tv_choose_drug_time);
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_change_drug);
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
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // The default time is now, as the date plus " HH:mm"; the loaded record replaces it.
        measure_date = DateUtil.dateToStr(new Date());
        measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
        tv_choose_drug_time.setText(measure_date + " " + measure_time);
        // The dose dialog must exist before the load request, because the load result calls
        // setDefaultValue on number_dialog.
        intNumberDialog();
        initTime();
        if (recordHistoryModel != null) {
            ProtocolBill.getInstance().getDrugInfoByRecord(this, this, recordHistoryModel.getAcskey());
        }
    }

    private void intNumberDialog() {
        // The columns run from 0 to 300 for the whole part and from 0 to 9 for tenths; the
        // listeners only record values, and nothing is shown until the positive button is pressed.
        number_dialog = new NumberPickTwo(this, null, 0, 300, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int newVal) {
                num1 = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int newVal) {
                num2 = newVal;
            }
        }, null);
    }

}
