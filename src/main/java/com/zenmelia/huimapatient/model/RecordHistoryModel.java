/*
 * Holds one history record: its id and type, the time period, the measured value with its unit, a
 * remark, a count and the date it was added. Every field is a String, including numeric ones such
 * as value and count. Callers parse these themselves, and any field never set stays null.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 历史记录
 */
public class RecordHistoryModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String recordid;// 记录id
    private String recordtype;// 记录类型
    private String aae011;
    private String period;// 时段
    /**
     * Kept as text, so comparing or charting it needs parsing first, and empty or non-numeric text
     * fails that parse.
     */
    private String value;// 值
    private String remark;// 备注
    /**
     * The unit lives in remark1, not remark, so code that shows a value with its unit reads
     * getRemark1.
     */
    private String remark1;// 单位
    private String count;// 次数
    private String adddate;// 时间

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(String recordtype) {
        this.recordtype = recordtype;
    }

    public String getAae011() {
        return aae011;
    }

    public void setAae011(String aae011) {
        this.aae011 = aae011;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }
}
