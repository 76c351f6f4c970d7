/*
 * Serializable record of one blood glucose reading: type, raw value, time text and status, each
 * stored unchecked through a plain setter and returned by its getter.
 */
package com.zenmelia.huimapatient.weice;

import java.io.Serializable;

/**
 * 从血糖仪读出的一条血糖记录
 */
public class XuetangEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized records readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int type;// 类型
    private int value;// 血糖原始值（高字节x100+低字节）
    /**
     * Stored as text and never parsed here, so the format depends on whoever sets it.
     */
    private String time;// 时间 yyyy-M-d H:m
    private int status;// 状态

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
