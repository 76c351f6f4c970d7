/*
 * Serializable holder for one blood sugar assessment record: who it is about, a result flag and
 * type, the person's gender, a year and month, a link and the report time. Every value, numbers
 * included, is a plain String that stays null until its setter runs. No method validates or
 * combines fields.
 */
package com.mivarix.library.model;

import java.io.Serializable;

public class BloodSugarModel implements Serializable {
    /**
     * Fixed version id keeps serialized records readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * username : 用户名
     * oneself : 本人
     * othername : 他人名称
     * headimg : 200*200
     * htmlurl : 我是链接地址
     * resulttype : 评估结果标识
     * gender:性别
     * year:年份
     * month:月份
     * diabetestype:评估结果
     */

    private String username;
    private String oneself;
    private String othername;
    private String headimg;
    private String htmlurl;
    /**
     * resulttype and diabetestype are independent fields; setting one never updates the other.
     */
    private String resulttype;
    private String gender;
    /**
     * year and month are stored separately as strings, so any date built from them, or any
     * comparison with adddate, has to be done by callers after parsing.
     */
    private String year;
    private String month;
    private String diabetestype;
    private String adddate;//报告时间

    public void setUsername(String username) {
        this.username = username;
    }

    public void setOneself(String oneself) {
        this.oneself = oneself;
    }

    public void setOthername(String othername) {
        this.othername = othername;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public void setResulttype(String resulttype) {
        this.resulttype = resulttype;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDiabetestype(String diabetestype) {
        this.diabetestype = diabetestype;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getUsername() {
        return username;
    }

    public String getOneself() {
        return oneself;
    }

    public String getOthername() {
        return othername;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public String getResulttype() {
        return resulttype;
    }

    public String getGender() {
        return gender;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDiabetestype() {
        return diabetestype;
    }

    public String getAdddate() {
        return adddate;
    }


}
