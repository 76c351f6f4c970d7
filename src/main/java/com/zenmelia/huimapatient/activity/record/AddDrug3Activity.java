/*
 * Records one medication intake. The user picks a drug through ChooseDrug2Activity, which returns
 * either a catalogue DrugModel or a typed-in name in "remark". A two-wheel NumberPickTwo sets the
 * dose, NumberPickFive sets the time, and an optional note comes from a remark editor; save then
 * sends everything through ProtocolBill.recordDrugInfo. Whether drugModel or addRemarkDrug is set
 * decides which branch the dose dialog and save take. The picker listeners write num1 and num2,
 * which the positive buttons read. On the "rq_record_drug" response the form is cleared and the
 * activity finishes.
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

public class AddDrug3Activity extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {
	/**
	 * Request codes that onActivityResult switches on; the two values must stay distinct or a drug
	 * result would be treated as a note.
	 */
	private final int RESULT_CHOOSE_DRUG = 23435;
	private final int RESULT_CHOOSE_DRUG_REMARK = 23434;
	private LinearLayout ll_choose_drug_name, ll_choose_drug_number,
			ll_choose_drug_time, ll_choose_drug_mark;
	private TextView tv_choose_drug_name, tv_choose_drug_number,
			tv_choose_drug_time, tv_choose_drug_mark, tv_choose_drug_save;
	private DrugModel drugModel;

	String recordid = null, drugtype = null;

	private UserModel user;
	private NumberPickTwo number_dialog;
	/**
	 * Integer and decimal wheels of the dose, written by the picker listeners. The dialog is built
	 * once, so the last picked values carry over to the next opening; 0 and 0 together are
	 * rejected.
	 */
	private int num1 = 0;
	private int num2 = 0;
	private NumberPickFive number_five;
	private String measure_date, measure_time;
	HashMap<String, String> data;
	private String remark;

	/**
	 * Non-null when the chooser returned a typed name instead of a DrugModel; it switches the dose
	 * and save branches to the path that needs no drugModel.
	 */
	private String addRemarkDrug;

	@Override
	public void getIntentData() {
		super.getIntentData();
		// Requires the starting intent to carry a HashMap under "data"; without it this line
		// throws. The same map is forwarded to ChooseDrug2Activity.
		data = (HashMap<String, String>) getIntent().getExtras().get("data");
		recordid = data.get("recordid");
		drugtype = data.get("drugtype");
	}

	public AddDrug3Activity() {
		super(R.layout.act_add_drug3);
	}

	@Override
	public void findIds() {
		initTitle(R.string.ui_add_drug);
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
	}

	@Override
	public void initViews() {
		user = getNowUser();
		// The label starts as the current date plus " HH:mm"; save appends ":00", so a label
		// ending "14:05" is sent ending "14:05:00".
		measure_date = DateUtil.dateToStr(new Date());
		measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
		tv_choose_drug_time.setText(measure_date + " " + measure_time);
		intNumberDialog();
		initTime();
	}

	private void initTime() {
		number_five = new NumberPickFive(AddDrug3Activity.this,
				tv_choose_drug_time);
	}

	private void intNumberDialog() {
		// Created once in initViews; the two listeners copy each wheel's value into num1 and num2,
		// so wheels at 2 and 5 give a dose of "2.5".
		number_dialog = new NumberPickTwo(AddDrug3Activity.this, null, 0, 300,
				0, 9, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num1 = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num2 = newVal;
					}
				}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the form unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case RESULT_CHOOSE_DRUG:// 选择药品
			// Both extras are read on every drug result, and a DrugModel wins over a typed name
			// for the label. The dose label is cleared because any earlier dose belonged to the
			// previous drug.
			drugModel = (DrugModel) data.getSerializableExtra("data");
			addRemarkDrug=data.getStringExtra("remark");
			tv_choose_drug_number.setText("");
			if (drugModel != null) {
				tv_choose_drug_name.setText(drugModel.getDrugname());
			}else if(addRemarkDrug!=null){
				tv_choose_drug_name.setText(addRemarkDrug);
			}
			break;

		case RESULT_CHOOSE_DRUG_REMARK:// 选择药品备注
			remark = data.getStringExtra("remark");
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
		// 完成接口功能后操作
		if ("rq_record_drug".equals(bm.getRequest_code())) { // 保存

		// Resets the form to its initial state before closing.
		drugModel=null;
			tv_choose_drug_name.setText("");
			tv_choose_drug_number.setText("");
			measure_date = DateUtil.dateToStr(new Date());
			measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
			tv_choose_drug_time.setText(measure_date + " " + measure_time);
			tv_choose_drug_mark.setText("");
			finish();

		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_drug_name:
			startActivityForResult(ChooseDrug2Activity.class, data,
					RESULT_CHOOSE_DRUG);
			break;
		case R.id.ll_choose_drug_number:
			// Catalogue path: a drug must be chosen first, and the dialog opens only when the drug
			// has a unit (drugdw); with a null unit the click does nothing.
			if(addRemarkDrug==null){
			if (drugModel == null) {
				ToastUtil.toastShortShow(this, "请先选择药物名称");
				break;
			}
			if (drugModel.getDrugdw() != null) {
				number_dialog.setTitle(drugModel.getDrugname() + " "
						+ drugModel.getDrugdw());

				number_dialog
						.setPositiveButton(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A dose of zero is refused. With num1 = 1 and num2 = 5, drugcount
								// becomes "1.5" and the label shows "1.5" followed by the unit.
								if (num1 == 0 && num2 == 0) {
									showToast(R.string.drug_num_msg);
								} else {
									drugModel.setDrugcount(num1 + "." + num2);
									tv_choose_drug_number
											.setText(num1
													+ "."
													+ num2
													+ drugModel.getDrugdw());
									number_dialog.dismiss();
								}
							}
						});
				number_dialog.show();
			}
			}else{
				// Typed-name path: the dose is stored only in the label, without a unit, and save
				// reads it back from there.
				number_dialog.setTitle(addRemarkDrug);
				number_dialog.setPositiveButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (num1 == 0 && num2 == 0) {
							showToast(R.string.drug_num_msg);
						} else {
							tv_choose_drug_number
									.setText(num1
											+ "."
											+ num2
											);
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
			// Opens the note editor prefilled with the current note; its result returns under
			// RESULT_CHOOSE_DRUG_REMARK.
			startRemarkActivityForResult(RemarksUtil.class, "输入添加药物备注", "",
					tv_choose_drug_mark
							.getText().toString(), RESULT_CHOOSE_DRUG_REMARK);
			break;
		case R.id.tv_choose_drug_save:
			if(addRemarkDrug==null){
			if (drugModel == null) {
				showToast("请先选择药品名称和剂量");
				break;
			}
			if (tv_choose_drug_name.getText().length() <= 0) {
				showToast("请先选择药品名称");
				break;
			}
			if (tv_choose_drug_number.getText().length() <= 0) {
				showToast("请先选择药物剂量");
				break;
			}
			// The dose comes from drugModel's drugcount, which only the dose dialog's positive
			// button sets.
			ProtocolBill.getInstance().recordDrugInfo(this, this, "", drugtype,
					drugModel.getDrugid(), drugModel.getDrugname(),
					drugModel.getDrugcount(), user.getUserid(),
					tv_choose_drug_time.getText() + ":00",
					tv_choose_drug_mark.getText().toString().trim());
		}else{//新增的备注药物
			if (tv_choose_drug_name.getText().length() <= 0) {
				showToast("请先选择药品名称");
				break;
			}
			if (tv_choose_drug_number.getText().length() <= 0) {
				showToast("请先选择药物剂量");
				break;
			}
			// A typed-name drug is sent with an empty drug id, its name as the drug name, and the
			// dose text from the label.
			ProtocolBill.getInstance().recordDrugInfo(this, this, "", drugtype,
					"", addRemarkDrug, tv_choose_drug_number.getText().toString().trim(), user.getUserid(),
					tv_choose_drug_time.getText() + ":00",
					tv_choose_drug_mark.getText().toString().trim());
		}
			
					
			break;
		default:
			break;
		}

	}

	/**
	 * Returns true only on the first call, because that call stores "YES" under the key; every
	 * later call returns false.
	 */
	public boolean isHomeGuideFirst() {
		String isGuide = SPUtil.getString("key_guide_changedrug_is_first");
		if (TextUtils.isEmpty(isGuide)) {
			SPUtil.saveString("key_guide_changedrug_is_first", "YES");
			return true;
		}
		return false;
	}
}
