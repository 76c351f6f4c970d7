/*
 * Serializable holder for one recorded indicator entry: the record and patient ids, the date it
 * was added, the indicator's id, data and value, and three remark fields. Each accessor stores or
 * returns its value unchanged. A fixed serialVersionUID of 1 keeps the serialized class version
 * constant when fields are added or removed.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RecordCompleteModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Spelled acskry here and in its getter and setter, unlike the acskey field of the other
     * models. Any mapping by field or property name must use this spelling.
     */
    private String acskry;

    private String adddate;

    private String indicatorsdata;

    private String indicatorsid;

    private String indicatorsvalue;

    private String patientid;

    private String recordid;

    private String remark;

    /**
     * remark, remark1 and remark2 are independent strings, and no code here fills one from
     * another.
     */
    private String remark1;

    private String remark2;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAcskry() {
        return acskry;
    }

    public void setAcskry(String acskry) {
        this.acskry = acskry;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getIndicatorsdata() {
        return indicatorsdata;
    }

    public void setIndicatorsdata(String indicatorsdata) {
        this.indicatorsdata = indicatorsdata;
    }

    public String getIndicatorsid() {
        return indicatorsid;
    }

    public void setIndicatorsid(String indicatorsid) {
        this.indicatorsid = indicatorsid;
    }

    public String getIndicatorsvalue() {
        return indicatorsvalue;
    }

    public void setIndicatorsvalue(String indicatorsvalue) {
        this.indicatorsvalue = indicatorsvalue;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }
}
