/*
 * Lets the user pick a tip amount (preset chips or a custom value capped at 200), an optional
 * message and a payment channel, then pays it by Alipay, UnionPay or WxAPI. Tapping pay disables
 * the button and asks ProtocolBill to create an order; replies come back through onTaskSuccess and
 * onTaskFail, keyed by request code. Alipay orders are signed here and run through PayTask on a
 * worker thread, whose result reaches mHandler. UnionPay results arrive in onActivityResult, and
 * onResume reads a stored "pay_result" entry. Every success path ends in paySucess, which returns
 * the price and message to the caller and finishes.
 */
package com.zenmelia.huimapatient.activity.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.PayResult;
import com.zenmelia.huimapatient.activity.doctor.pay.SignUtils;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderAlipayModel;
import com.zenmelia.huimapatient.model.OrderWeixinModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.wxapi.WxAPI;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener and the callback target for ProtocolBill requests, which
 * report back through onTaskSuccess and onTaskFail.
 */
public class SelectMoneyActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

	private TextView mTv_money, mTv_pay, tv_two, tv_eight, tv_eighteen, tv_eighty, tv_other;
	private ImageView mIv_choose_wx,mIv_choose_ali, mIv_choose_uni;
	private EditText mEt_text;
	private LinearLayout mLl_two, mLl_eight, mLl_eighteen, mLl_eighty, mLl_other, mLl_alipay, mLl_bank,ll_wxpay;
	/**
	 * Payment channel code: "1" Alipay, "2" UnionPay, "3" WxAPI. It stays empty until a channel
	 * row is tapped, and checkpay refuses to pay while it is empty.
	 */
	private String ordertype = "";

	/**
	 * Amount as the text sent to the server and shown with the ¥ sign on success, for example "18"
	 * or a custom "150".
	 */
	private String price;
	private String doctorid;
	
	private static final String NOTIFY_URL = "";
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private UserModel user;

	/**
	 * Message captured by getText at the moment pay is tapped, and later returned by paySucess.
	 */
	private String content = "";
	/**
	 * Mode string passed unchanged to UPPayAssistEx.startPay.
	 */
	private String mMode = "00";

	/**
	 * Both fields are assigned by showEnterDialog; the timer in onClick checks mEt_setmoney for
	 * null because it may run before the dialog has ever been built.
	 */
	private AlertDialog dialog;
	private EditText mEt_setmoney;
	public SelectMoneyActivity() {
		super(R.layout.activity_selectmoney);
	}

	@Override
	public void findIds() {
		initTitle("选择金额");
		// Clears the "pay_result" entry so that onResume starts from the enabled-button state
		// instead of replaying an older payment result.
		sh.edit().putString("pay_result","").commit();
		doctorid = getIntent().getStringExtra("doctorid");
		mTv_money = (TextView) findViewById(R.id.tv_money);
		mLl_two = (LinearLayout) findViewById(R.id.ll_two);
		mLl_eight = (LinearLayout) findViewById(R.id.ll_eight);
		mLl_eighteen = (LinearLayout) findViewById(R.id.ll_eighteen);
		mLl_eighty = (LinearLayout) findViewById(R.id.ll_eighty);
		mLl_other = (LinearLayout) findViewById(R.id.ll_other);
		mEt_text = (EditText) findViewById(R.id.et_text);
		mLl_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		mLl_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_wxpay= (LinearLayout) findViewById(R.id.ll_wxpay);
		mIv_choose_ali = (ImageView) findViewById(R.id.iv_choose_ali);
		mIv_choose_uni = (ImageView) findViewById(R.id.iv_choose_uni);
		mIv_choose_wx = (ImageView) findViewById(R.id.iv_choose_wx);
		mTv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_eight = (TextView) findViewById(R.id.tv_eight);
		tv_eighteen = (TextView) findViewById(R.id.tv_eighteen);
		tv_eighty = (TextView) findViewById(R.id.tv_eighty);
		tv_other = (TextView) findViewById(R.id.tv_other);

		// Highlights the 2 chip to match the default price of "2" set in initViews.
		tv_two.setBackgroundResource(R.drawable.shape_xinyivalue1);
		mLl_two.setOnClickListener(this);
		mLl_eight.setOnClickListener(this);
		mLl_eighteen.setOnClickListener(this);
		mLl_eighty.setOnClickListener(this);
		mLl_other.setOnClickListener(this);
		mLl_alipay.setOnClickListener(this);
		mLl_bank.setOnClickListener(this);
		mTv_pay.setOnClickListener(this);
		ll_wxpay.setOnClickListener(this);
		
		mEt_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the message to at most 20 characters. Pasting 25 characters cuts the text
				// to the first 20, and a cursor at 25 is clamped to 20. The nested setText fires
				// this watcher again, but the text is then exactly 20 long, so it does not
				// recurse.
				if (mEt_text.getText().toString().length() > 20) {
					showToast("不能超过20个字哦");
					int selectionEnd = Selection.getSelectionEnd(mEt_text.getText());
					String str = mEt_text.getText().toString().substring(0, 20);
					mEt_text.setText(str);
					if (selectionEnd > mEt_text.getText().length())
						selectionEnd = mEt_text.getText().length();
					Selection.setSelection(mEt_text.getText(), selectionEnd);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void initViews() {
		// Default amount, in step with the chip highlighted in findIds.
		price = "2";
		user = getNowUser();
		setTv_pay(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty entry means no pending result, so the pay button is re-enabled. Any other value
		// is handed to checkPayStatus, which acts only on "success", "fail" or "cancel".
		String checkpay =	sh.getString("pay_result","");
		if("".equals(checkpay)){
			setTv_pay(true);
		}else{
			checkPayStatus(checkpay);	
		}
		
	}
	

	/**
	 * 设置支付按钮状态
	 * @param bool
	 */
	private void setTv_pay(boolean bool){
		// true shows the idle label and allows taps. false shows the in-progress label and blocks
		// repeat taps while an order is outstanding.
		if(bool){
			mTv_pay.setClickable(true);
			mTv_pay.setText("立即支付");
		}else{
			mTv_pay.setClickable(false);
			mTv_pay.setText("支付中...");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each preset sets both the displayed amount and price, then gives the tapped chip the
		// shape_xinyivalue1 background and all other chips shape_xinyivalue2.
		case R.id.ll_two:
			mTv_money.setText("2");
			price = "2";
			tv_two.setBackgroundResource(R.drawable.shape_xinyivalue1);
			tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
			break;
		case R.id.ll_eight:
			mTv_money.setText("8");
			price = "8";
			tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue1);
			tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
			break;
		case R.id.ll_eighteen:
			mTv_money.setText("18");
			price = "18";
			tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue1);
			tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
			break;
		case R.id.ll_eighty:
			mTv_money.setText("88");
			price = "88";
			tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue1);
			tv_other.setBackgroundResource(R.drawable.shape_xinyivalue2);
			break;
		case R.id.ll_other:
			// The dialog sets price itself: OK keeps the typed value and Cancel falls back to "2".
			showEnterDialog();
			
			// After 200 ms the dialog's field is given focus and the soft keyboard is requested.
			// The delay lets the just-shown dialog attach its views, and the timer cancels itself
			// after this single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {


				@Override
				public void run() {

					if (mEt_setmoney != null) {
						mEt_setmoney.requestFocus();
						mEt_setmoney.setFocusable(true);
						InputMethodManager inputManager = (InputMethodManager) mEt_setmoney.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mEt_setmoney, 0);
					}
					timer.cancel();
				}
			}, 200);

			tv_two.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eight.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighteen.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_eighty.setBackgroundResource(R.drawable.shape_xinyivalue2);
			tv_other.setBackgroundResource(R.drawable.shape_xinyivalue1);
			break;
		case R.id.ll_alipay:
			mIv_choose_uni.setSelected(false);
			mIv_choose_ali.setSelected(true);
			mIv_choose_wx.setSelected(false);
			ordertype = "1";
			break;
		case R.id.ll_bank:
			mIv_choose_ali.setSelected(false);
			mIv_choose_uni.setSelected(true);
			mIv_choose_wx.setSelected(false);
			ordertype = "2";
			break;
		case R.id.ll_wxpay:
			mIv_choose_uni.setSelected(false);
			mIv_choose_ali.setSelected(false);
			mIv_choose_wx.setSelected(true);
			ordertype = "3";
			break;
		case R.id.tv_pay:
			// Only the channel is checked here; price is whichever preset or custom value was last
			// chosen.
			if(checkpay()){
				// The button stays disabled until a failure branch, onTaskFail or a payment result
				// re-enables it.
				setTv_pay(false);
				content = getText();
				if (ordertype.equalsIgnoreCase("1")) {
					// The replies to all three order requests are dispatched in onTaskSuccess by
					// request code.
					ProtocolBill.getInstance().orderAliPay(this, this, doctorid, user.getUserid(), "", "", "", price, "56cd1d5067c482c1f0740000", "1", "", "", "");
				} else if (ordertype.equalsIgnoreCase("2")) {
					ProtocolBill.getInstance().orderUnionPay(this, this, doctorid, user.getUserid(), "", "", "", price, "56cd1d5067c482c1f0740000", "1", "", "", "");
				} else if (ordertype.equalsIgnoreCase("3")) {
					// When WxAPI reports the app missing or unsupported, no request is sent and
					// the button is re-enabled right away.
					if(WxAPI.isWXAppInstalledAndSupported(this)){
						if(price.equals("0")){
							showToast("金额不能为0");	
						}
						ProtocolBill.getInstance().getPreWxpay(this, this, doctorid, user.getUserid(), "", "", "", price, "56cd1d5067c482c1f0740000", "1", "", "", "");
					}else{
						showToast("请安装微信");
						setTv_pay(true);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 返回 文本
	 */
	private String getText(){
		// Returns the trimmed message, or a fixed default phrase when the field is blank or holds
		// only spaces.
		return TextUtils.isEmpty(mEt_text.getText().toString().trim()) ? "一点心意，感谢您为我提供咨询" : mEt_text.getText().toString().trim();
	}
	
	/**
	 * 验证支付
	 * @return
	 */
	private boolean checkpay(){
			// An empty ordertype means no channel row was tapped yet.
			if(TextUtils.isEmpty(ordertype)){
				showToast("请选择支付方式");	
				return false;
			}
			return true;
	}

	
	/**
	 * Builds and shows a fresh dialog on every tap of the "other" chip, replacing the earlier
	 * dialog and mEt_setmoney references.
	 */
	private void showEnterDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.dialog_entermoney, null);
		mEt_setmoney = (EditText) dialogView.findViewById(R.id.et_setmoney);
		Button ok = (Button) dialogView.findViewById(R.id.ok);
		Button cancel = (Button) dialogView.findViewById(R.id.cancel);

		mEt_setmoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if ( !  TextUtils.isEmpty(mEt_setmoney.getText().toString().trim()) ) {
					int data;
					try {
						// Text that is not a number, or one too large for an int such as
						// "99999999999", becomes Integer.MAX_VALUE, so it is treated as over the
						// limit and reset to "200".
						data = Integer.valueOf(mEt_setmoney.getText().toString().trim());
					} catch (NumberFormatException e) {
						data = Integer.MAX_VALUE;
					}
					// For example, typing "250" is replaced by "200" and the cursor moves to the
					// end. That setText re-runs this watcher, which then finds "200" within range.
					if (data > 200) {
						showToast("红包金额不能超过200元");
						mEt_setmoney.setText("200");
						mEt_setmoney.setSelection(mEt_setmoney.getText().toString().trim().length());
					}
					// A lone "0" only raises a toast and stays in the field; the OK handler turns
					// it into "2".
					if (mEt_setmoney.getText().toString().equals("0")) {
						showToast("红包金额不能为0元");
					}
					// Strips one leading zero, so "05" becomes "5". The setText fires the watcher
					// again, which strips any further leading zero, such as in "005".
					if (mEt_setmoney.getText().toString().startsWith("0") && mEt_setmoney.getText().toString().length() > 1) {

						int selectionEnd = Selection.getSelectionEnd(mEt_setmoney.getText());
						String str = mEt_setmoney.getText().toString().substring(1, mEt_setmoney.getText().toString().length());
						mEt_setmoney.setText(str);
						mEt_setmoney.setSelection(mEt_setmoney.getText().toString().trim().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String moneyText = mEt_setmoney.getText().toString().trim();

				// An empty field keeps the dialog open so a value can still be entered.
				if (TextUtils.isEmpty(moneyText)) {
					showToast("请先输入金额");
					return;
				} else {
					// A confirmed "0" is replaced by the default amount of "2".
					if (moneyText.equals("0")) {
						moneyText = "2";
					}
					price = moneyText;
					mTv_money.setText(moneyText);
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				price = "2";
				mTv_money.setText(price);
				dialog.dismiss();
			}
		});

		builder.setView(dialogView);
		dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onTaskSuccess(BaseModel result) {
		// Opens the chat screen with the returned doctor model, then closes this screen.
		if ("rq_get_doctor_info".equals(result.getRequest_code())) {
			startActivity(ChatDetailActivity.class, (MyDoctorModel) result.getResult(), "DoctorInfoActivity");
			finish();
		}else if ("rq_order_alipay".equals(result.getRequest_code())) {
			/**
			 * 签订订单
			 */
			OrderAlipayModel model = (OrderAlipayModel) result.getResult();
			// Without an order id there is nothing to sign, so the user is asked to buy again and
			// the button is re-enabled.
			if (model == null || TextUtils.isEmpty(model.getOrderid())) {
				showToast("购买失败，请重新购买");
				setTv_pay(true);
			} else {
				// Passes the current price field rather than a server amount, so it must still
				// match the price sent with the order request.
				pay(model, String.valueOf(this.price));
			}
		} else if ("RQ_GET_WX_PREPAYID".equals(result.getRequest_code())) {
			// A non-null model is handed to WxAPI.pay; its outcome is read back through the
			// "pay_result" entry in onResume.
			OrderWeixinModel  wx = (OrderWeixinModel) result.getResult();
		    if (wx != null) {
				WxAPI.pay(this, wx);
			} else {
				showToast("购买失败，请重新购买");
				setTv_pay(true);
			}
		} else if ("rq_order_advise".equals(result.getRequest_code())) {
			// 获取到订单号 然后拿订单号 去获取银联流水号
			PayModel data = (PayModel) result.getResult();
			// The order id is exchanged for a UnionPay serial number in a second request, handled
			// by the rq_getPayNumber branch.
			if (!TextUtils.isEmpty(data.getOrderid())) {
				ProtocolBill.getInstance().getPayNumber(this, this, user.getUserid(), data.getOrderid());
			} else {
				showToast("购买失败，请重新购买");
				setTv_pay(true);
			}
		} else if ("rq_getPayNumber".equals(result.getRequest_code())) {
			PayModel data = (PayModel) result.getResult();
			if (TextUtils.isEmpty(data.getOrderno())) {
			DialogUtil.getAlertDialog(this, "网络连接失败,请重试!", "确定").show();
			} else {
			// A return of -1 from startPay means the UnionPay plugin is missing. The user is
			// offered an install, and declining re-enables the button. Otherwise the outcome
			// arrives in onActivityResult.
			if (UPPayAssistEx.startPay(this, null, null, data.getOrderno(), mMode) == -1) {
			
			DialogUtil.getAlertDialog(this, "提示",
			"完成购买需要安装银联支付控件，是否安装？", "确定", "取消",
			new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog,
			                    int which) {
			       UPPayAssistEx.installUPPayPlugin(SelectMoneyActivity.this);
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
	
	@Override
	public void onTaskFail(BaseModel result) {
		// Whatever the request code, a failed request re-enables the pay button.
		super.onTaskFail(result);
		if ("rq_order_alipay".equals(result.getRequest_code())) {
		}else if ("rq_order_advise".equals(result.getRequest_code())) {
		}
		setTv_pay(true);
	}

	/**
	 * Every signing field from the server, and the price, must be non-empty before an Alipay order
	 * string is built. Otherwise the user is asked to buy again and the button is re-enabled.
	 */
	public void pay(OrderAlipayModel model, String price) {
		if (TextUtils.isEmpty(model.getPk()) || TextUtils.isEmpty(model.getOrderid()) || TextUtils.isEmpty(model.getSubject())
				|| TextUtils.isEmpty(model.getBody()) || TextUtils.isEmpty(model.getNotify_url()) || TextUtils.isEmpty(model.getSeller_id())
				|| TextUtils.isEmpty(model.getPartner()) || TextUtils.isEmpty(price)) {
			showToast("购买失败，请重新购买");
			setTv_pay(true);
		} else {
			pay(model.getPk(), model.getOrderid(), model.getSubject(), model.getBody(), model.getNotify_url(), model.getSeller_id(), model.getPartner(),
					price);
		}
	}

	/**
	 * 签订订单
	 * @param RSA_PRIVATE 私钥
	 * @param out_trade_no 订单id
	 * @param subject 产品名称
	 * @param body 详情
	 * @param NOTIFY_URL 支付完成后回调
	 * @param SELLER 卖家支付宝id
	 * @param PARTNER 合作者身份id
	 * @param price 金额
	 */
	public void pay(String RSA_PRIVATE, String out_trade_no, String subject, String body, String NOTIFY_URL, String SELLER, String PARTNER, String price) {

		// Inside this method the parameters RSA_PRIVATE, NOTIFY_URL, SELLER and PARTNER hide the
		// static fields of the same names, so the values come from the server model.
		String orderInfo = getOrderInfo(out_trade_no, subject, body, NOTIFY_URL, SELLER, PARTNER, price);
		String sign = SignUtils.sign(orderInfo, RSA_PRIVATE);
		try {
			// URL-encodes the signature before it goes into payInfo. If the encoding throws, the
			// signature is kept unencoded.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends the quoted signature and sign type, giving for example
		// ...&return_url="m.alipay.com"&sign="..."&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
				// posts the raw result string to mHandler.
				PayTask alipay = new PayTask(SelectMoneyActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds key="value" pairs joined by '&' in a fixed order. The signature covers exactly this
	 * string, so any change to order or quoting changes what is signed.
	 */
	public String getOrderInfo(String out_trade_no, String subject, String body, String NOTIFY_URL, String SELLER, String PARTNER, String price) {
		// With partner P, seller S, order O and price 18, the string begins
		// partner="P"&seller_id="S"&out_trade_no="O" and carries total_fee="18".
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		// Fixed fields: service name, payment type 1, UTF-8 charset, a 30-minute payment window
		// and the return URL.
		orderInfo += "&it_b_pay=\"30m\"";
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(SelectMoneyActivity.this, "请先安装支付宝", Toast.LENGTH_SHORT).show();
					setTv_pay(true);
				}else
					if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SelectMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					paySucess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(SelectMoneyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SelectMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(SelectMoneyActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // A missing Intent or any result code other than RESULT_OK is ignored; only then is the
		 // pay_result extra read.
		 if (data == null) {
            return;
	    }
        if (resultCode != RESULT_OK) {
            return;
        }
        
		Bundle bundle = data.getExtras();
        String str = bundle.getString("pay_result");
        
        checkPayStatus(str);
	}
	
	/**
	 * 支付结果
	 * @param str
	 */
	private void checkPayStatus(String str){
        // Compares without regard to case. A status other than the three handled here changes
        // nothing, and the button keeps its current state.
        if(str.equalsIgnoreCase("success") ){//支付成功！
            showToast("支付成功！");
            paySucess();
        } else if(str.equalsIgnoreCase("fail")){
            showToast("支付失败！");
            setTv_pay(true);
        } else if(str.equalsIgnoreCase("cancel")){
            showToast("支付取消");
            setTv_pay(true);
        }
	}
	
	/**
	 * Returns result code 100 with the price prefixed by ¥, for example "¥18", and the message
	 * captured when pay was tapped, then closes this screen.
	 */
	private void paySucess(){
	       Intent intent = new Intent();
	        intent.putExtra("price", "¥" + price);
	        intent.putExtra("content", content);
	        setResult(100, intent);
	        finish();
	}
	
	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last to payInfo and names the RSA scheme used by SignUtils.sign.
		return "sign_type=\"RSA\"";
	}

}
