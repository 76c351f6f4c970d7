/*
 * Holds one time slot record, stored as a Sugar ORM row and mapped by Gson through @Expose, with a
 * copy constructor that makes an independent duplicate.
 */
package com.zenmelia.huimapatient.model;

import com.google.gson.annotations.Expose;
import com.orm.SugarRecord;

import java.io.Serializable;

public class TimeModel extends SugarRecord implements Serializable {
    /*
    datetype	String	时间类型 10上午 11 下午
    doctorid	String	医生id
    isselect	String	是否选择 0 没有选择 1 选择
    timeinfo	String	时间
    timetype	String	时间类型 0 时间类型 1 新诊暂停时间
             */
    @Expose
    String timetype;
    @Expose
    String datetype;
    @Expose
    String doctorid;
    /**
     * Held as text, so selecting means storing "0" or "1" and testing it with equals.
     */
    @Expose
    String isselect;//时间是否被选择(0 没有 1 选中)
    @Expose
    String timeinfo;//时间的刻度

    /**
     * Lets Sugar ORM and Gson create instances reflectively.
     */
    public TimeModel() {
    }

    /**
     * Copies the five declared fields; inherited Sugar ORM record state is left untouched, and a
     * null argument throws NullPointerException. Changing the copy's selection doesn't change the
     * source.
     */
    public TimeModel(TimeModel modelWorkingTime) {
        timetype = modelWorkingTime.getTimetype();
        datetype = modelWorkingTime.getDatetype();
        doctorid = modelWorkingTime.getDoctorid();
        isselect = modelWorkingTime.getIsselect();
        timeinfo = modelWorkingTime.getTimeinfo();
    }

    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public String getIsselect() {
        return isselect;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public String getTimeinfo() {
        return timeinfo;
    }

    public void setTimeinfo(String timeinfo) {
        this.timeinfo = timeinfo;
    }

    public String getTimetype() {
        return timetype;
    }

    public void setTimetype(String timetype) {
        this.timetype = timetype;
    }
}
