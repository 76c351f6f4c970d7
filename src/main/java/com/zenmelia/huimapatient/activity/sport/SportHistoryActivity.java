/*
 * Shows the current user's sport records between a start and an end date, which default to a
 * 30-day window ending today. The two date text views are the only store of the query range: the
 * pickers validate a choice against the other field and against today before writing it there, and
 * getListFromNet reads them back when it builds each request. onLoad picks the page, either
 * resetting to 1 or advancing, and onTaskSuccess either replaces or extends list_data according to
 * that page. Tapping a record opens an edit screen with a copy of that record.
 */
package com.zenmelia.huimapatient.activity.sport;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.SportHistoryListAdapter;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SportHistoryActivity extends BaseProtocolActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * tv_date_start and tv_date_end hold the range as yyyy年MM月dd日 text. Requests use whatever they
	 * currently show, so changing a date has no effect until the next load.
	 */
	private TextView tv_date_start, tv_date_end, tv_lookfor, tv_title,
			tv_left;// 开始时间(默认一个月前)
	private LoadMoreListView lv_record;// 历史记录列表
	private ArrayList<SportHistoryModel> list_data;
	private UserModel user;
	private MyDatePickerDialog dateDialog_start, dateDialog_end;
	private Calendar cal;
	private SimpleDateFormat formatter;
	private Date date_start, date_end;
	private SportHistoryListAdapter adapter;
	/**
	 * 1-based number of the page last requested; onTaskSuccess checks it for 1 to decide between
	 * replacing and appending.
	 */
	private int page = 1;
	private ImageView im_to_title_right;
	private PtrClassicFrameLayout fragment_rotate_header;

	/**
	 * Both fields keep the initial texts of the date fields. Only startdate is read, once, to seed
	 * the start picker.
	 */
	private String startdate = "", startend = "";

	public SportHistoryActivity() {
		super(R.layout.act_record_history);
	}

	@Override
	public void findIds() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("运动记录");
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) findViewById(R.id.tv_date_end);
		tv_lookfor = (TextView) findViewById(R.id.tv_lookfor);
		lv_record = (LoadMoreListView) findViewById(R.id.lv_record);
		tv_left = (TextView) findViewById(R.id.tv_left);
		im_to_title_right = (ImageView) findViewById(R.id.im_to_title_right);
		fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
	}

	@Override
	public void initViews() {
		user = this.getNowUser();
		cal = Calendar.getInstance();
		formatter = new SimpleDateFormat("yyyy年MM月dd日");
		// Going back 29 days and counting today gives 30 days in all.
		tv_date_start.setText(DateUtil.dateToStr(
				DateUtil.addDays(new Date(), -29), "yyyy年MM月dd日"));
		tv_date_end.setText(DateUtil.dateToStr(new Date(), "yyyy年MM月dd日"));

		startdate = tv_date_start.getText().toString();
		startend = tv_date_end.getText().toString();

		tv_date_start.setOnClickListener(this);
		tv_date_end.setOnClickListener(this);
		tv_lookfor.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		im_to_title_right.setVisibility(View.GONE);
		list_data = new ArrayList<SportHistoryModel>();
		adapter = new SportHistoryListAdapter(this, list_data);

		dateDialog_start = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int year, int month,
                                          int day) {
                        // 日期控件，必须再加判断
                        try {
                            // The picker's month is zero-based, so month + 1 is used. %02d pads
                            // the values, so month 0 becomes "01" and day 5 becomes "05", which
                            // keeps the text in the formatter's pattern.
                            date_start = formatter.parse(year + "年"
                                    + String.format("%02d", month + 1) + "月"
                                    + String.format("%02d", day) + "日");
                            // The other end of the range is parsed from its text view, so the
                            // check uses the date currently shown.
                            date_end = formatter.parse(tv_date_end.getText()
                                    .toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // A rejected choice only shows a toast and leaves the field as it was.
                        if (date_start.after(date_end)) {
                            showToast("起始日期必须小于截止日期");
                        } else if (date_start.after(new Date())) {
                            showToast("您选择了一个未来的时间段，请重新选择");
                        } else {
                            tv_date_start.setText(year + "年"
                                    + String.format("%02d", month + 1) + "月"
                                    + String.format("%02d", day) + "日");
                        }
                    }
                }, DateUtil.getIntYearFromStr("yyyy年MM月dd日", startdate),
				DateUtil.getIntMonthFromStr("yyyy年MM月dd日", startdate),
				DateUtil.getIntDayFromStr("yyyy年MM月dd日", startdate));
		dateDialog_end = new MyDatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker picker, int year, int month,
                                          int day) {
						try {
							date_start = formatter.parse(tv_date_start.getText()
									.toString());
							date_end = formatter.parse(year + "年"
									+ String.format("%02d", month + 1) + "月"
									+ String.format("%02d", day) + "日");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (date_start.after(date_end)) {
							showToast("起始日期必须小于截止日期");
						} else if (date_end.after(new Date())) {
							showToast("您选择了一个未来的时间段，请重新选择");
						} else {
							tv_date_end.setText(year + "年"
									+ String.format("%02d", month + 1) + "月"
									+ String.format("%02d", day) + "日");
						}
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(this);

		// Fetches the first page, then onRefresh installs the pull-to-refresh and load-more
		// handlers.
		onLoad(0);
		onRefresh();
	}

	public void onRefresh() {
		fragment_rotate_header.setLastUpdateTimeRelateObject(this);
		fragment_rotate_header.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The header is closed before the request is sent, so it does not wait for the
				// response.
				fragment_rotate_header.refreshComplete();
				lv_record.complateLoad();
				onLoad(0);
			}
		});

		lv_record.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				onLoad(1);
			}
		});
	}

	private void onLoad(int act) {
		// 0刷新
		if (list_data.size() == 0 || act == 0) {
			page = 1;
		} else {
			page++;
		}
		getListFromNet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onLoad(0);
	}

	// 从服务器获取历史记录
	private void getListFromNet() {
		// The texts are converted from yyyy年MM月dd日 to yyyy-MM-dd before sending, by turning 年 and
		// 月 into "-" and dropping 日.
		ProtocolBill.getInstance().getRecord(this, this, user.getUserid(),
				tv_date_start.getText().toString().replace("年", "-")
						.replace("月", "-").replace("日", ""),
				tv_date_end.getText().toString().replace("年", "-")
						.replace("月", "-").replace("日", ""), page);
	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		if ("rq_get_record_sport" == result.getRequest_code()) {
			@SuppressWarnings("unchecked")
			ArrayList<SportHistoryModel> l = (ArrayList<SportHistoryModel>) result
					.getResult();
			// A null result changes nothing. On page 1 the old rows are cleared so that a refresh
			// replaces them; otherwise the new page is appended. The footer is given only the new
			// page.
			if (l != null) {
				if (page == 1) {
					list_data.clear();
				}
				if (l != null && l.size() != 0) {
					list_data.addAll(l);
				}
				adapter.notifyDataSetChanged();
				lv_record.updateLoadMoreViewText(l);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_date_start:
			dateDialog_start.show();
			break;
		case R.id.tv_date_end:
			dateDialog_end.show();
			break;
		// This re-sends the request starting again from page 1.
		case R.id.tv_lookfor:
			onLoad(0);
			break;
		case R.id.tv_left:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records whose goal is the text 计步器 do nothing on tap. Other records are copied field by
		// field into a new model, which is passed under "data".
		if (!"计步器".equals(list_data.get(position).getGoal())){
			Intent intent = new Intent(this, UpdateSportTypeActivity.class);
			SportHistoryModel type = new SportHistoryModel();
			type.setAcskey(list_data.get(position).getAcskey());
			type.setExercisetypeid(list_data.get(position).getExercisetypeid());
			type.setGoal(list_data.get(position).getGoal());
			type.setExercisetime(list_data.get(position).getExercisetime());
			type.setCalorie(list_data.get(position).getCalorie());
			type.setStarttime(list_data.get(position).getStarttime());
			type.setRemark(list_data.get(position).getRemark());
			Bundle b = new Bundle();
			b.putSerializable("data", type);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

}
