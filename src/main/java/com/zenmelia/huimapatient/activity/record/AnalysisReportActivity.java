/*
 * Shows a blood sugar report for a chosen date range: a daily record list, a pie chart of high,
 * normal and low readings, bar views scaled to the highest, lowest and average values, and the
 * user's target values. The two date labels start at today minus 29 days through today, and their
 * text is the source of the dates sent in the list and statistics requests. onResume resets
 * nettimes and sends three requests; onTaskSuccess handles each response by its request code and
 * scrolls to the top after three successes. Date pickers, the query button and pull-to-refresh
 * send the list request again, and isRefresh decides whether list_data is cleared before new rows
 * are added.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.mivarix.library.utils.AppManager;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.CommonWebActivity;
import com.zenmelia.huimapatient.activity.social.AnnounceActivity;
import com.zenmelia.huimapatient.adapter.ReportListAdapetr;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.BloodIndicatorsModel;
import com.zenmelia.huimapatient.model.RecordCountModel;
import com.zenmelia.huimapatient.model.ReportDayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.widget.ListViewForScrollView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 月/日时报表
 *
 * @ClassName AnalysisReportActivity
 */
public class AnalysisReportActivity extends BaseProtocolActivity implements
        View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private TextView tv_left;
    private TextView tv_report;
    private ImageView share_report;
    /**
     * Container whose height is measured on each statistics response and used to scale every bar
     * view.
     */
    private LinearLayout ll_all_height;
    /**
     * Report area that is saved as a bitmap when the share icon is tapped.
     */
    private LinearLayout ll_reportview;
    private TextView tv_all_highest;
    private TextView tv_all_lowest;
    private TextView tv_all_highest_value;
    private TextView tv_all_lowest_value;
    private TextView tv_average_kongfu;
    private TextView tv_average_canhou;
    private TextView tv_average_canqian;
    private TextView tv_average_shuiqian;
    private TextView tv_average_kongfu_value;
    private TextView tv_average_canhou_value;
    private TextView tv_average_canqian_value;
    private TextView tv_average_shuiqian_value;
    private TextView tv_xtmb_kongfu_value;
    private TextView tv_xtmb_canhou_value;
    private TextView tv_thmb_value;
    private TextView tv_xtjc_desc;
    private TextView tv_xtjc_setting;
    private LinearLayout tv_xtmb_setting;
    private TextView xtjc_title;
    private TextView tv_history;

    /**
     * Start and end labels hold dates as "yyyy年MM月dd日"; request dates are built from this text,
     * not from date_start or date_end.
     */
    private TextView tv_date_start;
    private TextView tv_date_end;

    private TextView tv_lookfor;

    private TextView tv_high;

    private TextView tv_normal;

    private TextView tv_low;

    /**
     * Made visible when a list response has no rows and hidden again when rows arrive.
     */
    private TextView tv_zero_data_no;

    private ListViewForScrollView lv_record;
    /**
     * Shown in place of the pie chart when the high, normal and low counts add up to zero.
     */
    private TextView tv_piechart_pic;

    /**
     * Set in initViews; its user id is sent with every request, so onResume depends on initViews
     * having run.
     */
    private UserModel user;

    // 开始时间的DatePickerDialog
    private MyDatePickerDialog dateDialog_start;

    private MyDatePickerDialog dateDialog_end;
    private Calendar cal;

    // 用来记录选取的日期
    private Date date_start, date_end;
    // 用来格式化日期
    private SimpleDateFormat formatter;

    /**
     * The adapter is built over this same list, so rows added or cleared here appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<ReportDayModel> list_data;

    private ReportListAdapetr adapter;
    // 是否是刷新
    private boolean isRefresh = true;

    /**
     * Copy of the start label text; its value when initViews builds the start picker sets the
     * picker's initial date.
     */
    private String startdate = "";

    /**
     * Copy of the end label text taken in initViews, used only to set the end picker's initial
     * date.
     */
    private String startend = "";

    private ScrollView scrollview;

    /**
     * 饼状图
     */
    private PieChart mChart;
    private LinearLayout ll_pie_chart;

    private TextView tv_bloodsugar_change;
    /**
     * Page opened by the evaluation entries; set from the statistics response and opened only if
     * longer than 5 characters.
     */
    private String xtjc_url;

    /**
     * This counts responses received since onResume sent its requests. It is -1 once the screen
     * has scrolled to the top, until the next onResume.
     */
    private int nettimes = 0;

    /**
     * Passes this screen's layout resource to the base activity constructor.
     */
    public AnalysisReportActivity() {
        super(R.layout.act_record_reportv2);
    }

    /**
     * Dispatches on the request code: the list response fills the records, the statistics response
     * sizes the bars and builds the chart, and the target response fills the target texts; every
     * success then goes to the counter below.
     */
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if ("rq_getBloodReport2018".equals(baseModel.getRequest_code())) {
            // Unchecked cast; the list request is expected to carry an ArrayList of ReportDayModel
            // as its result.
            ArrayList<ReportDayModel> resultList = (ArrayList<ReportDayModel>) baseModel
                    .getResult();
            // True for the first load, a query or a header refresh, so rows are replaced; a footer
            // refresh on a non-empty list sets it false, so rows are appended.
            if (isRefresh) { // 刷新
                list_data.clear();
            }
            // A null or empty result only shows the no-data label; on a refresh the list was
            // already cleared, so the view ends up empty.
            if (resultList == null || resultList.size() == 0) {
                tv_zero_data_no.setVisibility(View.VISIBLE);
            } else {
                tv_zero_data_no.setVisibility(View.GONE);
                list_data.addAll(resultList);
            }
            // 更换显示list
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                    lv_record.setVisibility(View.VISIBLE);
                }
            }, 10);
        } else if ("rq_getBloodStatis".equals(baseModel.getRequest_code())) { // 报表详情
            RecordCountModel result = (RecordCountModel) baseModel.getResult();
            if (null != result) {
                // The counts arrive as strings; their sum is passed as the total so setData can
                // compute each share.
                float high = StringUtil.parseFloat(result.getHigh());
                float normal = StringUtil.parseFloat(result.getNormal());
                float low = StringUtil.parseFloat(result.getLow());
                setData(high + normal + low, high, normal, low);
                tv_high.setText(result.getHigh() + "次");
                tv_normal.setText(result.getNormal() + "次");
                tv_low.setText(result.getLow() + "次");
                // 重新获取高度
                int mHeight = ll_all_height.getHeight();
                int mHeight2 = mHeight - ll_all_height.getHeight() / 5;

                // The bar scale is never below 15; a maximum of 12 gives a 320 px bar out of 400
                // (12/15), while a maximum of 20 becomes the scale and fills all 400 px.
                float mMaxValue = 15;
                if (Float.valueOf(result.getMaxbsvalue()) > 15) {
                    mMaxValue = Float.valueOf(result.getMaxbsvalue());
                }

                // Only the exact string "0" hides the label, so a value such as "0.0" is still
                // shown; the bar height below is set in either case.
                if ("0".equals(result.getMaxbsvalue())) {
                    tv_all_highest_value.setVisibility(View.GONE);
                } else {
                    tv_all_highest_value.setText(result.getMaxbsvalue());
                    if (tv_all_highest_value.getVisibility() == View.GONE) {
                        tv_all_highest_value.setVisibility(View.VISIBLE);
                    }
                }
                tv_all_highest_value.setText(result.getMaxbsvalue());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_all_highest
                        .getLayoutParams();
                // Float.valueOf throws NumberFormatException on a non-numeric value and
                // NullPointerException on null, which would end this handler early.
                params.height = (int) (mHeight2 * (Float.valueOf(result
                        .getMaxbsvalue()) / mMaxValue));
                tv_all_highest.setLayoutParams(params);

                if ("0".equals(result.getMinbsvalue())) {
                    tv_all_lowest_value.setVisibility(View.GONE);
                } else {
                    tv_all_lowest_value.setText(result.getMinbsvalue());
                    if (tv_all_lowest_value.getVisibility() == View.GONE) {
                        tv_all_lowest_value.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv_all_lowest
                        .getLayoutParams();
                params2.height = (int) (mHeight2 * (Float.valueOf(result
                        .getMinbsvalue()) / mMaxValue));
                tv_all_lowest.setLayoutParams(params2);

                // The four averages (empty, after, before, sleep) are sorted ascending so the last
                // element is their largest, which sets the scale for the average bars.
                List<Float> list = new ArrayList<Float>();
                list.add(Float.valueOf(result.getAvgemptybsvalue()));
                list.add(Float.valueOf(result.getAvgafterbsvalue()));
                list.add(Float.valueOf(result.getAvgbeforebsvalue()));
                list.add(Float.valueOf(result.getAvgsleepbsvalue()));
                Collections.sort(list);
                Float float1 = list.get(list.size() - 1);

                // Same floor of 15 as the highest and lowest bars: averages of 6, 9, 7 and 8 give
                // a scale of 15, so the 9 bar is 400 * 9 / 15 = 240 px.
                float mMaxValue2 = 15;
                if (float1 > 15) {
                    mMaxValue2 = float1;
                }

                if ("0".equals(result.getAvgemptybsvalue())) {
                    tv_average_kongfu_value.setVisibility(View.GONE);
                } else {
                    tv_average_kongfu_value.setText(result.getAvgemptybsvalue());
                    if (tv_average_kongfu_value.getVisibility() == View.GONE) {
                        tv_average_kongfu_value.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv_average_kongfu
                        .getLayoutParams();
                params3.height = (int) (mHeight2 * (Float.valueOf(result
                        .getAvgemptybsvalue()) / mMaxValue2));
                tv_average_kongfu.setLayoutParams(params3);
                // Each average bar takes its color from the response; Color.parseColor throws
                // IllegalArgumentException on an unknown color string.
                tv_average_kongfu.setBackgroundColor(Color.parseColor(result
                        .getAvgemptybscolor()));

                if ("0".equals(result.getAvgafterbsvalue())) {
                    tv_average_canhou_value.setVisibility(View.GONE);
                } else {
                    tv_average_canhou_value.setText(result.getAvgafterbsvalue());
                    if (tv_average_canhou_value.getVisibility() == View.GONE) {
                        tv_average_canhou_value.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tv_average_canhou
                        .getLayoutParams();
                params4.height = (int) (mHeight2 * (Float.valueOf(result
                        .getAvgafterbsvalue()) / mMaxValue2));
                tv_average_canhou.setLayoutParams(params4);
                tv_average_canhou.setBackgroundColor(Color.parseColor(result
                        .getAvgafterbscolor()));

                if ("0".equals(result.getAvgbeforebsvalue())) {
                    tv_average_canqian_value.setVisibility(View.GONE);
                } else {
                    tv_average_canqian_value.setText(result
                            .getAvgbeforebsvalue());
                    if (tv_average_canqian_value.getVisibility() == View.GONE) {
                        tv_average_canqian_value.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) tv_average_canqian
                        .getLayoutParams();
                params5.height = (int) (mHeight2 * (Float.valueOf(result
                        .getAvgbeforebsvalue()) / mMaxValue2));
                tv_average_canqian.setLayoutParams(params5);
                tv_average_canqian.setBackgroundColor(Color.parseColor(result
                        .getAvgbeforebscolor()));

                if ("0".equals(result.getAvgsleepbsvalue())) {
                    tv_average_shuiqian_value.setVisibility(View.GONE);
                } else {
                    tv_average_shuiqian_value
                            .setText(result.getAvgsleepbsvalue());
                    if (tv_average_shuiqian_value.getVisibility() == View.GONE) {
                        tv_average_shuiqian_value.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) tv_average_shuiqian
                        .getLayoutParams();
                params6.height = (int) (mHeight2 * (Float.valueOf(result
                        .getAvgsleepbsvalue()) / mMaxValue2));
                tv_average_shuiqian.setLayoutParams(params6);
                tv_average_shuiqian.setBackgroundColor(Color.parseColor(result
                        .getAvgsleepbscolor()));

                // A non-empty solution URL shows the solution text and makes that URL the target;
                // otherwise the setting prompt is shown and the default URL is used.
                if (result.getSolutionbloodrateurl() != null
                        && result.getSolutionbloodrateurl().length() > 0) {
                    tv_xtjc_setting.setVisibility(View.GONE);
                    tv_xtjc_desc.setVisibility(View.VISIBLE);
                    tv_xtjc_desc.setText(result.getSolution());
                    xtjc_url = result.getSolutionbloodrateurl();
                } else {
                    tv_xtjc_setting.setVisibility(View.VISIBLE);
                    xtjc_url = result.getDefaultbloodrateurl();
                    tv_xtjc_desc.setVisibility(View.GONE);
                }
            }
        } else if ("rq_get_blood_suger".equals(baseModel.getRequest_code())) {
            // 血糖目标值
            BloodIndicatorsModel mod = (BloodIndicatorsModel) baseModel.getResult();
            if (!TextUtils.isEmpty(mod.getEmptymin())) {
                tv_xtmb_kongfu_value.setText(mod.getEmptymin() + "-" + mod.getEmptymax());
            }
            if (!TextUtils.isEmpty(mod.getNoemptymin())) {
                tv_xtmb_canhou_value.setText(mod.getNoemptymin() + "-" + mod.getNoemptymax());
            }
            // HbA1c target is set unconditionally, even when empty.
            tv_thmb_value.setText(mod.getHba1c());
        }
        // This counts successful responses after onResume, whatever their request code. When it
        // reaches three, the screen scrolls to the top and counting stops until the next onResume.
        // Three matches the three requests sent together in onResume.
        if (nettimes >= 0) {
            nettimes++;
        }
        if (nettimes == 3) {
            // 联网完成
            nettimes = -1;
            scrollview.scrollTo(0, 0);
        }
    }


    @Override
    public void findIds() {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);

        // Header with the two titles; its right-hand text is routed in onClick to the daily report
        // screen.
        initHeadCommonTwo1("月报表", "日波动", "case_left");
        headCommonTwo.getTv_common_head_right().setOnClickListener(this);
        headCommonTwo.setCommonTittleBg(getResources().getColor(R.color.tf7f5f2));

        scrollview = (ScrollView) findViewById(R.id.scrollview);

        tv_report = (TextView) findViewById(R.id.tv_report);

        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);

        ll_all_height = (LinearLayout) findViewById(R.id.ll_all_height);

        ll_reportview = (LinearLayout) findViewById(R.id.ll_reportview);

        tv_all_highest = (TextView) findViewById(R.id.tv_all_highest);
        tv_all_lowest = (TextView) findViewById(R.id.tv_all_lowest);
        tv_all_highest_value = (TextView) findViewById(R.id.tv_all_highest_value);
        tv_all_lowest_value = (TextView) findViewById(R.id.tv_all_lowest_value);

        tv_average_kongfu = (TextView) findViewById(R.id.tv_average_kongfu);
        tv_average_canhou = (TextView) findViewById(R.id.tv_average_canhou);
        tv_average_canqian = (TextView) findViewById(R.id.tv_average_canqian);
        tv_average_shuiqian = (TextView) findViewById(R.id.tv_average_shuiqian);
        tv_average_kongfu_value = (TextView) findViewById(R.id.tv_average_kongfu_value);
        tv_average_canhou_value = (TextView) findViewById(R.id.tv_average_canhou_value);
        tv_average_canqian_value = (TextView) findViewById(R.id.tv_average_canqian_value);
        tv_average_shuiqian_value = (TextView) findViewById(R.id.tv_average_shuiqian_value);

        tv_xtmb_kongfu_value = (TextView) findViewById(R.id.tv_xtmb_kongfu_value);
        tv_xtmb_canhou_value = (TextView) findViewById(R.id.tv_xtmb_canhou_value);
        tv_thmb_value = (TextView) findViewById(R.id.tv_thmb_value);

        tv_xtmb_setting = (LinearLayout) findViewById(R.id.tv_xtmb_setting);
        tv_xtmb_setting.setOnClickListener(this);

        tv_xtjc_setting = (TextView) findViewById(R.id.tv_xtjc_setting);
        tv_xtjc_setting.setOnClickListener(this);

        tv_xtjc_desc = (TextView) findViewById(R.id.tv_xtjc_desc);
        tv_xtjc_desc.setOnClickListener(this);

        xtjc_title = (TextView) findViewById(R.id.xtjc_title);
        xtjc_title.setOnClickListener(this);

        share_report = (ImageView) findViewById(R.id.share_report);
        share_report.setOnClickListener(this);

        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);

        tv_lookfor = (TextView) findViewById(R.id.tv_lookfor);

        tv_high = (TextView) this.findViewById(R.id.tv_high);
        tv_normal = (TextView) this.findViewById(R.id.tv_normal);
        tv_low = (TextView) this.findViewById(R.id.tv_low);

        // The record list is bound to the lv_blood_sugar id.
        lv_record = (ListViewForScrollView) findViewById(R.id.lv_blood_sugar);

        mChart = (PieChart) this.findViewById(R.id.chart_pie);
        tv_bloodsugar_change = (TextView) this
                .findViewById(R.id.tv_bloodsugar_change);
        ll_pie_chart = (LinearLayout) this.findViewById(R.id.pie_chart);
        tv_piechart_pic = (TextView) this.findViewById(R.id.tv_piechart_pic);
        tv_zero_data_no = (TextView) this.findViewById(R.id.tv_zero_data_no);

    }

    @Override
    public void initViews() {
        user = getNowUser();
        cal = Calendar.getInstance();
        // 设定日期格式
        formatter = new SimpleDateFormat("yyyy年MM月dd日");
        // 给开始时间一个默认日期
        tv_date_start.setText(DateUtil.dateToStr(DateUtil.addDays(new Date(), -29), "yyyy年MM月dd日"));
        startdate = tv_date_start.getText().toString();
        tv_date_end.setText(DateUtil.dateToStr(new Date(), "yyyy年MM月dd日"));
        startend = tv_date_end.getText().toString();

        tv_date_start.setOnClickListener(this);
        tv_date_end.setOnClickListener(this);
        // 起始时间选择器
        dateDialog_start = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // 将选择的日期赋给Date变量，以便下面的日期比较
                        try {
                            // monthOfYear from the picker is zero-based, so 1 is added; month
                            // index 2 and day 5 give "03月05日", matching the label format.
                            date_start = formatter.parse(year + "年"
                                    + String.format("%02d", (monthOfYear + 1))
                                    + "月"
                                    + String.format("%02d", dayOfMonth) + "日");
                            date_end = formatter
                                    .parse(tv_date_end.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // after is strict, so a start equal to the end date is accepted.
                        if (date_start.after(date_end)) {
                            showToast("起始日期必须小于截止日期");
                        } else {

                            // The parsed start is midnight of the chosen day, so today passes and
                            // only later days are rejected.
                            if (date_start.after(new Date())) {
                                showToast("您选择了一个未来的时间段，请重新选择");
                            } else {
                                // 在TextView上显示
                                tv_date_start.setText(year
                                        + "年"
                                        + String.format("%02d",
                                        (monthOfYear + 1))
                                        + "月"
                                        + String.format("%02d", dayOfMonth)
                                        + "日");
                                // An accepted start date sends only the list and statistics
                                // requests; the target values are not requested again.
                                startdate = tv_date_start.getText().toString();
                                getListFromNet();
                                getCountFromNet();
                                MobclickAgent.onEvent(AnalysisReportActivity.this, "v1_ReportQuery");
                            }
                        }
                    }
                }, DateUtil.getIntYearFromStr("yyyy年MM月dd日", startdate),
                DateUtil.getIntMonthFromStr("yyyy年MM月dd日", startdate),
                DateUtil.getIntDayFromStr("yyyy年MM月dd日", startdate));

        // 截止时间选择器
        dateDialog_end = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // 将选择的日期赋给Date变量，以便下面的日期比较
                        try {
                            // The end picker re-reads the start from its label, so the comparison
                            // uses the current start date.
                            date_start = formatter.parse(tv_date_start.getText()
                                    .toString());
                            date_end = formatter.parse(year + "年"
                                    + String.format("%02d", (monthOfYear + 1))
                                    + "月"
                                    + String.format("%02d", dayOfMonth) + "日");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date_start.after(date_end)) {
                            showToast("起始日期必须小于截止日期");
                        } else {

                            // new Date() includes the current time, while the parsed end is
                            // midnight, so today is allowed.
                            if (date_end.after(new Date())) {
                                showToast("您选择了一个未来的时间段，请重新选择");
                            } else {
                                // 在TextView上显示
                                tv_date_end.setText(year
                                        + "年"
                                        + String.format("%02d",
                                        (monthOfYear + 1))
                                        + "月"
                                        + String.format("%02d", dayOfMonth)
                                        + "日");
                                startdate = tv_date_start.getText().toString();
                                getListFromNet();
                                getCountFromNet();
                                MobclickAgent.onEvent(AnalysisReportActivity.this, "v1_ReportQuery");
                            }
                        }
                    }
                }, DateUtil.getIntYearFromStr("yyyy年MM月dd日", startend),
                DateUtil.getIntMonthFromStr("yyyy年MM月dd日", startend),
                DateUtil.getIntDayFromStr("yyyy年MM月dd日", startend));

        // 查询
        tv_lookfor.setOnClickListener(this);

        tv_bloodsugar_change.setOnClickListener(this);

        // The adapter wraps list_data itself; onTaskSuccess changes this list rather than
        // replacing it.
        list_data = new ArrayList<ReportDayModel>();
        adapter = new ReportListAdapetr(this, list_data);
        lv_record.setAdapter(adapter);

        initPieChart();
    }

    /**
     * Sets up the pie chart's appearance: white hole of radius 35, values shown as percentages, no
     * touch, and a 1500 ms animation on both axes.
     */
    private void initPieChart() {
        mChart.setHoleColor(getResources().getColor(R.color.white));
        mChart.setHoleRadius(35f);
        mChart.setDescription("");
        mChart.setDrawYValues(true);
        mChart.setDrawCenterText(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(0);// 初始旋转角度

        // This radius is overwritten by the later call with 0, which is the value that stays.
        mChart.setTransparentCircleRadius(100f);
        mChart.setValueTextSize(11);

        mChart.setDrawXValues(true);
        mChart.setRotationEnabled(true);
        mChart.setTransparentCircleRadius(0);
        mChart.setUsePercentValues(true);
        mChart.setTouchEnabled(false);
        mChart.animateXY(1500, 1500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        nettimes = 0;
        getListFromNet();
        getCountFromNet();
        ProtocolBill.getInstance().getBloodIndicators(this, this, user.getUserid());
    }

    /**
     * 判断指定的key是不是第一次加载app（记住第一次则返回true）
     */
    public boolean isHomeGuideFirst() {
        if (TextUtils.isEmpty(SPUtil.getString("key_guide_historycord_is_first"))) {
            // 记住第一次
            SPUtil.saveString("key_guide_historycord_is_first", "YES");
            return true;
        }
        return false;
    }

    /**
     * Turns the three counts into whole-number percentages and adds a slice only for a positive
     * share; high 1, normal 2, low 0 gives 33 and 67, and low gets no slice.
     */
    private void setData(float count, float high, float normal, float low) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // A zero total would make every share a division by zero, so the chart is hidden and the
        // placeholder shown instead.
        if (Float.compare(count, 0) == 0) {// 没有数据，显示未设置的饼状图

            mChart.setVisibility(View.GONE);
            tv_piechart_pic.setVisibility(View.VISIBLE);

        } else {
            mChart.setVisibility(View.VISIBLE);
            tv_piechart_pic.setVisibility(View.GONE);

            // The float share is rounded half-up to a whole percent; 3 of 8 is 37.5 and becomes
            // 38.
            BigDecimal highbd = new BigDecimal((high / count) * 100);
            highbd = highbd.setScale(0, BigDecimal.ROUND_HALF_UP);
            float highcompare = highbd.floatValue(); // 实际值
            // Float.compare returns 1 only for a positive percentage; 1 reading out of 300 rounds
            // to 0 and is left out of the chart.
            int highint = Float.compare(highcompare, 0);

            BigDecimal normalbd = new BigDecimal((normal / count) * 100);
            normalbd = normalbd.setScale(0, BigDecimal.ROUND_HALF_UP);
            float normalcompare = normalbd.floatValue(); // 实际值
            int normalint = Float.compare(normalcompare, 0);

            BigDecimal lowbd = new BigDecimal((low / count) * 100);
            lowbd = lowbd.setScale(0, BigDecimal.ROUND_HALF_UP);
            float lowcompare = lowbd.floatValue(); // 实际值
            int lowint = Float.compare(lowcompare, 0);

            // Each added slice takes the next index, so indexes stay 0, 1, 2 with no gaps, and
            // each label and color goes in at the same position.
            int index = 0;

            // IMPORTANT: In a PieChart, no values (Entry) should have the same
            // xIndex (even if from different DataSets), since no values can be
            // drawn above each other.

            ArrayList<String> xVals = new ArrayList<String>();

            // Colors are added in the same order as the entries, so each slice keeps its own color
            // whichever slices are skipped.
            ArrayList<Integer> colors = new ArrayList<Integer>();

            if (1 == highint) {
                yVals1.add(new Entry((highcompare), index));
                xVals.add("偏高");
                index++;
                colors.add(Color.rgb(235, 76, 76)); // 红色
            }

            if (1 == normalint) {
                yVals1.add(new Entry((normalcompare), index));
                xVals.add("正常");
                index++;
                colors.add(Color.rgb(98, 202, 145)); // 绿色
            }

            if (1 == lowint) {
                yVals1.add(new Entry((lowcompare), index));
                xVals.add("偏低");
                index++;
                colors.add(Color.rgb(63, 190, 237)); // 蓝色
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSliceSpace(0f);

            // 处理颜色
            dataSet.setColors(colors);

            // Labels and the data set are paired by index, so xVals must keep the same order as
            // yVals1.
            PieData data = new PieData(xVals, dataSet);

            mChart.setData(data);
            // undo all highlights
            mChart.highlightValues(null);

            mChart.invalidate();

        }

    }

    /**
     * 返回键的监听
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        startActivity(TaskActivity.class);
    }

    /**
     * 控件的点击事件调用该方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date_start:
                // 显示起始日期选择器
                dateDialog_start.show();
                break;
            case R.id.tv_date_end:
                // 显示截止日期选择器
                dateDialog_end.show();
                break;
            // Switching to the daily report also finishes this screen, so back does not return
            // here.
            case R.id.tv_common_head_right: // 转日统计
                startActivity(DailyReportActivity.class);
                this.finish();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_lookfor: // 查询
                // 刷新
                isRefresh = true;
                startdate = tv_date_start.getText().toString();
                getListFromNet();
                getCountFromNet();
                break;
            case R.id.tv_history: // 历史纪录
                MobclickAgent.onEvent(this, "v1_HistoryRecords");
                startActivity(HistoryRecordActivity.class);
                break;
            case R.id.tv_xtmb_setting: // 修改血糖目标
                MobclickAgent.onEvent(this, "v1_TargetSetting");
                startActivity(ChangeBloodSugerActivity.class);
                break;
            case R.id.tv_xtjc_setting: // 血糖监测
            case R.id.tv_xtjc_desc:
            case R.id.xtjc_title: // 血糖监测评价
                MobclickAgent.onEvent(this, "v1_Estimate");
                try {
                    // The URL must be longer than 5 characters; anything shorter, or an exception
                    // while starting the web screen, shows the network error message.
                    if (xtjc_url != null && xtjc_url.length() > 5) {
                        startActivity(CommonWebActivity.class, xtjc_url);
                    } else {
                        showToast(R.string.err_net);
                    }
                } catch (Exception e) {
                    showToast(R.string.err_net);
                }
                break;

            case R.id.share_report:
                // The report view is written to record.png in the image directory before the
                // posting screen opens with the title text.
                AppManager.saveBitmap(ll_reportview, AppConfig.DIR_IMG
                        + File.separator + "record.png");
                startActivity(AnnounceActivity.class, "我的血糖报表");
                break;

            default:
                break;
        }
    }

    /**
     * 联网获取数据
     */
    private void getListFromNet() {
        DateUtil.getTwoDay(tv_date_start.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), tv_date_end.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""));
        ProtocolBill.getInstance().getBloodReport2018(this, this, user.getUserid(), tv_date_start.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), tv_date_end.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""));
    }

    /**
     * 联网获取数据 统计
     */
    private void getCountFromNet() {
        // Sends the statistics request for the same label range; its response drives the chart,
        // the bars and the evaluation link.
        ProtocolBill.getInstance().getBloodStatis(this, this, user.getUserid(), tv_date_start.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), tv_date_end.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""));
    }

    /**
     * 上拉刷新 事件的处理
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        view.onFooterRefreshComplete();
        if (list_data.size() == 0) {
            // 刷新
            isRefresh = true;
            startdate = tv_date_start.getText().toString();
        } else {
            // 非刷新
            isRefresh = false;
            startdate = list_data.get(list_data.size() - 1).getAdddate();
        }

        getListFromNet();
    }

    /**
     * 下拉刷新 事件的处理
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        view.onHeaderRefreshComplete();
        // 刷新
        isRefresh = true;
        startdate = tv_date_start.getText().toString();
        getListFromNet();
    }

    /**
     * Sums each item's height measured with no size limit, then adds one divider height between
     * each pair of items; three 100 px items with 2 px dividers give 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
