/*
 * Plain holder for a set of health figures such as hba1c, height and weight, plus several other
 * strings, each with a getter and setter that pass the value through unchanged. Unlike its sibling
 * models it does not implement Serializable, so Java serialization of an object graph that
 * contains it fails with NotSerializableException.
 */
package com.zenmelia.huimapatient.model;

public class RecordDataModel {
    private String hba1c;

    /**
     * Height, weight and the other measurements are text, not numbers. A caller that computes with
     * them must parse them and handle null or malformed values itself.
     */
    private String height;

    private String weight;

    private String yaowei;

    private String xueya;

    private String year;

    private String ctai;
    private String jigan;

    private String ctairemark;
    private String yunzhou;
    private String yuchan;

    public void setYunzhou(String yunzhou) {
        this.yunzhou = yunzhou;
    }

    public void setYuchan(String yuchan) {
        this.yuchan = yuchan;
    }

    public String getYunzhou() {
        return yunzhou;
    }

    public String getYuchan() {
        return yuchan;
    }

    public void setCtairemark(String ctairemark) {
        this.ctairemark = ctairemark;
    }

    public String getCtairemark() {
        return ctairemark;
    }

    public String getHba1c() {
        return hba1c;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getYaowei() {
        return yaowei;
    }

    public String getXueya() {
        return xueya;
    }

    public String getYear() {
        return year;
    }

    public String getCtai() {
        return ctai;
    }

    public String getJigan() {
        return jigan;
    }

    public void setHba1c(String hba1c) {
        this.hba1c = hba1c;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setYaowei(String yaowei) {
        this.yaowei = yaowei;
    }

    public void setXueya(String xueya) {
        this.xueya = xueya;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCtai(String ctai) {
        this.ctai = ctai;
    }

    public void setJigan(String jigan) {
        this.jigan = jigan;
    }
}
