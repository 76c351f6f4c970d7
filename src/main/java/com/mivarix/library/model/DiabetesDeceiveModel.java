/*
 * Serializable description of one glucose meter model: its ids, Chinese and English names, icon
 * paths, algorithm value, priority, choose flag and tips address. All values, numeric ones
 * included, are kept as Strings and only pass through plain setters and getters. Parsing and range
 * checks therefore fall to callers.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class DiabetesDeceiveModel implements Serializable {
    /**"glucose_meter_id":"4","ids":"zhtt","ename":"SensoCard","cname":"喜瑟德璞熙Ⅱ型血糖仪","smallimgurl":"#asset://sensocard200*200.png",
     "bigimgurl":"#asset://sensocard560*168.png","algorithm":"1.00","priority":"5"," tipsurl":"tips1文案","choose":"0" }*/
    private String algorithm;//算法
    private String bigimgurl;//机型大图标
    private String choose;//标识，0默认设备（已过时，此展示优选），1用户选择设备（已过时）
    private String cname;//设备中文名称
    private String ename;//设备英文名称
    /**
     * Named with the underscore used by the glucose_meter_id key in the sample data above, and the
     * accessors keep that same spelling.
     */
    private String glucose_meter_id;//id
    private String ids;//标识码   英文小写
    /**
     * Stored as given; values other than the ones noted are neither rejected nor mapped here.
     */
    private String priority;//1-发布版设备  5-测试版设备
    private String smallimgurl;//小设备图标
    private String tipsurl;//血糖tips文案地址 1距离  2整体提示文案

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
