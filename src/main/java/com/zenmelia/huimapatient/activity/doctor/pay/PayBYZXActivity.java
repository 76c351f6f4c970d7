/*
 * Runs checkout for a monthly consultation package with one doctor. The user picks a month count,
 * an optional coupon and an optional points deduction, then pays through Alipay, WeChat or the
 * UnionPay plugin. The click handler and onActivityResult keep the amount due as text in
 * newOrderprice, rebuilding it from orderprice, months, facevalue and the points deduction after
 * each change. Pressing pay sends an order request through ProtocolBill, and onTaskSuccess routes
 * each server reply by request code to the chosen payment SDK. Results come back through mHandler,
 * the pay_result preference read in onResume, or onActivityResult; success calls paySucess, which
 * loads the doctor's details and opens the chat screen.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.UseZxqActivity;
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
import com.zenmelia.huimapatient.utils.ToastUtil;
import com.zenmelia.huimapatient.wxapi.WxAPI;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Passed as both leading arguments to each ProtocolBill call, so every server reply is handled by
 * the onTaskSuccess and onTaskFail overrides below.
 */
public class PayBYZXActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {

    private static final String NOTIFY_URL = "";
    // 商户PID
    public static final String PARTNER = "";
    // 商户收款账号
    public static final String SELLER = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    /**
     * Possible return values of UPPayAssistEx.startPay; onTaskSuccess compares the result only
     * with PLUGIN_NOT_INSTALLED.
     */
    public static final int PLUGIN_NEED_UPGRADE = 2;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw Alipay result string posted from
     * the pay thread, and SDK_CHECK_FLAG shows its object in a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private LinearLayout ll_wxpay;
    private TextView tv_doctor_info;
    private TextView tv_doctor_prince;
    private TextView tv_order_price;
    private LinearLayout ll_alipay_card;
    private LinearLayout ll_bank_card;
    private LinearLayout ll_jifen;
    private TextView tv_month;
    private TextView tv_pay;
    private TextView tv_minus;
    private TextView tv_plus;
    private TextView mTv_jifendikou;
    private ImageView iv_choose_uni;
    private ImageView iv_choose_ali;
    private ImageView mIv_dispaly;
    private LinearLayout mLl_zxq;
    private TextView mTv_zxqisues;
    private TextView mTv_diyongprince;
    private ImageView mIv_choose_wx;

    /**
     * Filled from the launching intent's data map in getIntentData; orderprice is the per-month
     * price as text and can be replaced by the rq_getDoctorAdvisePrice reply.
     */
    private String doctorname = null;
    private String orderprice = null;
    private String doctorid = null;
    private String productid = null;
    private String orderdate = null;
    private String tempTime = null;
    private ArrayList<AdviseTimeModel> list_time;
    /**
     * orderAliPay receives ordertime plus ":00", so while this stays empty that argument is just
     * ":00".
     */
    private String ordertime = "";
    private String timetype = null;
    /**
     * Months being bought, kept between 1 and 99 by the plus and minus buttons and multiplied by
     * orderprice in getPayNum.
     */
    private int months = 1;
    /**
     * "1" for Alipay and "3" for WeChat, set by the method rows; checkpay sets "4" when the amount
     * due is zero, and both "1" and "4" go through orderAliPay.
     */
    private String ordertype = "";// 支付类型
    /**
     * onActivityResult adds this back before subtracting a newly chosen face value: 80.00 with 10
     * stored and a new 20 coupon gives 90.00, then 70.00.
     */
    private String mLastZxqPrice = "0";// 每次修改后 将价格修复成原价。而不是选择几张咨询券 就减去几元
    /**
     * Amount due as text. It starts as String.valueOf of the parsed orderprice ("30" becomes
     * "30.0") and is later rewritten with %.2f or set to "0"; the equality checks in onTaskSuccess
     * match only the text "0.0".
     */
    public String newOrderprice;
    private UserModel user;
    /**
     * Starts at "0" and is replaced by the facevalue extra from the coupon picker; getPayNum minus
     * this value gives the amount before points.
     */
    private String facevalue = "0";// 咨询券的面值
    /**
     * Set only when the picker returns a non-zero coupon and sent with the order requests, so it
     * stays null until then.
     */
    private String couponid;
    /**
     * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
     */
    private String mMode = "00";
    /**
     * Created on the UI thread, so Alipay results posted from the worker thread in pay() are
     * handled on the main looper, where toasts and views can be touched.
     */
    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // PayResult parses the raw string returned by PayTask.pay. Only the status
                    // code picks the branch, and only the 4000 and 9000 branches change the pay
                    // button or continue the order flow.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(PayBYZXActivity.this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                        setTv_pay(true);
                    } else if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayBYZXActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        paySucess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayBYZXActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(PayBYZXActivity.this, "支付失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(PayBYZXActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reply to the coupon query sent in initViews; it supplies the coupon count, totalpoint and
     * pointrate, and is handed to the coupon picker. The points handlers read it directly, so that
     * reply must have arrived before points are toggled.
     */
    private CanUseYhqModel canUseYhqModel;
    /**
     * Points needed per whole unit of money, parsed from canUseYhqModel.pointrate; the deduction
     * is totalpoint divided by this rate.
     */
    private int pointrate;
    /**
     * True while a points deduction is applied to newOrderprice; toggled by the points row and
     * switched off whenever the amount left to pay reaches zero.
     */
    public boolean isUseJifen;
    /**
     * Points to spend, sent with the order together with usedJifen / pointrate.
     */
    private float usedJifen;
    private MyDoctorModel doctorinfo;
    /**
     * Money taken off by points; the points row adds it back to the amount when points are turned
     * off.
     */
    private float mDuihuanPrince;

    /**
     * Supplies act_pay_byzx as this screen's layout to BaseProtocolActivity.
     */
    public PayBYZXActivity() {
        super(R.layout.act_pay_byzx);
    }

    /**
     * Reads the "data" string map and "doctorinfo" from the intent. The map must hold orderprice
     * as numeric text, because Float.valueOf throws on null or non-numeric input before the screen
     * is built.
     */
    @Override
    public void getIntentData() {
        super.getIntentData();
        Map<String, String> data = (Map<String, String>) getIntent().getSerializableExtra("data");
        doctorinfo = (MyDoctorModel) getIntent().getSerializableExtra("doctorinfo");
        doctorname = data.get("doctorname");
        orderprice = data.get("orderprice");
        doctorid = data.get("doctorid");
        productid = data.get("productid");
        newOrderprice = String.valueOf(Float.valueOf(orderprice));
        // Resets the value stored under selectedPos to -1 each time this screen opens.
        SPUtil.saveInt("selectedPos", -1);
    }

    /**
     * Binds the views, routes the coupon and points rows to onClick, and shows the base price for
     * one month with no coupon.
     */
    @Override
    public void findIds() {
        initTitle("购买包月咨询");
        // Clears pay_result so that onResume acts only on a result stored after this screen was
        // created; while it is empty, onResume just re-enables the pay button.
        sh.edit().putString("pay_result", "").commit();
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        mIv_choose_wx = (ImageView) findViewById(R.id.iv_choose_wx);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        ll_alipay_card = (LinearLayout) findViewById(R.id.ll_alipay_card);// 支付宝
        ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);// 积分
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);// 银联
        tv_minus = (TextView) findViewById(R.id.tv_minus);// 减
        tv_plus = (TextView) findViewById(R.id.tv_plus);// 加
        tv_month = (TextView) findViewById(R.id.tv_month);// 月数
        iv_choose_uni = (ImageView) findViewById(R.id.iv_choose_uni);
        iv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        mLl_zxq = (LinearLayout) findViewById(R.id.ll_zxq);
        mLl_zxq.setOnClickListener(this);
        mTv_zxqisues = (TextView) findViewById(R.id.tv_zxqisues);
        mTv_zxqisues.setOnClickListener(this);
        mTv_diyongprince = (TextView) findViewById(R.id.tv_diyongprince);
        mTv_diyongprince.setOnClickListener(this);
        mTv_jifendikou = (TextView) findViewById(R.id.tv_jifendikou);
        mTv_jifendikou.setOnClickListener(this);
        mIv_dispaly = (ImageView) findViewById(R.id.iv_dispaly);
        mIv_dispaly.setOnClickListener(this);
        ll_jifen.setOnClickListener(this);
        tv_doctor_info = (TextView) findViewById(R.id.tv_doctor_info);
        tv_doctor_info.setText("包月咨询-" + doctorname + "医生");
        tv_doctor_prince = (TextView) findViewById(R.id.tv_doctor_prince);
        tv_doctor_prince.setText(orderprice + "元/月");
        tv_month.setText("1");
        tv_order_price.setText(orderprice + "元");
        mTv_diyongprince.setText("尚未使用");
    }

    /**
     * Loads the current user and asks the server for usable coupons and the points rate; the reply
     * fills canUseYhqModel and pointrate in onTaskSuccess.
     */
    @Override
    public void initViews() {
        user = getNowUser();
        ProtocolBill.getInstance().getCanUseYhq(this, this, user.getUserid(), productid);
        list_time = new ArrayList<>();
        ll_bank_card.setOnClickListener(this);
        ll_alipay_card.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        tv_plus.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        ll_wxpay.setOnClickListener(this);
        setTv_pay(true);
    }

    /**
     * Switches the pay button between its idle and in-progress states. onClick passes false before
     * sending an order so a second tap is ignored, and each failure path passes true so the user
     * can try again.
     */
    private void setTv_pay(boolean clickable) {
        if (clickable) {
            tv_pay.setClickable(true);
            tv_pay.setText("立即支付");
        } else {
            tv_pay.setClickable(false);
            tv_pay.setText("支付中...");
        }
    }

    /**
     * Any failed request re-enables the pay button, including the initial coupon query.
     */
    @Override
    public void onTaskFail(BaseModel baseModel) {
        super.onTaskFail(baseModel);
        setTv_pay(true);
    }

    /**
     * Routes each reply by request code. A paid order goes through an order request, then the
     * Alipay SDK, WeChat, or, for rq_order_advise, a rq_getPayNumber lookup that starts the
     * UnionPay plugin.
     */
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Last step of paySucess: opens the chat with the returned doctor and closes this screen.
        if ("rq_get_doctor_info".equals(baseModel.getRequest_code())) {
            startActivity(ChatDetailActivity.class, (MyDoctorModel) baseModel.getResult(), "DoctorInfoActivity");
            finish();
        } else if ("rq_getcanuseyhq".equals(baseModel.getRequest_code())) {
            canUseYhqModel = (CanUseYhqModel) baseModel.getResult();
            // The count sets the coupon badge text and background; pointrate is stored for the
            // points calculation and for the value sent with orders.
            if (canUseYhqModel.count > 0) {
                mTv_zxqisues.setText(canUseYhqModel.count + "张可用");
                mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg);
            } else {
                mTv_zxqisues.setText("无可用");
                mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg_no);
            }
            pointrate = Integer.valueOf(canUseYhqModel.pointrate);
        } else if ("rq_order_alipay".equals(baseModel.getRequest_code())) {
            OrderAlipayModel orderAlipayModel = (OrderAlipayModel) baseModel.getResult();
            // A zero price needs no payment SDK. This test matches only "0.0", the form
            // getIntentData produces when the listed price is itself zero.
            if (newOrderprice.equalsIgnoreCase("0.0")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("doctorname", doctorname);
                map.put("orderprice", newOrderprice);
                map.put("doctorid", doctorid);
                map.put("orderdate", orderdate);
                map.put("tempTime", tempTime);
                paySucess();
            } else if (orderAlipayModel == null || TextUtils.isEmpty(orderAlipayModel.getOrderid())) {
                showToast("购买失败，请重新购买");
                setTv_pay(true);
            } else {
                // checkpay sets ordertype "4" for a zero amount; the order request alone settles
                // it, so the chat screen opens without calling the SDK.
                if (ordertype == "4") {
                    showToast("支付成功");
                    startActivity(ChatDetailActivity.class, doctorinfo, "DoctorInfoActivity");
                } else {
                    // The only other type that reaches this reply is "1", so the order goes to the
                    // Alipay SDK with the current amount.
                    pay(orderAlipayModel, newOrderprice);
                }
            }
        } else if ("RQ_GET_WX_PREPAYID".equals(baseModel.getRequest_code())) {
            OrderWeixinModel orderWeixinModel = (OrderWeixinModel) baseModel.getResult();
            // A null model means no prepay data came back; the button is restored so the user can
            // retry.
            if (orderWeixinModel != null) {
                WxAPI.pay(this, orderWeixinModel);
            } else {
                showToast("购买失败，请重新购买");
                setTv_pay(true);
            }
        } else if ("rq_get_advise_exchange".equals(baseModel.getRequest_code())) {
            KnowledgeModel model = (KnowledgeModel) baseModel.getResult();
            // The remark holds the points needed. It and the user's total are both parsed as
            // integers, so non-numeric text throws NumberFormatException.
            String fenshu = model.getRemark().trim();
            if (Integer.valueOf(user.getTotalpoint().trim()) >= Integer.valueOf(fenshu)) {
                DialogUtil.getAlertDialog(this,
                        "积分兑换",
                        "此次兑换将消耗您" + fenshu + "个积分，是否确认兑换？",
                        "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
            } else {
                ToastUtil.toastShortShow(this, "此次兑换需要" + fenshu + "积分，您没有足够的积分，请选择其它付款方式");
            }
        } else if ("rq_getDoctorAdvisePrice".equals(baseModel.getRequest_code())) {// 获取医生咨询价格
            // Replaces the per-month price and its label; later recomputations in onClick use the
            // new orderprice.
            AdviseTimeModel adviseTimeModel = (AdviseTimeModel) baseModel.getResult();
            if (adviseTimeModel != null) {
                orderprice = adviseTimeModel.getPrice();
                tv_order_price.setText(orderprice + "元");
            }
        } else if ("rq_order_advise".equals(baseModel.getRequest_code())) {// 预约
            // A non-zero amount with an order id leads to rq_getPayNumber, whose reply starts the
            // UnionPay plugin.
            PayModel payModel = (PayModel) baseModel.getResult();
            if (newOrderprice.equalsIgnoreCase("0.0")) {
                HashMap<String, String> map = new HashMap<>();
                map.put("doctorname", doctorname);
                map.put("orderprice", newOrderprice);
                map.put("doctorid", doctorid);
                map.put("orderdate", orderdate);
                map.put("tempTime", tempTime);

            } else {
                if (!TextUtils.isEmpty(payModel.getOrderid())) {
                    ProtocolBill.getInstance().getPayNumber(this, this, user.getUserid(), payModel.getOrderid());// 获取银联商务订单号
                } else {
                    showToast("购买失败，请重新购买");
                    setTv_pay(true);
                }
            }
        } else if ("rq_order_exchange".equals(baseModel.getRequest_code())) {
            PayModel payModel = (PayModel) baseModel.getResult();
            if (TextUtils.isEmpty(payModel.getOrderno())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("doctorname", doctorname);
                map.put("orderprice", orderprice);
                map.put("doctorid", doctorid);
                map.put("orderdate", orderdate);
                map.put("tempTime", tempTime);
            }
        } else if ("rq_getPayNumber".equals(baseModel.getRequest_code())) {
            PayModel model = (PayModel) baseModel.getResult();
            // An empty orderno means no trade number came back, so a retry dialog is shown and the
            // plugin is not started.
            if (TextUtils.isEmpty(model.getOrderno())) {
                DialogUtil.getAlertDialog(this, "网络连接失败,请重试!", "确定").show();
            } else {
                // startPay returns a plugin status. For PLUGIN_NOT_INSTALLED the user may install
                // the plugin, and choosing cancel re-enables the pay button.
                int ret = UPPayAssistEx.startPay(this, null, null, model.getOrderno(), mMode);
                if (ret == PLUGIN_NOT_INSTALLED) {
                    DialogUtil.getAlertDialog(
                            this,
                            "提示",
                            "完成购买需要安装银联支付控件，是否安装？",
                            "确定",
                            "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    UPPayAssistEx.installUPPayPlugin(PayBYZXActivity.this);
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    setTv_pay(true);
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * 检查支付类型
     */
    private boolean checkpay() {
        // A positive amount needs a chosen payment method. A zero amount passes and switches
        // ordertype to "4" even if a method was picked; for example, a 30-per-month order fully
        // covered by a 30 coupon goes through orderAliPay as "4".
        if (TextUtils.isEmpty(ordertype) && Float.valueOf(newOrderprice) > 0) {
            showToast("请选择支付方式");
            return false;
        } else if (Float.valueOf(newOrderprice) == 0) {
            ordertype = "4";// 积分兑换
        }
        return true;
    }

    /**
     * Reads pay_result each time the screen returns to the foreground; an empty value only
     * re-enables the button, and anything else is passed to checkPayStatus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String pay_result = sh.getString("pay_result", "");
        if ("".equals(pay_result)) {
            setTv_pay(true);
        } else {
            checkPayStatus(pay_result);
        }
    }

    /**
     * Maps success, fail and cancel, in any letter case, to a toast. Only success continues to
     * paySucess, and other values change nothing.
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

    /**
     * Base amount before coupons and points: the per-month price times months, so "30" and 3
     * months give 90. An empty or unparsable orderprice counts as 0, which makes the total 0.
     */
    private float getPayNum() {
        float price = 0.f;
        if (!TextUtils.isEmpty(orderprice)) {
            try {
                price = Float.valueOf(orderprice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return price * months;
    }

    /**
     * Each case updates shared pricing state in place, so the order of clicks matters: months and
     * coupons rebuild the amount from scratch, while the points toggle adjusts the current amount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The method rows set the selected icon and ordertype; nothing is sent until the pay
            // button is pressed.
            case R.id.ll_wxpay:
                iv_choose_uni.setSelected(false);
                iv_choose_ali.setSelected(false);
                mIv_choose_wx.setSelected(true);
                ordertype = "3";
                break;
            case R.id.ll_alipay_card:
                iv_choose_uni.setSelected(false);
                iv_choose_ali.setSelected(true);
                mIv_choose_wx.setSelected(false);
                ordertype = "1";
                break;
            case R.id.tv_pay:
                // checkpay may change ordertype to "4" before the branches below read it.
                if (checkpay()) {
                    setTv_pay(false);
                    if (ordertype.equalsIgnoreCase("1") || ordertype.equalsIgnoreCase("4")) // 支付宝
                    {
                        // Sends the amount, month count, coupon id and points used. The last
                        // argument is usedJifen / pointrate as a float, so 200 points at rate 100
                        // gives 2.0.
                        ProtocolBill.getInstance().orderAliPay(this, this, doctorid,
                                user.getUserid(), ordertime + ":00", timetype,
                                "", newOrderprice, productid, String.valueOf(months), couponid, String.valueOf(usedJifen), String.valueOf(usedJifen / pointrate));
                    }
                    else if (ordertype.equalsIgnoreCase("3")) // 微信支付
                    {
                        // WeChat must be installed and supported before a prepay id is requested;
                        // otherwise the button is restored.
                        if (WxAPI.isWXAppInstalledAndSupported(this)) {
                            ProtocolBill.getInstance().getPreWxpay(this, this, doctorid,
                                    user.getUserid(), "", timetype, "", newOrderprice, productid,
                                    String.valueOf(months), couponid, String.valueOf(usedJifen), String.valueOf(usedJifen / pointrate));
                        } else {
                            showToast("请安装微信");
                            setTv_pay(true);
                        }

                    }
                }
                break;
            case R.id.tv_plus:
                // months is read back from the label, so the label holds the value between clicks;
                // an empty label counts as 1.
                if (TextUtils.isEmpty(tv_month.getText().toString())) {
                    months = 1;
                } else {
                    months = Integer.valueOf(tv_month.getText().toString());
                }
                // Adds one but never goes past 99, so 98 becomes 99 and 99 stays 99.
                if (months + 1 < 99) {
                    months = months + 1;
                } else {
                    months = 99;
                }
                // Rebuilds the amount as orderprice × months − coupon face value, so 30 × 3 − 10
                // gives "80.00". Any earlier points deduction is dropped here and worked out again
                // below.
                newOrderprice = String.format("%.2f",
                        getPayNum() - Float.valueOf(facevalue));
                // When points are on, the deduction is recomputed against the new amount with the
                // same rule as the points toggle.
                if (isUseJifen) {
                    int totalpoint = canUseYhqModel.totalpoint;
                    pointrate = Integer.valueOf(canUseYhqModel.pointrate);
                    if (totalpoint < pointrate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        usedJifen = 0;
                        mDuihuanPrince = 0;
                    } else {
                        mDuihuanPrince = totalpoint / pointrate;
                        int yushu = totalpoint % pointrate;
                        // If the whole-unit value exceeds the amount, points are capped to cover
                        // exactly the amount; otherwise every whole unit's worth of points is
                        // used.
                        if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
                            usedJifen = Float.valueOf(newOrderprice)
                                    * pointrate;
                            mDuihuanPrince = Float.valueOf(newOrderprice);
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        } else {
                            usedJifen = totalpoint - yushu;
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        }
                    }
                    newOrderprice = String.format("%.2f", Float.valueOf(newOrderprice) - mDuihuanPrince);
                }
                tv_month.setText(months + "");
                // Here the amount is clamped at zero only after points are applied, while the
                // minus branch clamps before applying them.
                if (Float.parseFloat(newOrderprice) < 0) {
                    newOrderprice = "0";
                }
                tv_order_price.setText(newOrderprice + "元");
                // The second test reduces to newOrderprice + mDuihuanPrince > 0, so points stay
                // available while anything is left to pay before points. When nothing is, the
                // points controls are disabled and the toggle is switched off.
                if (Float.valueOf(newOrderprice) >= 0
                        && Float.valueOf(facevalue) < Float.valueOf(newOrderprice) + Float.valueOf(facevalue) + mDuihuanPrince) {
                    mIv_dispaly.setEnabled(true);
                    ll_jifen.setEnabled(true);
                    mTv_jifendikou.setEnabled(true);
                } else {
                    mIv_dispaly.setEnabled(false);
                    ll_jifen.setEnabled(false);
                    mTv_jifendikou.setEnabled(false);
                    if (isUseJifen) {
                        mTv_jifendikou.setVisibility(View.INVISIBLE);
                        mIv_dispaly.setSelected(false);
                        isUseJifen = false;
                    }
                }
                break;
            case R.id.tv_minus:
                // The same label read-back as the plus branch; an empty label counts as 1.
                if (TextUtils.isEmpty(tv_month.getText().toString())) {
                    months = 1;
                } else {
                    months = Integer.valueOf(tv_month.getText().toString());
                }
                // Subtracts one but never goes below 1, so 3 becomes 2, and both 2 and 1 become 1.
                if (months - 1 <= 1) {
                    months = 1;
                } else {
                    months = months - 1;
                }
                // Same rebuild as the plus branch, but a negative amount is clamped to "0" before
                // points are subtracted.
                newOrderprice = String.format("%.2f",
                        getPayNum() - Float.valueOf(facevalue));
                if (Float.parseFloat(newOrderprice) < 0) {
                    newOrderprice = "0";
                }
                if (isUseJifen) {
                    int totalpoint = canUseYhqModel.totalpoint;
                    pointrate = Integer.valueOf(canUseYhqModel.pointrate);
                    if (totalpoint < pointrate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        usedJifen = 0;
                        mDuihuanPrince = 0;
                    } else {
                        mDuihuanPrince = totalpoint / pointrate;
                        int yushu = totalpoint % pointrate;
                        if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
                            usedJifen = Float.valueOf(newOrderprice)
                                    * pointrate;
                            mDuihuanPrince = Float.valueOf(newOrderprice);
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        } else {
                            usedJifen = totalpoint - yushu;
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        }
                    }
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) - mDuihuanPrince);
                }
                tv_month.setText(months + "");
                if (Float.parseFloat(newOrderprice) < 0) {
                    newOrderprice = "0";
                }
                tv_order_price.setText(newOrderprice + "元");
                if (Float.valueOf(newOrderprice) >= 0
                        && Float.valueOf(facevalue) < Float.valueOf(newOrderprice) + Float.valueOf(facevalue) + mDuihuanPrince) {
                    mIv_dispaly.setEnabled(true);
                    ll_jifen.setEnabled(true);
                    mTv_jifendikou.setEnabled(true);
                } else {
                    mIv_dispaly.setEnabled(false);
                    ll_jifen.setEnabled(false);
                    mTv_jifendikou.setEnabled(false);
                    if (isUseJifen) {
                        mTv_jifendikou.setVisibility(View.INVISIBLE);
                        mIv_dispaly.setSelected(false);
                        isUseJifen = false;
                    }
                }
                break;
            case R.id.ll_zxq:
            case R.id.tv_diyongprince:
                // Opens the coupon picker with the coupon reply; its choice comes back to
                // onActivityResult under request code 100.
                Intent intent = new Intent(this, UseZxqActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", canUseYhqModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_dispaly:
            case R.id.tv_jifendikou:
            case R.id.ll_jifen:
                // Turning points on takes whole units as totalpoint / pointrate. With 250 points
                // at 100 per unit that is 2, remainder 50. Against 28.00, 200 points are used and
                // 2 is taken off, leaving 26.00. Against 1.50, usedJifen becomes 150 and the full
                // 1.50 is taken off, which the label shows as 1 because of the int cast.
                if (!isUseJifen) {
                    int totalpoint = canUseYhqModel.totalpoint;
                    pointrate = Integer.valueOf(canUseYhqModel.pointrate);
                    // With fewer points than one unit's rate nothing is deducted, but the toggle
                    // still turns on.
                    if (totalpoint < pointrate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        usedJifen = 0;
                        mDuihuanPrince = 0;
                    } else {
                        mDuihuanPrince = totalpoint / pointrate;
                        int yushu = totalpoint % pointrate;
                        if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
                            usedJifen = Float.valueOf(newOrderprice)
                                    * pointrate;
                            mDuihuanPrince = Float.valueOf(newOrderprice);
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        } else {
                            usedJifen = totalpoint - yushu;
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        }
                    }
                    mTv_jifendikou.setVisibility(View.VISIBLE);
                    mIv_dispaly.setSelected(true);
                    isUseJifen = true;
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) - mDuihuanPrince);
                } else {
                    // Turning points off adds the deduction back and zeroes the points, leaving
                    // the months and the coupon as they were.
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) + mDuihuanPrince);
                    usedJifen = 0;
                    mDuihuanPrince = 0;
                    mTv_jifendikou.setVisibility(View.INVISIBLE);
                    mIv_dispaly.setSelected(false);
                    isUseJifen = false;
                }
                // Keeps the amount from going negative after the toggle, in either direction.
                if (Float.parseFloat(newOrderprice) < 0) {
                    newOrderprice = "0";
                }
                tv_order_price.setText(newOrderprice + "元");
                break;
            default:
                break;
        }
    }

    /**
     * Ignored unless the result is RESULT_OK with data. Request code 100 is the coupon picker; any
     * other code is treated as a payment result, and the screen finishes after it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 100) {
            // The picker returns the face value as text; an empty or non-numeric value throws in
            // Float.valueOf below.
            facevalue = data.getStringExtra("facevalue");
            if ("0".equals(facevalue)) {// 相当于不使用
                // Any points deduction is added back first, so the coupon is applied to the
                // pre-points amount and points are then worked out on what is left.
                if (isUseJifen) {
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) + mDuihuanPrince);
                    usedJifen = 0;
                    mDuihuanPrince = 0;
                }
                // Undoes the previous coupon and applies the new one. With "0" this only restores
                // the previous coupon's value, so 70.00 with 20 stored becomes 90.00.
                newOrderprice = String.format("%.2f",
                        Float.valueOf(newOrderprice)
                                + Float.valueOf(mLastZxqPrice));
                mLastZxqPrice = facevalue;
                mTv_diyongprince.setText("尚未使用");
                newOrderprice = String.format("%.2f",
                        Float.valueOf(newOrderprice) - Float.valueOf(facevalue));
                tv_order_price.setText(newOrderprice + "元");
            } else {
                if (isUseJifen) {
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) + mDuihuanPrince);
                    usedJifen = 0;
                    mDuihuanPrince = 0;
                }
                // couponid is assigned only here, for a non-zero coupon.
                couponid = data.getStringExtra("couponid");
                newOrderprice = String.format("%.2f",
                        Float.valueOf(newOrderprice)
                                + Float.valueOf(mLastZxqPrice));
                mLastZxqPrice = facevalue;
                mTv_diyongprince.setText("已抵用" + facevalue + "元");
                newOrderprice = String.format("%.2f",
                        Float.valueOf(newOrderprice) - Float.valueOf(facevalue));
                tv_order_price.setText(newOrderprice + "元");
            }
            // An amount at or below zero is clamped to "0" and points are disabled and switched
            // off. mLastZxqPrice becomes orderprice, so the next coupon choice adds orderprice
            // back before subtracting.
            if (Float.valueOf(newOrderprice) <= 0) {
                newOrderprice = "0";
                mLastZxqPrice = orderprice;// 返回原价
                mIv_dispaly.setEnabled(false);
                ll_jifen.setEnabled(false);
                mTv_jifendikou.setEnabled(false);
                tv_order_price.setText(newOrderprice + "元");
                if (isUseJifen) {
                    mTv_jifendikou.setVisibility(View.INVISIBLE);
                    mIv_dispaly.setSelected(false);
                    isUseJifen = false;
                }
            } else {
                mIv_dispaly.setEnabled(true);
                ll_jifen.setEnabled(true);
                mTv_jifendikou.setEnabled(true);
                if (isUseJifen) {
                    // Re-applies points to the post-coupon amount with the same capping rule as
                    // onClick; the rate is read into a local variable, so pointrate is not updated
                    // here.
                    int totalpoint = canUseYhqModel.totalpoint;
                    int rate = Integer.valueOf(canUseYhqModel.pointrate);
                    if (totalpoint < rate) {
                        mTv_jifendikou.setText("没有足够积分可兑换");
                        usedJifen = 0;
                        mDuihuanPrince = 0;
                    } else {
                        mDuihuanPrince = totalpoint / rate;
                        int yushu = totalpoint % rate;
                        if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
                            usedJifen = Float.valueOf(newOrderprice)
                                    * rate;
                            mDuihuanPrince = Float.valueOf(newOrderprice);
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        } else {
                            usedJifen = totalpoint - yushu;
                            mTv_jifendikou.setText("可用" + (int) usedJifen
                                    + "积分,抵扣¥" + (int) mDuihuanPrince + "元");
                        }
                    }
                    newOrderprice = String.format("%.2f",
                            Float.valueOf(newOrderprice) - mDuihuanPrince);// 重新算价格
                    tv_order_price.setText(newOrderprice + "元");
                }
            }
        } else {
            Bundle bundle = data.getExtras();
            // The pay_result extra selects the toast; finish() runs right after, whatever the
            // result.
            String pay_result = bundle.getString("pay_result");
            if (pay_result.equalsIgnoreCase("success")) {
                showToast("支付成功！");
                paySucess();
            } else if (pay_result.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
                setTv_pay(true);
            } else if (pay_result.equalsIgnoreCase("cancel")) {
                setTv_pay(true);
                showToast("支付取消");
            }
            this.finish();
        }
    }

    /**
     * Requests the doctor's details; the rq_get_doctor_info reply in onTaskSuccess opens the chat
     * screen and closes this one.
     */
    private void paySucess() {
        ProtocolBill.getInstance().getDoctorInfo(this, this, getNowUser().getUserid(), doctorid);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(OrderAlipayModel orderAlipayModel, String price) {
        // Proceeds only when the key, order id, subject, body, notify URL, seller id, partner and
        // price are all non-empty; otherwise it returns without any message.
        if (!TextUtils.isEmpty(orderAlipayModel.getPk())
                && !TextUtils.isEmpty(orderAlipayModel.getOrderid())
                && !TextUtils.isEmpty(orderAlipayModel.getSubject())
                && !TextUtils.isEmpty(orderAlipayModel.getBody())
                && !TextUtils.isEmpty(orderAlipayModel.getNotify_url())
                && !TextUtils.isEmpty(orderAlipayModel.getSeller_id())
                && !TextUtils.isEmpty(orderAlipayModel.getPartner())
                && !TextUtils.isEmpty(price)) {
            pay(orderAlipayModel.getPk(), orderAlipayModel.getOrderid(), orderAlipayModel.getSubject(),
                    orderAlipayModel.getBody(), orderAlipayModel.getNotify_url(), orderAlipayModel.getSeller_id(),
                    orderAlipayModel.getPartner(), price);
        }
    }

    /**
     * Builds the order string, signs it with the server-supplied key through SignUtils.sign, and
     * URL-encodes only the signature. The final string is the order info followed by &sign="…"&
     * and the sign type.
     */
    public void pay(String privateKey, String orderNum, String subject, String body, String notifyUrl,
                    String sellerId, String partner, String price) {
        // 订单
        String orderInfo = getOrderInfo(orderNum, subject, body, notifyUrl, sellerId, partner, price);
        // 对订单做RSA 签名
        String sign = SignUtils.sign(orderInfo, privateKey);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // raw result string to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayBYZXActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Shows the version reported by the Alipay PayTask in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String orderNum, String subject, String body, String notifyUrl,
                               String sellerId, String partner, String price) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNum + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称，固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型，固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码，固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

        // Returns quoted key=value pairs joined by & in a fixed order, starting
        // partner="P"&seller_id="S"&out_trade_no="N", with the caller's values inserted as given.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public String getOutTradeNo() {
        // Builds an id from ten MMddHHmmss digits plus a random int, cut to 15 characters. Ten
        // digits followed by 1234567890 keep only 12345; because the random int can be negative, a
        // minus sign may appear in the id.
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
        return SignUtils.sign(content, "");
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // pay() appends this after the signature; the value is quoted in the same way as the order
        // fields.
        return "sign_type=\"RSA\"";
    }
}
