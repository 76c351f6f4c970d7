/*
 * Connects the app to a Bluetooth LE glucose meter, checks its serial against the server record,
 * reads its stored readings and uploads them. onResume asks the server for the user's device info.
 * If a device is bound, a scan starts, any device whose name contains "BLE" is connected through
 * BluetoothLeService, and GATT broadcasts drive a command sequence: request the serial, then set
 * the meter clock. Each write records in ChooseNum which command is pending, and each notification
 * goes to the matching parser, which gathers hex text in showStr. Parsed history is sent to the
 * server, and a reported conflict opens a dialog that resends the records with the user's choice
 * flag.
 */
package com.zenmelia.huimapatient.weice;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.UrlWebActivity;
import com.zenmelia.huimapatient.activity.record.AnalysisReportActivity;
import com.zenmelia.huimapatient.activity.record.HistoryRecordActivity;
import com.zenmelia.huimapatient.activity.record.RecordActivity;
import com.zenmelia.huimapatient.model.WeiceDeviceModel;
import com.zenmelia.huimapatient.model.WeiceUploadModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.CustomDialog;
import com.zenmelia.huimapatient.xiaotangyi.XiaotangyiBindActivity;
import com.zenmelia.huimapatient.youzan.YouzanActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Screen for one bound meter. All connection state (mConnected, isBind, isRegister, mScanning)
 * lives in fields, and every connect and disconnect path checks these flags so bindService,
 * registerReceiver and their undo calls are not repeated while already active.
 */
public class WeiceBind2Activity extends BaseProtocolActivity implements View.OnClickListener { //微策绑定

    private final static String TAG = WeiceBind2Activity.class.getSimpleName();
    /**
     * Static, so it persists across instances of the screen. A second upload tap within DIFF (1000
     * ms) of the last is only logged; the upload is still attempted, and the uploading flag is
     * what actually blocks a second upload.
     */
    private static long lastClickTime = 0;//是否在短时间内点太多次
    private static long DIFF = 1000;
    /**
     * Parsed once from SampleGattAttributes. The service UUID selects the service after discovery,
     * and the other two select the write and notify characteristics inside it.
     */
    private static final UUID uuid = UUID.fromString(SampleGattAttributes.YJ_BLE_Service);
    private static final UUID UUID_READ_WRITE = UUID.fromString(SampleGattAttributes.YJ_BLE_READ_WRITE);
    private static final UUID UUID_NOTIFY = UUID.fromString(SampleGattAttributes.YJ_BLE_NOTIFY);

    private TextView tv_bind_weice_device; // 绑定微策设备
    private TextView tv_weice_buy; // 购买
    private TextView tv_update_weice_data; //上传数据
    private TextView tv_weice_upload_content;
    private TextView tv_cancel_p; //微策上传冲突，公用取消
    private TextView tv_determine; //微策上传冲突，公用确定

    private LinearLayout ll_bind_weice_device; // 未绑定时显示的界面
    private LinearLayout ll_binded_weice; // 已绑定时显示的界面
    private LinearLayout ll_check_tip; //不再提示框
    private LinearLayout ll_weice_how_to_use; //如何使用微策

    private View view_upload;
    private AlertDialog dialog_upload; //微策上传冲突

    protected CustomDialog dialog_horse; //微策数据上传提示框
    protected CustomDialog dialog_horse_linking;//正在连接，请耐心等待
    /**
     * 1 when the 'don't ask again' box is ticked; on confirm it sends flag "1" instead of "2".
     */
    private int check_tip = 0;//不再提示
    private ImageView im_check_box;//不再提示选中框
    /**
     * Server record of the bound meter, set by the device info response. Its SN, unit and replace
     * flag are read later by the serial check and the upload, so it must be set before any meter
     * data arrives.
     */
    private WeiceDeviceModel device;
    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 10000;
    /**
     * True from the start of an upload write until the server answers, the request fails, the
     * write fails, or the 10 second timeout in showHorse fires.
     */
    private boolean uploading;//是否正在上传
    private String uploadRecordStr;//上传结果
    /**
     * "0" makes the history parsers send raw values; any other value divides them by 10. Set from
     * the server record and from getUnit.
     */
    private String uploadUnitStr = "1";//上传单位
    private String weicebuyurl = "";
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;
    private boolean mConnected = false;
    private boolean isRegister = false;
    private boolean isBind = false;
    /**
     * Starts as the MAC from the server record, but connectDevice overwrites it with the address
     * of each scanned device it tries.
     */
    private String mDeviceAddress;
    private ExpandableListView mGattServicesList;
    private BluetoothGattCharacteristic mCharacteristic; // 读写
    private BluetoothGattCharacteristic mCharacteristicNotify; // 监听
    private boolean mScanning;
    /**
     * Posts the delayed scan stop. hHandler holds only the upload timeout, so clearing one never
     * cancels the other.
     */
    private Handler mHandler;
    private Handler hHandler;
    private BluetoothGattService mnotyGattService;
    /**
     * Devices already tried in the current scan; cleared whenever a scan starts and on teardown.
     */
    private ArrayList<BluetoothDevice> mLeDevices;
    /**
     * Last frame built by write, sent unchanged to the write characteristic.
     */
    private byte[] commandBytes;
    /**
     * Command last written, 1 to 7. The broadcast receiver uses it to pick the parser for incoming
     * data, so a reply is read correctly only if no other write happened in between.
     */
    private int ChooseNum = 0;
    /**
     * Accumulates hex text across notifications for the pending command; write resets it to empty.
     */
    private String showStr = "";
    /**
     * Each parser skips a notification equal to its own STATE constant. When a notification
     * contains STATE_END, the history transfer is over.
     */
    private String STATE1 = "7B0110012012550000000507087D";
    private String STATE2 = "7B0110012077550000010B0B047D";
    private String STATE2_START = "7B0110012022550000000A07087D";
    private String STATE3_START = "7B01100120DD550000030A060C7D";
    private String STATE5 = "7B01100120AA55000002010D087D";
    private String STATE_END = "03047D";
    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {//链接设备后返回
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            // Automatically connects to the device upon successful start-up
            // initialization.
            mConnected = mBluetoothLeService.connect(mDeviceAddress);
            Log.d(TAG, "Connect request result2=" + mConnected);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mConnected = false;
        }
    };
    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.  This can be a
    // result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {//找到设备的状态
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {// 连接成功
                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {// 断开连接
                mConnected = false;
                // A lost connection restarts scanning so the meter is found again when it
                // reappears. mConnected is cleared first because scanLeDevice returns early while
                // it is true.
                if (!mScanning) {
                    scanLeDevice(true);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) { // 状态
                // A null result means the expected service is missing; the branch below then shows
                // a toast and sends no commands.
                mnotyGattService = mBluetoothLeService.getSupportedGattServices(uuid); // 哪一个Service
                Log.i(TAG, "on receive, test==================");
                // Descriptor UUIDs are collected only so each distinct one is logged once; the
                // list is not used afterwards.
                List<String> uuids = new ArrayList<String>();
                if (mnotyGattService != null) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = mnotyGattService.getCharacteristics();
                    for (int i = 0; i < gattCharacteristics.size(); i++) {
                        BluetoothGattCharacteristic characteristic = gattCharacteristics.get(i);
                        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                        for (int j = 0; j < descriptors.size(); j++) {
                            BluetoothGattDescriptor descriptor = descriptors.get(j);
                            String uuidse = descriptor.getUuid().toString();
                            if (!uuids.contains(uuidse)) {
                                uuids.add(uuidse);
                                Log.i(TAG, "获取的uuid:" + uuidse);
                            }
                        }
                    }
                    mCharacteristic = mnotyGattService.getCharacteristic(UUID_READ_WRITE); // 得到对应的read/write
                    mCharacteristicNotify = mnotyGattService.getCharacteristic(UUID_NOTIFY);
                    Log.d(TAG, "on receive " + mCharacteristicNotify);
                    // The serial request is the first command after discovery. Its reply, handled
                    // by getSN, decides whether the connection is kept.
                    write(4);
                } else {
                    Toast.makeText(getApplicationContext(), "找特定的某个服务失败", Toast.LENGTH_SHORT).show();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) { //接收数据
                Log.d(TAG, "广播通知了");
                // The payload is hex text, and each parser compares or appends it as a string.
                receivedData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                switch (ChooseNum) {
                    case 1:
                        getData();
                        break;
                    case 2:
                        getHistroyOut();
                        break;
                    case 3:
                        getHistroy();
                        break;
                    case 4:
                        getSN();
                        break;
                    case 5:
                        getUnit();
                        break;
                    case 6:
                        getTime();
                        break;
                }
            }
        }
    };

    private String receivedData; //当前监听的数据
    // Device scan callback.
    // 扫描回调
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bdevice, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any device whose name contains "BLE" is tried, not only the bound MAC; the
                    // serial check after connecting is what rejects other meters. mLeDevices
                    // prevents a second attempt on the same device within one scan.
                    if (bdevice.getName() != null && bdevice.getName().contains("BLE")) {
                        if (!mLeDevices.contains(bdevice)) {
                            mLeDevices.add(bdevice); // 将找到的设备加到集合中
                            connectDevice(bdevice.getAddress()); // 尝试去连接bdevice设备
                        }
                    }
                }

            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen re-reads the device record and, if a
        // device is bound, starts a new scan.
        ProtocolBill.getInstance().getWeiceUserdeviceinfo(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The connection, receiver and service binding are torn down first. Both handlers are then
        // cleared so neither the scan stop nor the upload timeout runs on a destroyed screen.
        disconnectAllDevice();
        mHandler.removeCallbacksAndMessages(null);
        hHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public WeiceBind2Activity() {
        super(R.layout.act_weice_bind2);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        ButterKnife.bind(this);
    }

    @Override
    public void findIds() {
        ll_bind_weice_device = findViewById(R.id.ll_bind_weice_device);
        ll_binded_weice = findViewById(R.id.ll_binded_weice);
        ll_weice_how_to_use = findViewById(R.id.ll_weice_how_to_use);
        ll_weice_how_to_use.setOnClickListener(this);
        tv_bind_weice_device = findViewById(R.id.tv_bind_weice_device);
        tv_bind_weice_device.setOnClickListener(this);
        tv_weice_buy = findViewById(R.id.tv_weice_buy);
        tv_weice_buy.setOnClickListener(this);
        tv_update_weice_data = findViewById(R.id.tv_update_weice_data);
        tv_update_weice_data.setOnClickListener(this);
        // Neither progress dialog can be cancelled, so only code closes them. dialog_horse closes
        // on upload completion, failure or timeout; dialog_horse_linking closes in getTime or when
        // the scan times out.
        dialog_horse = new CustomDialog(this, R.style.themedialog, "正在加载...", R.anim.theme_dialog);
        dialog_horse.setCancelable(false);
        dialog_horse_linking = new CustomDialog(this, R.style.themedialog, "正在连接，请耐心等待...", R.anim.theme_dialog);
        dialog_horse_linking.setCancelable(false);
        // The conflict dialog view is inflated once and reused; its buttons share this screen's
        // onClick.
        view_upload = LayoutInflater.from(this).inflate(R.layout.dialog_weice_upload, null);
        ll_check_tip = view_upload.findViewById(R.id.ll_check_tip);
        tv_weice_upload_content = view_upload.findViewById(R.id.tv_weice_upload_content);
        tv_cancel_p = view_upload.findViewById(R.id.tv_cancel_p);
        tv_determine = view_upload.findViewById(R.id.tv_determine);
        im_check_box = view_upload.findViewById(R.id.im_check_box);
        ll_check_tip.setOnClickListener(this);
        tv_cancel_p.setOnClickListener(this);
        tv_determine.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view_upload);
        dialog_upload = builder.create();
        // Flags start false so the first connectDevice call binds the service and registers the
        // receiver.
        uploading = false;
        isRegister = false;
        isBind = false;
        mLeDevices = new ArrayList<BluetoothDevice>();
    }

    @Override
    public void initViews() {
        initTitle("血糖记录");
        title.getRight().setText("历史记录");
        title.getRight().setOnClickListener(this);
        initHeadCommonThree("手动输入", "小糖医", "微策一诺", "case_right");
        headCommonThree.getTv_common_head_center().setOnClickListener(this);
        headCommonThree.getTv_common_head_left().setOnClickListener(this);
        // Handlers are created here; onDestroy, the scan stop and the upload timeout all assume
        // they exist.
        mHandler = new Handler();
        hHandler = new Handler();
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // A null acskey means no meter is bound: the bind layout is shown and nothing connects.
        // Otherwise the bound layout is shown, the unit and MAC are taken from the record, and
        // scanning starts.
        if ("rq_get_weice_userdeviceinfo".equals(baseModel.getRequest_code())) {//获取微策用户设备信息
            device = (WeiceDeviceModel) baseModel.getResult();
            if (device.getAcskey() == null) { // 未绑定设备
                ll_bind_weice_device.setVisibility(View.VISIBLE); // 显示
                ll_binded_weice.setVisibility(View.GONE); // 不显示
                weicebuyurl = ((WeiceDeviceModel) baseModel.getResult()).getBuylink();
            } else { //已绑定设备
                ll_bind_weice_device.setVisibility(View.GONE); // 不显示
                ll_binded_weice.setVisibility(View.VISIBLE); // 显示
                weicebuyurl = ((WeiceDeviceModel) baseModel.getResult()).getBuylink();
                uploadUnitStr = device.getUnit();
                mDeviceAddress = device.getMac();//得到mac地址
                bindingWeice();
            }
        } else if ("rq_set_weice_records".equals(baseModel.getRequest_code())) {//上传数据
            uploading = false;
            dialog_horse.dismiss();
            int result = ((WeiceUploadModel) baseModel.getResult()).getCount();
            if (result > 0 && !"1".equals(device.getReplace())) {
                tv_weice_upload_content.setText("您上传的数据中，有" + result + "条与手动输入的血糖数据发生冲突，是否覆盖手动输入的血糖数据？");
                dialog_upload.show();
            } else {
                dialog_upload.dismiss();
                showToast("上传成功");
                startActivity(AnalysisReportActivity.class);
            }
        } else if ("rq_set_weice_records".equals(baseModel.getRequest_code())) {
        }
    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        // Shared by all server requests, so any failed request also ends an upload in progress.
        showToast(baseModel.getError_msg());
        uploading = false;
        dialog_horse.dismiss();
    }

    /**
     * Checks for BLE support and an adapter, then starts scanning; the connection itself begins
     * from the scan callback.
     */
    private void bindingWeice() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) { //安卓系统判断是否支持BLE
            showToast(R.string.ble_not_supported);
            finish();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);// 通过Context.getSystemService(Context.BLUETOOTH_SERVICE)获取BluetoothManager对象
        mBluetoothAdapter = bluetoothManager.getAdapter(); // 获取BluetoothAdapter对象
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {//判断是否支持Bluetooth
            showToast(R.string.error_bluetooth_not_supported);
            finish();
            return;
        }
        // Skipped while a scan is already running, so repeated resumes do not start overlapping
        // scans.
        if (!mScanning) {//蓝牙扫描
            scanLeDevice(true);
        }
    }

    /**
     * Called for each new device the scan finds. The service is bound and the receiver registered
     * only the first time. Later calls, once the service is bound, ask it to connect to the new
     * address unless a connection is already up.
     */
    private void connectDevice(String address) {
        mDeviceAddress = address;
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
        if (!isBind) {
            bindService(gattServiceIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            isBind = true;
        }
        if (!isRegister) {//注册广播
            IntentFilter mGattUpdateIntentFilter = makeGattUpdateIntentFilter();
            // On TIRAMISU and later, registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED
            // keeps the receiver limited to this app's broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mGattUpdateReceiver, mGattUpdateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mGattUpdateReceiver, mGattUpdateIntentFilter);
            }
            isRegister = true;
        }
        if (!mConnected) {//连接
            if (mBluetoothLeService != null) { //连接
                mConnected = mBluetoothLeService.connect(mDeviceAddress);
                Log.d(TAG, "Connect request result=" + mConnected);
            }
        }
    }

    /**
     * Used when the connected meter's serial does not match. After the service and receiver are
     * released, scanning restarts; mConnected is cleared first because scanLeDevice returns early
     * while it is true.
     */
    private void disconnectDevice() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }
        mBluetoothLeService = null;
        mConnected = false;
        if (isRegister) {
            unregisterReceiver(mGattUpdateReceiver);
            isRegister = false;
        }
        if (isBind) {
            unbindService(mServiceConnection);
            isBind = false;
        }
        if (!mScanning) {
            scanLeDevice(true);
        }
    }

    /**
     * Full teardown for onDestroy. It releases the service and receiver like disconnectDevice, but
     * stops an active scan instead of starting one and empties the found-device list.
     */
    private void disconnectAllDevice() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }
        mBluetoothLeService = null;
        mConnected = false;
        if (isRegister) {
            unregisterReceiver(mGattUpdateReceiver);
            isRegister = false;
        }
        if (isBind) {
            unbindService(mServiceConnection);
            isBind = false;
        }
        if (mScanning) {
            scanLeDevice(false);
        }
        mLeDevices.clear();
    }

    /**
     * Marks an upload as running and shows the loading dialog. Any earlier timeout is removed, so
     * each call restarts a single 10 second window; when it ends, the flag and dialog are reset
     * even if the meter never answered.
     */
    private void showHorse() {
        uploading = true;
        dialog_horse.show();
        hHandler.removeCallbacksAndMessages(null);
        hHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploading = false;
                dialog_horse.dismiss();
            }
        }, 10000);
    }

    /**
     * Does nothing until bindingWeice has set the adapter. With Bluetooth off, it asks the user to
     * enable it; while an upload runs, it only shows a toast. If connected and the write
     * characteristic is known, it starts the timeout and sends command 2. Otherwise it shows the
     * connecting dialog and rescans, and the user must tap again once connected.
     */
    private void upLoadWeice() {//上传
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (uploading) {
                showToast("血糖数据上传中，请稍后");
                return;
            }
            if (mConnected) {//连接后
                if (mCharacteristic != null) {
                    showHorse();
                    write(2);
                }
            } else { //正在连接
                dialog_horse_linking.show();
                if (!mScanning) {
                    scanLeDevice(true);//一直扫描
                }
            }
        }
    }

    /**
     * Builds the frame for a command number and records the number in ChooseNum. It also clears
     * receivedData and showStr so the reply parser starts from empty text. Notification on the
     * notify characteristic is enabled after every successful write, and a failed write ends any
     * upload state.
     */
    private void write(int index) { //发送命令到微策
        if (mCharacteristic == null) {
            return;
        }
        ChooseNum = index;
        receivedData = "";
        showStr = "";
        switch (index) {
            case 1:
                commandBytes = new byte[]{123, 1, 16, 1, 32, 18, 85, 0, 0, 0, 5, 7, 8, 125}; // 读取状态
                break;
            case 2:
                commandBytes = new byte[]{123, 1, 16, 1, 32, 34, 85, 0, 0, 0, 10, 7, 8, 125}; //取出记录并上传
                break;
            case 3:
                commandBytes = new byte[]{123, 1, 16, 1, 32, (byte) 221, 85, 0, 0, 3, 10, 6, 12, 125}; //取出全部记录
                break;
            case 4:
                commandBytes = new byte[]{123, 1, 16, 1, 32, 119, 85, 0, 0, 1, 11, 11, 4, 125}; //获取SN
                break;
            case 5:
                commandBytes = new byte[]{123, 1, 16, 1, 32, (byte) 170, 85, 0, 0, 2, 1, 13, 8, 125}; //获取单位
                break;

            case 6:
                try {
                    // The command 6 frame is a leading 123, a 14-byte body of fixed bytes plus the
                    // current clock with the year counted from 2000, a CRC computed over the body
                    // only, and a trailing 125: 1 + 14 + 4 + 1 = 20 bytes.
                    Calendar c = Calendar.getInstance();
                    Integer year = c.get(Calendar.YEAR) - 2000;
                    Integer month = c.get(Calendar.MONTH) + 1;
                    Integer day = c.get(Calendar.DAY_OF_MONTH);
                    Integer hour = c.get(Calendar.HOUR_OF_DAY);
                    Integer minute = c.get(Calendar.MINUTE);
                    Integer second = c.get(Calendar.SECOND);
                    byte[] commandBytes2 = new byte[]{1, 16, 1, 32, 68, 102, 0, 6, intToHexToByte(year),
                            intToHexToByte(month), intToHexToByte(day), intToHexToByte(hour),
                            intToHexToByte(minute), intToHexToByte(second)};
                    byte[] commandBytes1 = new byte[]{123};
                    String crc16tall = String.format("%04x", CRC16Util.calcCrc16(commandBytes2));// 将其CRC16算出为2字节数据再转换为字符串
                    int crc16 = crc16tall.length();

                    if (crc16 == 4) {
                        // Swaps the two byte pairs of the hex string, e.g. "1a2b" becomes "2b1a".
                        crc16tall = crc16tall.substring(2, crc16).concat(crc16tall.substring(0, 2)); // 高低字节互换
                    } else if (crc16 == 3) {
                        crc16tall = crc16tall.substring(1, crc16).concat("0".concat(crc16tall.substring(0, 1)));
                    } else if (crc16 == 2) {
                        crc16tall = crc16tall.concat("00"); // concat 在后面拼上00
                    } else if (crc16 == 1) {
                        crc16tall = crc16tall.concat("000");
                    } else {
                        crc16tall = "0000";
                    }
                    // hexStrToByteArray gives one byte per hex character, so the four-character
                    // CRC string adds four bytes to the frame, each 0 to 15.
                    byte[] commandBytes4 = hexStrToByteArray(crc16tall); // 每个16进制字符转为一个字节
                    byte[] commandBytes3 = new byte[]{125};
                    commandBytes = byteMerger(byteMerger(commandBytes1, commandBytes2),
                            byteMerger(commandBytes4, commandBytes3));
                } catch (Exception e) {

                }

                break; // 设置时间
            case 7:
                commandBytes = new byte[]{123, 1, 32, 1, 16, (byte) 210, 102, 0, 0, 11, 9, 7, 0, 125}; //设置单位
                break;
            default:
                break;
        }
        // The reply comes later as a data broadcast and is parsed according to ChooseNum.
        boolean status = mBluetoothLeService.writeCharacteristic(mCharacteristic, commandBytes); // 写入命令
        if (status) {
            if (mCharacteristicNotify != null) { //开启通知
                mBluetoothLeService.setCharacteristicNotification(mCharacteristicNotify, true);
            }
        } else {
            uploading = false;
            dialog_horse.dismiss();
        }
    }

    private void read() {//读取微策数据
        mBluetoothLeService.readCharacteristic(mCharacteristic);
        showToast("读成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weice_how_to_use:
                startActivity(UrlWebActivity.class, "https://news.example/wap/news.jsp?displaysharelink=f&id=5f58866f3e7eca4e3ad24221&");
                break;
            case R.id.tv_bind_weice_device:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("whoActivity", "WeiceBind2Activity");
                startActivityForResult(intent, 1024);
                break;
            case R.id.tv_weice_buy:
                Intent intent2 = new Intent(this, YouzanActivity.class);
                intent2.putExtra("url", weicebuyurl); // 购买链接
                startActivity(intent2);
                break;
            case R.id.tv_update_weice_data:
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastClickTime;
                if (lastClickTime > 0 && diff < DIFF) {
                    Log.d(TAG, "短时间内按钮多次触发：" + diff);
                }
                lastClickTime = currentTime;
                upLoadWeice();//创建上传任务
                break;
            // Cancel resends the same records with flag "3" and closes the dialog. After confirm,
            // the dialog stays open until the next response either closes it or shows it again.
            case R.id.tv_cancel_p:
                ProtocolBill.getInstance().setWeiceRecords(this, this, device.getSn(), uploadRecordStr, "3");//上传数据
                dialog_upload.dismiss();
                break;
            // Confirm resends with "1" when 'don't ask again' is ticked, and with "2" otherwise.
            case R.id.tv_determine:
                if (check_tip == 1) {
                    ProtocolBill.getInstance().setWeiceRecords(this, this, device.getSn(), uploadRecordStr, "1");
                } else {
                    ProtocolBill.getInstance().setWeiceRecords(this, this, device.getSn(), uploadRecordStr, "2");
                }
                break;
            // Toggles the checkbox image and check_tip together so they stay in step.
            case R.id.ll_check_tip:
                if (im_check_box.isSelected()) {
                    im_check_box.setSelected(false);
                    check_tip = 0;
                } else {
                    im_check_box.setSelected(true);
                    check_tip = 1;
                }
                break;
            case R.id.tv_right: // 跳转到历史记录
                startActivity(HistoryRecordActivity.class, "1");
                break;

            // Switching to another entry screen finishes this one, so onDestroy releases the
            // Bluetooth connection.
            case R.id.tv_common_head_left3: // 跳转到手动输入血糖
                startActivity(RecordActivity.class);
                finish();
                break;

            case R.id.tv_common_head_center3: // 跳转到小糖医
                startActivity(XiaotangyiBindActivity.class);
                finish();
                break;
        }
    }

    /**
     * Returns at once while connected. Enabling clears the found list, posts a stop after
     * SCAN_PERIOD (10 s) and starts the scan. When that stop runs with still no connection, the
     * connecting dialog closes with a failure toast.
     */
    private void scanLeDevice(final boolean enable) {
        if (mConnected) {
            return;
        }
        mLeDevices.clear();
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (!mConnected) {
                        dialog_horse_linking.dismiss();
                        showToast("连接失败，请重新启动血糖仪，开机5秒钟后再次尝试。");
                    }
                }
            }, SCAN_PERIOD); // 10秒后停止搜索。
            mScanning = mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * The receiver compares against the same four strings, so a change here needs the same change
     * there.
     */
    private static IntentFilter makeGattUpdateIntentFilter() { // 广播，状态
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;
    }

    /**
     * Packs two hex characters into one byte, high digit first, e.g. "A5" gives 10 << 4 | 5 = 165,
     * stored as byte -91. Input is uppercased before lookup, and an odd trailing character is
     * ignored.
     */
    public static synchronized byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toUpperCase().toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    /**
     * Returns the digit's position in the uppercase hex alphabet, or -1 for any other character.
     */
    private static synchronized byte toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    /**
     * Expects exactly 14 hex characters: five pairs for year (plus 2000), month, day, hour and
     * minute, then two pairs combined as high * 100 + low. For example, "05" and "78" give 500 +
     * 120 = 620. Any other length returns an entity with nothing set; status and type are never
     * set here.
     */
    private XuetangEntity getObject(String str) {
        XuetangEntity mmomlEntity = new XuetangEntity();
        if (str.length() == 14) {
            String year = "" + (Integer.parseInt(str.substring(0, 2), 16) + 2000);
            String month = "" + Integer.parseInt(str.substring(2, 4), 16);
            String day = "" + Integer.parseInt(str.substring(4, 6), 16);
            String hour = "" + Integer.parseInt(str.substring(6, 8), 16);
            String minute = "" + Integer.parseInt(str.substring(8, 10), 16);
            String time = year + "-" + month + "-" + day + " " + hour + ":" + minute; // 时间
            mmomlEntity.setTime(time);
            int high = Integer.parseInt(str.substring(10, 12), 16) * 100;
            int low = Integer.parseInt(str.substring(12, 14), 16);
            int value = high + low; // 血糖值
            mmomlEntity.setValue(value);
        }
        return mmomlEntity;
    }

    /**
     * Same layout as getObject plus status and type pairs, 18 characters in all; the year is the
     * raw pair value without the 2000 offset.
     */
    private XuetangEntity getObjectNew(String str) {
        XuetangEntity histroEntity = new XuetangEntity();
        if (str.length() == 18) {
            String year = "" + Integer.parseInt(str.substring(0, 2), 16);
            String month = "" + Integer.parseInt(str.substring(2, 4), 16);
            String day = "" + Integer.parseInt(str.substring(4, 6), 16);
            String hour = "" + Integer.parseInt(str.substring(6, 8), 16);
            String minute = "" + Integer.parseInt(str.substring(8, 10), 16);
            String time = year + "-" + month + "-" + day + " " + hour + ":" + minute; // 时间
            histroEntity.setTime(time);
            int high = Integer.parseInt(str.substring(10, 12), 16) * 100;
            int low = Integer.parseInt(str.substring(12, 14), 16);
            int value = high + low; // 血糖值
            histroEntity.setValue(value);
            int status = Integer.parseInt(str.substring(14, 16), 16); // 状态
            histroEntity.setStatus(status);
            int type = Integer.parseInt(str.substring(16, 18), 16); // 类型
            histroEntity.setType(type);
        }
        return histroEntity;
    }

    /**
     * Parser for command 2. Notifications are appended to showStr until one containing STATE_END
     * arrives, and that last one is not appended. The text is split on "7D", and from each piece
     * of at least 70 characters the 14 characters ending 56 before its end are parsed; a
     * 75-character piece gives positions 5 to 18. Records join as time|value|status|type, with the
     * value divided by 10 unless the unit is "0", so 620 becomes 62.0. An empty result ends the
     * upload with a toast instead of a request.
     */
    private void getHistroyOut() {
        if (!receivedData.equals(STATE2_START)) {
            if (receivedData.contains(STATE_END)) {
                if (showStr == null) {
                    return;
                }
                String[] tempArray = showStr.split("7D");
                if (tempArray.length == 0) {
                    return;
                }
                String mmomlEntityString = "";
                for (int i = 0; i < tempArray.length; i++) { // 一次发多个数据，把所有数据以字符串的形式存放。
                    if (tempArray[i].length() >= 70) { // 封装成XuetangEntity
                        int temp = tempArray[i].length();
                        XuetangEntity mmomlEntity = getObject(tempArray[i].substring(temp - 70, temp - 56));
                        if ("0".equals(uploadUnitStr)) {
                            mmomlEntityString += mmomlEntity.getTime() + "|" + mmomlEntity.getValue() + "|" + mmomlEntity.getStatus() + "|" + mmomlEntity.getType() + ";";
                        } else {
                            mmomlEntityString += mmomlEntity.getTime() + "|" + mmomlEntity.getValue() / 10f + "|" + mmomlEntity.getStatus() + "|" + mmomlEntity.getType() + ";";
                        }
                        Log.d(TAG, "血糖记录：" + mmomlEntityString);
                    }
                }
                uploadRecordStr = mmomlEntityString;//规范传上去的字符串
                if (uploadRecordStr == null || uploadRecordStr.length() <= 0) { //没有新数据上传
                    uploading = false;
                    dialog_horse.dismiss();
                    showToast("没有新的血糖数据需要上传");
                } else {//上传新数据
                    ProtocolBill.getInstance().setWeiceRecords(this, this, device.getSn(), uploadRecordStr, device.getReplace());//上传数据
                }
            } else {
                showStr += receivedData;
            }
        }
    }

    /**
     * Parser for command 3, built like getHistroyOut with three differences. It takes pieces
     * longer than 40 characters and reads the 18 characters ending 8 before each piece's end
     * through getObjectNew. It also sends the result even when no piece matched.
     */
    private void getHistroy() {
        if (!receivedData.equals(STATE3_START)) {
            if (receivedData.contains(STATE_END)) {
                if (showStr == null) {
                    return;
                }
                String[] tempArray = showStr.split("7D");
                if (tempArray.length == 0) {
                    return;
                }
                String mmomlEntityString = "";
                for (int i = 0; i < tempArray.length; i++) { // 一次发多个数据，把所有数据以字符串的形式存放。
                    if (tempArray[i].length() > 40) { // 封装成XuetangEntity
                        int temp = tempArray[i].length();
                        XuetangEntity mmomlEntity = getObjectNew(tempArray[i].substring(temp - 26, temp - 8));
                        if ("0".equals(uploadUnitStr)) {
                            mmomlEntityString += mmomlEntity.getTime() + "|" + mmomlEntity.getValue() + "|" + mmomlEntity.getStatus() + "|" + mmomlEntity.getType() + ";";
                        } else {
                            mmomlEntityString += mmomlEntity.getTime() + "|" + mmomlEntity.getValue() / 10f + "|" + mmomlEntity.getStatus() + "|" + mmomlEntity.getType() + ";";
                        }
                        Log.d(TAG, "血糖记录：" + mmomlEntityString);
                    }
                }
                uploadRecordStr = mmomlEntityString;//规范传上去的字符串
                ProtocolBill.getInstance().setWeiceRecords(this, this, device.getSn(), uploadRecordStr, device.getReplace());//上传数据
            } else {
                showStr += receivedData;
            }
        }
    }

    /**
     * Parser for command 1. It appends data other than STATE1, then reads a 10-character window
     * ending 10 characters before the end of showStr. The window's first pair selects the status
     * toast; for "44", the next two pairs form the reading through getNumber.
     */
    private void getData() {
        if (!receivedData.equals(STATE1)) {
            showStr += receivedData;
        }
        if (showStr.length() > 10) {
            String str = showStr.substring(showStr.length() - 20, showStr.length() - 10);
            String flage = str.substring(0, 2);
            if (flage.equals("11")) {
                showToast("已插条");
            } else if (flage.equals("22")) {
                showToast("自检完成待加血");
            } else if (flage.equals("33")) {
                showToast("已加血等待结果");
            } else if (flage.equals("44")) {
                showToast("测量结果是:" + getNumber(str.substring(2, 4), str.substring(4, 6)));
            } else if (flage.equals("55")) {
                showToast("仪器状态和测量结果:" + flage + "仪器出现报警码,报警码为:" + str.substring(str.length() - 2, str.length()));
            }
        }
    }

    /**
     * Parser for the serial request. The 32 characters ending 10 before the end of showStr become
     * 16 characters, each pair parsed in base 16 and cast to char. If the result contains the
     * serial from the server record, the clock is set next. Otherwise the connection is dropped
     * and scanning resumes, so another advertising device can be tried.
     */
    private void getSN() {
        if (!receivedData.equals(STATE2)) {
            showStr += receivedData;
        }
        String TempStr = "";
        if (showStr.length() > 42) {
            String sn = showStr.substring(showStr.length() - 42, showStr.length() - 10);
            for (int i = 0; i < sn.length() / 2; i++) {
                int index = i * 2;
                TempStr += (char) getResultFor16(sn.substring(index, index + 2));
            }
            Log.i(TAG, "S/N号：" + TempStr);
            if (TempStr.contains(device.getSn())) {
                write(6);
            } else {
                disconnectDevice();
            }
        }
    }

    /**
     * Once more than 18 characters are collected, reads the pair ending 10 characters before the
     * end; "11" maps to "0" and any other pair maps to "1".
     */
    private void getUnit() {
        if (!receivedData.equals(STATE5)) {
            showStr += receivedData;
        }
        if (showStr.length() > 18) {
            String unitstr = showStr.substring(showStr.length() - 12, showStr.length() - 10);
            if (unitstr.equals("11")) {//mmol/l
                uploadUnitStr = "0";
            } else {//mg/dl
                uploadUnitStr = "1";
            }
            Log.i(TAG, "Unit：" + uploadUnitStr);
        }
    }

    /**
     * Runs on the first reply after the clock is set and treats the connection as ready. A server
     * unit of "-1" is replaced by "1" and sent back to the server.
     */
    private void getTime() {
        dialog_horse_linking.dismiss();
        showToast("连接成功");
        if ("-1".equals(device.getUnit())) {
            uploadUnitStr = "1";
            ProtocolBill.getInstance().setWeiceUnit(this, this, uploadUnitStr);//设置微策单位
        }
    }


    /**
     * Combines two hex pairs as a * 100 + b, e.g. "05" and "78" give 620. It checks receivedData
     * rather than its arguments and returns an empty string when no data has arrived.
     */
    private String getNumber(String A, String B) { // 获取血糖值
        String TempStr = "";
        if (receivedData != null && !receivedData.equals("")) {
            int a = Integer.valueOf(A, 16);
            int b = Integer.valueOf(B, 16);
            TempStr = String.valueOf(a * 100 + b);
        }
        return TempStr;
    }

    /**
     * Parses one hex pair, or returns 0 when receivedData is empty; like getNumber, it checks the
     * field, not the argument.
     */
    private int getResultFor16(String string) { // 16进制转十进制
        int result = 0;
        if (receivedData != null && !receivedData.equals("")) {
            result = Integer.valueOf(string, 16);
        }
        return result;
    }

    /**
     * Concatenates the two arrays in order into a new array of their combined length.
     */
    private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * Round-trips through a hex string, so the result equals d for 0 to 127. Larger values exceed
     * Byte.valueOf's range and throw a NumberFormatException, which the catch in write absorbs.
     */
    public static byte intToHexToByte(int d) {
        String s = Integer.toHexString(d);
        return Byte.valueOf(s, 16).byteValue();
    }

    /**
     * Turns each hex character into its own byte rather than pairing them, so "2b1a" gives {2, 11,
     * 1, 10}. Null input returns null, and empty input returns an empty array.
     */
    public static byte[] hexStrToByteArray(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return new byte[0];
        }
        byte[] byteArray = new byte[str.length()];
        for (int i = 0; i < byteArray.length; i++) {
            String subStr = str.substring(i, i + 1);
            byteArray[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return byteArray;
    }

}
