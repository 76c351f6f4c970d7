/*
 * Records one BMI reading: the user picks a height and a weight in dialog pickers, the screen
 * works out the BMI from them, and the reading is sent through ProtocolBill as a new record, an
 * edit or a delete. Edit mode holds when the launching intent carries a RecordHistoryNewModel
 * under "data"; otherwise a blank entry dated now is prepared. initViews reads recordHistory and
 * height, so getIntentData must have filled them first. Height and weight live in the num_*
 * fields, which the picker callbacks update and sumbmi and the save branch read. Server replies
 * come back through onTaskSuccess, which picks its action from the request code.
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
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickOne;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ChooseBmiActivity extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {
	private NumberPickOne number_height;
	private NumberPickTwo number_weight;
	private Calendar cal;
	private NumberPickFive number_five;
	private UserModel user;
	private String measure_date;
	private String measure_time;
	private HashMap<String, String> map;
	/**
	 * Height in whole centimetres; weight is kept as an integer kilogram part, a single tenths
	 * digit (the picker's 0 to 9 column), and their combined double.
	 */
	private int num_height;
	private int num1_weight;
	private int num2_weight;
	private double num_weight;

	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_measure_date, tv_measure_hour, tv_bloodpressure_tip;
	private LinearLayout ll_height;
	private LinearLayout ll_weight;
	private LinearLayout ll_measure_time;
	private LinearLayout ll_remark;
	private TextView tv_measure_time;
	private TextView tv_remark, tv_save, tv_bmi, tv_delete;
	private ImageView iv_doubt;
	private RecordHistoryNewModel recordHistory;
	private String height;
	private String recordtypeString;
	private LinearLayout ll_blood_pressure;
	private TextView tv_blood_pressure;
	private String measure_hour;

	// Rejects dates later than today
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear comes from the DatePicker zero-based, like Calendar.MONTH, so the two
			// compare directly; cal is fixed in initViews, so "today" means the moment the screen
			// opened.
			if (year <= cal.get(Calendar.YEAR)
					&& (year != cal.get(Calendar.YEAR) || monthOfYear <= cal.get(Calendar.MONTH))
					&& (year != cal.get(Calendar.YEAR) || monthOfYear != cal.get(Calendar.MONTH)
							|| dayOfMonth <= cal.get(Calendar.DAY_OF_MONTH))) {
				// The month gets +1 and both parts are zero-padded, e.g. month index 2 and day 5
				// become "-03-05".
				measure_date = year + "-" + String.format("%02d", monthOfYear + 1) + "-"
						+ String.format("%02d", dayOfMonth);
				tv_measure_date.setText(measure_date);
			} else {
				showToast("您选择了一个未来的时间段，请重新选择");
			}
		}
	};

	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Neither part is padded, so 9 and 5 give "9:5"; the save branch appends ":00" to
			// whatever this view shows.
			measure_hour = hourOfDay + ":" + minute;
			tv_measure_hour.setText(measure_hour);
			tv_measure_time.setText("");
		}
	};

	/**
	 * These starting values match the picker defaults set in initheight and initweight, so the
	 * fields and pickers agree before any choice is made.
	 */
	public ChooseBmiActivity() {
		super(R.layout.act_bmi);
		num_height = 160;
		num1_weight = 60;
		num2_weight = 0;
		num_weight = 60;

	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// A non-null record switches every later branch (title, delete button, save, close) into
		// edit mode.
		recordHistory = (RecordHistoryNewModel) getIntent().getSerializableExtra("data");
		recordtypeString = (String) getIntent().getSerializableExtra("recordtypeString");// 如果从历史记录列表点击而来,编辑里面返回到历史记录列表界面
		// Later parsed with Integer.valueOf, so a non-empty value must be a plain integer or
		// initViews throws NumberFormatException.
		height = getIntent().getStringExtra("height");
	}

	@Override
	public void findIds() {
		ll_height = (LinearLayout) findViewById(R.id.ll_height);
		ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
		ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);
		ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
		tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
		tv_bmi = (TextView) findViewById(R.id.tv_bmi);
		tv_bloodpressure_tip = (TextView) findViewById(R.id.tv_bloodpressure_tip);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		iv_doubt = (ImageView) findViewById(R.id.iv_doubt);
		
	}

	

	@Override
	public void initViews() {
		title = new CommonTitleBar(this);
		user = getNowUser();
		cal = Calendar.getInstance();
		// The pickers must exist before the branches below call setDefaultValue on them.
		initIDs();
		initheight();
		initweight();
		if (recordHistory == null) {
			title.setTitle(getResources().getString(R.string.ui_bmi));
			title.getRight().setText(
					getResources().getString(R.string.ui_history_record));
			title.getRight().setOnClickListener(this);
			// A new entry starts at the current date and time.
			measure_date = DateUtil.dateToStr(new Date());
			measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
			if(height!=null&&!height.toString().trim().isEmpty()&&!height.toString().trim().equals("")){
				tv_height.setText(height + "cm");
				// Reading the value back from the picker keeps num_height equal to what the picker
				// will show.
				number_height.setDefaultValue(Integer.valueOf(height));
				num_height=number_height.getValue();
			}
		} else {
			title.setTitle(getResources().getString(R.string.ui_edit_bmi));
			tv_remark.setText(recordHistory.getRemark());
			tv_delete.setVisibility(View.VISIBLE);
			// An empty mfat leaves the height picker at its 160 default; otherwise mfat is used as
			// the height in centimetres.
			if (recordHistory.getMfat().equals("") || recordHistory.getMfat().isEmpty()) {
			}else {
				number_height.setDefaultValue(Integer.valueOf(recordHistory.getMfat()));
				num_height=number_height.getValue();
			}
			if (recordHistory.getMweight().equals("") || recordHistory.getMweight().isEmpty()) {
			}else {
				// A decimal weight is split at the dot into the two picker columns, e.g. "65.5"
				// gives 65 and 5.
				num_weight=Double.valueOf(recordHistory.getMweight());
				if (recordHistory.getMweight().contains(".")) {
					String[] weights=recordHistory.getMweight().split("\\.");
					number_weight.setDefaultValue(Integer.valueOf(weights[0]), Integer.valueOf(weights[1]));
					num1_weight=Integer.valueOf(weights[0]);
					num2_weight=Integer.valueOf(weights[1]);
				}else {
					int weight = Integer.valueOf(recordHistory.getMweight());
					number_weight.setDefaultValue(weight, 0);
					num1_weight=weight;
					num2_weight=0;
				}
			}
			// In edit mode the stored BMI is shown as is; it is only recomputed once a picker is
			// confirmed.
			tv_bmi.setText(recordHistory.getValue());
			tv_height.setText(recordHistory.getMfat()+ "cm");
			tv_weight.setText(recordHistory.getMweight() + "kg");
			
			measure_date = recordHistory.getDate();
			measure_time = recordHistory.getTime();
			
		}
		tv_measure_date.setText(measure_date);
		tv_measure_hour.setText(measure_time);
		ll_height.setOnClickListener(this);
		ll_weight.setOnClickListener(this);
		ll_measure_time.setOnClickListener(this);
		ll_remark.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		iv_doubt.setOnClickListener(this);
		// Built after both text views hold their starting values, since NumberPickFive is handed
		// those views.
		initTime();

		tv_bloodpressure_tip.setText(Html.fromHtml("<html><body>标准范围：<font color='#00aeef'>18.5-23.9 kg/m2</font>，个体化控制目标请咨询您的专属医生</body></html>"));
	}

	private void initheight() {
		// Heights 50 to 200 cm; confirming stores the value, shows it and recomputes the BMI.
		number_height = new NumberPickOne(this, "身高（cm）", 50, 200,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						num_height = number_height.getValue();
						tv_height.setText(num_height + "cm");
						sumbmi();
					}
				}, null);
		
		
		number_height.setDefaultValue(160);
	}

	private void initweight() {
		// The value-change listeners only track the two columns; the confirm click writes the text
		// and num_weight, e.g. 72 and 3 give "72.3kg" and 72.3.
		number_weight = new NumberPickTwo(this, "体重（kg）", 20, 150, 0, 9,
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						num1_weight = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						num2_weight = newVal;
					}
				}, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						number_weight.dismiss();
						tv_weight.setText(num1_weight + "." + num2_weight+ "kg");
						num_weight=Double.valueOf( num1_weight + "." + num2_weight);
						sumbmi();

					}
				});
		
		
		number_weight.setDefaultValue(60, 0);
	}

	/**
	 * BMI is kg divided by height in metres squared, with cm² / 10000 giving m²: 160 cm and 60.0
	 * kg give 60 / 2.56 = 23.4375, formatted as "23.4".
	 */
	public void sumbmi() {

		// Skipped while either text view is empty, so a new entry shows no BMI until both values
		// have been set.
		if (tv_height.getText().toString().trim().isEmpty()
				|| tv_weight.getText().toString().trim().isEmpty()) {

		} else {
			DecimalFormat df = new DecimalFormat("0.0");
			tv_bmi.setText(df.format(num_weight / (num_height * num_height * 1.0 / 10000)));
		}
	}

	private void initIDs() {
		map = new HashMap<String, String>();
		// Record type code looked up under "BMI" when a new record is submitted.
		map.put("BMI", "M0000000000005");

	}

	private void initTime() {
		number_five = new NumberPickFive(this,tv_measure_date, tv_measure_hour);
	}

	private void submitRecordInfo(String recordtype, String value, String date,
			String remark, String height, String weight) {
		ProtocolBill.getInstance().submitRecordInfo4(this, this,
				user.getUserid(), recordtype, value, date, remark, height,
				weight);
	}

	/**
	 * A new record finishes, then opens the history list; an edited record passes "4" to the
	 * history list only when a record type was supplied, then finishes.
	 */
	private void close() {
		if (recordHistory == null) {
			finish();
			startActivity(HistoryRecordActivity.class);
		} else {
			if (recordtypeString==null) {
				startActivity(HistoryRecordActivity.class);
			} else {
				
				// The same "4" argument is passed when the title bar's history button is tapped.
				startActivity(HistoryRecordActivity.class,"4");
			}
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			startActivity(HistoryRecordActivity.class,"4");
			break;
		case R.id.ll_height:
			number_height.show();
			break;
		case R.id.ll_weight:
			number_weight.show();
			break;
		case R.id.ll_measure_time:
			number_five.show();
			break;
		case R.id.ll_remark:
			// The remark screen runs under request code 1024, and onActivityResult copies its text
			// back.
			if (recordHistory == null) {
				startActivityForResult(BPRemarkActivity.class, null,
						1024);
			} else {
				startActivityForResult(BPRemarkActivity.class, recordHistory
						.getRemark().toString(), 1024);
			}
			break;
		case R.id.tv_save:
			// Height and weight text must both be set before saving; in edit mode both are always
			// filled by initViews.
			if (tv_height.getText().toString().trim().isEmpty()||tv_height.getText().toString().length() == 0) {
				showToast("请输入身高");
				return;
			}
			if (tv_weight.getText().toString().trim().isEmpty()||tv_weight.getText().toString().length() == 0) {
				showToast("请输入体重");
				return;
			}
			if (recordHistory == null) {
				String code = map.get("BMI");
				DecimalFormat df = new DecimalFormat("0.0");
				// The BMI is computed from the fields here rather than read from tv_bmi, and the
				// timestamp joins the shown date and time with ":00" for seconds.
				String bmi=df.format(num_weight / (num_height * num_height * 1.0 / 10000));
				submitRecordInfo(code,
						bmi,
						tv_measure_date.getText().toString() + " "+tv_measure_hour.getText().toString()+":00",
						tv_remark.getText().toString().trim(), num_height + "",
						"" + num_weight);

			} else {
				// The record's acskey tells the server which entry to update; the other values are
				// sent in the same order as for a new record.
				ProtocolBill.getInstance().editHistoryRecord2(
						this,
						this,
						user.getUserid(),
						recordHistory.getAcskey(),
						 new DecimalFormat("0.0").format(num_weight / (num_height * num_height * 1.0 / 10000)),
						tv_measure_date.getText().toString() + " "+tv_measure_hour.getText().toString()+":00",
						tv_remark.getText().toString().trim(), num_height + "",
						"" + num_weight);
				             
			}
			break;
		case R.id.tv_left:
			close();
			break;
		case R.id.tv_delete:
			// Only reachable in edit mode, where tv_delete is made visible and recordHistory is
			// set.
			ProtocolBill.getInstance().deleteHistoryRecord(this, this,
					user.getUserid(), recordHistory.getRecordtype(),
					recordHistory.getAcskey());
			break;
		case R.id.iv_doubt:
			// Requests a knowledge article by a fixed id; onTaskSuccess opens it when a result
			// comes back.
			ProtocolBill.getInstance().getKnowledgeInfo(this, this, "55b87fb90cf2dff7a416ebb4", user.getUserid());
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed remark result replaces the shown text; the remark screen returns it
		// under the "data" extra.
		if (requestCode == 1024
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			tv_remark.setText(bundle.getString("data"));
		}
	}

	@Override
	public void onTaskSuccess(BaseModel result_model) {
		// The reply type is chosen by request code; a knowledge result with no payload is ignored.
		if (result_model.getRequest_code().equals("rq_getKnowledgeInfo")) {
			if (result_model.getResult() != null) {
				startActivity(KnowledgeInfoPatientActivity.class,
						(KnowledgeModel) result_model.getResult());
			}
		} else if ("rq_submit_record".equals(result_model.getRequest_code())) {
			// A new record shows the server's message and goes through close, while edits and
			// deletes below return RESULT_OK to the caller and finish.
			showToast(result_model.getError_msg());
			close();
		} else if ("rq_editHistoryRecordList".equals(result_model.getRequest_code())) {
			showToast("操作成功");
			setResult(RESULT_OK);
			finish();
		} else if ("rq_deleteHistoryRecord".equals(result_model.getRequest_code())) {
			showToast("删除成功");
			setResult(RESULT_OK);
			finish();
		}
	}
	
}
