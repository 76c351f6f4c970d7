/*
 * Serializable holder for one Bluetooth device: name, MAC address, bond state and auto-connect
 * flag, each stored and returned by a plain setter and getter with no checks or conversion.
 */
package com.zenmelia.huimapatient.vscale;

import java.io.Serializable;

/**
 * 蓝牙体脂秤设备信息（VScaleDBManager 存在 table_device_info 表中）
 */
public class DeviceInfo implements Serializable {

    /**
     * A fixed serialVersionUID lets instances written earlier still deserialize while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;// 设备名
    private String address;// MAC 地址
    private int bondState;// 配对状态
    /**
     * Kept as an int rather than a boolean, so any value is accepted unchanged.
     */
    private int autoConnect;// 是否自动连接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getBondState() {
        return bondState;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public int getAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(int autoConnect) {
        this.autoConnect = autoConnect;
    }
}
