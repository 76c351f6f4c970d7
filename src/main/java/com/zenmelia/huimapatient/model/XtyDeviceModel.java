/*
 * Carries a second kind of device record with only an owner id, a device serial, an add time and a
 * purchase link, all as Strings behind plain getters and setters, Serializable like the other
 * model.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class XtyDeviceModel implements Serializable {
    private String userid;
    private String deviceimei;//设备串号
    private String adddate;//添加时间
    private String buylink;//购买地址

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeviceimei() {
        return deviceimei;
    }

    public void setDeviceimei(String deviceimei) {
        this.deviceimei = deviceimei;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getBuylink() {
        return buylink;
    }

    public void setBuylink(String buylink) {
        this.buylink = buylink;
    }
}
