/*
 * Holds the dose for one time of day plus a show flag marking whether that time was chosen.
 * drugcount is a string with no unit and keeps its value even while show is false.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

/**
 * 某一时段（早、中、晚、睡前）的用药量
 */
public class DrugDetailModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean show;// 是否选择该时段
    private String drugcount;// 用量

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getDrugcount() {
        return drugcount;
    }

    public void setDrugcount(String drugcount) {
        this.drugcount = drugcount;
    }
}
