/*
 * Blood-glucose record screen for the Xiaotangyi device tab. On every resume it asks the server
 * for the user's device and switches the layout between a bind prompt and the bound device's IMEI
 * and binding date. Binding starts CaptureActivity for a result, and an OK result shows an
 * acknowledgement dialog. Unbinding asks for confirmation in a dialog, sends the stored IMEI to
 * the server and then resets the layout locally. Header tabs switch to the manual-entry or Weice
 * screens, and other entries open history, help pages or a shop page using the buy link from the
 * device response.
 */
package com.zenmelia.huimapatient.xiaotangyi;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.activity.record.RecordActivity;
import com.zenmelia.huimapatient.model.XtyDeviceModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.weice.CaptureActivity;
import com.zenmelia.huimapatient.weice.WeiceBindActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

/**
 * 小糖医绑定页
 */
public class XiaotangyiBindActivity extends BaseProtocolActivity implements View.OnClickListener {
    private static final String TAG = XiaotangyiBindActivity.class.getSimpleName();

    private LinearLayout ll_bind_xiaotangyi_device;
    private LinearLayout ll_binded_xiaotangyi;
    private LinearLayout ll_xiaotangyi_history, ll_xiaotangyi_how_to_use;
    private LinearLayout ll_unbind;
    private TextView tv_bind_xiaotangyi_device, tv_xiaotangyi_buy, tv_xiaotangyi_howto,
            tv_xiaotangyi_unbind, tv_xty_imei, tv_xty_bindingdate;

    private TextView tv_xiaotangyi_unbind_content, tv_cancel_p, tv_determine;
    private AlertDialog dialog_unbind;
    private View view_unbind;

    private View view_binding;
    private TextView tv_iknow;
    private AlertDialog dialog_binding;

    /**
     * Latest device info from the server. It is null before the first response and after an
     * unbind, and the unbind and confirm clicks read it.
     */
    private XtyDeviceModel xtyModel;
    /**
     * Stays empty until the first device response arrives, so a buy tap before then passes an
     * empty url.
     */
    private String xiaotangyibuyurl = "";

    public XiaotangyiBindActivity() {
        super(R.layout.act_xiaotangyi_bind);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void findIds() {
        ll_unbind = (LinearLayout) findViewById(R.id.ll_unbind);
        ll_bind_xiaotangyi_device = (LinearLayout) findViewById(R.id.ll_bind_xiaotangyi_device);
        ll_binded_xiaotangyi = (LinearLayout) findViewById(R.id.ll_binded_xiaotangyi);
        ll_xiaotangyi_history = (LinearLayout) findViewById(R.id.ll_xiaotangyi_history);
        ll_xiaotangyi_history.setOnClickListener(this);
        ll_xiaotangyi_how_to_use = (LinearLayout) findViewById(R.id.ll_xiaotangyi_how_to_use);
        ll_xiaotangyi_how_to_use.setOnClickListener(this);
        tv_bind_xiaotangyi_device = (TextView) findViewById(R.id.tv_bind_xiaotangyi_device);
        tv_bind_xiaotangyi_device.setOnClickListener(this);
        tv_xiaotangyi_buy = (TextView) findViewById(R.id.tv_xiaotangyi_buy);
        tv_xiaotangyi_buy.setOnClickListener(this);
        tv_xiaotangyi_howto = (TextView) findViewById(R.id.tv_xiaotangyi_howto);
        tv_xiaotangyi_howto.setOnClickListener(this);
        tv_xiaotangyi_unbind = (TextView) findViewById(R.id.tv_xiaotangyi_unbind);//解绑标志
        tv_xiaotangyi_unbind.setOnClickListener(this);
        tv_xty_imei = (TextView) findViewById(R.id.tv_xty_imei);//设备号
        tv_xty_bindingdate = (TextView) findViewById(R.id.tv_xty_bindingdate);//绑定日期


        //解绑提示
        view_unbind = LayoutInflater.from(this).inflate(R.layout.dialog_xty_unbind, null);
        // These views belong to the dialog layout, not the activity content, so they are looked up
        // on the inflated view_unbind.
        tv_xiaotangyi_unbind_content = (TextView) view_unbind.findViewById(R.id.tv_xty_unbind_content);

        tv_cancel_p = (TextView) view_unbind.findViewById(R.id.tv_cancel_p);
        tv_determine = (TextView) view_unbind.findViewById(R.id.tv_determine);
        tv_cancel_p.setOnClickListener(this);
        tv_determine.setOnClickListener(this);

        AlertDialog.Builder xiaoTangYiRecord_Builder = new AlertDialog.Builder(this);
        xiaoTangYiRecord_Builder.setView(view_unbind);
        // Created once and reused; onClick fills in the message text before each show.
        dialog_unbind = xiaoTangYiRecord_Builder.create();


        //绑定提示
        view_binding = LayoutInflater.from(this).inflate(R.layout.dialog_xty_binding, null);
        tv_iknow = (TextView) view_binding.findViewById(R.id.tv_iknow);
        tv_iknow.setOnClickListener(this);
        AlertDialog.Builder binding_Builder = new AlertDialog.Builder(this);
        binding_Builder.setView(view_binding);
        // Also created once; it is shown from onActivityResult and closed by tv_iknow.
        dialog_binding = binding_Builder.create();

    }

    @Override
    public void initViews() {
        initTitle("血糖记录");
        title.getRight().setText("历史记录");
        title.getRight().setOnClickListener(this);
        // Only the left and center header tabs get listeners, and onClick replaces this screen
        // with the matching one.
        initHeadCommonThree("手动输入", "微策", "小糖医", "case_right");

        headCommonThree.getTv_common_head_left().setOnClickListener(this);
        headCommonThree.getTv_common_head_center().setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {
        // Both responses arrive here, told apart by their request code string.
        if ("rq_get_xiaotangyi_userdeviceinfo".equals(model.getRequest_code())) {
            xtyModel = (XtyDeviceModel) model.getResult();
            // A non-empty IMEI means a device is bound: hide the bind prompt and show the device
            // details and unbind entry. Otherwise do the reverse.
            if (xtyModel.getDeviceimei() != null && !"".equals(xtyModel.getDeviceimei())) {
                ll_bind_xiaotangyi_device.setVisibility(View.GONE);
                ll_binded_xiaotangyi.setVisibility(View.VISIBLE);
                ll_unbind.setVisibility(View.VISIBLE);
                tv_xty_imei.setText(xtyModel.getDeviceimei());
                tv_xty_bindingdate.setText(xtyModel.getAdddate());
            } else {
                ll_bind_xiaotangyi_device.setVisibility(View.VISIBLE);
                ll_binded_xiaotangyi.setVisibility(View.GONE);
                ll_unbind.setVisibility(View.GONE);
            }
            // The buy link is stored in both branches, so the buy entry works whether or not a
            // device is bound.
            xiaotangyibuyurl = ((XtyDeviceModel) model.getResult()).getBuylink();
        } else if ("rq_xiaotangyi_unbind".equals(model.getRequest_code())) {
            showToast("解绑成功");
            // xtyModel is cleared after unbinding. It is only replaced when the
            // device-info request runs again on the next onResume.
            xtyModel = null;
            // The layout returns to the unbound state without another server request.
            ll_bind_xiaotangyi_device.setVisibility(View.VISIBLE);
            ll_binded_xiaotangyi.setVisibility(View.GONE);
            ll_unbind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskFail(BaseModel model) {
        // Failures of either request only show the server's message, and the layout stays as it
        // was.
        showToast(model.getError_msg());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume also refreshes the layout after returning from the capture
        // screen.
        ProtocolBill.getInstance().getXtyUserdeviceinfo(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result counts as a finished bind, whatever the requestCode. The layout itself is
        // updated by the device request in onResume, which Android runs after this callback.
        if (resultCode == RESULT_OK) {
            dialog_binding.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Header tabs finish this screen, so switching tabs does not stack activities.
            case R.id.tv_common_head_left3:
                startActivity(RecordActivity.class);
                finish();
                break;
            case R.id.tv_common_head_center3:
                startActivity(WeiceBindActivity.class);
                finish();
                break;
            case R.id.ll_xiaotangyi_history:
            // The history row and the title bar's right text share one action, passing "1" to the
            // history screen.
            case R.id.tv_right:
                startActivity(HistoryRecordActivity.class, "1");
                break;
            case R.id.ll_xiaotangyi_how_to_use:
                startActivity(UrlWebActivity.class, "https://news.example/wap/news.jsp?displaysharelink=f&id=5c35a7253e7e374a1db3c270&");
                break;
            case R.id.tv_bind_xiaotangyi_device:
                Intent intent = new Intent(XiaotangyiBindActivity.this, CaptureActivity.class);
                // whoActivity tells the capture screen which caller started it. The request code
                // 1024 is not checked when the result comes back.
                intent.putExtra("whoActivity", "XiaotangyiBindActivity");
                startActivityForResult(intent, 1024);
                break;
            case R.id.tv_xiaotangyi_buy:
                intent = new Intent(this, YouzanActivity.class);
                intent.putExtra("url", xiaotangyibuyurl);
                startActivity(intent);
                break;
            case R.id.tv_xiaotangyi_howto:
                startActivity(UrlWebActivity.class, "https://news.example/wap/news.jsp?displaysharelink=f&id=5c35a7db3e7e374a1db3c285&");
                break;
            case R.id.tv_xiaotangyi_unbind:
                // Confirmation appears only when a bound IMEI is known, and the IMEI is put into
                // the message so the user sees which device will be unbound.
                if (xtyModel != null && xtyModel.getDeviceimei() != null && !xtyModel.getDeviceimei().equals("")) {
                    tv_xiaotangyi_unbind_content.setText("您确定要解绑智能血糖仪吗？（设备IMEI号：" + xtyModel.getDeviceimei() + "）");
                    dialog_unbind.show();
                } else {
                    showToast("您没有绑定小糖医血糖仪");
                }
                break;

            case R.id.tv_cancel_p:
                dialog_unbind.dismiss();
                break;
            case R.id.tv_determine:
                // The confirm button is reachable only from the dialog shown above when xtyModel
                // has an IMEI, so xtyModel is set here.
                ProtocolBill.getInstance().unbindXtydevice(this, this, xtyModel.getDeviceimei());
                // The dialog closes at once, and the outcome arrives later in onTaskSuccess or
                // onTaskFail.
                dialog_unbind.dismiss();
                break;
            case R.id.tv_iknow:
                dialog_binding.dismiss();
                break;
        }
    }
}
