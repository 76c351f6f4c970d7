/*
 * Shows the user's latest body fat result from the server and the scales kept in VScaleDBManager.
 * While the screen is resumed, it scans over Bluetooth LE for devices advertising
 * BODY_COMPOSITION_SERVICE. The first scale found stops the scan and is stored and connected.
 * After its services are found, indications of the measurement characteristic are switched on, and
 * each record is parsed by measurement, shown and uploaded. mBluetoothGatt being null means no
 * scale is connected, and it is what lets scanning start again after each disconnect. Server
 * replies arrive in onTaskSuccess, told apart by request code.
 */
package com.zenmelia.huimapatient.vscale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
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
import java.util.Locale;
import java.util.UUID;

/**
 * 体脂秤：最近一次的体脂测量结果、已绑定的秤和蓝牙状态，以及购买入口。
 * While the screen is shown it looks for the scale over Bluetooth LE (the standard Body
 * Composition Service); the scale it finds is kept in VScaleDBManager (a known one is updated), and
 * each measurement the scale indicates is shown and uploaded (addUserbodyfat).
 */
public class DeviceControlActivity extends BaseProtocolActivity implements
        View.OnClickListener, RequestCodeSet {

    /**
     * This is the request code for the system's enable-Bluetooth screen; onActivityResult rescans
     * whatever the user chose there.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final UUID BODY_COMPOSITION_SERVICE = UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb");
    private static final UUID BODY_COMPOSITION_MEASUREMENT = UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb");
    /**
     * The client configuration descriptor is written to switch on indications for the measurement.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private TextView tv_weight;
    private TextView tv_bmi;
    private TextView tv_content;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_buy;

    /**
     * The adapter is null on a device without Bluetooth. Each use checks for that, except
     * stopLeScan, which runs only after a scan has started.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The connection handle is set from connectGatt until a disconnect or onDestroy; while it is
     * set, no scan or new connection starts.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * This holds the result of startLeScan, so a scan that fails to start leaves it false.
     */
    private boolean mScanning;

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
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Kept scales are shown at once; the latest result comes back later in onTaskSuccess.
        showDevices();
        ProtocolBill.getInstance().getUserlatestbodyfat(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBluetoothState();
        // Scanning runs only while the screen is resumed. onPause stops it, but an open connection
        // stays until a disconnect or onDestroy.
        scan(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scan(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scan(false);
        if (mBluetoothGatt != null) {
            // close() unregisters the GATT callback, so no further callbacks reach this finished
            // screen.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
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
            // A device that reported no name is listed as 体脂秤, with its address beside it.
            sb.append(TextUtils.isEmpty(info.getName()) ? "体脂秤" : info.getName())
                    .append("  ").append(info.getAddress());
        }
        tv_name.setText(sb.toString());
    }

    private void showBluetoothState() {
        if (mBluetoothAdapter == null) {
            tv_status.setText("本机不支持蓝牙，无法连接体脂秤");
        } else if (!mBluetoothAdapter.isEnabled()) {
            tv_status.setText("蓝牙未打开，点击打开蓝牙");
        } else if (mBluetoothGatt == null) {
            tv_status.setText("正在搜索体脂秤，请赤脚站上体脂秤");
        }
    }

    /**
     * Looks for scales (while Bluetooth is on and no scale is connected), or stops looking.
     */
    private void scan(boolean enable) {
        if (enable && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothGatt == null && !mScanning) {
            // The service filter makes the scan report only devices advertising the body
            // composition service.
            mScanning = mBluetoothAdapter.startLeScan(new UUID[]{BODY_COMPOSITION_SERVICE}, mLeScanCallback);
        } else if (!enable && mScanning) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results arrive off the UI thread. Checking mBluetoothGatt on the UI thread
            // makes results that come after the first connect do nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBluetoothGatt == null) {
                        connect(device);
                    }
                }
            });
        }
    };

    /**
     * Keeps the scale (a known address is updated, a new one added) and connects to it.
     */
    private void connect(BluetoothDevice device) {
        // The scan stops first because, once a scale is chosen, further results are not needed.
        scan(false);
        DeviceInfo info = new DeviceInfo();
        info.setName(device.getName());
        info.setAddress(device.getAddress());
        info.setBondState(device.getBondState());
        info.setAutoConnect(1);
        VScaleDBManager manager = VScaleDBManager.getInstance(getApplicationContext());
        boolean known = false;
        List<DeviceInfo> kept = manager.queryDeviceInfoList();
        // known becomes true if any kept scale has this address; a null list counts as empty.
        for (int i = 0; kept != null && i < kept.size(); i++) {
            known |= device.getAddress().equals(kept.get(i).getAddress());
        }
        if (known) {
            manager.updateDeviceInfo(info);
        } else {
            manager.insertDeviceInfo(info);
        }
        showDevices();
        tv_status.setText("正在连接体脂秤...");
        // autoConnect false makes a direct connection attempt. Its state changes arrive in
        // mGattCallback on a binder thread.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are discovered on every connect, and onServicesDiscovered continues
                // from there.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the scale switches itself off after a measurement: look for it again
                        if (mBluetoothGatt != null) {
                            // Closing and clearing the handle lets scan(true) start again, and
                            // showBluetoothState then shows the searching text.
                            mBluetoothGatt.close();
                            mBluetoothGatt = null;
                        }
                        showBluetoothState();
                        scan(true);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(BODY_COMPOSITION_SERVICE);
            // A failed discovery, or a device without the service, leaves the connection open with
            // nothing enabled.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                return;
            }
            BluetoothGattCharacteristic measurement = service.getCharacteristic(BODY_COMPOSITION_MEASUREMENT);
            if (measurement == null) {
                return;
            }
            // Enabling notification locally is not enough: the scale sends records only after the
            // descriptor is written with the indication value.
            gatt.setCharacteristicNotification(measurement, true);
            BluetoothGattDescriptor descriptor = measurement.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_status.setText("体脂秤已连接，请赤脚站上体脂秤");
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!BODY_COMPOSITION_MEASUREMENT.equals(characteristic.getUuid())) {
                return;
            }
            // Parsing runs on the callback thread; only the view updates and the upload are posted
            // to the UI thread.
            final BodyInfo info = measurement(characteristic);
            if (info != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBody(info);
                        tv_status.setText("测量完成，正在上传...");
                        // Every parsed record is uploaded, and the reply comes back with
                        // RQ_ADDUSERBODYFATLIST.
                        ProtocolBill.getInstance().addUserbodyfat(DeviceControlActivity.this, DeviceControlActivity.this, info);
                    }
                });
            }
        }
    };

    /**
     * Reads a Body Composition Measurement (in kg and m, with the weight): fat percentage, basal
     * metabolism, muscle percentage, body water, weight and height; null for any other. The scale
     * measures no bone mass or visceral fat: those stay empty.
     */
    private static BodyInfo measurement(BluetoothGattCharacteristic c) {
        // The first two bytes are the flags, read little-endian as a GATT UINT16.
        int flags = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        // Records in non-metric units (bit 0x0001 set) or without a weight (bit 0x0400 clear) are
        // refused, as the javadoc requires.
        if ((flags & 0x0001) != 0 || (flags & 0x0400) == 0) {
            return null;
        }
        // Fields follow the flags in a fixed order, each present only when its bit is set, so
        // offset moves past every field whether it is read or skipped. For example, with the time
        // and user bits set, basal metabolism starts at 2+2+7+1 = 12.
        int offset = 2;
        // Fat is sent in tenths of a percent, so a raw 235 gives 23.5.
        double fat = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset) / 10.0;
        offset += 2;
        offset += (flags & 0x0002) != 0 ? 7 : 0; // 时间
        offset += (flags & 0x0004) != 0 ? 1 : 0; // 用户
        // -1 marks an absent field, and the >= 0 tests below turn it into an empty string.
        int basal = -1;
        if ((flags & 0x0008) != 0) {
            basal = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
            offset += 2;
        }
        double muscle = -1;
        if ((flags & 0x0010) != 0) {
            muscle = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset) / 10.0;
            offset += 2;
        }
        offset += (flags & 0x0020) != 0 ? 2 : 0; // 肌肉量
        offset += (flags & 0x0040) != 0 ? 2 : 0; // 去脂体重
        offset += (flags & 0x0080) != 0 ? 2 : 0; // 软瘦体重
        double water = -1;
        if ((flags & 0x0100) != 0) {
            // Water is sent in steps of 0.005 kg, so a raw 8000 gives 40.0 kg.
            water = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset) * 0.005;
            offset += 2;
        }
        offset += (flags & 0x0200) != 0 ? 2 : 0; // 阻抗
        // Weight is always present once the flags pass; a raw 14000 gives 70.0 kg.
        double weight = c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset) * 0.005;
        offset += 2;
        // Height is the last field read, so offset is not advanced; a raw 1750 gives 1.75 m.
        double height = (flags & 0x0800) != 0 ? c.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset) * 0.001 : -1;

        BodyInfo info = new BodyInfo();
        info.mweight = decimal(weight);
        info.mfat = decimal(fat);
        // BMI is weight over height squared: 70 / (1.75 × 1.75) = 22.86, shown as "22.9".
        info.mbmi = height > 0 ? decimal(weight / (height * height)) : "";
        // Water is turned into a percentage of weight: 40.0 × 100 / 70.0 = 57.14, shown as "57.1".
        info.mwater = water >= 0 ? decimal(water * 100 / weight) : "";
        info.mmuscle = muscle >= 0 ? decimal(muscle) : "";
        // For example, 7000 kJ / 4.184 rounds to 1673.
        info.mcalorie = basal >= 0 ? String.valueOf(Math.round(basal / 4.184)) : ""; // kJ -> 千卡
        info.mbone = "";
        info.mvisceralfat = "";
        return info;
    }

    private static String decimal(double value) {
        // Locale.US keeps a point as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.1f", value);
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        if (RQ_USELATESTBODYFAT.equals(baseModel.getRequest_code())) {
            // The server's latest result may be null, and showBody handles that.
            showBody((BodyInfo) baseModel.getResult());
        } else if (RQ_ADDUSERBODYFATLIST.equals(baseModel.getRequest_code())) {
            tv_status.setText("测量结果已保存");
            showToast("测量结果已保存");
        } else if (RQ_BODYFATGOBUYURL.equals(baseModel.getRequest_code())) {
            BodyfatBuyurlModel model = (BodyfatBuyurlModel) baseModel.getResult();
            // With no URL, only a toast is shown and nothing opens.
            if (model == null || TextUtils.isEmpty(model.getBuyurl())) {
                showToast("暂无购买链接");
                return;
            }
            Intent intent = new Intent(this, YouzanActivity.class);
            // The trimmed URL is passed to YouzanActivity as the "url" extra.
            intent.putExtra("url", model.getBuyurl().trim());
            startActivity(intent);
        }
    }

    private void showBody(BodyInfo info) {
        // A result without a weight counts as no data, and every field shows a placeholder.
        if (info == null || TextUtils.isEmpty(info.mweight)) {
            tv_weight.setText("--");
            tv_bmi.setText("--");
            tv_content.setText("暂无测量数据");
            return;
        }
        tv_weight.setText(info.mweight + "kg");
        // value shows -- for empty fields; bone mass and visceral fat from the scale are always
        // empty.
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
                // The tap asks to enable Bluetooth only while it is off; otherwise it does
                // nothing.
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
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
        // This runs for either answer. If Bluetooth is still off, the off text shows again and
        // scan(true) does nothing.
        if (requestCode == REQUEST_ENABLE_BT) {
            showBluetoothState();
            scan(true);
        }
    }
}
