/*
 * Runs the checkout screen for booking a timed phone consultation with a doctor. It reads the
 * doctor and base price from the launching intent, then lets the user pick a time slot, phone
 * number, coupon, points offset and payment channel, and places the order through ProtocolBill.
 * Server replies come back through onTaskSuccess and onTaskFail, dispatched by request code.
 * Picker screens and the bank-card plug-in report through onActivityResult. newOrderprice is the
 * shared running total: each coupon or points change first adds back the previous discount and
 * then subtracts the new one, and checkpay reads it to decide whether a payment channel is
 * required. Successful paths open PaySuccessActivity with a map of the order details.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.InputNumber;
import com.zenmelia.huimapatient.activity.doctor.PaySuccessActivity;
import com.zenmelia.huimapatient.activity.doctor.ReserveConsultTimeActivity;
import com.zenmelia.huimapatient.activity.doctor.UseZxqActivity;
import com.zenmelia.huimapatient.adapter.OrdertimeGridViewAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.AdviseTimeModel;
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderAlipayModel;
import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.StringUtil;
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.utils.widget.MyDatePickerDialog;
import com.zenmelia.huimapatient.utils.widget.MyGridView;
import com.zenmelia.huimapatient.wxapi.WxAPI;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 预约咨询-支付页面
 */
public class ReserveConsult2Activity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    /**
     * Doctor name, price and id are copied from the intent's "data" map in getIntentData;
     * orderprice is later overwritten by the server price.
     */
    private String doctorname = null;
    private String orderprice = null;
    private String doctorid = null;
    private String orderdate = null;
    /**
     * Slot detail returned by the time picker (request 1024) and forwarded unchanged to the
     * success screen.
     */
    private String tempTime = null;

    /**
     * Empty until the time picker returns, and checkpay refuses to pay while it is empty. Every
     * order request sends it with ":00" appended.
     */
    private String ordertime = "";
    /**
     * Slot type from the time picker, passed through to the order requests.
     */
    private String timetype = null;
    /**
     * Payment channel code: "1" is set by the Alipay row, "3" by the WeChat row, and "4" by
     * checkpay when the total is zero. Empty means no channel has been chosen yet.
     */
    private String ordertype = "";
    private UserModel user;

    private TextView tv_order_date;
    private TextView tv_call_date;
    private TextView tv_order_price;
    private TextView tv_phone_num;
    private MyGridView gv_order_time;
    private LinearLayout ll_reserve_consult_time;
    private LinearLayout ll_phone_num;
    private LinearLayout ll_bank_card;
    private LinearLayout ll_alipay_card;
    private LinearLayout ll_wxpay;
    private ImageView iv_choose_uni;
    private ImageView iv_choose_ali;
    private ImageView mIv_choose_wx;
    private TextView tv_pay;
    private OrdertimeGridViewAdapter adapter_time;
    private ArrayList<AdviseTimeModel> list_time;
    private Time time;
    private MyDatePickerDialog dateDialog;
    private ImageView iv_change_phonenum;
    private TextView tv_doctor_info;
    private TextView tv_doctor_prince;
    private LinearLayout ll_jifen;
    private LinearLayout mLl_zxq;
    private MyDoctorModel doctorinfo;

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;


    // 商户PID
    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "";


    public static final String RSA_PUBLIC = "";
    /**
     * Tag on the message that the Alipay worker thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final String NOTIFY_URL = "";
    /**
     * Set only when a coupon with a non-zero face value is chosen, and sent with the Alipay and
     * WeChat order requests; it stays null until then.
     */
    private String couponid;
    private CanUseYhqModel canUseYhqModel;
    private TextView mTv_diyongprince;
    private TextView mTv_jifendikou;
    private TextView mTv_zxqisues;
    private ImageView mIv_dispaly;
    /**
     * Points needed for one yuan of discount, taken from the coupon response and used as the
     * divisor in every points-to-money conversion.
     */
    private int pointrate;
    /**
     * Points to spend on this order. It is sent as a string, together with usedJifen / pointrate
     * as its money value.
     */
    private float usedJifen;
    /**
     * Face value of the coupon currently subtracted from newOrderprice. It starts at "0" so that
     * the first add-back in onActivityResult changes nothing.
     */
    private String mLastZxqPrice = "0";
    /**
     * Yuan currently deducted by points; it is added back before any coupon change or when points
     * are switched off.
     */
    private float mDuihuanPrince;
    /**
     * True while the points deduction is included in newOrderprice; onClick toggles it and
     * onActivityResult clears or reapplies it.
     */
    public boolean isUseJifen;
    /**
     * Running payable amount as a string. Float.valueOf gives forms like "120.0", discount steps
     * give two decimals, and flooring at zero gives "0", so code that tests for zero has to accept
     * more than one form.
     */
    public String newOrderprice;
    /**
     * 银联支付
     */
    private String mMode = "00";

    /**
     * Receives the Alipay result that the worker thread posts, so the toasts and button changes
     * run on the thread that owns this handler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result string returned by PayTask into its status
                    // and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "4000")) {
                        // A "4000" status is reported as the app being absent, and the button is
                        // re-enabled so another channel can be tried.
                        Toast.makeText(ReserveConsult2Activity.this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                        setTv_pay(true);
                    } else if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ReserveConsult2Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On "9000" the success screen opens and the button stays disabled.
                        paySucess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(ReserveConsult2Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        // "8000" means the result is still being confirmed: the button is
                        // re-enabled and the screen does not navigate.
                        setTv_pay(true);

                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(ReserveConsult2Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        setTv_pay(true);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object came with a check message.
                    Toast.makeText(ReserveConsult2Activity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Hands the layout to the base activity, which inflates it.
     */
    public ReserveConsult2Activity() {
        super(R.layout.act_reserve_consult_2);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("data");
        doctorinfo = (MyDoctorModel) this.getIntent().getSerializableExtra("doctorinfo");
        doctorname = data.get("doctorname");
        orderprice = data.get("orderprice");
        doctorid = data.get("doctorid");
        // Normalises the price through float, so "120" becomes "120.0"; the zero checks later test
        // for "0.0" for this reason.
        newOrderprice = String.valueOf(Float.valueOf(orderprice));
        // Resets the stored "selectedPos" preference to -1 each time this screen opens.
        SPUtil.saveInt("selectedPos", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty "pay_result" means no pending external result and just re-enables the button;
        // any other value is interpreted by checkPayStatus.
        String pay_result = sh.getString("pay_result", "");
        if ("".equals(pay_result)) {
            setTv_pay(true);
        } else {
            checkPayStatus(pay_result);
        }

    }

    /**
     * Only "success", "fail" and "cancel", in any letter case, are acted on; any other value
     * leaves the button state unchanged.
     */
    private void checkPayStatus(String pay_result) {
        if (pay_result.equalsIgnoreCase("success")) {
            showToast("支付成功！");
            paySucess();

        } else if (pay_result.equalsIgnoreCase("fail")) {
            showToast("支付失败！");
            setTv_pay(true);
        } else if (pay_result.equalsIgnoreCase("cancel")) {
            showToast("支付取消");
            setTv_pay(true);
        }
    }

    @Override
    public void findIds() {
        initTitle("电话咨询" + doctorname + "医生");
        // Blanks "pay_result" as the views are bound, so a value left over from an earlier payment
        // is not read by onResume as this order's outcome.
        sh.edit().putString("pay_result", "").commit();
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        mIv_choose_wx = (ImageView) findViewById(R.id.iv_choose_wx);
        tv_order_date = (TextView) findViewById(R.id.tv_order_date);
        tv_call_date = (TextView) findViewById(R.id.tv_call_date);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        iv_change_phonenum = (ImageView) findViewById(R.id.iv_change_phonenum);
        gv_order_time = (MyGridView) findViewById(R.id.gv_order_time);
        ll_reserve_consult_time = (LinearLayout) findViewById(R.id.ll_reserve_consult_time);
        ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
        ll_alipay_card = (LinearLayout) findViewById(R.id.ll_alipay_card);
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
        ll_jifen.setOnClickListener(this);

        iv_choose_uni = (ImageView) findViewById(R.id.iv_choose_uni);
        iv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        //使用资询券
        mLl_zxq = (LinearLayout) findViewById(R.id.ll_zxq);
        mLl_zxq.setOnClickListener(this);
        //可用资询券数量或无可用
        mTv_zxqisues = (TextView) findViewById(R.id.tv_zxqisues);
        mTv_zxqisues.setOnClickListener(this);
        mTv_diyongprince = (TextView) findViewById(R.id.tv_diyongprince);
        mTv_diyongprince.setOnClickListener(this);
        //使用积分
        mTv_jifendikou = (TextView) findViewById(R.id.tv_jifendikou);
        mTv_jifendikou.setOnClickListener(this);
        mIv_dispaly = (ImageView) findViewById(R.id.iv_dispaly);
        mIv_dispaly.setOnClickListener(this);

        tv_doctor_info = (TextView) findViewById(R.id.tv_doctor_info);
        // The header and price text use the intent values; initViews later refreshes the price
        // label once the server price arrives.
        tv_doctor_info.setText("电话咨询-" + doctorname + "医生");
        tv_doctor_prince = (TextView) findViewById(R.id.tv_doctor_prince);
        tv_doctor_prince.setText(orderprice + "元/10分钟");
        mTv_diyongprince.setText("尚未使用");
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // Requests the user's usable coupons and points settings. The reply is handled under
        // "rq_getcanuseyhq", and points stay disabled until it arrives.
        ProtocolBill.getInstance().getCanUseYhq(this, this, user.getUserid(), "56cc1df267c490c661f64856");

        list_time = new ArrayList<AdviseTimeModel>();
        tv_order_date.setOnClickListener(this);
        iv_change_phonenum.setOnClickListener(this);
        tv_phone_num.setText(user.getMobile());
        tv_order_price.setText(orderprice + "元/10分钟");
        ll_reserve_consult_time.setOnClickListener(this);
        ll_phone_num.setOnClickListener(this);
        ll_bank_card.setOnClickListener(this);
        ll_alipay_card.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);

        // The adapter wraps list_time, which the "rq_get_advise_time" reply refills.
        adapter_time = new OrdertimeGridViewAdapter(ReserveConsult2Activity.this, list_time);

        // Defaults the order date to tomorrow. The calendar adds one day and the result is
        // formatted twice, as "yyyy-MM-dd" for requests and in the Chinese year-month-day form
        // with the weekday for display.
        time = new Time();
        time.setToNow();// 取得系统时间。
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);//把日期往后增加一天
        date = calendar.getTime();   //这个时间就是日期往后推一天的结果
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat mSdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        orderdate = mSdf.format(date);
        String day_of_week = getDayOfWeek(orderdate);
        tv_order_date.setText(mSdf2.format(date) + " " + day_of_week);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Fetches the doctor's current price; onTaskSuccess replaces orderprice and resets
        // newOrderprice from it.
        ProtocolBill.getInstance().getDoctorAdvisePrice(this, this, doctorid);
        setTv_pay(true);
    }

    /**
     * Maps a "yyyy-MM-dd" string to a Chinese weekday name. The switch covers all seven days. On a
     * parse failure the calendar keeps the current time, so today's weekday is returned.
     */
    private String getDayOfWeek(String strInput) {
        String Rst = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = formatter.parse(strInput);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        switch (day_of_week) {
            case Calendar.SUNDAY:
                Rst = "星期天";
                break;
            case Calendar.MONDAY:
                Rst = "星期一";
                break;
            case Calendar.TUESDAY:
                Rst = "星期二";
                break;
            case Calendar.WEDNESDAY:
                Rst = "星期三";
                break;
            case Calendar.THURSDAY:
                Rst = "星期四";
                break;
            case Calendar.FRIDAY:
                Rst = "星期五";
                break;
            case Calendar.SATURDAY:
                Rst = "星期六";
                break;
        }
        return Rst;
    }

    /**
     * The button is disabled and relabelled while a request or payment is in flight, which
     * prevents a second order from repeated taps. Every failure path calls this again with true.
     */
    private void setTv_pay(boolean enable) {
        if (enable) {
            tv_pay.setClickable(true);
            tv_pay.setText("立即支付");
        } else {
            tv_pay.setClickable(false);
            tv_pay.setText("支付中...");
        }
    }

    @Override
    public void onTaskFail(BaseModel result) {
        // Any failed request ends by re-enabling the pay button, whatever its request code.
        super.onTaskFail(result);
        if ("rq_order_alipay".equals(result.getRequest_code())) {

        } else if ("rq_order_advise".equals(result.getRequest_code())) {

        }
        setTv_pay(true);
    }

    @Override
    public void onTaskSuccess(BaseModel result) {
        // This code answers orderAlipay, which tv_pay sends both for Alipay and for free orders
        // (ordertype "4").
        if ("rq_order_alipay".equals(result.getRequest_code())) {
            OrderAlipayModel obj = (OrderAlipayModel) result.getResult();
            // The order is treated as free when the discounted total is "0.0" or the undiscounted
            // price is "0"; in that case the success screen opens directly, with no payment step.
            if (newOrderprice.equalsIgnoreCase("0.0") || orderprice.equalsIgnoreCase("0")) {
                Map<String, String> data = new HashMap<>();
                data.put("doctorname", doctorname);
                data.put("orderprice", newOrderprice);
                data.put("doctorid", doctorid);
                data.put("orderdate", orderdate);
                data.put("tempTime", tempTime);
                data.put("phone", tv_phone_num.getText().toString());
                startActivity(PaySuccessActivity.class, data);
            } else if (obj != null && !TextUtils.isEmpty(obj.getOrderid())) {
                if (ordertype == "4") {
                    showToast("支付成功");
                    paySucess();
                } else {
                    // A non-free order with an order id hands the server-built Alipay fields to
                    // pay, using the discounted total as total_fee.
                    pay(obj, newOrderprice);
                }
            } else {
                showToast("购买失败，请重新购买");
                setTv_pay(true);
            }

        } else if ("RQ_GET_WX_PREPAYID".equals(result.getRequest_code())) {
            // The WeChat prepay reply is passed to WxAPI.pay, and the outcome comes back through
            // the "pay_result" preference read in onResume.
            OrderWeixinModel order = (OrderWeixinModel) result.getResult();
            if (order != null) {
                WxAPI.pay(this, order);
            } else {
                showToast("购买失败，请重新购买");
                setTv_pay(true);
            }
        }

        // 获取可用优惠券
        else if ("rq_getcanuseyhq".equals(result.getRequest_code())) {
            // Shows how many coupons are usable and stores the points rate; Integer.valueOf throws
            // if pointrate is not numeric.
            canUseYhqModel = (CanUseYhqModel) result.getResult();
            if (canUseYhqModel.count > 0) {
                mTv_zxqisues.setText(canUseYhqModel.count + "张可用");
                mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg);
            } else {
                mTv_zxqisues.setText("无可用");
                mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg_no);
            }
            pointrate = Integer.valueOf(canUseYhqModel.pointrate);
        } else if ("rq_get_advise_exchange".equals(result.getRequest_code())) {
            final KnowledgeModel temp = (KnowledgeModel) result.getResult();
            final String remark = temp.getRemark().trim();
            // A points exchange goes ahead only when the user's total points reach the required
            // count in the remark, and then only after the confirm dialog. orderAdvise0 is sent
            // with a "0" amount.
            if (Integer.valueOf(user.getTotalpoint().trim()) >= Integer.valueOf(remark)) {
                DialogUtil.getAlertDialog(this, "积分兑换", "此次兑换将消耗您" + remark + "个积分，是否确认兑换？",
                        "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ProtocolBill.getInstance().orderAdvise0(ReserveConsult2Activity.this, ReserveConsult2Activity.this, doctorid, user.getUserid(), ordertime + ":00", timetype, "0", tv_phone_num.getText().toString(), orderprice);
                            }
                        }).show();
            } else {
                ToastUtil.toastShortShow(this, "此次兑换需要" + remark + "积分，您没有足够的积分，请选择其它付款方式");
            }
        }
        // Starts a second if-chain. Each branch in both chains tests a different request code, so
        // a single result still reaches at most one handler.
        if ("rq_getDoctorAdvisePrice".equals(result.getRequest_code())) {
            AdviseTimeModel model = (AdviseTimeModel) result.getResult();
            if (model != null) {
                // The server price replaces the intent price, and newOrderprice is reset to it,
                // normalised through float.
                orderprice = model.getPrice();
                newOrderprice = String.valueOf(Float.valueOf(orderprice));
                tv_order_price.setText(orderprice + "元/10分钟");
            }
        } else if ("rq_get_advise_time".equals(result.getRequest_code())) {// 时间段
            ArrayList<AdviseTimeModel> list_time_temp = (ArrayList<AdviseTimeModel>) result.getResult();
            // A non-empty list of slots replaces the current one; a null or empty reply clears the
            // grid.
            if (list_time_temp != null && list_time_temp.size() != 0) {
                list_time.clear();
                list_time.addAll(list_time_temp);
                adapter_time.notifyDataSetChanged();
            } else {
                list_time.clear();
                adapter_time.notifyDataSetChanged();
            }
        } else if ("rq_order_advise".equals(result.getRequest_code())) {
            PayModel model = (PayModel) result.getResult();
            // Zero totals, as "0.0" or "0", go straight to the success screen. Otherwise a valid
            // order id leads to a request for the bank-card transaction number.
            if (newOrderprice.equalsIgnoreCase("0.0") || newOrderprice.equalsIgnoreCase("0")) {
                Map<String, String> data = new HashMap<>();
                data.put("doctorname", doctorname);
                data.put("orderprice", newOrderprice);
                data.put("doctorid", doctorid);
                data.put("orderdate", orderdate);
                data.put("tempTime", tempTime);
                data.put("phone", tv_phone_num.getText().toString());
                startActivity(PaySuccessActivity.class, data);
            } else if (!TextUtils.isEmpty(model.getOrderid())) {
                ProtocolBill.getInstance().getPayNumber(this, this, user.getUserid(), model.getOrderid());
            } else {
                showToast("购买失败，请重新购买");
                setTv_pay(true);
            }

        } else if ("rq_order_exchange".equals(result.getRequest_code())) {
            PayModel model = (PayModel) result.getResult();
            // An exchange order counts as done when no order number comes back, and the success
            // screen shows the undiscounted price.
            if (TextUtils.isEmpty(model.getOrderno())) {
                Map<String, String> data = new HashMap<>();
                data.put("doctorname", doctorname);
                data.put("orderprice", orderprice);
                data.put("doctorid", doctorid);
                data.put("orderdate", orderdate);
                data.put("tempTime", tempTime);
                data.put("phone", tv_phone_num.getText().toString());
                startActivity(PaySuccessActivity.class, data);
            }

        } else if ("rq_getPayNumber".equals(result.getRequest_code())) {// 银联商务
            PayModel model = (PayModel) result.getResult();
            // An empty transaction number is shown as a network failure and the button is not
            // re-enabled here.
            if (TextUtils.isEmpty(model.getOrderno())) {
                DialogUtil.getAlertDialog(this, "网络连接失败,请重试!", "确定").show();
            } else {
                String orderNumber = model.getOrderno();
                int ret = UPPayAssistEx
                        .startPay(this, null, null, orderNumber, mMode);
                if (ret == -1) {
                    // 未安装银联支付控件时提示安装
                    DialogUtil.getAlertDialog(this, "提示", "完成购买需要安装银联支付控件，是否安装？",
                            "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UPPayAssistEx.installUPPayPlugin(ReserveConsult2Activity.this);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the install re-enables the pay button so another
                                    // channel can be chosen.
                                    setTv_pay(true);
                                }
                            }).show();
                }

            }
        }
    }

    /**
     * Checks run in this order: time slot chosen, phone present, phone format accepted by
     * StringUtil.isNO, and a channel chosen unless the total is zero. For example, newOrderprice
     * "0" with no channel passes, and ordertype becomes "4".
     */
    private boolean checkpay() {
        if (ordertime.length() == 0 || ordertime == null) {
            showToast(R.string.ui_order_time);
            return false;
        }
        if (TextUtils.isEmpty(tv_phone_num.getText().toString().trim())) {
            showToast(R.string.ui_input_phone);
            return false;
        }
        if (!StringUtil.isNO(tv_phone_num.getText().toString())) {
            showToast(R.string.tip_phone_wrong);
            return false;
        }
        if (TextUtils.isEmpty(ordertype) && Float.valueOf(newOrderprice) > 0) {
            showToast("请选择支付方式");
            return false;
        }

        // This side effect runs only after all checks pass, so tv_pay routes a zero total through
        // the free branch of orderAlipay.
        if (Float.valueOf(newOrderprice) == 0) {
            ordertype = "4";
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zxq://咨询券
            case R.id.tv_diyongprince://咨询券
                // Opens the coupon picker with request code 100 and the coupon model, which is
                // null if its reply has not arrived yet.
                Intent in = new Intent(this, UseZxqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", canUseYhqModel);
                in.putExtras(bundle);
                startActivityForResult(in, 100);
                break;
            case R.id.ll_jifen://积分
            case R.id.tv_jifendikou://积分
            case R.id.iv_dispaly:
                // Points cannot be toggled until the coupon reply has supplied the points total
                // and rate.
                if (canUseYhqModel == null) {
                    break;
                }
                if (!isUseJifen) {
                    int tempTotalpoint = canUseYhqModel.totalpoint;
                    pointrate = Integer.valueOf(canUseYhqModel.pointrate);
                    // Integer division gives whole yuan. For example, 2350 points at rate 100
                    // gives 23 yuan, with 50 points left over.
                    float tempPrince = tempTotalpoint / pointrate;
                    int tempScore = tempTotalpoint % pointrate;
                    if (tempTotalpoint < pointrate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        mDuihuanPrince = usedJifen = 0;
                    } else if (tempPrince > Float.valueOf(newOrderprice)) {
                        usedJifen = Float.valueOf(newOrderprice) * (pointrate);
                        mDuihuanPrince = Float.valueOf(newOrderprice);
                        mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                    } else {
                        // Otherwise every whole-yuan block of points is spent. With 2350 points,
                        // 2300 are used and 23 is deducted, so a total of 30 becomes "7.00".
                        usedJifen = tempTotalpoint - tempScore;
                        mDuihuanPrince = tempPrince;
                        mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                    }
                    mTv_jifendikou.setVisibility(View.VISIBLE);
                    mIv_dispaly.setSelected(true);
                    isUseJifen = true;
                    // Locale.US keeps a dot as the decimal separator, so later Float.valueOf calls
                    // can parse the string.
                    newOrderprice = String.format(Locale.US, "%.2f", Float.valueOf(newOrderprice) - mDuihuanPrince);

                } else {
                    // Switching points off adds the deduction back before zeroing it, which
                    // restores the total from before the toggle.
                    newOrderprice = String.format(Locale.US, "%.2f", Float.valueOf(newOrderprice) + mDuihuanPrince);
                    mDuihuanPrince = usedJifen = 0;
                    mTv_jifendikou.setVisibility(View.INVISIBLE);
                    mIv_dispaly.setSelected(false);
                    isUseJifen = false;
                }
                tv_order_price.setText(newOrderprice + "元/10分钟");
                break;
            case R.id.tv_order_date:
                if (dateDialog != null) {
                    dateDialog.show();
                }
                break;
            case R.id.ll_alipay_card:
                iv_choose_uni.setSelected(false);
                iv_choose_ali.setSelected(true);
                mIv_choose_wx.setSelected(false);
                // Selecting a row highlights only that row's icon and records its channel code.
                ordertype = "1";
                break;
            case R.id.ll_wxpay:
                iv_choose_uni.setSelected(false);
                iv_choose_ali.setSelected(false);
                mIv_choose_wx.setSelected(true);
                ordertype = "3";
                break;
            case R.id.tv_pay:

                if (checkpay()) {
                    // The button is disabled before the request. Every later failure path
                    // re-enables it, and success paths leave this screen.
                    setTv_pay(false);
                    if (ordertype.equalsIgnoreCase("1") || ordertype.equalsIgnoreCase("4")) {//支付宝,免费
                        // Alipay and free orders share this request. The points are sent both as a
                        // count and as money (usedJifen / pointrate), together with the discounted
                        // total and the coupon id.
                        ProtocolBill.getInstance().orderAlipay(this, this, doctorid,
                                user.getUserid(), ordertime + ":00", timetype, tv_phone_num.getText().toString(),
                                newOrderprice, couponid, String.valueOf(usedJifen), String.valueOf(usedJifen / pointrate));
                    } else if (ordertype.equalsIgnoreCase("3")) {//微信
                        // WeChat orders need the app present and supported; otherwise the button
                        // is re-enabled at once.
                        if (WxAPI.isWXAppInstalledAndSupported(this)) {

                            ProtocolBill.getInstance().getPreWxpay(this, this, doctorid,
                                    user.getUserid(), ordertime + ":00", timetype, tv_phone_num.getText().toString(),
                                    newOrderprice, "", "", couponid, String.valueOf(usedJifen), String.valueOf(usedJifen / pointrate));
                        } else {
                            // 微信客户端未安装
                            showToast("请安装微信");
                            setTv_pay(true);
                        }

                    }
                }
                break;
            case R.id.ll_reserve_consult_time:// 选择咨询时间
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("doctorname", doctorname);
                data.put("orderprice", orderprice);
                data.put("doctorid", doctorid);
                // The time picker reports back under request code 1024, which onActivityResult
                // reads.
                startActivityForResult(ReserveConsultTimeActivity.class, data, 1024);
                break;
            case R.id.ll_phone_num://选择手机号
                startActivityForResult(InputNumber.class,
                        tv_phone_num.getText().toString().trim(), 1026);
            default:
                break;
        }
    }

    /**
     * Results without data, or with a code other than -1 (RESULT_OK), are ignored. A closed picker
     * therefore leaves the current choices unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (resultCode != -1) {// 手动关闭
            return;
        }
        if (requestCode == 1024) {
            ordertime = data.getStringExtra("ordertime");
            // ordertime is expected as "date time", and the part before the first space becomes
            // the order date.
            orderdate = ordertime.split(" ")[0];
            tempTime = data.getStringExtra("tempTime");
            String ordertimeShow = data.getStringExtra("ordertimeShow");
            timetype = data.getStringExtra("timetype");
            // The display text from the picker is preferred, and the raw ordertime is the
            // fallback.
            if (ordertimeShow != null && ordertimeShow.length() > 0) {
                tv_call_date.setText(ordertimeShow);
            } else {
                tv_call_date.setText(ordertime);
            }
        } else if (requestCode == 100) {//咨询券
            // A face value of "0" means the user chose no coupon; it still goes through the same
            // add-back and subtract steps.
            String prince = data.getStringExtra("facevalue");
            if ("0".equals(prince)) {
                // Points are removed first, so the coupon applies to the undiscounted amount; they
                // are recomputed against the new total further down.
                if (isUseJifen) {
                    newOrderprice = String.valueOf(Float.valueOf(newOrderprice) + mDuihuanPrince);
                    mDuihuanPrince = usedJifen = 0;
                }
                // Swaps coupons by adding the old face value back and subtracting the new one.
                // With a base of 50 and an old coupon of 10 (total 40), choosing a 20 gives 40 +
                // 10 - 20 = 30.
                newOrderprice = String.valueOf(Float.valueOf(newOrderprice) + Float.valueOf(mLastZxqPrice));

                mLastZxqPrice = prince;
                mTv_diyongprince.setText("尚未使用");
                newOrderprice = String.valueOf(Float.valueOf(newOrderprice) - Float.valueOf(prince));
                tv_order_price.setText(newOrderprice + "元/10分钟");
            } else {
                if (isUseJifen) {
                    newOrderprice = String.format("%.2f", Float.valueOf(newOrderprice) + mDuihuanPrince);
                    mDuihuanPrince = usedJifen = 0;
                }
                // The coupon id is updated only in this branch, where the face value is non-zero.
                couponid = data.getStringExtra("couponid");

                newOrderprice = String.format("%.2f", Float.valueOf(newOrderprice) + Float.valueOf(mLastZxqPrice));
                mLastZxqPrice = prince;
                mTv_diyongprince.setText("已抵用" + prince + "元");
                newOrderprice = String.format("%.2f", Float.valueOf(newOrderprice) - Float.valueOf(prince));
                tv_order_price.setText(newOrderprice + "元/10分钟");
            }
            // A total at or below zero is floored to "0" and points are disabled. mLastZxqPrice
            // becomes the full price, so the next add-back restores it: base 30 with a 50 coupon
            // shows 0, and switching to a 10 coupon gives 0 + 30 - 10 = 20.
            if (Float.valueOf(newOrderprice) <= 0) {
                mIv_dispaly.setEnabled(false);
                ll_jifen.setEnabled(false);
                mTv_jifendikou.setEnabled(false);
                newOrderprice = "0";
                mLastZxqPrice = orderprice;
                tv_order_price.setText(newOrderprice + "元/10分钟");
                // The deduction was already zeroed above, so this only resets the points display
                // and flag.
                if (isUseJifen) {
                    mTv_jifendikou.setVisibility(View.INVISIBLE);
                    mIv_dispaly.setSelected(false);
                    isUseJifen = false;

                }
            } else {
                mIv_dispaly.setEnabled(true);
                ll_jifen.setEnabled(true);
                mTv_jifendikou.setEnabled(true);
                // Re-runs the same points calculation as onClick against the new post-coupon
                // total, then subtracts the result.
                if (isUseJifen) {
                    int tempTotalpoint = canUseYhqModel.totalpoint;//用户拥有积分
                    int tempPointrate = Integer.valueOf(canUseYhqModel.pointrate);
                    float usedRateMoney = tempTotalpoint / tempPointrate;//可以积分兑换的金额
                    int tempLossScore = tempTotalpoint % tempPointrate;//不足1元的积分
                    if (tempTotalpoint < tempPointrate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        mDuihuanPrince = usedJifen = 0;

                    } else if (usedRateMoney > Float.valueOf(newOrderprice)) {
                        usedJifen = Float.valueOf(newOrderprice) * (tempPointrate);
                        mDuihuanPrince = Float.valueOf(newOrderprice);
                        mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                    } else {
                        usedJifen = tempTotalpoint - tempLossScore;
                        mDuihuanPrince = usedRateMoney;
                        mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                    }

                    newOrderprice = String.format("%.2f", Float.valueOf(newOrderprice) - mDuihuanPrince);
                    tv_order_price.setText(newOrderprice + "元/10分钟");
                }
            }
        } else if (requestCode == 1026) {
            // The phone input screen returns the chosen number under "phonenum".
            tv_phone_num.setText(data.getStringExtra("phonenum"));
        } else {
            /*
			 * 处理银联支付控件返回的状态
			 */
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                showToast("支付成功！");
                Map<String, String> data2 = new HashMap<>();
                data2.put("doctorname", doctorname);
                data2.put("orderprice", orderprice);
                data2.put("doctorid", doctorid);
                data2.put("orderdate", orderdate);
                data2.put("tempTime", tempTime);
                data2.put("phone", tv_phone_num.getText().toString());
                startActivity(PaySuccessActivity.class, data2);
            } else if (str.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
            } else if (str.equalsIgnoreCase("cancel")) {
                showToast("支付取消");
            }
            finish();
        }
    }

    /**
     * Opens the success screen with the discounted total and the chosen slot and phone. This is
     * the common exit for Alipay, free orders and the "pay_result" preference path.
     */
    private void paySucess() {
        Map<String, String> data = new HashMap<>();
        data.put("doctorname", doctorname);
        data.put("orderprice", newOrderprice);
        data.put("doctorid", doctorid);
        data.put("orderdate", orderdate);
        data.put("tempTime", tempTime);
        data.put("phone", tv_phone_num.getText().toString());
        startActivity(PaySuccessActivity.class, data);
    }

    public void pay(OrderAlipayModel alipay, String orderprice) {
        // Payment starts only if the server returned every field needed for the order string and
        // the amount is non-empty; otherwise the method does nothing.
        if (!TextUtils.isEmpty(alipay.getPk()) && !TextUtils.isEmpty(alipay.getOrderid()) &&
                !TextUtils.isEmpty(alipay.getSubject()) && !TextUtils.isEmpty(alipay.getBody()) &&
                !TextUtils.isEmpty(alipay.getNotify_url()) && !TextUtils.isEmpty(alipay.getSeller_id()) &&
                !TextUtils.isEmpty(alipay.getPartner()) && !TextUtils.isEmpty(orderprice)) {
            pay(alipay.getPk(), alipay.getOrderid(), alipay.getSubject(), alipay.getBody(),
                    alipay.getNotify_url(), alipay.getSeller_id(), alipay.getPartner(), orderprice);

        }
    }


    /**
     * Builds the order string and signs it with the server-supplied key. The URL-encoded signature
     * and the sign type are appended, and PayTask runs on a new thread because its pay call blocks
     * until the user finishes. The result string reaches mHandler as SDK_PAY_FLAG.
     */
    public void pay(String pk, String orderid, String subject,
                    String body, String notify_url, String seller_id,
                    String partner, String orderprice) {

        // 订单
        String orderInfo = getOrderInfo(orderid, subject, body, notify_url, seller_id, partner, orderprice);

        // 对订单做RSA 签名
        String sign = SignUtils.sign(orderInfo, pk);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw signature is appended as it is.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ReserveConsult2Activity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The handler belongs to the activity's thread, so the toasts and navigation in
                // handleMessage run there rather than on this worker.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * get the sdk version.
     */
    public void getSDKVersion() {
        // Shows the installed Alipay SDK version in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }


    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String orderid, String subject, String body, String notifyUrl, String sellid, String partner, String total_fee) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellid + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderid + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + total_fee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后跳转的页面路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The result is a chain of key="value" pairs joined by "&". Values are inserted without
        // escaping, and the caller signs this exact string.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public String getOutTradeNo() {
        // Joins a ten-digit month-day-hour-minute-second stamp with the decimal form of a random
        // int, which may begin with a minus sign, and keeps the first 15 characters.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);
        SecureRandom r = new SecureRandom();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Unlike pay, which signs with the server-supplied key, this signs with the class constant
        // RSA_PRIVATE.
        return SignUtils.sign(content, RSA_PRIVATE);
    }


    public String getSignType() {
        // pay appends this after the signature, so the sign type comes last in payInfo.
        return "sign_type=\"RSA\"";
    }

}
