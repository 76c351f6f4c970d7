package com.zenmelia.huimapatient.vscale;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.BodyfatBuyurlModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.util.List;

/**
 * 体脂秤：最近一次的体脂测量结果、已绑定的秤和蓝牙状态，以及购买入口。
 * The scale talks over Bluetooth; this screen shows what the phone knows (the bound scales in
 * VScaleDBManager, whether Bluetooth is on) and the last result kept by the server.
 */
public class DeviceControlActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {

    private static final int REQUEST_ENABLE_BT = 1;

    private TextView tv_weight;
    private TextView tv_bmi;
    private TextView tv_content;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_buy;

    public DeviceControlActivity() {
        super(R.layout.act_device_control);
    }

    @Override
    public void findIds() {
        initTitle("体脂秤");
        title.getLeft().setOnClickListener(this);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
    }

    @Override
    public void initViews() {
        tv_buy.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        showDevices();
        ProtocolBill.getInstance().getUserlatestbodyfat(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBluetoothState();
    }

    /**
     * 已绑定的体脂秤
     */
    private void showDevices() {
        List<DeviceInfo> devices = VScaleDBManager.getInstance(getApplicationContext()).queryDeviceInfoList();
        if (devices == null || devices.size() == 0) {
            tv_name.setText("尚未绑定体脂秤");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (DeviceInfo info : devices) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(TextUtils.isEmpty(info.getName()) ? "体脂秤" : info.getName())
                    .append("  ").append(info.getAddress());
        }
        tv_name.setText(sb.toString());
    }

    private void showBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            tv_status.setText("本机不支持蓝牙，无法连接体脂秤");
        } else if (!adapter.isEnabled()) {
            tv_status.setText("蓝牙未打开，点击打开蓝牙");
        } else {
            tv_status.setText("蓝牙已打开，请赤脚站上体脂秤");
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if (RQ_USELATESTBODYFAT.equals(baseModel.getRequest_code())) {
            showBody((BodyInfo) baseModel.getResult());
        } else if (RQ_BODYFATGOBUYURL.equals(baseModel.getRequest_code())) {
            BodyfatBuyurlModel model = (BodyfatBuyurlModel) baseModel.getResult();
            if (model == null || TextUtils.isEmpty(model.getBuyurl())) {
                showToast("暂无购买链接");
                return;
            }
            Intent intent = new Intent(this, YouzanActivity.class);
            intent.putExtra("url", model.getBuyurl().trim());
            startActivity(intent);
        }
    }

    private void showBody(BodyInfo info) {
        if (info == null || TextUtils.isEmpty(info.mweight)) {
            tv_weight.setText("--");
            tv_bmi.setText("--");
            tv_content.setText("暂无测量数据");
            return;
        }
        tv_weight.setText(info.mweight + "kg");
        tv_bmi.setText(value(info.mbmi));
        tv_content.setText("体脂率：" + value(info.mfat) + "%\n"
                + "水分：" + value(info.mwater) + "%\n"
                + "肌肉：" + value(info.mmuscle) + "%\n"
                + "骨量：" + value(info.mbone) + "kg\n"
                + "内脏脂肪：" + value(info.mvisceralfat) + "\n"
                + "基础代谢：" + value(info.mcalorie) + "千卡");
    }

    private static String value(String s) {
        return TextUtils.isEmpty(s) ? "--" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_buy:
                ProtocolBill.getInstance().getBuyurl(this, this);
                break;
            case R.id.tv_status:
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && !adapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            showBluetoothState();
        }
    }
}
