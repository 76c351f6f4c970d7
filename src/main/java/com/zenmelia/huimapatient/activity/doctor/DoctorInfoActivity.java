/*
 * Shows one doctor's profile and lets the patient act on it: add the doctor, remove or cancel an
 * application, praise them, or open phone, text or monthly consultation. The doctor arrives as a
 * serialized MyDoctorModel extra, is drawn from the local cache first, and is then replaced when
 * the server replies. Every ProtocolBill request reports back to onTaskSuccess or onTaskFail,
 * which branch on the request code and redraw through updateView. initViews relies on doctorinfo
 * having been set by getIntentData and on the views found by findIds. The delete and praise
 * dialogs are built once and then only shown or dismissed.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PayInfoActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.DateModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.ServiceStatusModel;
import com.zenmelia.huimapatient.model.TimeModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 医生详情
 */
public class DoctorInfoActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet, AppConfig {
    /**
     * Every view reads from this model. It is replaced by the last cached row in getDoctorInfo and
     * by the server result for rq_get_doctor_info, and it is passed on to the chat, payment and
     * registration screens.
     */
    private MyDoctorModel doctorinfo;// 医生数据项实体
    private ImageView iv_doctor_photo;
    private TextView tv_doctor_type;// 加入为我的医生
    private TextView tv_doctor_delete;// 取消关注
    private TextView tv_doctor_name;// 医生姓名
    private TextView tv_doctor_positionname;// 职称
    private TextView tv_hospital_name;// 医院
    private TextView tv_praisecount_text;// 点赞
    private TextView tv_praisecount;
    private TextView tv_doctor_info_intro;// 擅长
    private TextView tv_call_price;// 电话咨询价格
    private ImageView iv_twzx, iv_byzx, iv_praisecount_icon;// 点赞
    private TextView tv_twzx_title, tv_twzx_prince;// 图文咨询价格
    private TextView tv_byzx_title, tv_byzx_prince;// 包月咨询价格
    private TextView tv_call_title;
    private LinearLayout ll_doctor_delete;
    private LinearLayout ll_praise, ll_ysfw, ll_twzx, ll_phone, ll_byzx;
    /**
     * Both dialogs are created once in findIds. Later code only calls show and dismiss on them, so
     * their inflated views and typed reason stay in place between openings.
     */
    private AlertDialog dialog_delete, dialog_praise;
    private View view_delete, view_praise;
    private LinearLayout ll_check_tip;
    private EditText et_reason;
    private TextView tv_cancel, tv_confirm, tv_cancel_p, tv_determine;
    private ImageView iv_phone, im_check_box;
    private TextView tv_report;// 举报
    /**
     * The working-time reply holds one DateModel per day, and each DateModel carries its own list
     * of TimeModel slots.
     */
    private ArrayList<DateModel> listtime;// 医生坐诊时间
    private TextView tv_consulting_hour;// 咨询时间
    /**
     * Holds the slots of the day being processed in the rq_get_visit_time branch. getdatatime
     * reads this field rather than taking a parameter, so it must be assigned before each call.
     */
    private ArrayList<TimeModel> timeList;// 咨询时间存储（每个时间段的是否可选）
    private UserModel user;
    /**
     * Chooses the last argument of savePraiseDoctor2. A value of 1 sends "1", and any other value
     * sends null.
     */
    private int check_tip = 0;// 0 不勾 1勾选
    /**
     * Set from the vip field of the service-status reply. It stays empty until that reply arrives,
     * and the text-consultation click treats empty the same as "1".
     */
    private String ServiceStatus = "";// 图文咨询权益
    /**
     * Read only inside the rq_get_doctor_info branch of onTaskSuccess.
     */
    private boolean adddoctorfinished = false;

    /**
     * The base class receives the layout resource to inflate for this screen.
     */
    public DoctorInfoActivity() {
        super(R.layout.act_doctor_info);
    }

    /**
     * Binds the screen's views and builds both dialogs. Click listeners for the dialog buttons and
     * the report link are set here, and those for the main rows are set in initViews.
     */
    @Override
    public void findIds() {
        initTitle("医生");
        iv_doctor_photo = (ImageView) findViewById(R.id.iv_doctor_photo);
        tv_call_price = (TextView) findViewById(R.id.tv_call_price);
        tv_call_title = (TextView) findViewById(R.id.tv_call_title);
        tv_twzx_title = (TextView) findViewById(R.id.tv_twzx_title);
        tv_twzx_prince = (TextView) findViewById(R.id.tv_twzx_prince);
        iv_twzx = (ImageView) findViewById(R.id.iv_twzx);
        tv_byzx_title = (TextView) findViewById(R.id.tv_byzx_title);
        tv_byzx_prince = (TextView) findViewById(R.id.tv_byzx_prince);
        iv_byzx = (ImageView) findViewById(R.id.iv_byzx);
        iv_praisecount_icon = (ImageView) findViewById(R.id.iv_praisecount_icon);
        tv_doctor_type = (TextView) findViewById(R.id.tv_doctor_type);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_doctor_positionname = (TextView) findViewById(R.id.tv_doctor_positionname);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_praisecount_text = (TextView) findViewById(R.id.tv_praisecount_text);
        tv_praisecount = (TextView) findViewById(R.id.tv_praisecount);
        tv_doctor_info_intro = (TextView) findViewById(R.id.tv_doctor_info_intro);
        tv_doctor_delete = (TextView) findViewById(R.id.tv_doctor_delete);
        ll_doctor_delete = (LinearLayout) findViewById(R.id.ll_doctor_delete);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        ll_twzx = (LinearLayout) findViewById(R.id.ll_twzx);
        ll_ysfw = (LinearLayout) findViewById(R.id.ll_ysfw);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_byzx = (LinearLayout) findViewById(R.id.ll_byzx);
        tv_consulting_hour = (TextView) findViewById(R.id.tv_consulting_hour);
        // The inflate call gets a null parent because the inflated view is handed to the
        // AlertDialog builder, which attaches it.
        view_delete = LayoutInflater.from(DoctorInfoActivity.this).inflate(
                R.layout.dialog_doctor_info, null);
        et_reason = (EditText) view_delete.findViewById(R.id.et_reason);
        tv_confirm = (TextView) view_delete.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView) view_delete.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Both dialogs use a custom content view with no builder buttons. Confirm and cancel are
        // plain TextViews routed to onClick.
        AlertDialog.Builder mBuilder_delete = new AlertDialog.Builder(this);
        mBuilder_delete.setView(view_delete);
        dialog_delete = mBuilder_delete.create();

        view_praise = LayoutInflater.from(DoctorInfoActivity.this).inflate(
                R.layout.dialog_praise_doctor, null);
        ll_check_tip = (LinearLayout) view_praise
                .findViewById(R.id.ll_check_tip);
        tv_cancel_p = (TextView) view_praise.findViewById(R.id.tv_cancel_p);
        tv_determine = (TextView) view_praise.findViewById(R.id.tv_determine);
        im_check_box = (ImageView) view_praise.findViewById(R.id.im_check_box);
        ll_check_tip.setOnClickListener(this);
        tv_cancel_p.setOnClickListener(this);
        tv_determine.setOnClickListener(this);

        AlertDialog.Builder mBuilder_praise = new AlertDialog.Builder(this);
        mBuilder_praise.setView(view_praise);
        dialog_praise = mBuilder_praise.create();
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        // This must run after tv_report is bound, because it rewrites that view's current text.
        addUnderline();
    }

    /**
     * 加下划线
     */
    private void addUnderline() {
        // The text is trimmed before the span is set, so the underline covers every remaining
        // character. For example, " 举报 " becomes a 2-character string with a span from 0 to 2.
        String name = tv_report.getText().toString().trim();
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either end of the span is not
        // underlined.
        style.setSpan(new UnderlineSpan(), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 表示这是一个下划线
        tv_report.setText(style);
    }

    /**
     * Sets up image options and row listeners, draws the intent's doctor, then loads cached data
     * and asks the server for the doctor's details and working time.
     */
    @Override
    public void initViews() {
        user = getNowUser();
        // Head photos fall back to the default doctor image when the URI is empty or loading
        // fails. They are cached in memory and on disk, drawn with a corner radius of 200, and
        // decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_head_doctor)
                .showImageOnFail(R.drawable.default_head_doctor)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        tv_doctor_type.setOnClickListener(this);
        tv_doctor_delete.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        ll_twzx.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_byzx.setOnClickListener(this);

        // Draws the intent's copy immediately, so the screen is filled before any cached or server
        // data arrives.
        if (doctorinfo != null) {
            updateView();
        }
        // getDoctorInfo may swap doctorinfo for the cached row before the working-time lookups
        // below read its user id.
        getDoctorInfo();
        // 获得医生坐诊时间，去咨询时间面板
        List<TimeModel> times = TimeModel.find(TimeModel.class,
                "doctorid = ? ", doctorinfo.getUserid());
        // The server request is sent regardless of the cache. Its rq_get_visit_time reply deletes
        // and rewrites the local slots and overwrites the label set below.
        ProtocolBill.getInstance().getDoctorWorkingTime(DoctorInfoActivity.this,
                DoctorInfoActivity.this, doctorinfo.getUserid());
        // Cached slots, if any, give an immediate consultation-time label while the request is in
        // flight.
        if (times != null && times.size() != 0) {
            tv_consulting_hour.setText(getdatatimeFromLoacl(times));
        }

    }

    /**
     * Builds a label from cached slots, keeping each row whose isselect contains "1". Codes "0" to
     * "6" in datetype map to the seven weekday names, and "100", "101" and "102" in timetype map
     * to the three periods. An unmatched code keeps the label from the previous kept row, or the
     * empty string for the first. Example: the rows (0,100) and (2,101) give "星期一上午，星期三下午" once
     * the trailing comma is cut.
     */
    public String getdatatimeFromLoacl(List<TimeModel> list) {
        String dates;
        String datat = "";
        String periods = "";
        String timetypet;
        String datee = "";
        for (int i = 0; i < list.size(); i++) {
            TimeModel timeModel = list.get(i);
            // getIsselect must not return null. contains("1") also accepts values where "1" is
            // only part of the string.
            if (timeModel.getIsselect().contains("1")) {
                timetypet = timeModel.getTimetype();
                dates = timeModel.getDatetype();
                switch (dates) {
                    case "0":
                        datat = "星期一";
                        break;
                    case "1":
                        datat = "星期二";
                        break;
                    case "2":
                        datat = "星期三";
                        break;
                    case "3":
                        datat = "星期四";
                        break;
                    case "4":
                        datat = "星期五";
                        break;
                    case "5":
                        datat = "星期六";
                        break;
                    case "6":
                        datat = "星期天";
                        break;
                }
                switch (timetypet) {
                    case "100":
                        periods = "上午";
                        break;
                    case "101":
                        periods = "下午";
                        break;
                    case "102":
                        periods = "晚上";
                        break;

                }
                // A full-width comma follows every entry, so the result always ends with one
                // separator that must be cut.
                datee = datee + datat + periods + "，";
            }
        }
        String ert = "";
        // With no kept rows datee is empty, and substring(0, -1) would throw, so the empty string
        // is returned as is.
        if (!datee.equals("")) {
            ert = datee.substring(0, datee.length() - 1);
        }
        return ert;
    }

    /**
     * The "data" extra must be present, because it is dereferenced at once. The service-status
     * request started here is answered in the rq_get_patient_service_status branch, which sets
     * ServiceStatus and hides or shows the service section.
     */
    @Override
    public void getIntentData() {
        doctorinfo = (MyDoctorModel) getIntent()
                .getSerializableExtra("data");
        ProtocolBill.getInstance().getPatientServiceStatus(this, this, doctorinfo.getAcskey(), getNowUser().getUserid());
    }

    /**
     * Looks up cached rows for this doctor's user id and sends the server request for fresh
     * details. If the cache has rows, it draws the cached copy and reveals the praise row before
     * the reply. It is called from initViews and again after a successful add.
     */
    public void getDoctorInfo() {
        List<MyDoctorModel> docinfos = MyDoctorModel.find(MyDoctorModel.class,
                "userid = ? ", doctorinfo.getUserid());
        ProtocolBill.getInstance().getDoctorInfo(DoctorInfoActivity.this,
                DoctorInfoActivity.this, user.getUserid(),
                doctorinfo.getUserid());
        if (docinfos != null && docinfos.size() != 0) {
            // Each pass overwrites doctorinfo, so the last matching row is the one kept.
            for (int i = 0; i < docinfos.size(); i++) {
                doctorinfo = docinfos.get(i);
            }
            updateView();
            ll_praise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies doctorinfo into every view. Each section, whether type, phone, text or monthly, is
     * skipped when its source field is empty, leaving that section as it was last drawn. It runs
     * after every change to doctorinfo.
     */
    private void updateView() {
        imageLoader.displayImage(IMAGE_URL + doctorinfo.getHeadimg(),
                iv_doctor_photo, options);
        tv_doctor_name.setText(doctorinfo.getUserrealname() + "");
        tv_doctor_positionname.setText(doctorinfo.getPositionname() + "");
        // A name longer than 8 characters blanks the position title. A 9-character name therefore
        // shows no title at all.
        if (doctorinfo.getUserrealname().length() > 8) {
            tv_doctor_positionname.setText("");
        }
        tv_hospital_name.setText(doctorinfo.getHospitalname() + "\n"
                + doctorinfo.getDepartmentname());

        tv_praisecount.setText(doctorinfo.getPraisecount() + "");
        tv_doctor_info_intro.setText(doctorinfo.getDescr() + "");// 擅长
        // Integer.valueOf throws NumberFormatException on non-numeric text. Numbers other than 1,
        // 2 and 3 change nothing in this block.
        if (!TextUtils.isEmpty(doctorinfo.getDoctortype())) {
            switch (Integer.valueOf(doctorinfo.getDoctortype())) {
                // Type 1 is the only type whose praise click sends a request, and it uses the
                // authorised praise icon and shows the praise label.
                case 1:
                    title.setTitle(doctorinfo.getUserrealname() + "医生");
                    tv_doctor_type.setText(R.string.ui_my_doctor_type_one);
                    tv_doctor_delete.setVisibility(View.VISIBLE);
                    tv_praisecount_text.setVisibility(View.VISIBLE);
                    iv_praisecount_icon
                            .setBackgroundResource(R.drawable.btn_doctor_info_praise_auth);

                    break;
                // Type 2 shows the delete action, which in onClick calls cancelApply instead of
                // removeDoctor.
                case 2:
                    title.setTitle(doctorinfo.getUserrealname() + "医生");
                    tv_doctor_type.setText(R.string.ui_my_doctor_type_two);
                    tv_praisecount_text.setVisibility(View.GONE);
                    tv_praisecount.setTextColor(getResources().getColor(R.color.t959595));// 点赞数字颜色（灰色）
                    iv_praisecount_icon
                            .setBackgroundResource(R.drawable.btn_doctor_info_praise);
                    tv_doctor_delete.setVisibility(View.VISIBLE);
                    break;
                // Type 3 is the only type that triggers addDoctor from tv_doctor_type. INVISIBLE
                // hides the delete text while keeping its layout space.
                case 3:
                    title.setTitle(doctorinfo.getUserrealname() + "医生");
                    tv_doctor_type.setText(R.string.ui_doctor_info_add);
                    tv_praisecount_text.setVisibility(View.GONE);
                    tv_praisecount.setTextColor(getResources().getColor(R.color.t959595));// 点赞数字颜色（灰色）
                    iv_praisecount_icon
                            .setBackgroundResource(R.drawable.btn_doctor_info_praise);
                    tv_doctor_delete.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // Only "0" counts as open. Any other non-empty value draws the not-open state.
        if (!TextUtils.isEmpty(doctorinfo.getAdvisedisabled())) {// 0开启，1关闭
            if (doctorinfo.getAdvisedisabled().equals("0")) {
                iv_phone.setBackgroundResource(R.drawable.btn_my_doctor_phone_auth_109);
                tv_call_price.setText(doctorinfo.getAdviseprice() + "元/10分钟");
                tv_call_price.setTextColor(getResources().getColor(
                        R.color.ableClick));
                tv_call_title.setTextColor(getResources()
                        .getColor(R.color.t535353));

                // A 2-pixel outline and a 15-pixel corner radius frame the price. Only the outline
                // colour differs between the open and the not-open states.
                int stroke = Color.parseColor("#ff00AEEF");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                // View.setBackground exists from API 16 (JELLY_BEAN). Older devices use the
                // deprecated setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_call_price.setBackground(background);
                } else {
                    tv_call_price.setBackgroundDrawable(background);
                }
            } else {
                iv_phone.setBackgroundResource(R.drawable.btn_my_doctor_phone_109);
                tv_call_price.setText("尚未开通");
                tv_call_price.setTextColor(getResources().getColor(
                        R.color.unableClick));
                tv_call_title.setTextColor(getResources()
                        .getColor(R.color.t535353));
                int stroke = Color.parseColor("#b3b3b3");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_call_price.setBackground(background);
                } else {
                    tv_call_price.setBackgroundDrawable(background);
                }
            }
        }
        // Any parsed price of 0 or more counts as open. For example, "0" shows "0元/次" and stays
        // clickable, while a negative result disables the row.
        if (!TextUtils.isEmpty(doctorinfo.getTwprice())) {
            int i = StringUtil.parseInt(doctorinfo.getTwprice());
            if (i >= 0) {// 不是-1，就是开通了
                ll_twzx.setClickable(true);
                iv_twzx.setBackgroundResource(R.drawable.ic_doctor_service_image2);
                tv_twzx_title.setTextColor(getResources().getColor(
                        R.color.t535353));
                tv_twzx_prince.setTextColor(getResources().getColor(
                        R.color.ableClick));
                tv_twzx_prince.setText(i + "元/次");
                int stroke = Color.parseColor("#ff00AEEF");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_twzx_prince.setBackground(background);
                } else {
                    tv_twzx_prince.setBackgroundDrawable(background);
                }

            } else {// 未开通
                // The click listener is set in initViews before updateView first runs. Setting a
                // listener makes a view clickable again, so this false value holds only because of
                // that order.
                ll_twzx.setClickable(false);
                iv_twzx.setBackgroundResource(R.drawable.ic_doctor_service_image_no);
                tv_twzx_title.setTextColor(getResources().getColor(
                        R.color.unableClick));
                tv_twzx_prince.setTextColor(getResources().getColor(
                        R.color.unableClick));
                tv_twzx_prince.setText("尚未开通");
                int stroke = Color.parseColor("#b3b3b3");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_twzx_prince.setBackground(background);
                } else {
                    tv_twzx_prince.setBackgroundDrawable(background);
                }

            }

        }
        // Follows the same rules as the text price. A parsed price of 0 or more is open and shown
        // per month, and a negative result disables the row.
        if (!TextUtils.isEmpty(doctorinfo.getByprice())) {
            int i = StringUtil.parseInt(doctorinfo.getByprice());
            if (i >= 0) {
                ll_byzx.setClickable(true);
                iv_byzx.setBackgroundResource(R.drawable.ic_doctor_service_monthly_109);
                tv_byzx_title.setTextColor(getResources().getColor(
                        R.color.t535353));
                tv_byzx_prince.setTextColor(getResources().getColor(
                        R.color.ableClick));
                tv_byzx_prince.setText(i + "元/月");

                int stroke = Color.parseColor("#ff00AEEF");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_byzx_prince.setBackground(background);
                } else {
                    tv_byzx_prince.setBackgroundDrawable(background);
                }
            } else {
                ll_byzx.setClickable(false);
                iv_byzx.setBackgroundResource(R.drawable.ic_doctor_service_monthly_no);
                tv_byzx_title.setTextColor(getResources().getColor(
                        R.color.unableClick));
                tv_byzx_prince.setTextColor(getResources().getColor(
                        R.color.unableClick));
                tv_byzx_prince.setText("尚未开通");

                int stroke = Color.parseColor("#b3b3b3");
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(15);
                background.setStroke(2, stroke);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    tv_byzx_prince.setBackground(background);
                } else {
                    tv_byzx_prince.setBackgroundDrawable(background);
                }
            }

        }

    }

    /**
     * Routes each successful reply by its request code. Every branch except the last two ends by
     * closing a dialog, finishing, or redrawing.
     */
    @Override
    public void onTaskSuccess(BaseModel dataModel) {
        if ("rq_get_doctor_info".equals(dataModel.getRequest_code())) {// 医生详情
            // The cache is queried before doctorinfo is replaced, because the query needs the
            // current user id. The old rows are then deleted and the fresh result saved, leaving
            // one cached row for the doctor.
            List<MyDoctorModel> docinfos = MyDoctorModel.find(
                    MyDoctorModel.class, "userid = ? ", doctorinfo.getUserid());
            doctorinfo = (MyDoctorModel) dataModel.getResult();
            ll_praise.setVisibility(View.VISIBLE);
            for (MyDoctorModel model : docinfos) {
                model.delete();
            }
            doctorinfo.save();
            if (adddoctorfinished) {
                doctorinfo.getAdvisedisabled().equals("1");// 0开启，1关闭
            }
            updateView();
        } else if ("rq_save_praise_doctor2".equals(dataModel.getRequest_code())) {
            showToast(R.string.ui_doctor_info_praise_success);
            dialog_praise.dismiss();
            int praisecount = Integer.valueOf(doctorinfo.getPraisecount());
            doctorinfo.setPraisecount((praisecount + 1) + "");// 点赞数加一
            updateView();
        } else if ("rq_save_praise_doctor".equals(dataModel.getRequest_code())) {
            showToast(R.string.ui_doctor_info_praise_success);
            dialog_praise.dismiss();
            int praisecount = Integer.valueOf(doctorinfo.getPraisecount());
            doctorinfo.setPraisecount((praisecount + 1) + "");// 点赞数加一
            updateView();
        } else if ("rq_remove_doctor".equals(dataModel.getRequest_code())
                || "rq_cancelApply".equals(dataModel.getRequest_code())) {
            showToast(R.string.ui_doctor_info_delete_success);
            dialog_delete.dismiss();
            setResult(RESULT_OK);
            finish();
        } else if ("rq_add_doctor".equals(dataModel.getRequest_code())) {// add成功
            setResult(RESULT_OK);
            showToast(dataModel.getError_msg());
            getDoctorInfo();
            startActivityForResult(ChatDetailActivity.class, doctorinfo,
                    1024);// 去聊天页面
        } else if ("rq_get_visit_time".equals(dataModel.getRequest_code())) {// 出诊时间
            listtime = (ArrayList<DateModel>) dataModel.getResult();


            List<TimeModel> times = TimeModel.find(TimeModel.class,
                    "doctorid = ? ", doctorinfo.getUserid());
            for (TimeModel model : times) {
                model.delete();
            }

            String dt = "";
            for (int i = 0; i < listtime.size(); i++) {
                // getdatatime reads this field, so it is assigned before the call for each day.
                timeList = listtime.get(i).getTimeList();
                for (TimeModel timeModel : timeList) {
                    timeModel.save();
                }
                dt += getdatatime();
            }
            // An empty dt means no slot was selected. The check avoids substring(0, -1) and leaves
            // the label from the cache in place.
            if (dt != null && !dt.equals("")) {
                tv_consulting_hour.setText(dt.substring(0, dt.length() - 1));
            }
            setResult(RESULT_OK);
        } else if ("rq_get_patient_service_status".equals(dataModel.getRequest_code())) {
            ServiceStatusModel model = (ServiceStatusModel) dataModel.getResult();
            ServiceStatus = model.getVip();
            if (model.getGrouptype().equalsIgnoreCase("40") || model.getGrouptype().equalsIgnoreCase("41")) {//专家顾问团
                //去掉咨询服务
                ll_ysfw.setVisibility(View.GONE);
                ll_doctor_delete.setVisibility(View.GONE);
            } else {
                ll_ysfw.setVisibility(View.VISIBLE);
                ll_doctor_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like getdatatimeFromLoacl but reads the timeList field, matches isselect by
     * equals("1"), and keeps the trailing comma so results for several days can be joined. The
     * caller removes the final comma.
     */
    public String getdatatime() {
        String dates;
        String datat = "";
        String periods = "";
        String timetypet;
        String datee = "";

        for (int i = 0; i < timeList.size(); i++) {
            TimeModel timeModel = timeList.get(i);
            if (timeModel.getIsselect().equals("1")) {
                timetypet = timeModel.getTimetype();
                dates = timeModel.getDatetype();
                switch (dates) {
                    case "0":
                        datat = "星期一";
                        break;
                    case "1":
                        datat = "星期二";
                        break;
                    case "2":
                        datat = "星期三";
                        break;
                    case "3":
                        datat = "星期四";
                        break;
                    case "4":
                        datat = "星期五";
                        break;
                    case "5":
                        datat = "星期六";
                        break;
                    case "6":
                        datat = "星期天";
                        break;
                }
                switch (timetypet) {
                    case "100":
                        periods = "上午";
                        break;
                    case "101":
                        periods = "下午";
                        break;
                    case "102":
                        periods = "晚上";
                        break;

                }
                datee = datee + datat + periods + "，";
            }
        }
        if (!datee.equals("")) {
            return datee;
        } else {
            return "";
        }
    }

    /**
     * One fixed server message opens the praise confirmation dialog, which leads to
     * savePraiseDoctor2. Any other failure shows its message and dismisses that dialog.
     */
    @Override
    public void onTaskFail(BaseModel dataModel) {

        if (dataModel
                .getError_msg()
                .equals("您今天已为该医生点赞1次。如需继续点赞，需要消耗5个积分。是否确认兑换？")) {
            dialog_praise.show();
        } else {
            showToast(dataModel.getError_msg());
            dialog_praise.dismiss();
        }
    }

    /**
     * Routes clicks from the main screen and from both dialogs by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_doctor_type:
                // Requests from this fixed user id go to NewRegistActivity with the doctor and a
                // "DoctorInfoActivity" marker, and this screen finishes. The phone, text and
                // monthly rows perform the same check.
                if ("888888888888888888888888".equals(user.getUserid())) {
                    intent = new Intent(this, NewRegistActivity.class);
                    intent.putExtra("data", "DoctorInfoActivity");
                    intent.putExtra("obj", doctorinfo);
                    startActivity(intent);
                    finish();
                } else {
                    // Only a type "3" doctor can be added. Success arrives as rq_add_doctor and
                    // opens the chat screen.
                    if ("3".equals(doctorinfo.getDoctortype())) {
                        ProtocolBill.getInstance().addDoctor(
                                DoctorInfoActivity.this,
                                DoctorInfoActivity.this, user.getUserid(),
                                doctorinfo.getUserid());
                    }
                }
                break;
            case R.id.ll_praise:
                if ("1".equals(doctorinfo.getDoctortype())) {// 我的医生才可以点选
                    ProtocolBill.getInstance().savePraiseDoctor(
                            DoctorInfoActivity.this, DoctorInfoActivity.this,
                            user.getUserid(), doctorinfo.getUserid());
                }
                break;
            case R.id.tv_doctor_delete:
                dialog_delete.show();
                break;
            case R.id.tv_cancel:
                dialog_delete.dismiss();
                break;
            // A reason must be typed first. Type 1 sends it with removeDoctor, and type 2 calls
            // cancelApply with an empty reason instead. Other numbers do nothing, and non-numeric
            // types throw in Integer.valueOf.
            case R.id.tv_confirm:
                if (TextUtils.isEmpty(et_reason.getText().toString())) {
                    showToast(R.string.ui_doctor_info_check);
                } else {
                    switch (Integer.valueOf(doctorinfo.getDoctortype())) {
                        case 1:
                            ProtocolBill.getInstance().removeDoctor(
                                    DoctorInfoActivity.this,
                                    DoctorInfoActivity.this, user.getUserid(),
                                    user.getUserrealname(), doctorinfo.getUserid(),
                                    doctorinfo.getDoctortype(),
                                    et_reason.getText().toString());
                            break;
                        case 2:
                            ProtocolBill.getInstance().cancelApply(
                                    DoctorInfoActivity.this,
                                    DoctorInfoActivity.this, user.getUserid(),
                                    user.getUserrealname(), doctorinfo.getUserid(),
                                    "");
                            break;
                    }
                }
                break;
            // The image's selected state and check_tip are toggled together, so the value sent at
            // tv_determine matches what the checkbox shows.
            case R.id.ll_check_tip:
                if (im_check_box.isSelected()) {
                    im_check_box.setSelected(false);
                    check_tip = 0;
                } else {
                    im_check_box.setSelected(true);
                    check_tip = 1;
                }
                break;
            case R.id.tv_cancel_p:
                dialog_praise.dismiss();
                break;
            // Sends the confirmed praise with "1" as the fifth argument. The last argument is "1"
            // when the box is ticked and null otherwise.
            case R.id.tv_determine:// 需要兑换
                if (check_tip == 1) {// 勾选一次
                    ProtocolBill.getInstance()
                            .savePraiseDoctor2(DoctorInfoActivity.this,
                                    DoctorInfoActivity.this, user.getUserid(),
                                    doctorinfo.getUserid(), "1", "1");
                } else {
                    ProtocolBill.getInstance()
                            .savePraiseDoctor2(DoctorInfoActivity.this,
                                    DoctorInfoActivity.this, user.getUserid(),
                                    doctorinfo.getUserid(), "1", null);
                }
                break;
            // A plain message dialog shows a support hotline. No request is sent.
            case R.id.tv_report://举报
                DialogUtil.getAlertDialog(DoctorInfoActivity.this, "请拨打客服热线进行投诉\n400-000-0000", "确认").show();
                break;
            case R.id.ll_phone://电话咨询
                if ("888888888888888888888888".equals(user.getUserid())) {
                    intent = new Intent(this, NewRegistActivity.class);
                    intent.putExtra("data", "DoctorInfoActivity");
                    intent.putExtra("obj", doctorinfo);
                    startActivity(intent);
                    finish();
                } else {
                    // Only an advisedisabled value of "0" opens payment. The map goes as the
                    // "data" extra, with a unit of "元/10分钟" and no product id, alongside the full
                    // doctor model.
                    if (!TextUtils.isEmpty(doctorinfo.getAdvisedisabled())) {
                        if (doctorinfo.getAdvisedisabled().equals("0")) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("doctorname",
                                    doctorinfo.getUserrealname());
                            hashMap.put("orderprice",
                                    doctorinfo.getAdviseprice());
                            hashMap.put("doctorid", doctorinfo.getDoctorid());
                            hashMap.put("productunit", "元/10分钟");
                            hashMap.put("title", "电话咨询");
                            intent = new Intent(DoctorInfoActivity.this,
                                    PayInfoActivity.class);
                            intent.putExtra("doctorinfo", doctorinfo);
                            intent.putExtra("data", hashMap);
                            startActivity(intent);
                        }
                    }
                }

                break;
            case R.id.ll_twzx://图文
                if ("888888888888888888888888".equals(user.getUserid())) {
                    intent = new Intent(this, NewRegistActivity.class);
                    intent.putExtra("data", "DoctorInfoActivity");
                    intent.putExtra("obj", doctorinfo);
                    startActivity(intent);
                    finish();
                } else {
                    // Empty, meaning no reply yet, and "1" both go straight to chat. "0" goes to
                    // payment with the text product id and the per-use unit. Any other value does
                    // nothing.
                    if (TextUtils.isEmpty(ServiceStatus) || ServiceStatus.equalsIgnoreCase("1")) {//有图文权益或权益未知
                        startActivity(ChatDetailActivity.class, doctorinfo, "DoctorInfoActivity");
                    } else if (ServiceStatus.equalsIgnoreCase("0")) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("doctorname",
                                doctorinfo.getUserrealname());
                        hashMap.put("orderprice", doctorinfo.getTwprice());
                        hashMap.put("doctorid", doctorinfo.getDoctorid());
                        hashMap.put("productid", doctorinfo.getTwid());
                        hashMap.put("productunit", "元/次");
                        hashMap.put("title", "图文咨询");
                        intent = new Intent(DoctorInfoActivity.this, PayInfoActivity.class);
                        intent.putExtra("doctorinfo", doctorinfo);
                        intent.putExtra("data", hashMap);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_byzx://包月
                if ("888888888888888888888888".equals(user.getUserid())) {
                    intent = new Intent(this, NewRegistActivity.class);
                    intent.putExtra("data", "DoctorInfoActivity");
                    intent.putExtra("obj", doctorinfo);
                    startActivity(intent);
                    finish();
                } else {
                    // Goes to payment with the monthly price, product id and unit, without
                    // checking the price or the service status.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("doctorname", doctorinfo.getUserrealname());
                    hashMap.put("orderprice", doctorinfo.getByprice());
                    hashMap.put("doctorid", doctorinfo.getDoctorid());
                    hashMap.put("productid", doctorinfo.getByid());
                    hashMap.put("productunit", "元/月");
                    hashMap.put("title", "包月咨询");
                    intent = new Intent(DoctorInfoActivity.this,
                            PayInfoActivity.class);
                    intent.putExtra("doctorinfo", doctorinfo);
                    intent.putExtra("data", hashMap);
                    startActivity(intent);
                }
                break;
        }
    }

}
