/*
 * Lets the user pick a consultation slot from a doctor's timetable within the coming week and
 * returns it to the caller. getIntentData reads the doctor name and id from a string-map extra.
 * initViews defaults the date to tomorrow, requests that day's slots, and onTaskSuccess fills the
 * grid or shows the no-time notice. The date changes either through the arrows, which move
 * chooseDayNumber between 1 and 7 days ahead via getOrderDay, or through the date picker, which
 * applies its own window. Each date change requests slots again, and tapping a slot finishes with
 * RESULT_OK and the chosen time in the result Intent.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.OrdertimeGridViewAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AdviseTimeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.MyGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * 
 * @description 预约时间Activity
 * 
 */
public class ReserveConsultTimeActivity extends BaseProtocolActivity implements
		RequestCodeSet, View.OnClickListener {

	private TextView tv_order_date;
	private MyGridView gv_order_time;

	private UserModel user;

	// 时间
	private ArrayList<AdviseTimeModel> list_time;
	private OrdertimeGridViewAdapter adapter_time;
	/**
	 * Snapshot of the current time taken in initViews; the picker's range checks compare against
	 * its year, month and monthDay.
	 */
	private Time time;

	private MyDatePickerDialog dateDialog;

	/**
	 * The arrow images switch to their _normal drawables at the ends of the range, 1 and 7.
	 */
	private ImageView tv_order_last;
	private ImageView tv_order_next;

	// 医生名称
	private String doctorname = null;
	// 咨询医生id
	private String doctorid = null;
	// 咨询日期
	private String orderdate = null;

	// 获取时间部分临时变量
	private String tempTime = null;

	// 选择时间
	private String ordertime = null;
	// 全天或半天
	private String timetype = null;

	// 无可预约时间提示
	private TextView tv_show_no_time;

	// 选择的天数是第几天
	private int chooseDayNumber = 1;

	public ReserveConsultTimeActivity() {
		super(R.layout.act_reserve_consult_time);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// Expects a Serializable Map<String, String> under "data"; without that extra ddata is
		// null and the get calls below throw.
		@SuppressWarnings("unchecked")
		Map<String, String> ddata = (Map<String, String>) getIntent()
				.getSerializableExtra("data");

		doctorname = ddata.get("doctorname");
		doctorid = ddata.get("doctorid");

	}

	@Override
	public void findIds() {

		// Relies on doctorname having already been filled in by getIntentData.
		initTitle("电话咨询" + doctorname + "医生时间表");
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		gv_order_time = (MyGridView) findViewById(R.id.gv_order_time);
		tv_order_last = (ImageView) findViewById(R.id.tv_order_last);
		tv_order_next = (ImageView) findViewById(R.id.tv_order_next);
		tv_show_no_time = (TextView) findViewById(R.id.tv_show_no_time);
	}

	@Override
	public void initViews() {

		user = getNowUser();

		// 初始化列表
		list_time = new ArrayList<AdviseTimeModel>();

		tv_order_date.setOnClickListener(this);
		tv_order_last.setOnClickListener(this);
		tv_order_next.setOnClickListener(this);
		// 时间适配器
		adapter_time = new OrdertimeGridViewAdapter(this, list_time);
		gv_order_time.setAdapter(adapter_time);

		gv_order_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clears every selection before marking the tapped cell, so only one cell is
				// highlighted while the activity closes.
				for (int i = 0; i < list_time.size(); i++) {
					list_time.get(i).setSelected(false);

				}
				list_time.get(position).setSelected(true);
				adapter_time.notifyDataSetChanged();

				tempTime = list_time.get(position).getTimeinfo();

				// Joins the chosen yyyy-MM-dd date and the slot's timeinfo; the lenient "yyyy-M-d
				// HH:mm" parser below also accepts zero-padded months and days.
				ordertime = orderdate + " " + tempTime;
				timetype = list_time.get(position).getTimetype();

				// 显示的结束时间为开始时间后10分钟

				SimpleDateFormat simFormat = new SimpleDateFormat(
						"yyyy-M-d HH:mm");
				SimpleDateFormat simFormat1 = new SimpleDateFormat("HH:mm");

				// On a successful parse, ordertimeShow holds the start plus ten minutes in HH:mm:
				// slot 09:30 gives "...09:30-09:40" and 09:55 gives "...09:55-10:05". If parsing
				// fails, the same result is returned without ordertimeShow.
				try {
					Date orderdatetime = simFormat.parse(ordertime);
					Calendar c = Calendar.getInstance();

					c.setTime(orderdatetime);
					c.add(Calendar.MINUTE, 10);

					Date orderdatetimeTemp = c.getTime();
					String orderdatetimeTempStr = simFormat1
							.format(orderdatetimeTemp);
					Intent intent = new Intent();
					intent.putExtra("ordertimeShow", ordertime + "-"
							+ orderdatetimeTempStr);

					intent.putExtra("ordertime", ordertime);
					intent.putExtra("tempTime", tempTime);
					intent.putExtra("timetype", timetype);
					setResult(RESULT_OK, intent);
					finish();

				} catch (ParseException e) {

					e.printStackTrace();
					Intent intent = new Intent();
					intent.putExtra("ordertime", ordertime);
					intent.putExtra("timetype", timetype);
					intent.putExtra("tempTime", tempTime);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		time = new Time();
		time.setToNow();

		// The default date is tomorrow, which matches chooseDayNumber starting at 1.
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(calendar.DATE, 1);
		date = calendar.getTime();

		SimpleDateFormat sdf_ymd1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// This yyyy-MM-dd form is both what getDayOfWeek parses and what the slot request sends.
		orderdate = sdf_ymd1.format(date);

		String dayOfWeek = this.getDayOfWeek(orderdate);

		tv_order_date.setText(sdf.format(date) + " " + dayOfWeek);

		// The picker opens on today's date, which the checks below reject.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date());// 把当前时间赋给日历
		dateDialog = new MyDatePickerDialog(ReserveConsultTimeActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// In the current month only days strictly after today and fewer than 7
						// days ahead pass, so today+1 through today+6.
						if (year == time.year && monthOfYear == time.month) {// 选择当前月份

							if (dayOfMonth > time.monthDay
									&& dayOfMonth < time.monthDay + 7) {
								// Built by hand with zero-padding so it matches yyyy-MM-dd;
								// monthOfYear is zero-based, hence the +1.
								orderdate = year + "-"
										+ String.format("%02d", monthOfYear + 1)
										+ "-"
										+ String.format("%02d", dayOfMonth);

								String dayOfWeek = getDayOfWeek(orderdate);
								tv_order_date.setText(year
										+ "年"
										+ String.format("%02d",
												monthOfYear + 1) + "月"
										+ String.format("%02d", dayOfMonth)
										+ "日 " + dayOfWeek);

								ProtocolBill.getInstance()
										.getDoctorAdviseTimeList(
												ReserveConsultTimeActivity.this,
												ReserveConsultTimeActivity.this,
												doctorid, orderdate);
							} else {
								showToast(R.string.ui_order_date_pick_erroe);
							}
						} else {// 选择下一月

							// Counting months as year*12+month makes December followed by January
							// also count as a difference of 1.
							if ((year * 12 + monthOfYear)
									- (time.year * 12 + time.month) == 1) {

								SimpleDateFormat simFormat = new SimpleDateFormat(
										"yyyyMMdd");
								// The length of the current month is read back from the last two
								// digits of a yyyyMMdd string. In a 30-day month with today the
								// 28th, the 4th gives 30-28+4=6 and passes, while the 5th gives 7
								// and fails.
								Calendar c1 = Calendar.getInstance();
								c1.set(Calendar.DAY_OF_MONTH, c1
										.getActualMaximum(Calendar.DAY_OF_MONTH));
								String zuihou_riqi = simFormat.format(c1
										.getTime());
								String zuihou_riqi1 = zuihou_riqi.substring(
										zuihou_riqi.length() - 2,
										zuihou_riqi.length());
								int days = Integer.parseInt(zuihou_riqi1);

								if (days - time.monthDay + dayOfMonth < 7) {

									orderdate = year
											+ "-"
											+ String.format("%02d",
													monthOfYear + 1)
											+ "-"
											+ String.format("%02d", dayOfMonth);

									String dayOfWeek = getDayOfWeek(orderdate);
									tv_order_date
											.setText(year
													+ "年"
													+ String.format("%02d",
															monthOfYear + 1)
													+ "月"
													+ String.format("%02d",
															dayOfMonth)
													+ "日 " + dayOfWeek);

									ProtocolBill
											.getInstance()
											.getDoctorAdviseTimeList(
													ReserveConsultTimeActivity.this,
													ReserveConsultTimeActivity.this,
													doctorid, orderdate);
								} else {
									showToast(R.string.ui_order_date_pick_erroe);
								}

							} else {
								showToast(R.string.ui_order_date_pick_erroe);
							}

						}
					}
				}, calendar1.get(Calendar.YEAR),
				calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DATE));
		// The screen starts on day 1, so the back arrow begins in its end-state drawable.
		tv_order_last.setBackgroundResource(R.drawable.ic_time_left_normal);

		ProtocolBill.getInstance().getDoctorAdviseTimeList(this, this,
				doctorid, orderdate);
	}

	/**
	 * 
	 * @param dataTime 日期，格式yyyy-MM-dd
	 * @return 星期几
	 */
	private String getDayOfWeek(String dataTime) {

		String week = null;

		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		try {
			// If parsing fails, cal keeps the current time, so today's weekday is returned.
			cal.setTime(dateFormater.parse(dataTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases below map
		// those values to Chinese names.
		int i = cal.get(cal.DAY_OF_WEEK);

		switch (i) {
		case 1:
			week = "星期天";
			break;
		case 2:
			week = "星期一";
			break;

		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}

		return week;

	}

	@Override
	public void onTaskSuccess(BaseModel model) {

		// Only the slot-list reply is handled; a null or empty list clears the grid and shows
		// tv_show_no_time in its place.
		if ("rq_get_advise_time".equals(model.getRequest_code())) {
			ArrayList<AdviseTimeModel> list = (ArrayList<AdviseTimeModel>) model
					.getResult();
			if (list != null && list.size() != 0) {

				list_time.clear();
				list_time.addAll(list);
				gv_order_time.setVisibility(View.VISIBLE);

				tv_show_no_time.setVisibility(View.GONE);
				adapter_time.notifyDataSetChanged();
			} else {
				list_time.clear();
				adapter_time.notifyDataSetChanged();
				gv_order_time.setVisibility(View.GONE);
				tv_show_no_time.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_date:
			dateDialog.show();
			break;
		case R.id.tv_order_last:
			// chooseDayNumber changes only in these arrow cases, so after a picker choice the
			// arrows continue from their own count rather than from the picked date.
			chooseDayNumber--;
			// The count is decremented before the range check; going below 1 snaps back to 1 with
			// a toast and sends no request.
			if (chooseDayNumber >= 1) {
				getOrderDay(chooseDayNumber);
				if (chooseDayNumber == 1) {
					tv_order_last.setBackgroundResource(R.drawable.ic_time_left_normal);
				} else {
					tv_order_last
							.setBackgroundResource(R.drawable.ic_time_left);
					tv_order_next
							.setBackgroundResource(R.drawable.ic_time_right);
				}
			} else {
				chooseDayNumber = 1;
				showToast("已经到第一天");
			}
			break;
		case R.id.tv_order_next:
			chooseDayNumber++;
			// Going past 7 snaps back to 7 with a toast and sends no request.
			if (chooseDayNumber <= 7) {
				getOrderDay(chooseDayNumber);
				if (chooseDayNumber == 7) {
					tv_order_next
							.setBackgroundResource(R.drawable.ic_time_right_normal);
				} else {
					tv_order_last
							.setBackgroundResource(R.drawable.ic_time_left);
					tv_order_next
							.setBackgroundResource(R.drawable.ic_time_right);
				}
			} else {
				chooseDayNumber = 7;
				showToast("已经到最后一天");
			}
			break;
		}
	}

	/**
	 * Sets orderdate to today plus day days, updates the label and requests that day's slots; for
	 * example, day 3 gives the date three days from now.
	 */
	public void getOrderDay(int day) {
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(calendar.DATE, day);
		date = calendar.getTime();

		SimpleDateFormat sdf_ymd1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		orderdate = sdf_ymd1.format(date);

		String dayOfWeek = this.getDayOfWeek(orderdate);

		tv_order_date.setText(sdf.format(date) + " " + dayOfWeek);

		ProtocolBill.getInstance().getDoctorAdviseTimeList(this, this,
				doctorid, orderdate);
	}
}
