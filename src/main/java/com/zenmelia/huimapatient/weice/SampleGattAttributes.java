package com.zenmelia.huimapatient.weice;

/**
 * 微策血糖仪蓝牙 GATT 的 UUID。
 * The meter's serial-port style service: commands are written to YJ_BLE_READ_WRITE and replies
 * arrive as notifications on YJ_BLE_NOTIFY. CLIENT_CHARACTERISTIC_CONFIG is the standard
 * descriptor that switches notifications on.
 */
public class SampleGattAttributes {
    public static final String YJ_BLE_Service = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String YJ_BLE_READ_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String YJ_BLE_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
