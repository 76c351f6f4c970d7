/*
 * Serializable holder of a datetype label, a list of TimeModel entries and an expanded flag, each
 * read and written through plain accessors.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DateModel implements Serializable {
    String datetype;
    ArrayList<TimeModel> timeList;
    /**
     * Starts false; only setExpanding changes it.
     */
    boolean isExpanding;

    public boolean isExpanding() {
        return isExpanding;
    }

    public void setExpanding(boolean expanding) {
        isExpanding = expanding;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public ArrayList<TimeModel> getTimeList() {
        return timeList;
    }

    public void setTimeList(ArrayList<TimeModel> timeList) {
        this.timeList = timeList;
    }

}
