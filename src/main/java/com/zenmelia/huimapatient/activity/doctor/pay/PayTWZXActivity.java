/*
 * Runs the purchase screen for a text consultation with one doctor. It takes the doctor and list
 * price from the launching intent and asks the server for usable coupons and the points rate. The
 * user can lower the price with a coupon chosen in UseZxqActivity and with points, then picks
 * Alipay or WeChat. The payable amount is the string newOrderprice, which the coupon and points
 * handlers repeatedly add back to and subtract from, so their undo-then-apply order matters. Pay
 * taps send an order through ProtocolBill, and onTaskSuccess hands the reply to Alipay on a worker
 * thread, to WxAPI, or to UnionPay. Results return through mHandler, onActivityResult or the
 * stored pay_result read in onResume.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenmelia.huimapatient.model.CanUseYhqModel;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderAlipayModel;
import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.wxapi.WxAPI;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 图文咨询支付页面
 */
public class PayTWZXActivity extends BaseProtocolActivity implements
		RequestCodeSet, OnClickListener {

	private LinearLayout ll_wxpay, ll_alipay_card, ll_bank_card;
	private ImageView iv_choose_uni, mIv_choose_wx,
			iv_choose_ali, mIv_dispaly;

	private TextView tv_doctor_info, tv_order_price, mTv_zxqisues,
			mTv_diyongprince, mTv_jifendikou;
	private LinearLayout mLl_zxq, ll_jifen;
	/**
	 * doctorname, orderprice, doctorid and productid are filled from the intent's "data" map in
	 * getIntentData; orderprice stays the list price and is never reduced.
	 */
	private String doctorname = null, orderprice = null, doctorid = null,
			productid = null, orderdate = null, tempTime = null;
	/**
	 * Null until the rq_getcanuseyhq reply arrives; the points handlers read totalpoint and
	 * pointrate from it, so they depend on that reply having been received.
	 */
	private CanUseYhqModel canUseYhqModel;
	private TextView tv_pay, tv_doctor_prince;
	private String ordertime = "", timetype = null;
	/**
	 * "1" after choosing Alipay, "3" after choosing WeChat, and "4" forced by checkpay when the
	 * payable amount is zero; empty until one of these happens.
	 */
	private String ordertype = "";

	/**
	 * Face value of the coupon now applied, kept as a string so it can be added back before a new
	 * coupon is subtracted; "0" means none. After a coupon brings the price to zero it is set to
	 * the full list price, so the next selection restores the whole amount.
	 */
	private String mLastZxqPrice = "0";

	public PayTWZXActivity() {
		super(R.layout.act_pay_twzx);
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		// The "data" extra must be present, and its orderprice must parse as a float, or this
		// method throws.
		Map<String, String> dataMap = (Map<String, String>) getIntent()
				.getSerializableExtra("data");
		doctorinfo = (MyDoctorModel) getIntent().getSerializableExtra(
				"doctorinfo");
		doctorname = dataMap.get("doctorname");
		orderprice = dataMap.get("orderprice");
		doctorid = dataMap.get("doctorid");
		productid = dataMap.get("productid");
		// Normalises the price through Float, so "30" becomes "30.0"; the "0.0" string checks in
		// onTaskSuccess compare against this form.
		newOrderprice = String.valueOf(Float.valueOf(orderprice));

		SPUtil.saveInt("selectedPos", -1);

	}

	@Override
	public void findIds() {
		initTitle("购买图文咨询");
		// Clears any stored pay_result when the screen is built, so onResume does not act on the
		// result of an earlier payment.
		sh.edit().putString("pay_result", "").commit();
		ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
		mIv_choose_wx = (ImageView) findViewById(R.id.iv_choose_wx);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		ll_alipay_card = (LinearLayout) findViewById(R.id.ll_alipay_card);
		ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
		ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
		iv_choose_uni = (ImageView) findViewById(R.id.iv_choose_uni);
		iv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		ll_jifen.setOnClickListener(this);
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
		tv_doctor_info = (TextView) findViewById(R.id.tv_doctor_info);
		tv_doctor_info.setText("图文咨询-" + doctorname + "医生");
		tv_doctor_prince = (TextView) findViewById(R.id.tv_doctor_prince);
		tv_doctor_prince.setText("" + orderprice + "元/次");
		mTv_diyongprince.setText("尚未使用");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {
		user = getNowUser();
		// Asynchronous; the reply, handled as rq_getcanuseyhq in onTaskSuccess, fills
		// canUseYhqModel and pointrate.
		ProtocolBill.getInstance().getCanUseYhq(this, this, user.getUserid(),
				productid);
		tv_order_price.setText(orderprice + "元/次");
		ll_bank_card.setOnClickListener(this);
		ll_alipay_card.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		ll_wxpay.setOnClickListener(this);
		setTv_pay(true);
	}

	
	/**
	 * Set in initViews and used for the user id in every order request.
	 */
	private UserModel user;
	/**
	 * True while a points deduction is subtracted from newOrderprice; kept in step with the
	 * selected state of mIv_dispaly.
	 */
	public boolean isUseJifen;

	@Override
	protected void onResume() {
		super.onResume();
		

		// An empty value re-enables the pay button; any other value is handed to checkPayStatus.
		String payResult = sh.getString("pay_result", "");
		if ("".equals(payResult)) {
			setTv_pay(true);
		} else {
			checkPayStatus(payResult);
		}
	}

	/**
	 * 判断支付状态
	 * 
	 * @param payResult
	 */
	private void checkPayStatus(String payResult) {
		// Values other than success, fail and cancel leave the button and screen unchanged.
		if (payResult.equalsIgnoreCase("success")) {
			showToast("支付成功！");
			paySucess();
		} else if (payResult.equalsIgnoreCase("fail")) {
			showToast("支付失败！");
			setTv_pay(true);
		} else if (payResult.equalsIgnoreCase("cancel")) {
			showToast("支付取消");
			setTv_pay(true);
		}
	}

	/**
	 * 设置支付按钮是否可以点击、显示的文字
	 * 
	 * @param flag
	 *            true可点击 false不可点击
	 */
	private void setTv_pay(boolean flag) {
		// The button is made unclickable while an order is in progress, so repeated taps cannot
		// send a second order request.
		if (flag) {
			tv_pay.setClickable(true);
			tv_pay.setText("立即支付");
		} else {
			tv_pay.setClickable(false);
			tv_pay.setText("支付中...");
		}
	}

	/**
	 * 请求失败时的处理
	 */
	@Override
	public void onTaskFail(BaseModel model) {
		super.onTaskFail(model);
		// Only these two request codes put the pay button back to its clickable state.
		if ("rq_order_alipay".equals(model.getRequest_code())) {// 购买咨询
			setTv_pay(true);
		} else if ("rq_order_advise".equals(model.getRequest_code())) {// 优惠全免 购买咨询
			setTv_pay(true);
		}
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		// This reply comes from the request in paySucess: it opens the chat with the returned
		// doctor and closes this screen.
		if ("rq_get_doctor_info".equals(model.getRequest_code())) {// 获取医生信息
			MyDoctorModel myDoctorModel =  (MyDoctorModel) model.getResult();
			startActivity(ChatDetailActivity.class, myDoctorModel,
					"DoctorInfoActivity");
			finish();
		} else if ("rq_getcanuseyhq".equals(model.getRequest_code())) {// 是否有可使用优惠券
			canUseYhqModel = (CanUseYhqModel) model.getResult();
			if (canUseYhqModel.count > 0) {// 有可使用优惠券
				mTv_zxqisues.setText(canUseYhqModel.count + "张可用");
				mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg);
			} else {// 无可使用优惠券
				mTv_zxqisues.setText("无可用");
				mTv_zxqisues.setBackgroundResource(R.drawable.shape_zxqbg_no);
			}
			// The rate is parsed from a string and is later the divisor that turns used points
			// into yuan in the order requests.
			pointrate = Integer.valueOf(canUseYhqModel.pointrate);
		} else if ("rq_order_alipay".equals(model.getRequest_code())) { // 支付宝下单
			OrderAlipayModel orderAlipayModel = (OrderAlipayModel) model
					.getResult();
			// A payable amount of exactly "0.0" is treated as already settled, and paySucess is
			// called without starting any payment.
			if (newOrderprice.equalsIgnoreCase("0.0")) {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("doctorname", doctorname);
				dataMap.put("orderprice", newOrderprice);
				dataMap.put("doctorid", doctorid);
				dataMap.put("orderdate", orderdate);
				dataMap.put("tempTime", tempTime);
				paySucess();
			} else {
				if (orderAlipayModel != null
						&& !TextUtils.isEmpty(orderAlipayModel.getOrderid())) {

					// ordertype "4" comes from checkpay for a zero price: success is shown and the
					// chat opens directly, without paySucess.
					if (ordertype == "4") {// 优惠券或积分全额抵扣
						showToast("支付成功");
						startActivity(ChatDetailActivity.class, doctorinfo,
								"DoctorInfoActivity");
					} else {
						// Any other channel continues to the Alipay SDK with the current payable
						// amount.
						pay(orderAlipayModel, newOrderprice);
					}
				} else {
					showToast("购买失败，请重新购买");
					setTv_pay(true);
				}
			}
		} else if ("RQ_GET_WX_PREPAYID".equals(model.getRequest_code())) {// 获取微信预付单号
			OrderWeixinModel orderWeixinModel = (OrderWeixinModel) model
					.getResult();
			if (orderWeixinModel != null) {
				// Hands the prepay data to WxAPI, which starts WeChat payment.
				WxAPI.pay(this, orderWeixinModel);
			} else {
				showToast("购买失败，请重新购买");
				setTv_pay(true);
			}
		} else if ("rq_order_advise".equals(model.getRequest_code())) {// 优惠全免 购买咨询
			PayModel p = (PayModel) model.getResult();
			if (newOrderprice.equalsIgnoreCase("0.0")) {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("doctorname", doctorname);
				dataMap.put("orderprice", newOrderprice);
				dataMap.put("doctorid", doctorid);
				dataMap.put("orderdate", orderdate);
				dataMap.put("tempTime", tempTime);
			} else {
				// A non-empty order id leads to getPayNumber, whose reply is handled as
				// rq_getPayNumber below.
				if (!TextUtils.isEmpty(p.getOrderid())) {
					ProtocolBill.getInstance().getPayNumber(this, this,
							user.getUserid(), p.getOrderid());
				} else {
					showToast("购买失败，请重新购买");
					setTv_pay(true);
				}
			}
		} else if ("rq_order_exchange".equals(model.getRequest_code())) {

			PayModel p = (PayModel) model.getResult();
			if (TextUtils.isEmpty(p.getOrderno())) {
				Map<String, String> dataMap = new HashMap<String, String>();
				dataMap.put("doctorname", doctorname);
				dataMap.put("orderprice", orderprice);
				dataMap.put("doctorid", doctorid);
				dataMap.put("orderdate", orderdate);
				dataMap.put("tempTime", tempTime);
			}
		} else if ("rq_getPayNumber".equals(model.getRequest_code())) {
			PayModel payModel = (PayModel) model.getResult();
			if (TextUtils.isEmpty(payModel.getOrderno())) {
				DialogUtil.getAlertDialog(PayTWZXActivity.this, "网络连接失败,请重试!",
						"确定").show();
			} else {
				// The UnionPay plugin runs in mMode ("00"); its result returns through
				// onActivityResult with a request code other than 100.
				int ret = UPPayAssistEx.startPay(PayTWZXActivity.this, null,
						null, payModel.getOrderno(), mMode);
				// Only a not-installed return is handled here, by offering the plugin installer.
				if (ret == PLUGIN_NOT_INSTALLED) {
					DialogUtil
							.getAlertDialog(PayTWZXActivity.this, "提示",
									"完成购买需要安装银联支付控件，是否安装？", "确定", "取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											UPPayAssistEx
													.installUPPayPlugin(PayTWZXActivity.this);
										}
									}, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Declining installation re-enables the pay button.
											setTv_pay(true);
										}
									}).show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both views open coupon selection with request code 100, which onActivityResult uses to
		// tell coupon results apart. canUseYhqModel is passed as it stands, including null if the
		// coupon reply has not arrived.
		case R.id.ll_zxq:// 优惠券
		case R.id.tv_diyongprince:// 优惠券
			Intent intent = new Intent(this, UseZxqActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", canUseYhqModel);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_alipay_card:// 支付宝
			// Exactly one of the three channel icons is selected at a time.
			iv_choose_uni.setSelected(false);
			iv_choose_ali.setSelected(true);
			mIv_choose_wx.setSelected(false);
			ordertype = "1";
			break;
		case R.id.ll_wxpay:// 微信
			iv_choose_uni.setSelected(false);
			iv_choose_ali.setSelected(false);
			mIv_choose_wx.setSelected(true);
			ordertype = "3";
			break;

		case R.id.tv_pay:// 立即支付
			// checkpay may switch ordertype to "4" before the branch below reads it.
			if (checkpay()) {
				setTv_pay(false);
				if (ordertype.equalsIgnoreCase("1")
						|| ordertype.equalsIgnoreCase("4")) {
					// The last two arguments are the points used and their value in yuan,
					// usedJifen / pointrate; for example, 300 points at a rate of 100 are sent as
					// "300.0" and "3.0". An empty ordertime is sent as ":00".
					ProtocolBill.getInstance().orderAliPay(this, this,
							doctorid, user.getUserid(), ordertime + ":00",
							timetype, "", newOrderprice, productid, "1",
							couponid, String.valueOf(usedJifen),
							String.valueOf(usedJifen / pointrate));
				} else if (ordertype.equalsIgnoreCase("3")) {// 微信支付
					// The prepay request is only sent when WeChat is installed and supported;
					// otherwise the button is re-enabled.
					if (WxAPI.isWXAppInstalledAndSupported(PayTWZXActivity.this)) {
						ProtocolBill.getInstance().getPreWxpay(this, this,
								doctorid, user.getUserid(), "", timetype, "",
								newOrderprice, productid, "1", couponid,
								String.valueOf(usedJifen),
								String.valueOf(usedJifen / pointrate));
					} else {
						showToast("请安装微信");
						setTv_pay(true);
					}
				}
			}
			break;
		case R.id.ll_jifen:// 积分
		case R.id.tv_jifendikou:// 积分
			// Turning points off adds the deducted yuan back before clearing usedJifen and
			// mDuihuanPrince; turning them on computes a new deduction from the current price.
			if (isUseJifen) {// 使用了积分
				// 需在原来的基础上加上积分抵扣的价钱
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) + mDuihuanPrince);
				usedJifen = 0;
				mDuihuanPrince = 0;
				mTv_jifendikou.setVisibility(View.INVISIBLE);
				mIv_dispaly.setSelected(false);
				isUseJifen = false;
			} else {// 未使用积分
				int totalpoint = canUseYhqModel.totalpoint;
				pointrate = Integer.valueOf(canUseYhqModel.pointrate);
				// 不够一块钱 无法使用积分
				if (Float.valueOf(newOrderprice) < 1) {
					usedJifen = 0f;
					mDuihuanPrince = 0f;
					return;
				} else if (totalpoint < pointrate) {// 积分不够1元 不能兑换
					mTv_jifendikou.setText("没有足够积分可兑换");
					usedJifen = 0f;
					mDuihuanPrince = 0f;
				} else {// 有可用积分
					// Integer division gives whole yuan. For example, 250 points at a rate of 100
					// give 2 yuan with 50 points left; against 30.00 this uses 200 points and the
					// price becomes "28.00".
					mDuihuanPrince = (float) (totalpoint / pointrate);
					int yujifen = totalpoint % pointrate;

					// 当积分兑换的价钱大于订单所需要的价钱，则按照价兑换 否则全兑换
					if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
						usedJifen = Float.valueOf(newOrderprice) * pointrate;
						mDuihuanPrince = Float.valueOf(newOrderprice);
						mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥"
								+ (int) mDuihuanPrince + "元");
					} else {
						usedJifen = totalpoint - yujifen;
						mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥"
								+ (int) mDuihuanPrince + "元");
					}
				}
				mTv_jifendikou.setVisibility(View.VISIBLE);
				mIv_dispaly.setSelected(true);
				isUseJifen = true;
				// 需在原来的基础上减去积分抵扣的价钱
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) - mDuihuanPrince);
			}
			tv_order_price.setText(newOrderprice + "元/次");
			break;
		// Same toggle as the ll_jifen and tv_jifendikou case; any change must be made in both
		// places.
		case R.id.iv_dispaly:// 积分
			if (isUseJifen) {// 使用了积分
				// 需在原来的基础上加上积分抵扣的价钱
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) + mDuihuanPrince);
				usedJifen = 0;
				mDuihuanPrince = 0;
				mTv_jifendikou.setVisibility(View.INVISIBLE);
				mIv_dispaly.setSelected(false);
				isUseJifen = false;
			} else {// 未使用积分
				int totalpoint = canUseYhqModel.totalpoint;
				pointrate = Integer.valueOf(canUseYhqModel.pointrate);
				// 不够一块钱 无法使用积分
				if (Float.valueOf(newOrderprice) < 1) {
					usedJifen = 0f;
					mDuihuanPrince = 0f;
					return;
				} else if (totalpoint < pointrate) {// 积分不够1元 不能兑换
					mTv_jifendikou.setText("没有足够积分可兑换");
					usedJifen = 0f;
					mDuihuanPrince = 0f;
				} else {// 有可用积分
					mDuihuanPrince = (float) (totalpoint / pointrate);
					int yujifen = totalpoint % pointrate;

					// 当积分兑换的价钱大于订单所需要的价钱，则按照价兑换 否则全兑换
					if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
						usedJifen = Float.valueOf(newOrderprice) * pointrate;
						mDuihuanPrince = Float.valueOf(newOrderprice);
						mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥"
								+ (int) mDuihuanPrince + "元");
					} else {
						usedJifen = totalpoint - yujifen;
						mTv_jifendikou.setText("可用" + (int) usedJifen + "积分,抵扣¥"
								+ (int) mDuihuanPrince + "元");
					}
				}
				mTv_jifendikou.setVisibility(View.VISIBLE);
				mIv_dispaly.setSelected(true);
				isUseJifen = true;
				// 需在原来的基础上减去积分抵扣的价钱
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) - mDuihuanPrince);
			}
			tv_order_price.setText(newOrderprice + "元/次");
			break;
		}
	}

	/**
	 * 判断是否可以支付
	 * 
	 * @return true 可以支付 ，false 不可以支付
	 */
	private boolean checkpay() {
		// A payment channel is required only while something remains to pay.
		if (TextUtils.isEmpty(ordertype) && Float.valueOf(newOrderprice) > 0) {
			showToast("请选择支付方式");
			return false;
		}
		// A zero amount is routed as type "4", which takes the orderAliPay request path.
		if (Float.valueOf(newOrderprice) == 0) {
			ordertype = "4";
		}
		return true;
	}

	/*
	 * 优惠券选择及银联支付回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, and results without data, are ignored for both coupon selection and
		// UnionPay.
		if (data == null) {
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		// The order is: undo points, add back the previous coupon, subtract the new face value,
		// clamp at zero, then re-apply points. For example, with 25.00 to pay after a 5-yuan
		// coupon, choosing a 10-yuan coupon gives 25 + 5 - 10 = "20.00".
		if (requestCode == 100) {// 判断点击优惠券返回
			// 1、获取优惠券面值
			// 2、设置需要支付的钱数
			String facevalue = data.getStringExtra("facevalue");
			// A face value of "0" means no coupon; subtracting it leaves the restored price as it
			// is.
			if ("0".equals(facevalue)) {// 选择不使用优惠券返回
				// 1，如果有积分先退回积分
				// 2、加上上一次使用的优惠券面值
				if (isUseJifen) {
					// 需在原来的基础上加上积分抵扣的价钱
					newOrderprice = String.format("%.2f",
							Float.valueOf(newOrderprice) + mDuihuanPrince);
					usedJifen = 0;
					mDuihuanPrince = 0;
				}
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) + Float.valueOf(mLastZxqPrice));
				mLastZxqPrice = facevalue;
				mTv_diyongprince.setText("尚未使用");
				// 3、再减这次使用的优惠券的面值
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) - Float.valueOf(facevalue));
				tv_order_price.setText(newOrderprice + "元/次");
			} else {// 使用优惠券
				if (isUseJifen) {
					// 需在原来的基础上加上积分抵扣的价钱
					newOrderprice = String.format("%.2f",
							Float.valueOf(newOrderprice) + mDuihuanPrince);
					usedJifen = 0;
					mDuihuanPrince = 0;
				}
				// The chosen couponid is kept and sent with the next order request.
				couponid = data.getStringExtra("couponid");
				// 1、加上上一次使用的优惠券面值
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) + Float.valueOf(mLastZxqPrice));
				mLastZxqPrice = facevalue;
				mTv_diyongprince.setText("已抵用" + facevalue + "元");
				newOrderprice = String.format("%.2f",
						Float.valueOf(newOrderprice) - Float.valueOf(facevalue));
				tv_order_price.setText(newOrderprice + "元/次");
			}

			// For example, a 50-yuan coupon on a 30-yuan consultation gives -20, which is clamped
			// to "0". mLastZxqPrice then becomes the full 30, so that changing coupons later
			// restores the list price, and points are disabled and switched off.
			if (Float.valueOf(newOrderprice) <= 0) {// 优惠后为0元，不能使用积分

				mIv_dispaly.setEnabled(false);
				ll_jifen.setEnabled(false);
				mTv_jifendikou.setEnabled(false);
				newOrderprice = "0";
				mLastZxqPrice = orderprice;
				tv_order_price.setText(newOrderprice + "元/次");
				if (isUseJifen) {
					mTv_jifendikou.setVisibility(View.INVISIBLE);
					mIv_dispaly.setSelected(false);
					isUseJifen = false;
				}
			} else {// 积分抵扣
				mIv_dispaly.setEnabled(true);
				ll_jifen.setEnabled(true);
				mTv_jifendikou.setEnabled(true);

				// Points that were on before the coupon change are recomputed against the new
				// price with the same formula as in onClick.
				if (isUseJifen) {
					int totalpoint = canUseYhqModel.totalpoint;
					int xxxjifen = Integer.valueOf(canUseYhqModel.pointrate);
					if (totalpoint < xxxjifen) {// 积分不够1元 不能兑换
						mTv_jifendikou.setText("没有足够积分可兑换");
						usedJifen = 0f;
						mDuihuanPrince = 0f;
					} else {// 有可用积分
						mDuihuanPrince = (float) (totalpoint / xxxjifen);
						int yujifen = totalpoint % xxxjifen;
						// 当积分兑换的价钱大于订单所需要的价钱，则按照价兑换 否则全兑换
						if (mDuihuanPrince > Float.valueOf(newOrderprice)) {
							usedJifen = Float.valueOf(newOrderprice)
									* xxxjifen;
							mDuihuanPrince = Float.valueOf(newOrderprice);
							mTv_jifendikou.setText("可用" + (int) usedJifen
									+ "积分,抵扣¥" + (int) mDuihuanPrince + "元");
						} else {
							usedJifen = totalpoint - yujifen;
							mTv_jifendikou.setText("可用" + (int) usedJifen
									+ "积分,抵扣¥" + (int) mDuihuanPrince + "元");
						}
					}
					newOrderprice = String.format("%.2f",
							Float.valueOf(newOrderprice) - mDuihuanPrince);
					tv_order_price.setText(newOrderprice + "元/次");

				}
			}
		} else {// 判断银联支付回调
			// Any other request code is read as a UnionPay result through its pay_result extra,
			// and the screen is closed whatever the outcome.
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				showToast("支付成功！");
				paySucess();
			} else if (payResult.equalsIgnoreCase("fail")) {
				showToast("支付失败！");
				setTv_pay(true);
			} else if (payResult.equalsIgnoreCase("cancel")) {
				showToast("支付取消");
				setTv_pay(true);
			}
			finish();
		}
	}

	/**
	 * 支付成功后获取医生信息
	 */
	private void paySucess() {
		 // The reply, rq_get_doctor_info in onTaskSuccess, opens the chat and finishes this
		 // screen.
		 ProtocolBill.getInstance().getDoctorInfo(this, this,
		 getNowUser().getUserid(), doctorid);

	}

	// 阿里支付-----------------------------------------
	private MyDoctorModel doctorinfo;

	/**
	 * 下单后进行支付
	 */
	public void pay(OrderAlipayModel orderAlipayModel, String orderprice) {

		// Payment starts only when the key, order id, subject, body, notify URL, seller id,
		// partner and amount are all non-empty; otherwise the method returns without doing
		// anything.
		if (!TextUtils.isEmpty(orderAlipayModel.getPk())
				&& !TextUtils.isEmpty(orderAlipayModel.getOrderid())
				&& !TextUtils.isEmpty(orderAlipayModel.getSubject())
				&& !TextUtils.isEmpty(orderAlipayModel.getBody())
				&& !TextUtils.isEmpty(orderAlipayModel.getNotify_url())
				&& !TextUtils.isEmpty(orderAlipayModel.getSeller_id())
				&& !TextUtils.isEmpty(orderAlipayModel.getPartner())
				&& !TextUtils.isEmpty(orderprice))
			pay(orderAlipayModel.getPk(), orderAlipayModel.getOrderid(),
					orderAlipayModel.getSubject(),
					orderAlipayModel.getBody(),
					orderAlipayModel.getNotify_url(),
					orderAlipayModel.getSeller_id(),
					orderAlipayModel.getPartner(), orderprice);
	}

	/**
	 * Builds the order string, signs it with the server-supplied key pk through SignUtils,
	 * URL-encodes only the signature, and appends sign and sign_type. PayTask.pay then runs on a
	 * new thread, and its result is posted to mHandler. If encoding fails, the stack trace is
	 * printed and the unencoded signature is used.
	 */
	public void pay(String pk, String orderid, String subject, String body,
			String notify_url, String seller_id, String partner, String price) {
		
		

		// 订单
		String orderInfo = getOrderInfo(orderid, subject,
				body, notify_url, seller_id, partner,
				price);

		// 对订单做RSA 签名
		String sign = SignUtils.sign(orderInfo, pk);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"" + "&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayTWZXActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				// The result is posted to mHandler, created with the activity, so that it is
				// handled on the main thread where toasts and button changes can run.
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
	 * 
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	// 支付宝支付必要参数
	// 商户PID
	public static final String PARTNER = "";
	// 商户收款账号
	public static final String SELLER = "";
	// 商户私钥，pkcs8格式
	public static final String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "";
	// 服务器异步通知地址
	private static final String NOTIFY_URL = "";

	/**
	 * Message codes that mHandler switches on: one for payment results and one for check results.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * 支付宝回调函数
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// 4000 prompts for installation and re-enables the button, 9000 counts as success and
			// calls paySucess, and 8000 only reports that confirmation is pending. Any other
			// status shows a failure toast.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(PayTWZXActivity.this, "请先安装支付宝", 0).show();
					setTv_pay(true);
				} else if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayTWZXActivity.this, "支付成功", 0).show();
					paySucess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayTWZXActivity.this, "支付结果确认中", 0).show();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					Toast.makeText(PayTWZXActivity.this, "支付失败", 0).show();
				}
				break;
			}
			// Shows msg.obj as the check result.
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayTWZXActivity.this,
						"检查结果为：" + msg.obj, 0).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 创建订单信息
	 * 
	 * @param orderno
	 *            订单号
	 * @param name
	 *            商品名称
	 * @param describe
	 *            商品描述
	 * @param notifyUrl
	 *            支付宝异步回调地址
	 * @param sellerId
	 *            支付宝账号
	 * @param partner
	 *            支付宝分区码
	 * @param price
	 *            订单价格
	 * @return 订单字符串
	 */
	public String getOrderInfo(String orderno, String name, String describe,
			String notifyUrl, String sellerId, String partner, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderno + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + name + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + describe + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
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
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The ten-digit month-to-second stamp is followed by the text of a random int, and the
		// whole is cut to 15 characters. So the last five come from the random number's text,
		// which may start with a minus sign.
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
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the RSA_PRIVATE constant, whereas pay() signs with the key returned by the
		// server.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature in pay() to tell Alipay how the order was signed.
		return "sign_type=\"RSA\"";
	}


	/**
	 * Points per yuan, taken from the coupon reply.
	 */
	private int pointrate;
	/**
	 * Yuan currently deducted by points; added back whenever points are switched off or
	 * recomputed.
	 */
	private float mDuihuanPrince;
	/**
	 * Current payable amount as text, changed by the coupon and points handlers, formatted "%.2f"
	 * after each change and sent with every order request.
	 */
	public String newOrderprice;
	private String mMode = "00";// "00"
									// -银联正式环境、"01"-银联测试环境，该环境中不发生真实交易
	public static final int PLUGIN_VALID = 0;
	/**
	 * Compared with the return value of UPPayAssistEx.startPay to decide whether to offer plugin
	 * installation.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * Id of the chosen coupon, empty until a coupon is picked; sent with both Alipay and WeChat
	 * orders.
	 */
	private String couponid = "";
	/**
	 * Points applied to the current price, kept as a float and sent as text in order requests.
	 */
	private float usedJifen = 0f;
}
