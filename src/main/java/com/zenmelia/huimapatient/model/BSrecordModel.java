/*
 * Holds one blood sugar reading: patient id, value, period, low-blood and medication flags,
 * measure time and remark as strings, plus savedate, the local time it was stored. The value and
 * flags stay as strings and are not validated here. Only savedate is a Date.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 一条血糖记录（未上传时缓存在 SPUtil "key_bs_record"）
 */
public class BSrecordModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String patientid;// 病人id
    private String bsvalue;// 血糖值
    private String period;// 时段
    /**
     * Both flags use "1" for yes, so they are tested by string comparison; null or any other value
     * does not match "1".
     */
    private String islowblood;// 是否低血糖 1是
    private String isdrug;// 是否服药 1是
    /**
     * adddate is text in the noted pattern and is kept separately from savedate; nothing here
     * keeps the two in agreement.
     */
    private String adddate;// 测量时间 yyyy-MM-dd HH:mm:ss
    private String remark;// 备注
    /**
     * savedate is serialized with the object and records when the entry was stored on the device,
     * not when the reading was taken.
     */
    private Date savedate;// 本地保存时间

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getBsvalue() {
        return bsvalue;
    }

    public void setBsvalue(String bsvalue) {
        this.bsvalue = bsvalue;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getIslowblood() {
        return islowblood;
    }

    public void setIslowblood(String islowblood) {
        this.islowblood = islowblood;
    }

    public String getIsdrug() {
        return isdrug;
    }

    public void setIsdrug(String isdrug) {
        this.isdrug = isdrug;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getSavedate() {
        return savedate;
    }

    public void setSavedate(Date savedate) {
        this.savedate = savedate;
    }
}
