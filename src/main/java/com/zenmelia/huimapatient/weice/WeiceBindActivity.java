/*
 * Screen that shows whether a glucose meter is bound to the user and lets them bind, unbind, buy
 * one, or read usage and history pages. Each onResume asks ProtocolBill for the user's device
 * info, and onTaskSuccess switches between the unbound and bound layouts depending on whether a
 * device serial came back. Binding first checks the camera permission, then opens CaptureActivity
 * for a result. A success result shows a confirmation dialog, and the next resume reloads the
 * state. Unbinding goes through a confirmation dialog, then an unbind request whose success resets
 * the layout and clears the cached device.
 */
package com.zenmelia.huimapatient.weice;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.activity.record.RecordActivity;
import com.zenmelia.huimapatient.model.WeiceDeviceModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.CustomDialog;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

public class WeiceBindActivity extends BaseProtocolActivity implements View.OnClickListener {

    private static final String TAG = WeiceBindActivity.class.getSimpleName();
    private LinearLayout ll_unbind;//未绑定布局
    private LinearLayout ll_bind_weice_device;//绑定weice根布局
    private LinearLayout ll_binded_weice;//绑定weice和历史记录的根布局
    private LinearLayout ll_weice_how_to_use;//weice使用说明
    private LinearLayout ll_weice_history;//weice历史记录
    private AlertDialog dialog_unbind;//解绑血糖仪的弹窗
    private TextView tv_cancel_p;//取消
    private TextView tv_determine;//确定
    private View view_unbind;//解绑血糖仪的弹窗的view
    private TextView tv_weice_unbind_content;

    private AlertDialog dialog_binding;//绑定微测的弹窗
    private TextView tv_xty_binding_content;//绑定微测的弹窗的描述
    private TextView tv_iknow;//我知道了
    private View view_binding;//绑定微测的弹窗的view

    private TextView tv_weice_howto;//weice使用说明
    private TextView tv_bind_weice_device;//绑定微测
    private TextView tv_weice_unbind;//解绑微测
    private TextView tv_weice_buy;//购买微测

    private TextView tv_weice_devicesn;//微测设备号
    private TextView tv_weice_bindingdate;//绑定微测时间


    /**
     * Filled from each device-info response whether or not a device is bound, and empty until the
     * first response; it is passed as the "url" extra to YouzanActivity.
     */
    private String weicebuyurl = "";

    protected CustomDialog dialog_horse;

    /**
     * Last device-info result, set to null after a successful unbind. The unbind button and the
     * confirm button both read its serial.
     */
    private WeiceDeviceModel device;

    public WeiceBindActivity() {
        // The layout id is handed to the base activity, which inflates it.
        super(R.layout.act_weice_bind);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        ButterKnife.bind(this);
    }

    @Override
    public void findIds() {
        // This container holds the unbind control and is visible only while a device is bound.
        ll_unbind = findViewById(R.id.ll_unbind);
        ll_bind_weice_device = (LinearLayout) findViewById(R.id.ll_bind_weice_device);
        ll_binded_weice = (LinearLayout) findViewById(R.id.ll_binded_weice);

        ll_weice_how_to_use = (LinearLayout) findViewById(R.id.ll_weice_how_to_use);
        ll_weice_how_to_use.setOnClickListener(this);

        tv_bind_weice_device = (TextView) findViewById(R.id.tv_bind_weice_device);
        tv_bind_weice_device.setOnClickListener(this);
        tv_weice_unbind = (TextView) findViewById(R.id.tv_weice_unbind);
        tv_weice_unbind.setOnClickListener(this);
        tv_weice_buy = (TextView) findViewById(R.id.tv_weice_buy);
        tv_weice_buy.setOnClickListener(this);
        tv_weice_howto = (TextView) findViewById(R.id.tv_weice_howto);
        tv_weice_howto.setOnClickListener(this);

        ll_weice_history = (LinearLayout) findViewById(R.id.ll_weice_history);
        ll_weice_history.setOnClickListener(this);

        tv_weice_devicesn = (TextView) findViewById(R.id.tv_weice_devicesn);
        tv_weice_bindingdate = (TextView) findViewById(R.id.tv_weice_bindingdate);

        // The loading dialog cannot be cancelled by the user; in this class it is dismissed only
        // in onTaskFail.
        dialog_horse = new CustomDialog(this, R.style.themedialog, "正在加载...",
                R.anim.theme_dialog);
        dialog_horse.setCancelable(false);
        //解绑血糖仪的弹窗
        view_unbind = LayoutInflater.from(this).inflate(R.layout.dialog_xty_unbind, null);
        // The unbind dialog's view is inflated once and reused; its message is rewritten with the
        // current serial before each show.
        tv_weice_unbind_content = (TextView) view_unbind.findViewById(R.id.tv_xty_unbind_content);
        tv_cancel_p = view_unbind.findViewById(R.id.tv_cancel_p);
        tv_determine = view_unbind.findViewById(R.id.tv_determine);
        tv_cancel_p.setOnClickListener(this);
        tv_determine.setOnClickListener(this);
        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(this);
        alertDialogBuilder1.setView(view_unbind);
        dialog_unbind = alertDialogBuilder1.create();

        //绑定微测的弹窗
        view_binding = LayoutInflater.from(this).inflate(R.layout.dialog_xty_binding, null);
        // The binding dialog is also built once here; its message is set in onActivityResult just
        // before it is shown.
        tv_xty_binding_content = view_binding.findViewById(R.id.tv_xty_binding_content);
        tv_iknow = view_binding.findViewById(R.id.tv_iknow);
        tv_iknow.setOnClickListener(this);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WeiceBindActivity.this);
        alertDialogBuilder.setView(view_binding);
        dialog_binding = alertDialogBuilder.create();
    }

    @Override
    public void initViews() {
        initTitle("血糖记录");
        title.getRight().setText("历史记录");
        title.getRight().setOnClickListener(this);
        // The left header tab leads back to the manual-entry screen (RecordActivity), handled in
        // onClick.
        initHeadCommonTwo1("手动输入", "大糖医血糖仪", "case_right");
        headCommonTwo.getTv_common_head_left().setOnClickListener(this);
    }

    @Override
    public void onTaskSuccess(BaseModel model) {

        String requestCode = model.getRequest_code();

        if ("rq_get_weice_userdeviceinfo".equals(requestCode)) {
            device = (WeiceDeviceModel) model.getResult();
            // An empty serial means no device is bound: show the bind layout and hide the bound
            // and unbind areas. Otherwise show the serial and binding date.
            if (TextUtils.isEmpty(device.getDevicesn())) {
                ll_bind_weice_device.setVisibility(View.VISIBLE);
                ll_binded_weice.setVisibility(View.GONE);
                ll_unbind.setVisibility(View.GONE);

                weicebuyurl = ((WeiceDeviceModel) model.getResult()).getBuylink();

            } else {
                ll_bind_weice_device.setVisibility(View.GONE);
                ll_binded_weice.setVisibility(View.VISIBLE);
                ll_unbind.setVisibility(View.VISIBLE);

                weicebuyurl = ((WeiceDeviceModel) model.getResult()).getBuylink();

                tv_weice_devicesn.setText(device.getDevicesn());
                tv_weice_bindingdate.setText(device.getAdddate());
            }
        } else if ("rq_set_weice_unbind".equals(requestCode)) {
            showToast("解绑成功");
            ll_bind_weice_device.setVisibility(View.VISIBLE);
            ll_binded_weice.setVisibility(View.GONE);
            ll_unbind.setVisibility(View.GONE);
            // Clearing device makes a later unbind tap show the "not bound" toast instead of the
            // dialog.
            device = null;
        }
    }

    @Override
    public void onTaskFail(BaseModel model) {
        showToast(model.getError_msg());
        dialog_horse.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after CaptureActivity returns, so the bound or unbound
        // layout always reflects the latest server state.
        ProtocolBill.getInstance().getWeiceUserdeviceinfo(this, this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_head_left:
                startActivity(RecordActivity.class);
                finish();
                break;
            // The title's right button and the history row both open the history screen with the
            // argument "1".
            case R.id.tv_right:
            case R.id.ll_weice_history:
                startActivity(HistoryRecordActivity.class, "1");
                break;
            case R.id.tv_bind_weice_device://绑定weice
            {
                //先检查摄像头权限，再跳转。
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    PermissionDialog.show(this, android.Manifest.permission.CAMERA, "【相机】", new PermissionDialog.PermissionComplete() {
                        @Override
                        public void onRequestComplete(boolean ret) {
                            // Repeats the same click once the dialog finishes, only when the
                            // permission was granted.
                            if (ret) {
                                WeiceBindActivity.this.onClick(v);
                            }
                        }
                    });
                    return;
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    // The "whoActivity" extra tags the caller for CaptureActivity, and request
                    // code 1024 is the one onActivityResult checks.
                    intent.putExtra("whoActivity", "WeiceBindActivity");
                    startActivityForResult(intent, 1024);
                }

            }
            break;
            case R.id.tv_weice_unbind://解绑weice
                // Unbinding is offered only when a device with a non-empty serial is cached.
                if (device != null && !TextUtils.isEmpty(device.getDevicesn())) {
                    tv_weice_unbind_content.setText("您确定要解绑血糖仪吗？（设备号：" + device.getDevicesn() + "）");
                    dialog_unbind.show();
                } else {
                    showToast("您没有绑定血糖仪");
                }

                break;
            case R.id.ll_weice_how_to_use:
                startActivity(UrlWebActivity.class, "https://media-host.example/app/wap/news.jsp?displaysharelink=f&id=5f58866f3e7eca4e3ad24221&");
                break;
            case R.id.tv_weice_howto:
                startActivity(UrlWebActivity.class, "https://media-host.example/app/wap/news.jsp?displaysharelink=f&id=5f58866f3e7eca4e3ad24221&");
                break;
            case R.id.tv_cancel_p://取消
                dialog_unbind.dismiss();
                break;
            case R.id.tv_determine://确定
                // The confirm button is reachable only through the dialog, which is shown only
                // when device holds a serial; the dialog closes without waiting for the request's
                // result.
                ProtocolBill.getInstance().unbindWeicedevice(this, this, device.getDevicesn());
                dialog_unbind.dismiss();
                break;
            case R.id.tv_iknow://我知道了

                dialog_binding.dismiss();
                break;
            case R.id.tv_weice_buy:
                // The buy link may still be empty if no device-info response has arrived yet.
                Intent intent = new Intent(WeiceBindActivity.this, YouzanActivity.class);
                intent.putExtra("url",weicebuyurl);
                startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1024 with RESULT_OK shows the success dialog; cancelled scans and other
        // requests are ignored. The binding layout itself updates through the onResume request
        // that follows.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            tv_xty_binding_content.setText("绑定成功！每次测完血糖后，您的数据将自动上传。");
            dialog_binding.show();
            return;
        }
    }

}
