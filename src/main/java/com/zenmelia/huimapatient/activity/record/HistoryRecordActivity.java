/*
 * Shows the current user's past health records as a paged list with pull-to-refresh, filtered by
 * record type from the title drop-down and by a start/end date range set through two date dialogs.
 * Every fetch goes through getListFromNet, which reads the shared fields page and recordtype and
 * the text of the two date views. onTaskSuccess then replaces the list for page 1 or appends to it
 * for later pages. Tapping a row opens an editor chosen by the row's record type, and the
 * adapter's delete callback asks before deleting. Successful edits, deletes and RESULT_OK returns
 * from editors all reset page to 1 and fetch again.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.sport.UpdateSportTypeActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.RecordHistoryListNewAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.SportHistoryModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.NumberPickTwo;
import com.zenmelia.huimapatient.utils.widget.TitleDropDown;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, drop-down choices and list rows, so the callbacks below
 * tell events apart by view id or by position.
 */
public class HistoryRecordActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener, OnCustomListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_parent;
    private TextView tv_left;
    private TextView tv_title;
    private RelativeLayout rl_title_mid;

    private TextView tv_date_start;
    private TextView tv_date_end;
    private TextView tv_lookfor;
    private LoadMoreListView lv_record;
    private RecordHistoryListNewAdapter adapter;
    /**
     * The adapter is built on this same list object, so it is only cleared and appended in place
     * and never reassigned; notifyDataSetChanged is what makes the list view show a change.
     */
    private ArrayList<RecordHistoryNewModel> list_data;
    private UserModel user;
    private TitleDropDown dropDown;
    private LinearLayout ll_record_list;
    private LinearLayout ll_record_list_no_data;
    private TextView tv_right;

    private MyDatePickerDialog dateDialog_start;
    private Calendar cal;
    private SimpleDateFormat formatter;

    private PtrClassicFrameLayout fragment_rotate_header;
    /**
     * page counts from 1; recordtype 0 means all types, and 1 to 9 are the categories named in
     * getListFromNet.
     */
    private int page = 1, recordtype = 0;
    /**
     * Key of the last tapped row, set in onItemClick; the picker confirm handlers send it to name
     * the record being edited.
     */
    private String recordid;
    private NumberPickTwo number_hba1c;// hba1c选择器1.0%~20.9%
    private NumberPickTwo number_bmi;// 身高/体重选择器50/20~200/150
    private NumberPickTwo number_xueya;// 血压选择器70/40~250/200

    /**
     * num2_hba1c starts at 0, so the default pick reads 5.0.
     */
    private int num1_hba1c = 5, num2_hba1c;// 默认选择5.0%
    private int num1_bmi = 50, num2_bmi = 20;// 身高默认选择50  体重默认选择20kg
    private int num1_xueya = 70, num2_xueya = 40;// 70/40~250/200  默认选择70/40
    private MyDatePickerDialog dateDialog_end;
    /**
     * Scratch values for the two date dialog callbacks, parsed back from the date texts on each
     * pick.
     */
    private Date date_start, date_end;
    /**
     * Snapshot of the initial date texts; startdate gives the start dialog its first selected day.
     */
    private String startdate = "", startend = "";

    public HistoryRecordActivity() {
        super(R.layout.act_record_history_new);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        // The request code picks the branch: list fetch, edit or delete.
        if ("rq_getHistoryRecordListNew".equals(bm.getRequest_code())) {
            ArrayList<RecordHistoryNewModel> list = (ArrayList<RecordHistoryNewModel>) bm.getResult();
            // A page-1 result replaces everything, so a refresh after three loaded pages leaves
            // only the first page.
            if (page == 1) {
                list_data.clear();
            }
            // A null or empty page adds nothing but still runs the empty-state check and the
            // footer update below.
            if (list != null && list.size() != 0) {
                list_data.addAll(list);
            }
            // Shows the list when it has any rows and the no-data panel otherwise.
            if (list_data.size() > 0) {
                ll_record_list.setVisibility(View.VISIBLE);
                ll_record_list_no_data.setVisibility(View.GONE);
            } else {
                ll_record_list.setVisibility(View.GONE);
                ll_record_list_no_data.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Passes the raw page result, which may be null, so the list view can set its
            // load-more footer text from it.
            lv_record.updateLoadMoreViewText(list);
        } else if ("rq_editHistoryRecordList".equals(bm.getRequest_code())) {
            showToast("操作成功");
            // After an edit the list is fetched again from page 1, so later pages that were loaded
            // are dropped until scrolled to again.
            page = 1;
            getListFromNet();
        } else if ("rq_deleteHistoryRecord".equals(bm.getRequest_code())) {
            showToast("删除成功");
            page = 1;
            getListFromNet();
        }

    }

    @Override
    public void findIds() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_title_mid = (RelativeLayout) findViewById(R.id.rl_title_mid);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        tv_lookfor = (TextView) findViewById(R.id.tv_lookfor);
        lv_record = (LoadMoreListView) findViewById(R.id.lv_record);
        // The drop-down gets this activity as its listener, so a chosen item arrives in
        // onCustomerListener with its position.
        dropDown = new TitleDropDown(this, ll_parent, this);
        ll_record_list = (LinearLayout) findViewById(R.id.ll_record_list);
        ll_record_list_no_data = (LinearLayout) findViewById(R.id.ll_record_list_no_data);

        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    /**
     * 当Activity获得焦点时刷新数据
     */
    @Override
    protected void onResume() {
        // Every return to this screen fetches page 1 again with the current type and date range.
        super.onResume();
        page = 1;
        getListFromNet();
    }

    /**
     * Positions 0 to 9 map straight to recordtype and the title text. Choosing the type already
     * active only closes the popup, with no fetch. Otherwise the type is stored, the popup closed
     * and onLoad(0) fetches page 1. A position outside 0 to 9 keeps the current type but still
     * closes the popup and reloads.
     */
    @Override
    public void onCustomerListener(View view, int position) {
        switch (position) {
            case 0:
                tv_title.setText("全部");
                if (recordtype == 0) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 0;
                }
                break;
            case 1:
                tv_title.setText("血糖");
                if (recordtype == 1) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 1;
                }
                break;
            case 2:
                tv_title.setText("药物");
                if (recordtype == 2) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 2;
                }
                break;
            case 3:
                tv_title.setText("糖化");
                if (recordtype == 3) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 3;
                }
                break;
            case 4:
                tv_title.setText("BMI");
                if (recordtype == 4) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 4;
                }
                break;
            case 5:
                tv_title.setText("血压");
                if (recordtype == 5) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 5;
                }
                break;
            case 6:
                tv_title.setText("血脂");
                if (recordtype == 6) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 6;
                }
                break;
            case 7:
                tv_title.setText("运动");
                if (recordtype == 7) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 7;
                }
                break;
            case 8:
                tv_title.setText("体脂");
                if (recordtype == 8) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 8;
                }
                break;
            case 9:
                tv_title.setText("检查报告");
                if (recordtype == 9) {
                    dropDown.hidePopUpWindow();
                    return;
                } else {
                    recordtype = 9;
                }
                break;
            default:
                break;
        }
        dropDown.hidePopUpWindow();
        onLoad(0);
    }

    @Override
    public void initViews() {
        // The user fetched here supplies the user id for every request in this screen.
        user = getNowUser();
        cal = Calendar.getInstance();
        tv_left.setOnClickListener(this);
        rl_title_mid.setOnClickListener(this);// 点击
        tv_title.setText("全部");// 默认显示全部
        tv_right.setOnClickListener(this);

        initHbA1C();
        initBMI();
        initXueya();

        // This pattern must match the text the date views hold, because the dialog callbacks parse
        // that text back into dates.
        formatter = new SimpleDateFormat("yyyy年MM月dd日");
        // The default range is 30 days counting today: today minus 29 days through today. For
        // example, with today as day 30 of a month, the range starts on day 1 of that month.
        tv_date_start.setText(DateUtil.dateToStr(DateUtil.addDays(new Date(), -29), "yyyy年MM月dd日"));
        tv_date_end.setText(DateUtil.dateToStr(new Date(), "yyyy年MM月dd日"));
        startdate = tv_date_start.getText().toString();
        startend = tv_date_end.getText().toString();
        // On a pick, the start dialog builds the same zero-padded text the views use and only
        // updates the view when the range stays valid. It does not fetch; the new range is used by
        // the next fetch, such as from tv_lookfor. The dialog first opens on the day in startdate.
        dateDialog_start = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // monthOfYear counts from 0, hence the +1; year Y, month 2, day 5 becomes
                    // Y年03月05日.
                    date_start = formatter.parse(year + "年" + String.format("%02d", (monthOfYear + 1)) + "月" + String.format("%02d", dayOfMonth) + "日");
                    date_end = formatter.parse(tv_date_end.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // after() is strict, so a start day equal to the end day is accepted.
                if (date_start.after(date_end)) {
                    showToast("起始日期必须小于截止日期");
                } else if (date_start.after(new Date())) {
                    showToast("您选择了一个未来的时间段，请重新选择");
                } else {
                    tv_date_start.setText(year + "年" + String.format("%02d", (monthOfYear + 1)) + "月" + String.format("%02d", dayOfMonth) + "日");
                }
            }
        }, DateUtil.getIntYearFromStr("yyyy年MM月dd日", startdate), DateUtil.getIntMonthFromStr("yyyy年MM月dd日", startdate), DateUtil.getIntDayFromStr("yyyy年MM月dd日", startdate));
        // The end dialog opens on today's date, taken from the Calendar created at the top of
        // initViews.
        dateDialog_end = new MyDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    date_start = formatter.parse(tv_date_start.getText().toString());
                    date_end = formatter.parse(year + "年" + String.format("%02d", (monthOfYear + 1)) + "月" + String.format("%02d", dayOfMonth) + "日");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // These are the same checks with the roles swapped; an end day of today passes
                // because its midnight is not after the current moment.
                if (date_start.after(date_end)) {
                    showToast("起始日期必须小于截止日期");

                } else if (date_end.after(new Date())) {
                    showToast("您选择了一个未来的时间段，请重新选择");
                } else {
                    tv_date_end.setText(year + "年" + String.format("%02d", (monthOfYear + 1)) + "月" + String.format("%02d", dayOfMonth) + "日");
                }
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        tv_date_start.setOnClickListener(this);
        tv_date_end.setOnClickListener(this);
        tv_lookfor.setOnClickListener(this);

        list_data = new ArrayList<RecordHistoryNewModel>();
        adapter = new RecordHistoryListNewAdapter(this, list_data);
        // Delete flow: a confirm dialog, then a delete request with the row's record type and key.
        // The row stays in the list until the "rq_deleteHistoryRecord" success handler fetches
        // page 1 again.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, final int position) {
                DialogUtil.getAlertDialog(HistoryRecordActivity.this, null, "是否删除?", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ProtocolBill.getInstance().deleteHistoryRecord(HistoryRecordActivity.this, HistoryRecordActivity.this, user.getUserid(), list_data.get(position).getRecordtype(), list_data.get(position).getAcskey());
                        // Redraws the rows whichever button is pressed; the list contents are not
                        // changed here.
                        adapter.notifyDataSetChanged();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(this);

        // intentdata may preselect a type and fetch. onRefresh only installs the pull and
        // load-more listeners, and onResume fetches page 1 again after this.
        intentdata();
        onRefresh();

    }

    /**
     * Installs the pull-to-refresh and load-more handlers; it fetches nothing by itself.
     */
    public void onRefresh() {

        // 在触发自动刷新时，显示最后刷新的时间
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        // Header 监听刷新动作
        fragment_rotate_header.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default test, which lets the header pull down only when the
                // list content can be pulled down, such as when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // Header 刷新的动作
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The header and the load-more state are reset at once, before the request
                // returns; onLoad(0) then starts again from page 1.
                fragment_rotate_header.refreshComplete();
                lv_record.complateLoad();
                onLoad(0);

            }
        });

        lv_record.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more request asks for the next page through onLoad(1).
                onLoad(1);
            }
        });
    }

    /**
     * loadType 0 restarts at page 1; any other value moves to the next page, unless the list is
     * empty, which also forces page 1. For example, with page 3 loaded a load-more asks for page
     * 4, but with no rows it asks for page 1.
     */
    private void onLoad(int loadType) {
        if (list_data.size() == 0 || loadType == 0) {
            page = 1;
        } else {
            ++page;
        }
        getListFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_title_mid:
                dropDown.showPopUpWindow();
                break;
            case R.id.tv_right:
                // Hands RecordActivity to the application's activity manager
                // popAllActivityExceptOne call.
                ZenmeLiaApplication.getInstance().getActivityManager().popAllActivityExceptOne(RecordActivity.class);
                break;

            case R.id.tv_date_start:
                dateDialog_start.show();
                break;
            case R.id.tv_date_end:
                dateDialog_end.show();
                break;
            case R.id.tv_lookfor:
                // The search button is what applies a date range changed in the dialogs, fetching
                // from page 1.
                page = 1;
                getListFromNet();
                break;
        }
    }

    /**
     * 处理其他Activity过来的数据
     */
    String recordtypeString = null;

    /**
     * Reads the "data" extra and, for "1" to "9", preselects that type and its title. Any other
     * non-empty value keeps the current type but still syncs the drop-down and fetches. A missing
     * or empty extra changes nothing. The string is also kept in recordtypeString and forwarded to
     * several editors.
     */
    private void intentdata() {
        recordtypeString = getIntent().getStringExtra("data");
        if (recordtypeString != null && !recordtypeString.isEmpty()) {

            switch (recordtypeString) {
                case "1":// 血糖
                    recordtype = 1;
                    tv_title.setText("血糖");
                    break;
                case "2":// 药物
                    recordtype = 2;
                    tv_title.setText("药物");
                    break;
                case "3":// 糖化血红蛋白
                    recordtype = 3;
                    tv_title.setText("糖化");
                    break;
                case "4":// BMI
                    recordtype = 4;
                    tv_title.setText("BMI");
                    break;
                case "5":// 血压
                    recordtype = 5;
                    tv_title.setText("血压");
                    break;
                case "6":// 血脂
                    recordtype = 6;
                    tv_title.setText("血脂");
                    break;
                case "7":// 运动
                    recordtype = 7;
                    tv_title.setText("运动");
                    break;
                case "8":// 体脂
                    recordtype = 8;
                    tv_title.setText("体脂");
                    break;
                case "9":// 检查报告
                    recordtype = 9;
                    tv_title.setText("检查报告");
                    break;
            }
            // Keeps the drop-down's selection in line with the preselected type.
            dropDown.setSelected(recordtype);
            getListFromNet();
        }
    }

    /**
     * Turns each date text into dash form, for example Y年03月05日 into Y-03-05. It sends the type as
     * its number in text, with "0" for all types, and the current page.
     */
    private void getListFromNet() {
        // 1:血糖2:药物3:糖化血红蛋白4:BMI5:血压6:血脂7:运动8:体脂9:检查报告 ,0 全部
        ProtocolBill.getInstance().getHistoryRecordListNew(this, this, user.getUserid(), tv_date_start.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), tv_date_end.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""), recordtype + "", page);
    }

    /**
     * Only RESULT_OK returns refresh. Request code 2 comes back from the drug editor and 1024 from
     * the other editors, and both fetch page 1 again. A cancelled editor leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (2 == requestCode) {//修改数据后刷新列表
            page = 1;
            getListFromNet();
        } else if (1024 == requestCode) {
            page = 1;
            getListFromNet();
        }
    }

    /**
     * 条目点击回调
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // recordid is stored before branching because the picker confirm handlers read it when
        // they send an edit.
        adapter.notifyDataSetChanged();
        recordid = list_data.get(position).getAcskey();
        if ("1".equals(list_data.get(position).getRecordtype())) {//新修改记录界面
            // Type 1 passes the whole row model to the record editor.
            startActivityForResult(RecordEditActivity.class, list_data.get(position), 1024);
        } else if ("2".equals(list_data.get(position).getRecordtype())) {//编辑药物


            // The drug editor gets the record key and drugtype "2" in a map under "data", plus the
            // row model under its own key.
            HashMap<String, String> map = new HashMap<>();
            map.put("recordid", recordid);
            map.put("drugtype", "2");
            RecordHistoryNewModel drugEntity = list_data.get(position);

            Intent intent = new Intent(this, ChangeDrug2Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("RecordHistoryNewModel", drugEntity);
            intent.putExtra("data", map);
            startActivityForResult(intent, 2);
            // Applies a fade transition to the drug editor.
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else if ("3".equals(list_data.get(position).getRecordtype())) {//修改糖化
            // The value is split at the dot, such as "6.5" → 6 and 5; without a dot the
            // fraction is taken as 0. The picker fields are seeded with it, and
            // editing happens in the web page opened below.
            String[] num_hb = list_data.get(position).getValue().split("\\.");
            number_hba1c.setDefaultValue(Integer.valueOf(num_hb[0]), num_hb.length > 1 ? Integer.valueOf(num_hb[1]) : 0);
            // The same split values are also stored as the current picker choices.
            num1_hba1c = Integer.valueOf(num_hb[0]);
            num2_hba1c = num_hb.length > 1 ? Integer.valueOf(num_hb[1]) : 0;
            String userid = user.getUserid();
            String recordid = list_data.get(position).getAcskey();
            // Opens a web editor page in UrlWebActivity, with the user id and record key as query
            // parameters and request code 1024.
            startActivityForResult(UrlWebActivity.class,"https://wx.hms.example/activity/hba1c/view/hba1cedit.html?displayinapp=t&userid="+userid+"&recordid="+recordid,1024);
        } else if ("4".equals(list_data.get(position).getRecordtype())) {//修改BMI
            // The BMI editor gets the row and the incoming type filter string.
            Intent intent = new Intent(this, ChooseBmiActivity.class);
            intent.putExtra("data", list_data.get(position));
            intent.putExtra("recordtypeString", recordtypeString);
            startActivityForResult(intent, 1024);
        } else if ("5".equals(list_data.get(position).getRecordtype())) {//修改血压
            // The value is expected to be two integers around a slash, such as "120/80", giving
            // 120 and 80 for the picker and its fields.
            String[] num_bmi = list_data.get(position).getValue().split("/");
            number_xueya.setDefaultValue(Integer.valueOf(num_bmi[0]), Integer.valueOf(num_bmi[1]));
            num1_xueya = Integer.valueOf(num_bmi[0]);
            num2_xueya = Integer.valueOf(num_bmi[1]);
            Intent intent = new Intent(this, BloodPressureActivity.class);
            intent.putExtra("data", list_data.get(position));
            intent.putExtra("recordtypeString", recordtypeString);
            startActivityForResult(intent, 1024);
        } else if ("6".equals(list_data.get(position).getRecordtype())) {//血脂
            // The lipid editor is chosen by the row's indicator id; an id not listed here opens
            // nothing.
            switch (list_data.get(position).getIndicatorsid()) {
                case "M0000000000004":
                    startActivityForResult(ChooseCholesterol.class, list_data.get(position), 1024);
                    break;
                case "M0000000000020":
                    startActivityForResult(ChooseHigndlActivity.class, list_data.get(position), 1024);
                    break;
                case "M0000000000021":
                    startActivityForResult(ChooseTriglycerideActivity.class, list_data.get(position), 1024);
                    break;
                case "M0000000000022":
                    startActivityForResult(ChooseLowdlcActivity.class, list_data.get(position), 1024);
                    break;
            }
        } else if ("7".equals(list_data.get(position).getRecordtype())) {//运动
            // Rows named "计步器" open nothing. For other rows, selected fields are copied into a
            // SportHistoryModel, with the record name placed in its goal field.
            if (!"计步器".equals(list_data.get(position).getRecordname())) {
                Intent intent = new Intent(this, UpdateSportTypeActivity.class);
                SportHistoryModel sportHistoryModel = new SportHistoryModel();
                sportHistoryModel.setAcskey(list_data.get(position).getAcskey());
                sportHistoryModel.setExercisetypeid(list_data.get(position).getExercisetypeid());
                sportHistoryModel.setGoal(list_data.get(position).getRecordname());
                sportHistoryModel.setExercisetime(list_data.get(position).getExercisetime());
                sportHistoryModel.setCalorie(list_data.get(position).getCalorie());
                sportHistoryModel.setStarttime(list_data.get(position).getStarttime());
                sportHistoryModel.setRemark(list_data.get(position).getRemark());
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", sportHistoryModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1024);
            }
        } else if ("8".equals(list_data.get(position).getRecordtype())) {//体脂
            // The body-fat detail page is the configured base URL plus the detail page name and
            // the record key.
            String url = AppConfig.VSCALE_BODYFATLIST_OPERATOR;
            String recordid = list_data.get(position).getAcskey();
            startActivityForResult(UrlWebActivity.class, url+"bodyfatdetail.html?displaysharelink=f&recordid=" + recordid, 1024);

        } else if ("9".equals(list_data.get(position).getRecordtype())) {//检查报告
            // The medical report screen gets the row and the incoming type filter string.
            Intent intent = new Intent(this, MedicalReportActivity.class);
            intent.putExtra("data", list_data.get(position));
            intent.putExtra("recordtypeString", recordtypeString);
            startActivityForResult(intent, 1024);
        }
    }

    /**
     * The integer column runs 1 to 20 and the fraction column 0 to 9. Confirm rejects 20 with any
     * non-zero fraction, so 20.0 is the highest value accepted. For example, 6 and 5 are sent as
     * "6.5" for the stored recordid, and the edit success handler then fetches page 1 again.
     */
    private void initHbA1C() {
        // 1.0%~20.9% 默认选择5.0%
        number_hba1c = new NumberPickTwo(this, "糖化血红蛋白（%）", 1, 20, 0, 9, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_hba1c = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_hba1c = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_hba1c == 20 && num2_hba1c != 0) {
                    HistoryRecordActivity.this.showToast("糖化血红蛋白最大值为20%");
                } else {
                    number_hba1c.dismiss();
                    ProtocolBill.getInstance().editHistoryRecord(HistoryRecordActivity.this, HistoryRecordActivity.this, user.getUserid(), recordid, num1_hba1c + "." + num2_hba1c);
                }
            }
        });
    }

    /**
     * Height runs 50 to 200 cm and weight 20 to 150 kg. Confirm sends the BMI, weight divided by
     * height in metres squared, with one decimal. For example, 170 cm and 65 kg give 170*170/10000
     * = 2.89 and 65/2.89 ≈ 22.49, which is sent as "22.5".
     */
    private void initBMI() {
        // 身高选择器50~200  默认选择50  体重选择器20~150 默认选择20kg
        number_bmi = new NumberPickTwo(this, "身高（cm）/体重（kg）", 50, 200, 20, 150, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_bmi = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_bmi = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number_bmi.dismiss();
                ProtocolBill.getInstance().editHistoryRecord(HistoryRecordActivity.this, HistoryRecordActivity.this, user.getUserid(), recordid, new DecimalFormat("0.0").format(num2_bmi / (num1_bmi * num1_bmi * 1.0 / 10000)));
            }
        });
    }

    /**
     * Systolic runs 70 to 250 and diastolic 40 to 200. Confirm requires systolic to be strictly
     * greater, so 120/120 shows an alert and 120/80 is sent as "120/80" for the stored recordid.
     */
    private void initXueya() {
        // 收缩压(高压)/舒张压(低压)   70/40~250/200  默认选择70/40
        number_xueya = new NumberPickTwo(this, "收缩压（高压）/舒张压（低压）", 70, 250, 40, 200, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num1_xueya = newVal;
            }
        }, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                num2_xueya = newVal;
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (num1_xueya <= num2_xueya) {
                    DialogUtil.getAlertDialog(HistoryRecordActivity.this, "收缩压必须大于舒张压，请重新选择数值", "确定").show();
                } else {
                    number_xueya.dismiss();
                    ProtocolBill.getInstance().editHistoryRecord(HistoryRecordActivity.this, HistoryRecordActivity.this, user.getUserid(), recordid, num1_xueya + "/" + num2_xueya);
                }
            }
        });
    }

}
