/*
 * Describes one medication or measurement reminder: its id and name, a time of day, an on/off
 * switch and eight day-selection flags. flag1 to flag7 each mark one weekday from Monday to
 * Sunday, and flag8 marks every day. All are String codes rather than booleans, so code that
 * builds a schedule reads all eight getters and compares text.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 用药/测量提醒
 */
public class RemindModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String remindid;// 提醒id
    private String remindname;// 提醒名称
    /**
     * Text such as "08:30:00" is 8:30 in the morning; parsing it with an HH:mm:ss pattern fails on
     * a shorter value like "08:30".
     */
    private String remindtime;// 提醒时间 HH:mm:ss
    /**
     * A text switch; a field never set is null and matches neither "1" nor "0".
     */
    private String status;// 开关 1开 0关
    private String flag1;// 周一 1选中
    private String flag2;// 周二
    private String flag3;// 周三
    private String flag4;// 周四
    private String flag5;// 周五
    private String flag6;// 周六
    private String flag7;// 周日
    /**
     * The eight flags are independent fields, so a daily reminder may have flag8 set without any
     * weekday flag, and readers must check flag8 as well as the others.
     */
    private String flag8;// 每天

    public String getRemindid() {
        return remindid;
    }

    public void setRemindid(String remindid) {
        this.remindid = remindid;
    }

    public String getRemindname() {
        return remindname;
    }

    public void setRemindname(String remindname) {
        this.remindname = remindname;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag1() {
        return flag1;
    }

    public void setFlag1(String flag1) {
        this.flag1 = flag1;
    }

    public String getFlag2() {
        return flag2;
    }

    public void setFlag2(String flag2) {
        this.flag2 = flag2;
    }

    public String getFlag3() {
        return flag3;
    }

    public void setFlag3(String flag3) {
        this.flag3 = flag3;
    }

    public String getFlag4() {
        return flag4;
    }

    public void setFlag4(String flag4) {
        this.flag4 = flag4;
    }

    public String getFlag5() {
        return flag5;
    }

    public void setFlag5(String flag5) {
        this.flag5 = flag5;
    }

    public String getFlag6() {
        return flag6;
    }

    public void setFlag6(String flag6) {
        this.flag6 = flag6;
    }

    public String getFlag7() {
        return flag7;
    }

    public void setFlag7(String flag7) {
        this.flag7 = flag7;
    }

    public String getFlag8() {
        return flag8;
    }

    public void setFlag8(String flag8) {
        this.flag8 = flag8;
    }
}
