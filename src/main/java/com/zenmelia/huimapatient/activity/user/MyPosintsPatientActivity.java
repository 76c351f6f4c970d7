/*
 * Shows the user's point balance and a paged, pull-to-refresh list of gifts that can be exchanged
 * for points, and runs the exchange flow. initViews reads the current user, builds the adapter and
 * its item listener, and starts the first load. Network replies come back to onTaskSuccess, keyed
 * by request code: list replies fill list_data page by page, and exchange replies store the
 * updated user, rebuild the adapter with the new balance, then either ask for an address or show a
 * success toast. The page field is shared by onLoad and getDataList, so onLoad must set it before
 * every request.
 */
package com.zenmelia.huimapatient.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.login.NewRegistActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.adapter.ShoppingAdapter;
import com.zenmelia.huimapatient.model.GiftModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.SPUtil;
import com.zenmelia.huimapatient.utils.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MyPosintsPatientActivity extends BaseProtocolActivity implements View.OnClickListener {
    private TextView tv_num_medal, tv_how_get_points;
    private LoadMoreListView lv_gift;
    private PtrClassicFrameLayout fragment_rotate_header;

    private UserModel user;
    private GiftModel giftModel;
    private ShoppingAdapter shoppingAdapter = null;
    private OnCustomListener giftListener;
    private ArrayList<GiftModel> list_data;

    /**
     * Starts at 1. onLoad resets it to 1 on a pull-down or when the list is empty, and otherwise
     * increments it.
     */
    private int page = 1; // 当前页面

    public UserModel getUser_2() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public MyPosintsPatientActivity() {
        super(R.layout.act_my_points);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        if ("rq_getuserinfo".equals(model.getRequest_code())) {
            UserModel resultuser = (UserModel) model.getResult();
            if (resultuser != null) {
                SPUtil.saveObjectToShare("key_userinfo", resultuser);
                // If the result is null, the stored user and the displayed count stay unchanged.
                tv_num_medal.setText(resultuser.getTotalpoint() + "个");
            }
        } else if ("rq_getShoppingList".equals(model.getRequest_code())) {

            ArrayList<GiftModel> result = (ArrayList<GiftModel>) model.getResult();
            // The first page replaces the list and later pages append to it. For example, page 1
            // with 10 items gives 10 rows, and page 2 with 10 more gives 20. An empty or null page
            // adds nothing but is still passed to updateLoadMoreViewText.
            if (page == 1)
                list_data.clear();
            if (result != null && result.size() != 0)
                list_data.addAll(result);
            shoppingAdapter.notifyDataSetChanged();
            lv_gift.updateLoadMoreViewText(result);
        } else if ("rq_getExchangePoints".equals(model.getRequest_code())) {

            if (model.getResult() != null) {
                UserModel result = (UserModel) model.getResult();
                if (result != null) {
                    SPUtil.saveObjectToShare("key_userinfo", result);
                }
                tv_num_medal.setText(result.getTotalpoint() + "个");
                // The adapter is rebuilt with the balance from getNowUser so the items reflect the
                // new total. The listener saved in giftListener is reattached so clicks keep
                // working.
                UserModel user = getNowUser();
                shoppingAdapter = new ShoppingAdapter(this, user.getTotalpoint(), list_data,
                        R.drawable.ic_point_gift);
                shoppingAdapter.setOnCustomListener(giftListener);
                lv_gift.setAdapter(shoppingAdapter);
                // An empty address opens AddressActivity with request code 1024. The toast is then
                // shown later, from onActivityResult.
                if (user.getAddress().toString().trim().length() <= 0) {// 说明没有地址
                    startActivityForResult(AddressActivity.class, null, 1024);
                } else {
                    // giftModel is the item chosen in the click listener. Titles containing any of
                    // these keywords get the account-coupon message, and all others get the
                    // shipping message.
                    if (giftModel.getTitle().contains("图文咨询券")
                            || giftModel.getTitle().contains("电话咨询券")
                            || giftModel.getTitle().contains("包月")
                            || giftModel.getTitle().contains("通用")) {
                        showToast("兑换成功！请在“我的账户-咨询券”中查看。支付时可以直接使用。");
                    } else
                        showToast("兑换成功！客服将在10个工作日内寄出礼品，或与您联系。");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed address screen produces no toast.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1024) {
            showToast("兑换成功！客服将在10个工作日内寄出礼品，或与您联系。");
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_mybadge);
        // Clicks on the right title button are handled in onClick.
        title.getRight().setText(R.string.ui_exchange_record);
        title.getRight().setOnClickListener(this);
        tv_num_medal = (TextView) findViewById(R.id.tv_num_medal);
        lv_gift = (LoadMoreListView) findViewById(R.id.lv_gift);
        tv_how_get_points = (TextView) findViewById(R.id.tv_how_get_points);
        fragment_rotate_header = (PtrClassicFrameLayout) findViewById(R.id.fragment_rotate_header);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        // For this fixed user id, the balance is forced to "0" before the adapter is built, so the
        // adapter also receives 0.
        if ("888888888888888888888888".equals(user.getUserid())) {
            user.setTotalpoint("0");
            tv_num_medal.setText("0个");
        } else {
            tv_num_medal.setText(user.getTotalpoint() + "个");
        }

        tv_how_get_points.setOnClickListener(this);
        list_data = new ArrayList<GiftModel>();
        shoppingAdapter = new ShoppingAdapter(this, user.getTotalpoint(), list_data,
                R.drawable.ic_point_gift);
        // The listener is kept in giftListener so the exchange reply can attach it to the rebuilt
        // adapter.
        shoppingAdapter.setOnCustomListener(giftListener = new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // The same fixed id sends the user to registration and closes this screen instead
                // of exchanging.
                if ("888888888888888888888888".equals(user.getUserid())) {
                    startActivity(NewRegistActivity.class, "MyPosintsPatientActivity");
                    MyPosintsPatientActivity.this.finish();
                } else {
                    // 说明是电话咨询券，直接跳到兑换电话咨询的页面
                    giftModel = (GiftModel) shoppingAdapter.getItem(position);
                    // Only an exact title match skips the confirmation dialog and goes straight to
                    // the consultation exchange page.
                    if (giftModel.getTitle().toString().equals("免费电话咨询")) {
                        startActivity(ChangeTelephoneConsultationActivity.class, "兑换电话咨询");
                    } else {
                        // The dialog shows the gift's remark as the points cost.
                        DialogUtil.getAlertDialog(MyPosintsPatientActivity.this, "积分兑换",
                                "本次兑换将要消耗" + giftModel.getRemark() + "积分，是否确认要兑换？",
                                "确认", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // giftModel is read when the button is confirmed. The same field
                                // later picks the success message in onTaskSuccess.
                                String giftid = giftModel.getKnowledgeid();
                                ProtocolBill.getInstance().exchangePoints(
                                        MyPosintsPatientActivity.this,
                                        MyPosintsPatientActivity.this, giftid,
                                        user.getUserid());
                            }
                        }).show();
                    }
                }
            }
        });

        lv_gift.setAdapter(shoppingAdapter);
        // 直接下拉刷新数据
        onLoad(0);
        onRefresh();
    }

    public void onRefresh() {
        fragment_rotate_header.setLastUpdateTimeRelateObject(this);
        fragment_rotate_header.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is collapsed right away rather than when the response arrives.
                fragment_rotate_header.refreshComplete();
                lv_gift.complateLoad();
                onLoad(0);
            }
        });

        lv_gift.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Pull-up passes type 1, so the next page is requested unless the list is still
                // empty.
                onLoad(1);
            }
        });
    }

    /**
     * 刷新类型: 0-下拉刷新; 1-上拉刷新
     */
    private void onLoad(int pagetype) {
        // 获取数据源
        if (list_data.size() == 0 || pagetype == 0)
            page = 1;
        else
            page++;
        // For example, with 20 items on page 2, a pull-up requests page 3 and a pull-down requests
        // page 1. With an empty list, even a pull-up requests page 1.
        getDataList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                skip2Login("MyPosintsPatientActivity","ExchangeRecordPatientActivity",false);
                break;
            case R.id.tv_how_get_points:
                startActivity(ChangeTelephoneConsultationActivity.class, "如何赚取积分");
                break;
            default:
                break;
        }
    }

    private void getDataList() {
        // The page number is sent as a string, together with the current user's id.
        ProtocolBill.getInstance().getShoppingList(this, this, "wssc", page + "", user.getUserid());
    }
}
