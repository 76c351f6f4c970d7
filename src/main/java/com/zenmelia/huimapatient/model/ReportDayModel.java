/*
 * Pairs one date string with a list of ReportBloodModel entries; the setter keeps, and the getter
 * hands back, the very list passed in.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportDayModel implements Serializable{
    private static final long serialVersionUID = 1l;
    private String adddate;
    /**
     * Serializing this object also serializes every list element, so ReportBloodModel must be
     * Serializable too or writing fails.
     */
    private ArrayList<ReportBloodModel> dataList;

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public ArrayList<ReportBloodModel> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<ReportBloodModel> dataList) {
        this.dataList = dataList;
    }
}
