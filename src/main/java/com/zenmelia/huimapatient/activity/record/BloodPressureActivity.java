/*
 * Lets the user enter a new blood pressure reading, or edit or delete an existing one, and sends
 * it to the server through ProtocolBill. getIntentData reads an optional record whose presence
 * picks the mode. initViews then fills the screen either with defaults (the current date and time,
 * 110/70) or with the record's values, so it relies on getIntentData and findIds having run first.
 * Clicks open the pressure picker, the time picker or the remark screen, and trigger save, delete
 * or the knowledge lookup. Server replies come back through onTaskSuccess, where the request code
 * decides whether the screen closes to history or finishes with RESULT_OK.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import com.zenmelia.huimapatient.model.RecordCompleteModel;
import com.zenmelia.huimapatient.model.RecordDataModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BloodPressureActivity extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {

	private LinearLayout ll_blood_pressure;
	private TextView tv_blood_pressure;

	private LinearLayout ll_measure_time;
	private TextView tv_measure_time;

	private LinearLayout ll_remark;
	private TextView tv_remark;

	private TextView tv_save;
	private TextView tv_delete;

	private UserModel user;

	private RecordDataModel recorddatamodel;
	/**
	 * Maps the Chinese record label to the system code sent on save; initIDs fills it with a
	 * single entry.
	 */
	private HashMap<String, String> map;

	private ArrayList<RecordCompleteModel> temp;
	private NumberPickFive number_five;

	private TextView tv_measure_date;
	private TextView tv_measure_hour;

	private Calendar cal;
	private String measure_date;
	private String measure_time;
	private String measure_hour;

	private RecordHistoryNewModel recordHistory;

	private ImageView iv_doubt;
	private TextView tv_bloodpressure_tip;

	/**
	 * The num fields follow the picker wheels live while the user scrolls. The confirmed fields
	 * change only when the confirm check passes, and save sends only the confirmed pair, so a
	 * cancelled picker leaves the saved value as it was.
	 */
	private NumberPickTwo number_xueya;
	private int num1_xueya = 110;
	private int num2_xueya = 70;
	private int confirmed1_xueya = 110;
	private int confirmed2_xueya = 70;
	/**
	 * When this is non-null, close opens the history screen with the extra "5".
	 */
	String recordtypeString = null;

	/**
	 * monthOfYear is zero-based, so it is shifted by one before padding. For example, month 0 and
	 * day 5 become "-01-05". Any date after the day held in cal (captured in initViews) is refused
	 * with a toast, and the shown date is left unchanged.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int year, int monthOfYear,
				int dayOfMonth) {
			// 不允许选择未来的日期
			if (year > cal.get(Calendar.YEAR)
					|| (year == cal.get(Calendar.YEAR) && monthOfYear > cal
							.get(Calendar.MONTH))
					|| (year == cal.get(Calendar.YEAR)
							&& monthOfYear == cal.get(Calendar.MONTH) && dayOfMonth > cal
							.get(Calendar.DAY_OF_MONTH))) {
				showToast("您选择了一个未来的时间段，请重新选择");
			} else {
				measure_date = year + "-"
						+ String.format("%02d", monthOfYear + 1) + "-"
						+ String.format("%02d", dayOfMonth);
				tv_measure_date.setText(measure_date);
			}
		}
	};

	/**
	 * Hour and minute are joined without padding, so 9 and 5 give "9:5". The separate
	 * tv_measure_time text is cleared.
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
			measure_hour = hourOfDay + ":" + minute;
			tv_measure_hour.setText(measure_hour);
			tv_measure_time.setText("");
		}
	};

	public BloodPressureActivity() {
		super(R.layout.act_blood_pressure);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// A null record means a new reading is being created; a non-null record switches the
		// screen to edit mode.
		recordHistory = (RecordHistoryNewModel) this.getIntent()
				.getSerializableExtra("data");
		recordtypeString = (String) this.getIntent().getSerializableExtra("recordtypeString");
	}

	@Override
	public void findIds() {
		ll_blood_pressure = (LinearLayout) this
				.findViewById(R.id.ll_blood_pressure);
		ll_measure_time = (LinearLayout) this
				.findViewById(R.id.ll_measure_time);
		ll_remark = (LinearLayout) this.findViewById(R.id.ll_remark);
		tv_blood_pressure = (TextView) this
				.findViewById(R.id.tv_blood_pressure);
		tv_blood_pressure.setOnClickListener(this);
		tv_measure_time = (TextView) this.findViewById(R.id.tv_measure_time);
		tv_remark = (TextView) this.findViewById(R.id.tv_remark);
		tv_save = (TextView) this.findViewById(R.id.tv_save);
		tv_measure_date = (TextView) this.findViewById(R.id.tv_measure_date);
		tv_measure_hour = (TextView) this.findViewById(R.id.tv_measure_hour);
		tv_bloodpressure_tip = (TextView) this
				.findViewById(R.id.tv_bloodpressure_tip);
		tv_delete = (TextView) this.findViewById(R.id.tv_delete);
		iv_doubt = (ImageView) this.findViewById(R.id.iv_doubt);
	}

	@Override
	public void initViews() {
		MobclickAgent.onEvent(this, "v1_ProfilePressure");
		title = new CommonTitleBar(this);
		user = getNowUser();
		cal = Calendar.getInstance();
		initIDs();
		initXueya();

		// In new mode the right title button opens the history list, and the date and time default
		// to now.
		if (recordHistory == null) {
			title.setTitle(getResources().getString(R.string.ui_record_xueya));
			title.getRight().setText(
					getResources().getString(R.string.ui_history_record));
			title.getRight().setOnClickListener(this);

			measure_date = DateUtil.dateToStr(new Date());
			measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
		} else {
			title.setTitle(getResources().getString(
					R.string.ui_record_edit_xueya));
			tv_delete.setVisibility(View.VISIBLE);
			tv_blood_pressure.setText(recordHistory.getValue() + "mmHg");
			tv_remark.setText(recordHistory.getRemark());

			// The stored value is expected in the form "systolic/diastolic". For example, "120/80"
			// splits into 120 and 80, which preset the picker wheels.
			String[] ss = recordHistory.getValue().split("/");
			number_xueya.setDefaultValue(Integer.valueOf(ss[0]),
					Integer.valueOf(ss[1]));
			// Save sends the confirmed fields, not the displayed text, so they must match the
			// loaded record even if the picker is never opened.
			num1_xueya = Integer.valueOf(ss[0]);
			num2_xueya = Integer.valueOf(ss[1]);
			confirmed1_xueya = num1_xueya;
			confirmed2_xueya = num2_xueya;
			measure_date = recordHistory.getDate();
			measure_time = recordHistory.getTime();
		}

		ll_blood_pressure.setOnClickListener(this);
		ll_measure_time.setOnClickListener(this);
		ll_remark.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

		// measure_time, taken from now or from the record, seeds the hour field; measure_hour is
		// set only by timeListener.
		tv_measure_date.setText(measure_date);
		tv_measure_hour.setText(measure_time);

		iv_doubt.setOnClickListener(this);

		// Created after both text views hold their starting text; the picker is given those two
		// views.
		initTime();

		tv_bloodpressure_tip
				.setText(Html
						.fromHtml("<html><body>标准范围：收缩压/舒张压<font color='#00aeef'>90-140/60-90mmHg</font>，个体化控制目标请咨询您的专属医生</body></html>"));

	}

	/**
	 * The two value listeners keep num1_xueya and num2_xueya in step with the wheels. The confirm
	 * button validates the pair before copying it into the confirmed fields and the display text.
	 */
	private void initXueya() {
		number_xueya = new NumberPickTwo(
				BloodPressureActivity.this,
				"收缩压（高压）/舒张压（低压）", 70, 250, 40, 200,
				new NumberPicker.OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num1_xueya = newVal;
					}
				}, new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						num2_xueya = newVal;
					}

				},

				new View.OnClickListener() {// 点击确定返回数值

					@Override
					public void onClick(View view) {

						// Systolic must be strictly greater than diastolic. For example, 80/80 or
						// 70/90 shows an alert, the picker stays open and the confirmed values
						// stay as they were.
						if (num1_xueya <= num2_xueya) {
							DialogUtil
									.getAlertDialog(
											BloodPressureActivity.this,
											"收缩压必须大于舒张压，请重新选择数值", "确定")
									.show();
						} else {
							number_xueya.dismiss();
							confirmed1_xueya = num1_xueya;
							confirmed2_xueya = num2_xueya;
							tv_blood_pressure.setText(num1_xueya + "/"
									+ num2_xueya + "mmHg");
						}
					}

				});
		// Matches the field defaults of 110/70, so the wheels and the saved value agree before any
		// scrolling.
		number_xueya.setDefaultValue(110, 70);
	}

	/**
	 * Forwards to submitRecordInfo4 together with the current user's id; the reply is handled in
	 * onTaskSuccess.
	 */
	private void submitRecordInfo(String system_code, String value,
			String date_time, String remark, String client_type, String kitype) {
		ProtocolBill
				.getInstance()
				.submitRecordInfo4(this, this, user.getUserid(), system_code,
						value, date_time, remark, client_type, kitype);

	}

	private void initIDs() {
		map = new HashMap<String, String>();
		map.put("血压", "M0000000000007");
	}

	private void initTime() {
		number_five = new NumberPickFive(BloodPressureActivity.this,
				tv_measure_date, tv_measure_hour);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_doubt:
			ProtocolBill.getInstance().getKnowledgeInfo(this, this,
					"55b8801d0cf2dff7a416ebbf", user.getUserid());
			break;
		case R.id.ll_measure_time:
			// 测量时间
			number_five.show();
			break;
		case R.id.ll_remark:
			// In edit mode the current remark text is passed to the remark screen. Request code
			// 1024 is matched in onActivityResult.
			if (recordHistory == null) {
				startActivityForResult(BPRemarkActivity.class, null, 1024);
			} else {
				startActivityForResult(BPRemarkActivity.class,
						tv_remark.getText(), 1024);
			}

			break;
		case R.id.tv_blood_pressure:
			number_xueya.show();
			break;
		// The delete button is made visible only in edit mode, so recordHistory is set whenever
		// this branch runs.
		case R.id.tv_delete: // 删除
			ProtocolBill.getInstance().deleteHistoryRecord(this, this,
					user.getUserid(), recordHistory.getRecordtype(),
					recordHistory.getAcskey());
			break;
		case R.id.tv_save:
			// Saving is blocked until the pressure field shows text, which this code sets from a
			// loaded record or from a confirmed picker value.
			if (tv_blood_pressure.getText().length() == 0
					|| tv_blood_pressure.getText().toString().isEmpty()) {
				showToast("请输入血压值");
			} else {
				// 保存
				if (recordHistory == null) {
					// The timestamp is built as date + " " + hour + ":00". For example, "08:30" in
					// the hour field becomes "08:30:00".
					submitRecordInfo(map.get("血压"), confirmed1_xueya + "/" + confirmed2_xueya,
							tv_measure_date.getText().toString() + " "
									+ tv_measure_hour.getText().toString()
									+ ":00", tv_remark.getText().toString(),
							"", "");
				} else {
					// 编辑
					ProtocolBill
							.getInstance()
							.editHistoryRecord2(
									this,
									this,
									user.getUserid(),
									recordHistory.getAcskey(),
									confirmed1_xueya + "/" + confirmed2_xueya,
									tv_measure_date.getText().toString() + " "
											+ tv_measure_hour.getText()
													.toString() + ":00",
									tv_remark.getText().toString(), "", "");
				}
			}
			break;
		// Back button of the title bar; leaving goes through close so that the history screen is
		// shown.
		case R.id.tv_left:
			close();
			break;
		case R.id.tv_right:// 历史记录
			Intent intent = new Intent(BloodPressureActivity.this,
					HistoryRecordActivity.class);
			intent.putExtra("data", "5");
			intent.putExtra("CompleteRecord", "YES");
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The remark screen returns its text under the key "data"; it is applied only when that
		// screen ends with RESULT_OK.
		if (requestCode == 1024 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			tv_remark.setText(bundle.getString("data"));
		}
	}

	/**
	 * In new mode the screen finishes and then opens history. In edit mode it opens history first,
	 * passing "5" when recordtypeString was given, and then finishes.
	 */
	private void close() {
		if (recordHistory == null) {
			finish();
			startActivity(HistoryRecordActivity.class);
		} else {
			if(recordtypeString == null){
				startActivity(HistoryRecordActivity.class);
			}else{
				startActivity(HistoryRecordActivity.class, "5");
				
			}
			finish();
		}

	}

	/**
	 * Replies are told apart by request code. A save closes the screen to history, while an edit
	 * or a delete finishes with RESULT_OK so that the calling screen can refresh.
	 */
	@Override
	public void onTaskSuccess(BaseModel result) {
		if (result.getRequest_code().equals("rq_getKnowledgeInfo")) {
			// A knowledge reply with no result opens nothing.
			if (result.getResult() != null) {
				startActivity(KnowledgeInfoPatientActivity.class,
						(KnowledgeModel) result.getResult());
			}
		} else if ("rq_submit_record".equals(result
				.getRequest_code())) { // 保存记录

			showToast(result.getError_msg());
			close();

		} else if ("rq_editHistoryRecordList".equals(result
				.getRequest_code())) { // 编辑历史记录
			showToast("操作成功");
			setResult(RESULT_OK);
			finish();
		} else if ("rq_deleteHistoryRecord".equals(result
				.getRequest_code())) { // 删除历史记录
			showToast("删除成功");
			setResult(RESULT_OK);
			finish();
		}
	}

}
