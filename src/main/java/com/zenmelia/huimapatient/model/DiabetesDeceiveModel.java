/*
 * Serializable bean of ten string fields, each with one getter and one setter that store or return
 * it as is, with no checks, defaults or derived values; all start null.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class DiabetesDeceiveModel implements Serializable {

    /**
     * Held as text, not a boolean; no accessor here interprets its value.
     */
    private String choose;
    private String cname;
    private String algorithm;
    private String bigimgurl;
    private String ids;
    private String smallimgurl;
    private String ename;
    /**
     * Stored as text, so sorting entries by it compares strings unless the caller parses it first;
     * for example, "10" sorts before "9".
     */
    private String priority;
    /**
     * The only underscored field; its accessor names keep the underscore, so code that maps by
     * property name must use glucose_meter_id.
     */
    private String glucose_meter_id;

    private String tipsurl;

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getTipsurl() {
        return tipsurl;
    }

    public void setTipsurl(String tipsurl) {
        this.tipsurl = tipsurl;
    }

    public void setSmallimgurl(String smallimgurl) {
        this.smallimgurl = smallimgurl;
    }

    public void setGlucose_meter_id(String glucose_meter_id) {
        this.glucose_meter_id = glucose_meter_id;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }


    public void setEname(String ename) {
        this.ename = ename;
    }

    public void setBigimgurl(String bigimgurl) {
        this.bigimgurl = bigimgurl;
    }


    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }


    public String getSmallimgurl() {
        return smallimgurl;
    }

    public String getGlucose_meter_id() {
        return glucose_meter_id;
    }

    public String getPriority() {
        return priority;
    }

    public String getIds() {
        return ids;
    }

    public String getEname() {
        return ename;
    }

    public String getBigimgurl() {
        return bigimgurl;
    }

    public String getCname() {
        return cname;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
