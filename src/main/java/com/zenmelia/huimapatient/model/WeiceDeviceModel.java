/*
 * Holds one device record as plain string fields, each read and written through its own getter and
 * setter with no validation or conversion; being Serializable, an instance can be passed whole
 * wherever Java serialization is used.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class WeiceDeviceModel implements Serializable {
    /**
     * Every field, including the dates and the logo-replacement flag, is kept as a String, so
     * callers must parse or compare the values themselves; fields never set stay null.
     */
    private String acskey;
    private String userid;
    private String devicesn;
    /**
     * Stored separately from devicesn; the class neither links nor checks the two.
     */
    private String sn;
    private String lastsyncdate;
    private String adddate;
    private String mac;//MAC地址
    private String replace;//设备是否替换logo
    private String unit;
    private String buylink;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDevicesn() {
        return devicesn;
    }

    public void setDevicesn(String devicesn) {
        this.devicesn = devicesn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLastsyncdate() {
        return lastsyncdate;
    }

    public void setLastsyncdate(String lastsyncdate) {
        this.lastsyncdate = lastsyncdate;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getReplace() {
        return replace;
    }

    public void setReplace(String replace) {
        this.replace = replace;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBuylink() {
        return buylink;
    }

    /**
     * Stores the link as given, with no URL format check.
     */
    public void setBuylink(String buylink) {
        this.buylink = buylink;
    }
}
