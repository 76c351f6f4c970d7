/*
 * Persists one day's step count as a row in a local table through SugarRecord, which supplies
 * saving and querying; both the count and the yyyy-MM-dd date are stored as text.
 */
package com.zenmelia.huimapatient.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 当天的计步（本地 Sugar 表）
 */
public class StepModel extends SugarRecord implements Serializable {

    private String steps;// 步数
    private String time;// 日期 yyyy-MM-dd

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
