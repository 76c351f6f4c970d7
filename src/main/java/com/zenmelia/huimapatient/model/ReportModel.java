/*
 * Plain serializable holder for one report record: six string fields, each with a getter and
 * setter and no logic, so values come back exactly as set, null included.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class ReportModel implements Serializable {

    /**
     * Fixed at 1 so copies serialized earlier stay readable after compatible field additions;
     * changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String acskey;
    private String adddate;
    private String bpiname;
    private String bpicurl;
    private String patientid;
    private String reportid;

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getBpiname() {
        return bpiname;
    }

    public void setBpiname(String bpiname) {
        this.bpiname = bpiname;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }
}
