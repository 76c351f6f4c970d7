/*
 * Serializable holder for one history entry. Beside a record's name, type, date, time and value,
 * it has fields for exercise, body weight and fat, device, indicator, unit and images. Accessors
 * pass values through unchanged, except setBlooddevice and setRemark, which store "" in place of
 * null. The serialVersionUID is fixed at 1.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class RecordHistoryNewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String acskey;

    private String recordname;

    /**
     * recordtype is a free-form string, and nothing in this class ties it to which of the other
     * fields are filled.
     */
    private String recordtype;

    private String date;

    private String time;

    private String value;

    private String period;

    private String exercisetime;

    private String calorie;

    private String mweight;

    private String mfat;

    private String blooddevice;

    private String remark;

    private String exercisetypeid;

    private String starttime;

    private String indicatorsid;

    private String unit;

    private String indicatorsvalue;

    /**
     * imagelist is one string, not a collection. Its format is whatever the producer writes, and
     * this class does not split it.
     */
    private String imagelist;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getRecordname() {
        return recordname;
    }

    public void setRecordname(String recordname) {
        this.recordname = recordname;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getExercisetime() {
        return exercisetime;
    }

    public void setExercisetime(String exercisetime) {
        this.exercisetime = exercisetime;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getMweight() {
        return mweight;
    }

    public void setMweight(String mweight) {
        this.mweight = mweight;
    }

    public String getMfat() {
        return mfat;
    }

    public void setMfat(String mfat) {
        this.mfat = mfat;
    }

    public String getBlooddevice() {
        return blooddevice;
    }

    /**
     * Null becomes "" so later reads need no null check, but only when this setter runs. A field
     * left unset, or filled by reflection that bypasses setters as Gson does, can still be null.
     */
    public void setBlooddevice(String blooddevice) {
        this.blooddevice = blooddevice == null ? "" : blooddevice;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Follows the same null-to-empty rule as setBlooddevice, with the same limit: the stored
     * remark is null until this setter is called.
     */
    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public String getIndicatorsid() {
        return indicatorsid;
    }

    public void setIndicatorsid(String indicatorsid) {
        this.indicatorsid = indicatorsid;
    }

    public String getExercisetypeid() {
        return exercisetypeid;
    }

    public void setExercisetypeid(String exercisetypeid) {
        this.exercisetypeid = exercisetypeid;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIndicatorsvalue() {
        return indicatorsvalue;
    }

    public void setIndicatorsvalue(String indicatorsvalue) {
        this.indicatorsvalue = indicatorsvalue;
    }

    public String getImagelist() {
        return imagelist;
    }

    public void setImagelist(String imagelist) {
        this.imagelist = imagelist;
    }

    /**
     * Static accessor for the fixed serialVersionUID of 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
