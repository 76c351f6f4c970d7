/*
 * Describes a patient's service with a doctor: whether it is ongoing, whether it can be rated and
 * the rating page address, whether gifting is shown, a vip value and a group type. Each value is a
 * String code, so checks compare text such as "1" or "0" rather than booleans.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 患者对医生服务的状态
 */
public class ServiceStatusModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;// 0 已结束 1 服务中
    private String rate;// 1 可评价
    private String rateurl;// 评价页地址
    private String displaypatientgift;// 0 不显示送礼
    private String vip;
    /**
     * Two codes share this meaning, so a check for that group has to accept both "40" and "41".
     */
    private String grouptype;// 40/41 专家顾问团

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateurl() {
        return rateurl;
    }

    public void setRateurl(String rateurl) {
        this.rateurl = rateurl;
    }

    public String getDisplaypatientgift() {
        return displaypatientgift;
    }

    public void setDisplaypatientgift(String displaypatientgift) {
        this.displaypatientgift = displaypatientgift;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public void setGrouptype(String grouptype) {
        this.grouptype = grouptype;
    }
}
