/*
 * Lists the user's phone-consultation orders in a pull-to-refresh list and mirrors the latest
 * non-empty server page into the local OrderModel store. initViews wires the adapter, row
 * listeners and refresh callbacks, then calls getPatientAdviseList, whose reply arrives in
 * onTaskSuccess keyed by request code. The same callback handles the pay-number reply that
 * launches the UnionPay plugin. Row taps branch on the order's numeric status to pay, rebook, open
 * a doctor profile or open a chat. onActivityResult reloads page 1 after an OK return from the
 * profile screen or a successful payment, and the page field is shared by the refresh callbacks,
 * the loader and the reply handler.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.chat.ChatDetailActivity;
import com.zenmelia.huimapatient.activity.doctor.pay.ReserveConsult2Activity;
import com.zenmelia.huimapatient.activity.phoneteach.PhoneTeachActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.OrderListAdapter;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.OrderModel;
import com.zenmelia.huimapatient.model.PayModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.PullToRefreshView;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneConsultListActivity extends BaseProtocolActivity implements
		AdapterView.OnItemClickListener, RequestCodeSet,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	// 订单列表
	private ArrayList<OrderModel> list_order;

	// 适配器
	private OrderListAdapter adapter_order;

	/**
	 * Read once in initViews; its user id is sent with every list, cancel and pay-number request.
	 */
	private UserModel user;

	private ListView lv_order;

	private PullToRefreshView pull;
	// 预约详情
	private MyDoctorModel doctorinfo = null;

	/**
	 * One-based page index sent with the list request; at 1 the list is rebuilt, at any higher
	 * value the reply is appended.
	 */
	private int page = 1;

	/**
	 * Compared with the value returned by UPPayAssistEx.startPay; onTaskSuccess checks only this
	 * one and then offers the plugin install.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_VALID = 0;

	private String mMode = "00";// 银联的模式 00：正式 01：测试

	public PhoneConsultListActivity() {
		super(R.layout.act_phoneconsult_list);

	}

	@Override
	public void findIds() {

		initTowTitle("电话患教", "电话咨询", "case_right_title");
		commonTwoTitleBar.getLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneConsultListActivity.this.finish();
			}
		});
		// Tapping the left title text opens PhoneTeachActivity, while the left button finishes
		// this screen.
		commonTwoTitleBar.getTitleLeftText().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(PhoneTeachActivity.class);
					}
				});
		lv_order = (ListView) findViewById(R.id.lv_order);
		pull = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
	}

	@Override
	public void initViews() {

		// Must be set before the getPatientAdviseList call at the end of this method, because that
		// request reads the user id.
		user = getNowUser();

		// 初始化列表
		list_order = new ArrayList<OrderModel>();
		// 订单适配器
		adapter_order = new OrderListAdapter(this, list_order,
				R.drawable.default_head_doctor, 200);

		// The adapter invokes this with a row position once the long-press handler below has
		// marked that row. Confirming sends cancelAdvise with flag "1", clears the mark and
		// reloads; cancelling only clears the mark.
		adapter_order.setListener_delete(new OnCustomListener() {

			@Override
			public void onCustomerListener(View view, final int position) {
				DialogUtil.getAlertDialog(PhoneConsultListActivity.this, null,
						"是否删除？", "确认", "取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The order is looked up by the position captured when the dialog
								// opened, not re-read at the time of the tap.
								ProtocolBill.getInstance().cancelAdvise(
										PhoneConsultListActivity.this,
										PhoneConsultListActivity.this,
										user.getUserid(),
										list_order.get(position).getOrderid(),
										"1");

								adapter_order.setDetelePosition(-1);
								adapter_order.notifyDataSetChanged();

								// The reload is sent straight after cancelAdvise without waiting
								// for its reply, and uses whatever page is current.
								getPatientAdviseList();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								adapter_order.setDetelePosition(-1);
								adapter_order.notifyDataSetChanged();
							}
						}).show();

			}
		});
		lv_order.setAdapter(adapter_order);
		lv_order.setOnItemClickListener(this);
		lv_order.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only orders with status "0" can be marked for deletion; returning true consumes
				// the long press so onItemClick does not also fire.
				if ("0".equals(list_order.get(position).getStatus())) {
					adapter_order.setDetelePosition(position);
					adapter_order.notifyDataSetChanged();
				}
				return true;
			}
		});
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterRefreshListener(this);
		getPatientAdviseList();
	}

	@Override
	public void onTaskSuccess(BaseModel model) {
		// Both list and pay-number requests report back here with this activity as callback, so
		// the request code picks the branch.
		if ("rq_get_advise".equals(model.getRequest_code())) {

			ArrayList<OrderModel> list = (ArrayList<OrderModel>) model
					.getResult();
			// On page 1 the cached rows that getPatientAdviseList put on screen are dropped here
			// before the server rows go in.
			if (page == 1) {
				list_order.clear();
			}
			// An empty page-1 reply leaves the list empty; an empty later page only toasts, and
			// page stays incremented.
			if (list != null && list.size() != 0) {

				list_order.addAll(list);

				// The cache keeps only the latest non-empty page: stored rows are deleted and this
				// reply saved. For example, a page-2 reply replaces the page-1 rows in storage.
				List<OrderModel> listall = OrderModel
						.listAll(OrderModel.class);
				if (listall == null || listall.size() == 0) {
					for (OrderModel model2 : list) {
						model2.save();
					}

				} else {
					// 用新数据替换本地缓存
					for (OrderModel model1 : listall) {
						model1.delete();
					}

					for (OrderModel model3 : list) {
						model3.save();
					}
				}
			} else {
				if (page != 1) {
					showToast(R.string.ui_search_toast);
				}
			}

			adapter_order.notifyDataSetChanged();
		} else if ("rq_getPayNumber".equals(model.getRequest_code())) {
			PayModel payModel = (PayModel) model.getResult();

			// An empty order number shows an error dialog instead of starting payment.
			if (TextUtils.isEmpty(payModel.getOrderno())) {
				DialogUtil.getAlertDialog(PhoneConsultListActivity.this,
						"网络连接失败，请重试！", "确定").show();
			} else {

				// The plugin result comes back through onActivityResult with a pay_result extra.
				int payType = UPPayAssistEx.startPay(this, null, null,
						payModel.getOrderno(), mMode);
				if (payType == PLUGIN_NOT_INSTALLED) {
					DialogUtil
							.getAlertDialog(PhoneConsultListActivity.this,
									"提示", "完成购买需要安装银联支付控件，是否安装？", "确定",
									"取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											UPPayAssistEx
													.installUPPayPlugin(PhoneConsultListActivity.this);
										}
									}).show();
				}

			}
		}
	}

	/**
	 * 得到银联返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 1024 is the request code onItemClick uses for DoctorInfoActivity, and an OK return from
		// it reloads page 1. Every other result is read as a payment result, and a null Intent
		// stops here.
		if (requestCode == 1024
				&& resultCode == Activity.RESULT_OK) {
			page = 1;
			getPatientAdviseList();
		} else {
			if (data == null) {
				return;
			}

			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// Only "success" reloads page 1; "fail" and "cancel" just show a toast.
			if (str.equalsIgnoreCase("success")) {
				showToast("支付成功");
				page = 1;
				getPatientAdviseList();

			} else if (str.equalsIgnoreCase("fail")) {
				showToast("支付失败");

			} else if (str.equalsIgnoreCase("cancel")) {
				showToast("支付取消");

			}
			// Clears any delete mark left from a long press before payment.
			adapter_order.setDetelePosition(-1);
			adapter_order.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The status string is parsed with Integer.valueOf, so a null or non-numeric status throws
		// NumberFormatException here.
		switch (Integer.valueOf(list_order.get(position).getStatus())) {
		case 0:
			// 立即付款
			if ("0".equals(list_order.get(position).getStatus())
					&& "2".equals(list_order.get(position).getOrdertype())) {
				// Sent only for ordertype "2"; the reply is handled in the rq_getPayNumber branch
				// of onTaskSuccess.
				ProtocolBill.getInstance().getPayNumber(this, this,
						user.getUserid(), list_order.get(position).getOrderid());
			}
			break;
		case 1:
		case 3:
		case 4:
		case 7:
			// 电话预约
			Map<String, String> mapsob = new HashMap<String, String>();
			mapsob.put("doctorname", list_order.get(position).getUserrealname());
			mapsob.put("orderprice", list_order.get(position).getOrderprice());
			mapsob.put("doctorid", list_order.get(position).getDoctorid());
			startActivity(ReserveConsult2Activity.class, mapsob);
			break;
		case 2:
		case 6:
			// The doctor id goes into userid; the result code 1024 makes onActivityResult reload
			// page 1 on RESULT_OK.
			doctorinfo = new MyDoctorModel();
			doctorinfo.setHeadimg(list_order.get(position).getHeadimg());
			doctorinfo.setUserid(list_order.get(position).getDoctorid());
			doctorinfo
					.setUserrealname(list_order.get(position).getUserrealname());
			startActivityForResult(DoctorInfoActivity.class, doctorinfo,
					1024);
			break;
		case 5:
			// The doctor id is set as both doctorid and userid, and headname is carried in
			// areaname.
			doctorinfo = new MyDoctorModel();
			doctorinfo.setHeadimg(list_order.get(position).getHeadimg());
			doctorinfo.setDoctorid(list_order.get(position).getDoctorid());
			doctorinfo
					.setUserrealname(list_order.get(position).getUserrealname());
			doctorinfo.setUserid(list_order.get(position).getDoctorid());
			doctorinfo.setAreaname(list_order.get(position).getHeadname());
			startActivity(ChatDetailActivity.class, doctorinfo);
			break;

		default:

			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// The refresh indicator is closed immediately, before the request is even sent.
		view.onFooterRefreshComplete();

		// An empty list restarts at page 1 rather than asking for page 2; with 10 rows shown, page
		// goes from 1 to 2.
		if (list_order.size() == 0) {
			page = 1;
		} else {
			page++;
		}
		getPatientAdviseList();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		view.onHeaderRefreshComplete();
		// Pulling down always returns to page 1, which clears and rebuilds the list.
		page = 1;
		getPatientAdviseList();

	}

	/**
	 * Shows the cached rows at once on page 1 and then requests the current page. On a later page
	 * the reply is appended to what is already on screen.
	 */
	public void getPatientAdviseList() {

		// The cache is read before the reply can arrive, so on page 1 the stored rows stay visible
		// until onTaskSuccess clears and replaces them.
		List<OrderModel> listall = OrderModel.listAll(OrderModel.class);
		ProtocolBill.getInstance().getPatientAdviseList(this, this,
				user.getUserid(), page + "");
		if (page != 1) {
			// 加载更多时保留已显示的数据
		} else if (listall == null || listall.size() == 0) {
			// Page 1 with an empty cache shows an empty list while the request is in flight.
			list_order.clear();
		} else {
			list_order.clear();
			list_order.addAll(listall);
		}
		adapter_order.notifyDataSetChanged();
	}
}
