/*
 * Lets the patient record a new total cholesterol reading or edit or delete an existing one, then
 * sends it through ProtocolBill and handles the server reply in onTaskSuccess. When the intent
 * carries a RecordHistoryNewModel under "data", the screen is in edit mode: fields are prefilled
 * and the delete button is shown. The value is picked digit by digit in a three-wheel picker. The
 * wheels share num1_ct, num2_ct and num3_ct, and confirming the picker writes num_ct, which save
 * sends. initViews reads recordHistory, so getIntentData must have run first.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickThree2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ChooseCholesterol extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {

	private UserModel user;
	private LinearLayout ll_blood_fat;
	private LinearLayout ll_measure_time;
	private LinearLayout ll_remark;
	private LinearLayout ll_unity;
	private TextView tv_blood_fat;
	private TextView tv_measure_time;
	private TextView tv_save;
	private TextView tv_measure_date;
	private TextView tv_measure_hour;
	private TextView tv_bloodpressure_tip;
	private TextView tv_unity, tv_delete;
	private TextView lable_blood_fat;
	private TextView tv_remark;
    private ImageView iv_doubt;

	/**
	 * Null means a new record is being entered; non-null means edit mode, and save, delete and the
	 * remark screen all branch on this.
	 */
	private RecordHistoryNewModel recordHistory;

	private NumberPickFive number_five;

	private NumberPickThree2 number_ct;
	/**
	 * Integer part of the reading; num2_ct and num3_ct are the first and second decimal digits,
	 * each set by its own picker wheel.
	 */
	private int num1_ct = 0;
	private int num2_ct = 0;
	private int num3_ct = 0;
	/**
	 * Text of the confirmed reading that is submitted; stays empty until the picker is confirmed
	 * or an edited record is loaded.
	 */
	private String num_ct = "";

	private Calendar cal;

	/**
	 * Maps the indicator label to the indicator id passed to submitRecordInfo for new records.
	 */
	private HashMap<String, String> map;

	private String measure_hour;
	private String measure_time;
	private String measure_date;

	/**
	 * Choices in the unit dialog; the tapped index selects the text put into tv_unity.
	 */
	private String[] unity = { "mmol/L", "mg/dl" };

	public ChooseCholesterol() {
		super(R.layout.act_blood_fat);
	}

	@Override
	public void findIds() {
		ll_blood_fat = (LinearLayout) findViewById(R.id.ll_blood_fat);
		ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);
		ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
		ll_unity = (LinearLayout) findViewById(R.id.ll_unity);
		tv_blood_fat = (TextView) findViewById(R.id.tv_blood_fat);
		tv_blood_fat.setOnClickListener(this);
		tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
		tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
		tv_bloodpressure_tip = (TextView) findViewById(R.id.tv_bloodpressure_tip);
		tv_unity = (TextView) findViewById(R.id.tv_unity);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		lable_blood_fat = (TextView) findViewById(R.id.lable_blood_fat);
        iv_doubt = (ImageView) findViewById(R.id.iv_doubt);


    }

	@Override
	public void getIntentData() {
		super.getIntentData();
		recordHistory = (RecordHistoryNewModel) this.getIntent()
				.getSerializableExtra("data");
	}

	@Override
	public void initViews() {
		title = new CommonTitleBar(this);
		title.setTitle(this.getResources().getString(
				R.string.ui_record_xuezhi));

		user = getNowUser();
		cal = Calendar.getInstance();
		lable_blood_fat.setText(this.getResources().getString(
				R.string.ui_total_cholesterol));
		ll_blood_fat.setOnClickListener(this);
		ll_measure_time.setOnClickListener(this);
		ll_remark.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_unity.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
        iv_doubt.setOnClickListener(this);

		// initCt has to run before the edit branch below, because that branch calls
		// number_ct.setDefaultValue.
		initIDs();
		initCt();
		initTime();

		if (recordHistory == null) {
			// New record: the date defaults to DateUtil's default format of now and the time to
			// HH:mm.
			measure_date = DateUtil.dateToStr(new Date());
			measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
			tv_unity.setText("mmol/L");
		} else {
			num_ct = recordHistory.getValue();
			tv_delete.setVisibility(View.VISIBLE);
			tv_blood_fat.setText(recordHistory.getValue());
			tv_remark.setText(recordHistory.getRemark());
			tv_unity.setText(recordHistory.getMfat());
			// Splits the stored value at the dot, so "4.56" gives "4" and "56", which become
			// digits 4, 5 and 6; "4.5" gives num2_ct 5 and leaves num3_ct at 0.
			String[] num_strs = recordHistory.getValue().split("\\.");
			num1_ct = Integer.valueOf(num_strs[0]);
			// The length check counts only the decimal part after the dot.
			if (num_strs[1].length() > 1) {
				num2_ct = Integer.valueOf(num_strs[1].substring(0, 1));
				num3_ct = Integer.valueOf(num_strs[1].substring(1));
			} else {
				num2_ct = Integer.valueOf(num_strs[1]);
			}
			number_ct.setDefaultValue(num1_ct, num2_ct, num3_ct);
			measure_date = recordHistory.getDate();
			measure_time = recordHistory.getTime();
		}
		tv_measure_date.setText(measure_date);
		tv_measure_hour.setText(measure_time);
		tv_bloodpressure_tip
				.setText(Html
						.fromHtml("<html><body>"
								+ "标准范围："
								+ "<font color='#00aeef'>2.23 - 5.17 mmol/L (85.8 - 198.9mg/dl)</font>"
								+ "，个体化控制目标请咨询您的专属医生"
								+ "</body></html>"));
	}

	/**
	 * monthOfYear is zero-based like Calendar.MONTH, so it is shifted by one and zero-padded;
	 * monthOfYear 2 and day 5 give the month-day part 03-05.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Compares year, then month, then day against cal, which holds the moment initViews
			// ran, and rejects any later date with a toast.
			if (year > cal.get(Calendar.YEAR)
					|| (year == cal.get(Calendar.YEAR) && monthOfYear > cal
							.get(Calendar.MONTH))
					|| (year == cal.get(Calendar.YEAR)
							&& monthOfYear == cal.get(Calendar.MONTH) && dayOfMonth > cal
							.get(Calendar.DAY_OF_MONTH))) {
				showToast("您选择了一个未来的时间段，请重新选择");
			} else {
				measure_date = year
						+ "-"
						+ String.format("%02d", monthOfYear + 1)
						+ "-"
						+ String.format("%02d", dayOfMonth);
				tv_measure_date.setText(measure_date);
			}
		}
	};

	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			measure_hour = hourOfDay + ":" + minute;
			tv_measure_hour.setText(measure_hour);
			tv_measure_time.setText("");
		}
	};

	private void initCt() {
		// Integer wheel runs 0 to 300 and each decimal wheel 0 to 9; each wheel's listener only
		// stores its digit, and the click listener validates and commits them.
		number_ct = new NumberPickThree2(this, "总胆固醇", 0, 300, 0, 9, 0, 9,
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num1_ct = newVal;

					}
				}, new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num2_ct = newVal;

					}
				}, new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num3_ct = newVal;

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Integer part 15 with both decimals nonzero, such as 15.12, shows the
						// maximum message, and 0.00 shows the zero message; in either case the
						// picker stays open.
						if (num1_ct == 15 && num2_ct != 0 && num3_ct != 0) {
							showToast("总胆固醇最大值为15.0mmol/L");
						} else if (num1_ct == 0 && num2_ct == 0 && num3_ct == 0) {
							showToast(R.string.drug_num_msg);
						} else {
							number_ct.dismiss();
							// Always writes two decimals, so digits 4, 5 and 0 give "4.50".
							num_ct = num1_ct + "." + num2_ct + "" + num3_ct;
							tv_blood_fat.setText(num_ct);
						}
					}
				});

	}

	// 血脂指标参数
	private void submitRecordInfo(String value1, String num, String date,
			String remark, String mMeasureTypeStr, String urgcalltime) {
		// The reply comes back to onTaskSuccess under request code "rq_submit_record".
		ProtocolBill.getInstance().submitRecordInfo4(this, this,
				user.getUserid(), value1, num, date, remark, mMeasureTypeStr,
				urgcalltime);
	}

	private void initIDs() {
		map = new HashMap<String, String>();
		map.put("总胆固醇", "M0000000000004");
	}

	private void initTime() {
		// NumberPickFive is handed the date and hour TextViews; save reads the text of those
		// views, not measure_date or measure_hour.
		number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			// Save is refused until a reading is shown in tv_blood_fat, either from the picker or
			// from an edited record.
			if (tv_blood_fat.getText().toString().isEmpty()
					|| tv_blood_fat.getText().toString().length() == 0) {
				showToast("请输入总胆固醇");
			} else {
				if (recordHistory == null) {
					// Date and time text are joined with seconds appended, so hour text 08:30 is
					// sent as 08:30:00.
					submitRecordInfo(map.get("总胆固醇"), num_ct, tv_measure_date
							.getText().toString()
							+ " "
							+ tv_measure_hour.getText().toString() + ":00",
							tv_remark.getText().toString(), tv_unity.getText()
									.toString(), "");
				} else {
					// Edit mode updates the loaded record by its acskey, and the reply arrives as
					// "rq_editHistoryRecordList".
					ProtocolBill.getInstance().editHistoryRecord2(this, this,
							user.getUserid(), recordHistory.getAcskey(),
							num_ct,
							tv_measure_date.getText().toString() + " "
									+ tv_measure_hour.getText().toString()
									+ ":00", tv_remark.getText().toString(),
							tv_unity.getText().toString(), "");
				}
			}
			break;
		case R.id.ll_measure_time:
			number_five.show();

			break;
		case R.id.ll_remark:
			if (recordHistory == null) {
				// Request code 1024 is matched in onActivityResult; in edit mode the current
				// remark text is passed so the remark screen can show it.
				startActivityForResult(BPRemarkActivity.class, null, 1024);
			} else {
				startActivityForResult(BPRemarkActivity.class,
						tv_remark.getText(), 1024);
			}

			break;
		case R.id.tv_blood_fat:
			number_ct.show();

			break;
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_unity:
			DialogUtil.getAlertDialog(this, "请选择单位", unity,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_unity.setText(unity[which]);
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.tv_delete:
			// Reads recordHistory, which is only set in edit mode, the mode where tv_delete is
			// made visible.
			ProtocolBill.getInstance().deleteHistoryRecord(this, this,
					user.getUserid(), recordHistory.getRecordtype(),
					recordHistory.getAcskey());
			break;
            case R.id.iv_doubt:

                // Fetches a knowledge article by a fixed id; the reply under "rq_getKnowledgeInfo"
                // opens it in KnowledgeInfoPatientActivity.
                ProtocolBill.getInstance().getKnowledgeInfo(this, this,"55b8805a0cf2dff7a416ebe6",user.getUserid());
                break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the remark screen is used; its text is read from the "data"
		// extra.
		if (requestCode == 1024 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String remark = bundle.getString("data");
			tv_remark.setText(remark);

		}
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
        // Dispatches on the request code set by the ProtocolBill call that produced this reply.
        if (model.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (model.getResult() != null) {
                startActivity(KnowledgeInfoPatientActivity.class,
                    (KnowledgeModel) model.getResult());
            }

    }else if ("rq_submit_record".equals(model.getRequest_code())) {
			showToast(model.getError_msg());
			finish();
			// A new record closes this screen and opens the history list, while edit and delete
			// instead return RESULT_OK to the caller.
			startActivity(HistoryRecordActivity.class);
		} else if ("rq_editHistoryRecordList".equals(model
				.getRequest_code())
				|| "rq_deleteHistoryRecord".equals(model
						.getRequest_code())) {
			String toast = "";
			if ("rq_editHistoryRecordList".equals(model
					.getRequest_code())) {
				toast = "操作成功";
			} else {
				toast = "删除成功";
			}
			showToast(toast);
			setResult(RESULT_OK);
			finish();
		}
	}
}
